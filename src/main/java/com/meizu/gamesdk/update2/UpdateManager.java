/*
 * Runs an update check off the main thread and acts on its result. An optional update is
 * downloaded and installed at once, with no progress callback. A required one is stored in
 * updateInfo and updateProvider, and then UpgradeActivity is started from the main thread. Those
 * two fields are shared state that later code reads, so both are set before the activity launches.
 */
package com.meizu.gamesdk.update2;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.meizu.gamesdk.update.info.UpdateInfo;
import com.meizu.gamesdk.util.ThreadUtils;

public final class UpdateManager {
    /**
     * Created on the first getInstance call and reused after that.
     */
    private static UpdateManager instance;
    public UpdateDownloader.UpdateSource updateProvider;
    public UpdateInfo updateInfo;

    public static UpdateManager getInstance() {
        if (instance == null) {
            instance = new UpdateManager();
        }
        return instance;
    }

    public final void checkUpdate(final Context context, final UpdateDownloader.UpdateSource updateSource) {
        // This outer background thread only builds the listener, then starts UpdateCheckTask on a
        // second background thread.
        ThreadUtils.runInBackground(new Runnable() {
            @Override
            public final void run() {
                UpdateDownloader.UpdateListener listener = new UpdateDownloader.UpdateListener() {
                    @Override
                    public final void onUpdateFound(UpdateInfo updateInfo) {
                        UpdateDownloader.downloadAndInstall(context, updateSource.getLocator(), updateInfo, null);
                    }

                    @Override
                    public final void onUpdateRequired(UpdateInfo updateInfo) {
                        UpdateManager.this.updateInfo = updateInfo;
                        Runnable r = new Runnable() {
                            @Override
                            public final void run() {
                                updateProvider = updateSource;
                                Intent intent = new Intent(context, UpgradeActivity.class);
                                // Starting an activity from a context that is not an Activity
                                // requires NEW_TASK.
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                context.startActivity(intent);
                            }
                        };
                        // Hands the launch to the main thread, since the listener may be called on
                        // the check's background thread.
                        new Handler(Looper.getMainLooper()).post(r);
                    }
                };
                ThreadUtils.runInBackground(new UpdateCheckTask(context, updateSource, listener));
            }
        });
    }
}
