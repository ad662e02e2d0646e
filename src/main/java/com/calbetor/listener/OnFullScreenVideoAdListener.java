/*
 * Only the close callback receives the activity, and the fail callback carries a message text.
 */
package com.calbetor.listener;

import com.calbetor.activity.BaseActivity;

/**
 * Callbacks of a full-screen video ad, from load to close.
 */
public interface OnFullScreenVideoAdListener {
    void onFullScreenVideoAdReady();

    void onFullScreenVideoAdShow();

    void onFullScreenVideoAdClose(BaseActivity activity);

    void onFullScreenVideoAdFail(String msg);

    void onFullScreenVideolAdClick(boolean isFirstClick);

    void onFullScreenVideoAdComplete();
}
