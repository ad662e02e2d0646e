package com.altavel.adsdk;

import android.widget.CompoundButton;

import com.altavel.adsdk.utils.PicUtils;

/**
 * A checked box means muted: the state picks the player's mute mode and the matching icon.
 */
class InterstitialAdActivity$SoundCheckListener implements CompoundButton.OnCheckedChangeListener{
    private final InterstitialAdActivity activity;

    InterstitialAdActivity$SoundCheckListener(InterstitialAdActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked){
            activity.videoPlayerView.setMute();
        }else {
            activity.videoPlayerView.setSysMute();
        }
        // The icon is refreshed after the mute call, in both states.
        activity.mCheckBox.setBackground(PicUtils.getNvSoundIcon(isChecked));
    }
}
