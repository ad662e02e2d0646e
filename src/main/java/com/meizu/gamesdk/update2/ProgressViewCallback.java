/*
 * Forwards each progress value reported through ProgressCallback straight to a ProgressView, so a
 * running download can drive the on-screen bar.
 */
package com.meizu.gamesdk.update2;

import com.meizu.gamesdk.exception.ProgressCallback;

final class ProgressViewCallback implements ProgressCallback {
    private ProgressView progressView;

    ProgressViewCallback(ProgressView progressView) {
        this.progressView = progressView;
    }

    @Override
    public final void onProgress(int progress) {
        this.progressView.setProgress(progress);
    }
}
