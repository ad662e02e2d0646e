/*
 * Callback set that a caller hands to DownloadDispatcher. The dispatcher calls start, progress,
 * success and failed on the main thread, and never calls downloadPause.
 */
package com.altavel.adsdk.load;

/**
 * What DownloadDispatcher tells about a download, on the main thread. savePath is the folder,
 * ending in "/".
 */
public interface DownloadListener {
	void downloadStart(int taskID, String fileName, String savePath);

	void downloadProgress(int taskID, int totalSize, int completedSize, String fileName, String savePath);

	void downloadPause(int taskID, int totalSize, int completedSize);

	void downloadSuccess(int taskID, String fileName, String savePath);

	void downloadFailed(int taskID, String fileName, String savePath, String msg);
}
