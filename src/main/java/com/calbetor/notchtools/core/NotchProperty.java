package com.calbetor.notchtools.core;

/**
 * The notch of the screen: its height and the top margin that keeps views below it (0 when the
 * screen has no notch).
 */
public class NotchProperty {
    private int notchHeight;
    private int marginTop;

    public NotchProperty(int notchHeight, int marginTop) {
        this.notchHeight = notchHeight;
        this.marginTop = marginTop;
    }

    public int getNotchHeight() {
        return notchHeight;
    }

    public int getMarginTop() {
        return marginTop;
    }
}
