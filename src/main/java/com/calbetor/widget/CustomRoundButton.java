/*
 * Gives a Button a state-list background of two rounded fills, one for pressed and one for every
 * other state, and removes its padding.
 */
package com.calbetor.widget;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.widget.Button;

/**
 * The video ad card's call-to-action button: a rounded filled button, darker while pressed.
 */
public class CustomRoundButton extends Button {

    public CustomRoundButton(Context context) {
        super(context);
        StateListDrawable background = new StateListDrawable();
        background.addState(new int[]{android.R.attr.state_pressed}, round(0xFF1565C0));
        // The empty state set matches any state, so it must be added after the pressed entry or it
        // would always win.
        background.addState(new int[]{}, round(0xFF2196F3));
        setBackground(background);
        setPadding(0, 0, 0, 0);
    }

    private GradientDrawable round(int color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        drawable.setCornerRadius(100 * getResources().getDisplayMetrics().density);
        return drawable;
    }
}
