/*
 * Callback interface that receives an integer progress value through onProgress.
 */
package com.meizu.gamesdk.exception;

public interface ProgressCallback {
    void onProgress(int progress);
}
