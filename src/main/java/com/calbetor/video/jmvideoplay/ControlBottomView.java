/*
 * Builds the player's bottom bar in code. On the left sits a rounded translucent box holding a
 * label and a countdown text; on the right, a mute checkbox over a rounded background. The
 * constructor runs initView, which sets iconSize first, so every size derives from 50 dp. Toggling
 * the checkbox swaps its icon and forwards the checked state to the OnMuteListener. Callers update
 * the views through the getters and place the bar with getVP.
 */
package com.calbetor.video.jmvideoplay;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.altavel.adsdk.utils.PicUtils;
import com.altavel.adsdk.utils.ScreenUtil;

/**
 * Bottom control bar of the video player: ad countdown and mute switch
 */
public class ControlBottomView {
    /**
     * Root container returned by getView; it is created in initView.
     */
    private RelativeLayout m_room;
    /**
     * This class never sets the countdown text; callers update it through getCountView.
     */
    private TextView countView;
    CheckBox soundView;
    TextView soundViewBg;
    /**
     * Pixel size of 50 dp, set at the start of initView; the heights and icon sizes here are
     * fractions of it.
     */
    private int iconSize;

    /**
     * The listener is stored before initView builds the checkbox whose change handler reads it.
     */
    ControlBottomView(Context context, OnMuteListener onMuteListener) {
        this.onMuteListener = onMuteListener;
        initView(context);
    }

    /**
     * May be null; the checked-change handler then only swaps the icon.
     */
    OnMuteListener onMuteListener;

    public interface OnMuteListener {
        void mute(boolean isMute);
    }


    /**
     * Margins here are raw pixels, not dp, so their on-screen size varies with screen density.
     */
    private View initCountDown(Context context) {
        RelativeLayout relativeLayout = new RelativeLayout(context);
        GradientDrawable gradientDrawable = new GradientDrawable();
        // 0x33000000 is black with alpha 0x33, a faint dark tint behind the white text.
        gradientDrawable.setColor(0x33000000);
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);//设置背景形状，这里RECTANGLE为矩形
        gradientDrawable.setCornerRadius(15.0F);
        relativeLayout.setBackground(gradientDrawable);
        relativeLayout.setId(JMUtils.generateViewId());
        TextView labelView = new TextView(context);
        labelView.setTextColor(Color.WHITE);
        // The countdown's RIGHT_OF rule refers to the label by this id, so it must be set before
        // duparams is built.
        labelView.setId(JMUtils.generateViewId());
        labelView.setText("广告:");
        labelView.setTextSize(12);
        LayoutParams jmparams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        jmparams.addRule(RelativeLayout.CENTER_VERTICAL);
        jmparams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        jmparams.leftMargin = 14;
        jmparams.rightMargin = 10;
        countView = new TextView(context);
        countView.setId(JMUtils.generateViewId());
        countView.setTextColor(Color.WHITE);
        countView.setTextSize(12);
        LayoutParams duparams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        duparams.addRule(RelativeLayout.CENTER_VERTICAL);
        duparams.addRule(RelativeLayout.RIGHT_OF, labelView.getId());
        duparams.rightMargin = 14;

        relativeLayout.addView(labelView, jmparams);
        relativeLayout.addView(countView, duparams);
        return relativeLayout;
    }

    /**
     * Builds the mute control: a rounded background with the checkbox centred on top of it.
     */
    private View initRightView(Context context) {
        RelativeLayout relativeLayout = new RelativeLayout(context);

        soundViewBg = new TextView(context);
        soundViewBg.setId(JMUtils.generateViewId());
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(0x33000000);
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);//设置背景形状，这里RECTANGLE为矩形
        gradientDrawable.setCornerRadius(15.0F);
        soundViewBg.setBackground(gradientDrawable);

        //静音开关
        soundView = new CheckBox(context);
        soundView.setId(JMUtils.generateViewId());

        soundView.setBottom(0);
        // Removing the default check mark leaves the background drawable as the checkbox's only
        // visible icon.
        soundView.setButtonDrawable(0);
        soundView.setPadding(10, 10, 10, 10);

        //切换静音图标并通知监听
        soundView.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // The icon is set only here, so it changes on each checked change.
                soundView.setBackground(PicUtils.getNvSoundIcon(isChecked));
                if (onMuteListener != null) {
                    onMuteListener.mute(isChecked);
                }
            }
        });


        // Depends on iconSize, which initView sets before calling this method. With an iconSize of
        // 150 px, the checkbox is 50 px and its background 75 px.
        LayoutParams muteParams = new LayoutParams(iconSize / 3, iconSize / 3);
        muteParams.addRule(RelativeLayout.CENTER_IN_PARENT);

        LayoutParams muteBGParams = new LayoutParams(iconSize / 2, iconSize / 2);
        muteBGParams.addRule(RelativeLayout.CENTER_IN_PARENT);


        // The background is added first so the checkbox is drawn on top of it.
        relativeLayout.addView(soundViewBg, muteBGParams);
        relativeLayout.addView(soundView, muteParams);

        return relativeLayout;
    }

    private void initView(Context context) {
        // This must come first because initCountDown's caller and initRightView both size views
        // from iconSize.
        iconSize = ScreenUtil.dip2px(context, 50.0F);

        m_room = new RelativeLayout(context);
        LayoutParams vp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        m_room.setLayoutParams(vp);
        // Example: with iconSize 150 px, the countdown box is 75 px tall.
        LayoutParams jm_params = new LayoutParams(LayoutParams.WRAP_CONTENT, iconSize / 2);
        jm_params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        jm_params.addRule(RelativeLayout.CENTER_VERTICAL);
        m_room.addView(initCountDown(context), jm_params);

        // MATCH_PARENT height lets the mute control fill the bar's height.
        LayoutParams nv_params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        nv_params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        nv_params.addRule(RelativeLayout.CENTER_VERTICAL);
        m_room.addView(initRightView(context), nv_params);

    }

    public TextView getCountView() {
        return countView;
    }

    public CheckBox getSoundView() {
        return soundView;
    }

    public TextView getSoundViewBg() {
        return soundViewBg;
    }

    /**
     * Layout params for placing the bar inside a RelativeLayout: full width, iconSize / 2 tall, 5
     * dp side margins, 10 px top and bottom margins, aligned to the parent's bottom.
     */
    public LayoutParams getVP(Context context) {
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, iconSize / 2);
        params.setMargins(ScreenUtil.dip2px(context, 5.0F), 10, ScreenUtil.dip2px(context, 5.0F), 10);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        return params;
    }

    public LayoutParams getVP(Context context, int bottom) {
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, iconSize / 2);
        // bottom is added to the 10 px base margin; for example, 40 gives a bottom margin of 50
        // px.
        params.setMargins(ScreenUtil.dip2px(context, 5.0F), 10, ScreenUtil.dip2px(context, 5.0F), bottom + 10);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        return params;
    }

    public View getView() {
        return m_room;
    }

}
