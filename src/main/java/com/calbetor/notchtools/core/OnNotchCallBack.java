/*
 * A callback interface with one method, which receives the measured NotchProperty.
 */
package com.calbetor.notchtools.core;

/**
 * Receives the notch size measured by NotchTools.notch, for callers that re-lay out their views.
 */
public interface OnNotchCallBack {
    void onNotchPropertyCallback(NotchProperty property);
}
