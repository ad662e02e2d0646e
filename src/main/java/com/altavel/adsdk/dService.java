/*
 * Runs as a started service that handles two commands chosen by an intent extra, then lets the
 * system drop it (START_NOT_STICKY). A click record id is looked up through DatabaseUtils to get a
 * URL, and the MD5 of that URL names the APK, so an APK already on disk is installed at once
 * instead of downloaded again. A new download goes to DownloadDispatcher under a suffixed name and
 * is renamed when it completes, so a partial file never matches the existence check. The static
 * recent map is shared by every instance and subclass in the process and drops a repeat of the
 * same command that arrives within Constants.GAP ms.
 */
package com.altavel.adsdk;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.IBinder;
import android.support.v4.content.FileProvider;

import com.altavel.adsdk.load.DownloadDispatcher;
import com.altavel.adsdk.load.DownloadListener;
import com.altavel.adsdk.utils.DatabaseUtils;
import com.altavel.adsdk.utils.MD5Util;
import com.altavel.adsdk.utils.Record;
import com.altavel.adsdk.utils.Utils;
import com.calbetor.utils.LogUtil;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * The APK download service. Action "b" downloads the APK of click record "id" into DL_PATH,
 * sends the record's download reports (530) and opens the installer through
 * AltaVelFileProvider. Action "d" (extra "extra" with "pkg": a package was added) sends the
 * install reports (531) of the package's record, opens the app and sends its activation
 * reports (532).
 */
public class dService extends Service {
    /**
     * Download and cache folders, ending in "/". AdManager moves them into the app's external
     * folders unless the server asked for the SD card.
     */
    public static String DL_PATH = Environment.getExternalStorageDirectory() + "/Altavel/Download/";
    public static String CACHE_FILE = Environment.getExternalStorageDirectory() + "/Altavel/Data/";
    public static final String AUTHORITY_SUFFIX = ".altavel.fileprovider";

    /**
     * Requests seen lately (the same request can reach both DownloadService and gdService).
     */
    private static final Map<String, Long> recent = new HashMap<>();

    /**
     * Binding is not supported; work arrives only through startService intents.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        try {
            // A null intent is treated as having no action.
            String action = intent == null ? null : intent.getStringExtra("action");
            if ("b".equals(action)) {
                // id is 0 when the extra is missing; download then returns early if no record has
                // that id.
                long id = intent.getLongExtra("id", 0);
                if (!isRepeat("b" + id)) {
                    download(id, intent.getIntExtra("threadpool", 1), intent.getIntExtra("hidedtip", 0));
                }
            } else if ("d".equals(action)) {
                Bundle extra = intent.getBundleExtra("extra");
                String pkg = extra == null ? null : extra.getString("pkg");
                if (!Utils.stringIsEmpty(pkg) && !isRepeat("d" + pkg)) {
                    installed(pkg);
                }
            }
        } catch (Throwable e) {
            // Any throwable, including one from download setup, is only logged, so onStartCommand
            // never throws.
            LogUtil.e(e.toString());
        }
        return START_NOT_STICKY;
    }

    /**
     * As a static synchronized method it locks on dService.class, so one lock guards recent for
     * gdService as well.
     */
    private static synchronized boolean isRepeat(String key) {
        // put stores the new time before the check, so every call, repeated or not, restarts the
        // window. Example with a GAP of 3000: calls at 0, 2000 and 4000 ms let the first through
        // and drop the second and third.
        Long last = recent.put(key, System.currentTimeMillis());
        return last != null && System.currentTimeMillis() - last < Constants.GAP;
    }

    private void download(final long id, int threadpool, int hidedtip) {
        Record record = DatabaseUtils.getRecordById(this, id);
        if (record == null || Utils.stringIsEmpty(record.getUrl())) {
            return;
        }
        // The file name depends only on the URL, so two records with the same URL share one APK
        // file.
        final String name = MD5Util.getMD5(record.getUrl()) + ".apk";
        if (Utils.isExistFile(DL_PATH + name)) {
            install(new File(DL_PATH + name));
            return;
        }
        // Any hidedtip value other than 0 suppresses the toast.
        if (hidedtip == 0) {
            Utils.showToast(this, Constants.MSG_DOWNLOADING);
        }
        // threadpool is an int, so the int overload is used, and values below 1 are raised to 1
        // there. The listener's methods run on the main thread.
        DownloadDispatcher.getInstance().startDownload(record.getUrl(), name + Constants.FILE_SUFFIX, DL_PATH,
                threadpool, false, new DownloadListener() {
                    @Override
                    public void downloadStart(int taskID, String fileName, String savePath) {
                    }

                    @Override
                    public void downloadProgress(int taskID, int totalSize, int completedSize, String fileName, String savePath) {
                    }

                    @Override
                    public void downloadPause(int taskID, int totalSize, int completedSize) {
                    }

                    @Override
                    public void downloadSuccess(int taskID, String fileName, String savePath) {
                        File apk = new File(savePath + name);
                        // savePath is DL_PATH, so this moves the finished file to the unsuffixed
                        // name that the existence check above looks for.
                        new File(savePath + fileName).renameTo(apk);
                        // The record is read again when the download finishes. If it has been
                        // removed by then, no 530 report is sent, but the installer still opens.
                        Record done = DatabaseUtils.getRecordById(dService.this, id);
                        if (done != null) {
                            Utils.sendRequest(dService.this, done, 530, id);
                        }
                        install(apk);
                    }

                    @Override
                    public void downloadFailed(int taskID, String fileName, String savePath, String msg) {
                        LogUtil.e("download failed: " + msg);
                    }
                });
    }

    private void install(File apk) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // The authority is the host package name plus AUTHORITY_SUFFIX, and it must match the
            // provider declared in the manifest. Otherwise getUriForFile throws, and the catch
            // only logs it.
            intent.setDataAndType(FileProvider.getUriForFile(this, getPackageName() + AUTHORITY_SUFFIX, apk),
                    "application/vnd.android.package-archive");
            // NEW_TASK is required to start an activity from a service. The read grant lets the
            // installer open the content URI.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivity(intent);
        } catch (Exception e) {
            LogUtil.e(e.toString());
        }
    }

    private void installed(String pkg) {
        // The record is looked up by package name, because this command carries no record id.
        long id = DatabaseUtils.getRecordIdByPkg(this, pkg);
        Record record = DatabaseUtils.getRecordById(this, id);
        if (record == null) {
            return;
        }
        // The reports follow the code's order: 531, then the app is launched, then 532, all for
        // the same record and id.
        Utils.sendRequest(this, record, 531, id);
        Utils.startAppByPkg(this, pkg);
        Utils.sendRequest(this, record, 532, id);
    }
}
