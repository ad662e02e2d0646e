package com.calbetor.notchtools.core;

/**
 * Notch listener of the inline form: told the measured notch (NotchTools reports through
 * OnNotchCallBack).
 */
public interface INotch {
    void onNotch(NotchProperty property);
}
