/*
 * An immutable value holding the top margin in pixels, set once by the constructor.
 */
package com.calbetor.notchtools.core;

/**
 * The notch of the screen: the top margin that keeps views below it (0 when the screen has no
 * notch).
 */
public class NotchProperty {
    private int marginTop;

    public NotchProperty(int marginTop) {
        this.marginTop = marginTop;
    }

    public int getMarginTop() {
        return marginTop;
    }
}
