/*
 * Each run decides, from a stored timestamp and the current network, whether to ask UpdateChecker
 * for an update, then passes the result to the listener. The check time is marked before the
 * network call, so a failed check still waits out the full interval. A mandatory update clears the
 * timestamp, which makes the next run check again at once; an optional one only calls
 * onUpdateFound.
 */
package com.meizu.gamesdk.update2;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;
import android.text.format.DateUtils;
import android.util.Log;

import com.meizu.gamesdk.update.UpdateChecker;
import com.meizu.gamesdk.exception.SdkException;
import com.meizu.gamesdk.update.info.UpdateInfo;

/**
 * 按网络类型定时检查更新
 * 
 */
final class UpdateCheckTask implements Runnable {
    private Context                 context;
    private UpdateDownloader.UpdateSource     source;
    private UpdateDownloader.UpdateListener   listener;

    UpdateCheckTask(Context context, UpdateDownloader.UpdateSource source, UpdateDownloader.UpdateListener listener) {
        this.context = context;
        this.source = source;
        this.listener = listener;
    }

    @Override
    public final void run() {
        boolean needCheck = false;

        // The default -1 marks a first run with no stored time.
        long lastCheckTime = PreferenceManager.getDefaultSharedPreferences(context)
                .getLong("check_download_last_time", -1);

        if (lastCheckTime == -1) {
            // 首次进入, 标记并检查更新
            needCheck = true;
            UpdateDownloader.markCheckTime(context);

        } else {
            boolean wifi = false;
            ConnectivityManager conmgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (conmgr != null) {
                NetworkInfo info = conmgr.getActiveNetworkInfo();
                // Only an available Wi-Fi connection counts; with no connectivity service, no
                // active network or any other network type, the 3-day cellular rule applies.
                if (info != null && info.isAvailable() && info.getType() == ConnectivityManager.TYPE_WIFI) {
                    wifi = true;
                }
            }

            if (wifi) {
                // Example: a last check 25 hours ago triggers a check on Wi-Fi, but off Wi-Fi no
                // check happens until more than 72 hours have passed.
                if ((System.currentTimeMillis() - lastCheckTime) > DateUtils.DAY_IN_MILLIS) {
                    // Wi-Fi 1天检查一次
                    needCheck = true;
                    UpdateDownloader.markCheckTime(context);
                }

            } else {
                if ((System.currentTimeMillis() - lastCheckTime) > 3 * DateUtils.DAY_IN_MILLIS) {
                    // Cell 3天检查一次
                    needCheck = true;
                    UpdateDownloader.markCheckTime(context);
                }
            }
        }

        if (needCheck) {
            UpdateInfo info = null;
            try {
                info = UpdateChecker.checkUpdate(context, source);
            } catch (SdkException e) {
                Log.w("requestUpdateBlockUi", e);
            }
            if (info == null) {
                // 检查失败, 不做处理
            } else {
                // When both flags are set, needUpdate wins and only onUpdateRequired is called.
                if (info.needUpdate || info.existsUpdate) {
                    // 有必更的更新或该升级
                    if (info.needUpdate) {
                        UpdateDownloader.clearCheckTime(context);
                        if (listener != null) {
                            listener.onUpdateRequired(info);
                        }
                    } else {
                        if (listener != null) {
                            listener.onUpdateFound(info);
                        }
                    }
                }
            }
        }
    }

}
