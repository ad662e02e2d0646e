/*
 * Base for the ad activities. In onCreate it takes the full-screen listener of whatever player is
 * current, and it fires that listener's close callback from finish. Subclasses supply
 * finishActivity.
 */
package com.calbetor.activity;

import android.app.Activity;
import android.os.Bundle;

import com.calbetor.listener.OnFullScreenVideoAdListener;
import com.calbetor.video.jmvideoplay.Jmvd;
import com.calbetor.video.jmvideoplay.JmvdMgr;

/**
 * Base of the video ad activities. It keeps the full-screen listener of the player the activity
 * shows and tells it onFullScreenVideoAdClose once, when the activity finishes.
 */
public abstract class BaseActivity extends Activity {
    private OnFullScreenVideoAdListener closeListener;

    /**
     * Closes the ad screen: releases or hands back the player, sends the close report, finishes.
     */
    public abstract void finishActivity();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read in onCreate, so the player has to be current before the activity starts; otherwise
        // no close is reported.
        Jmvd jmvd = JmvdMgr.getCurrentjmvd();
        if (jmvd != null) closeListener = jmvd.getFullScreenVideoAdListener();
    }

    @Override
    public void finish() {
        super.finish();
        OnFullScreenVideoAdListener listener = closeListener;
        // Cleared before the call, so a finish run again, even from inside the callback, finds
        // null and reports nothing more.
        closeListener = null;
        if (listener != null) listener.onFullScreenVideoAdClose(this);
    }
}
