/*
 * Downloads a plugin update package over HTTP to the file chosen by an UpgradeFileLocator, checks
 * its MD5 against the update's digest, and passes the file to f_2.bE, handing any non-null result
 * to f_2.q. downloadAndInstall is the entry point: it builds a private instance holding the URL,
 * the target path and an optional progress callback, then calls downloadFile. Default shared
 * preferences hold a recorded package size, plus a last-check timestamp that markCheckTime sets
 * and clearCheckTime resets to -1.
 */
package com.meizu.gamesdk.update2;

import android.content.Context;
import android.preference.PreferenceManager;
import android.util.Log;

import com.meizu.gamesdk.exception.ProgressCallback;
import com.meizu.gamesdk.exception.SdkException;
import com.meizu.gamesdk.exception.SdkMessageException;
import com.meizu.gamesdk.install.task.InstallTask;
import com.meizu.gamesdk.update.info.UpdateInfo;
import com.meizu.gamesdk.util.OfflineServiceProvider;
import com.qihoo360.replugin.e.a_2;
import com.qihoo360.replugin.f_2;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;

/**
 * 下载并安装插件更新
 */
public final class UpdateDownloader {

    public interface UpdateSource {
        /**
         * get Version
         */
        public String getVersion();

        /**
         * get file name
         */
        public String getFileName();

        /**
         * get locator
         */
        public UpgradeFileLocator getLocator();
    }

    /**
     * Callbacks for an update that is merely available versus one that is required; neither is
     * called within this class.
     */
    public interface UpdateListener {
        /**
         * onUpdateFound
         * 
         * @param info updateinfo
         */
        public void onUpdateFound(UpdateInfo info);

        /**
         * onUpdateRequired
         * 
         * @param info updateinfo
         */
        public void onUpdateRequired(UpdateInfo info);
    }

    private String           url;
    private String           path;
    /**
     * Set only by downloadAndInstall when a listener is supplied; while null, downloadFile reports
     * no progress.
     */
    private ProgressCallback progressListener = null;

    /**
     * 构造方法
     *
     * @param url 文件地址
     * @param path 保存路径
     */
    private UpdateDownloader(String url, String path) {
        this.url = url;
        this.path = path;
    }

    /**
     * 下载并安装, 返回是否已安装
     */
    static boolean downloadAndInstall(final Context context, UpgradeFileLocator locator, UpdateInfo update,
            ProgressCallback listener) {

        // 安装任务
        final File file = locator.getDownloadFile(context);
        // Runs the same f_2.bE / f_2.q pair on the downloaded file; it is started only from the
        // reuse branch below, when f_2.bE returned null.
        final InstallTask installTask = new InstallTask() {

            @Override
            protected final void doInstall() {
                final a_2 plugin = f_2.bE(file.getAbsolutePath());
                if (plugin != null) {
                    Log.i("UpdateDownloader", "插件更新成功:" + plugin);
                    f_2.q(plugin);
                }
            }
        };

        // 若已记录过安装包大小且文件存在, 则直接安装
        String digest = update.digest;
        // -1 means no size was ever recorded, and in that case an existing file at the download
        // path is not reused.
        long saveSize = PreferenceManager.getDefaultSharedPreferences(context).getLong("update_package_size", -1);
        boolean file_exists = false;
        if (saveSize != -1) {
            file_exists = new File(file.getAbsolutePath()).exists();
        }

        if (file_exists) {
            // 计算文件长度
            long size = 0;
            File f = new File(file.getAbsolutePath());
            if (f.exists() && f.isFile()) {
                size = f.length();
            }

            // Records the existing file's current length (0 if it is not a regular file) for the
            // next call.
            PreferenceManager.getDefaultSharedPreferences(context).edit()
                    .putLong("update_package_size", size).commit();

            final a_2 plugin = f_2.bE(file.getAbsolutePath());

            if (plugin == null) {
                digest = update.digest;
                // 安装
                installTask.start();
            } else {
                if (plugin != null) {
                    Log.i("UpdateDownloader", "插件更新成功:" + plugin);
                    f_2.q(plugin);
                }
            }
            // 通知完成了
            if (listener != null) {
                // Reports 100 for the reused package; execution then continues into the download
                // step.
                listener.onProgress(100);
            }

            // 删除安装包, 若有
            if (file.exists()) {
                File pkgFile = new File(file.getAbsolutePath());
                if (pkgFile.exists() && pkgFile.isFile()) {
                    // Removes the reused package so the download below writes a fresh file at the
                    // same path.
                    pkgFile.delete();
                }
            }
        }

        // 下载
        UpdateDownloader downloader = new UpdateDownloader(update.updateUrl, file.getAbsolutePath());
        if (listener != null)
        	downloader.progressListener = listener;
        
        boolean ok = false;
        try {
            // Checked exceptions from downloadFile are logged and count as a failed download, so
            // ok stays false.
            ok = downloader.downloadFile();
        } catch (SdkException se) {
            Log.w("downloadPlugin", se);
        } catch (SdkMessageException se) {
            Log.w("downloadPlugin", se);
        }

        // Installs only when the read loop reached the expected length, the file exists and its
        // MD5 matches; a file whose hex MD5 differs in any character is left on disk and false is
        // returned.
        if (ok && file.exists() && digestMatches(file, update.digest)) {
            // 下载完整且摘要相符后安装
            final a_2 plugin = f_2.bE(file.getAbsolutePath());
            if (plugin != null) {
                Log.i("UpdateDownloader", "插件更新成功:" + plugin);
                f_2.q(plugin);
                // The only path that returns true; every other path, including the reuse branch
                // above, returns false.
                return true;
            }
        }
        return false;
    }

    /**
     * 文件的MD5(十六进制)是否与更新信息的摘要相同
     */
    private static boolean digestMatches(File file, String digest) {
        // Reads the whole file into memory; the length is cast to int, so the package must fit in
        // one byte array.
        byte[] data = new byte[(int) file.length()];
        try (DataInputStream in = new DataInputStream(new FileInputStream(file))) {
            in.readFully(data);
        } catch (IOException e) {
            Log.w("UpdateDownloader", e);
            return false;
        }
        StringBuilder hex = new StringBuilder();
        // Each digest byte becomes two lowercase hex digits, e.g. byte -1 gives "ff" and byte 10
        // gives "0a".
        for (byte b : OfflineServiceProvider.md5(data)) {
            hex.append(String.format("%02x", b));
        }
        // The comparison ignores case, so an uppercase digest in UpdateInfo still matches; a null
        // digest yields false.
        return hex.toString().equalsIgnoreCase(digest);
    }

    private boolean downloadFile() throws SdkException, SdkMessageException {
        boolean ok = false;
        HttpURLConnection urlconn = null;
        InputStream in = null;
        FileOutputStream out = null;

        // 建立文件目录
        File file = new File(this.path);
        // Missing parent directories are created before FileOutputStream opens the target path.
        if (!file.exists()) {
            File fparent = file.getParentFile();
            if (!fparent.exists())
                fparent.mkdirs();
        }

        try {
            URL url = new URL(this.url);
            urlconn = (HttpURLConnection) url.openConnection();

            urlconn.setConnectTimeout(30000);
            urlconn.setReadTimeout(30000);
            urlconn.setRequestProperty("Charset", "UTF-8");
            urlconn.setRequestProperty("User-agent", "MEIZU");
            urlconn.connect();
            // Any status other than 200 becomes an SdkMessageException carrying the server's
            // message, which is rethrown to the caller.
            if (urlconn.getResponseCode() != 200) {
                throw new SdkMessageException(urlconn.getResponseMessage());
            }
            in = urlconn.getInputStream();

            // 下载数据
            long fileLength = urlconn.getContentLength();
            long totalRead = 0;
            int readed = 0;
            byte[] buffer = new byte[1024];

            out = new FileOutputStream(new File(this.path));
            do {
                readed = in.read(buffer);
                if (readed > 0) {
                    out.write(buffer, 0, readed);
                    out.flush();
                    totalRead += readed;

                    if (this.progressListener != null && fileLength > 0) {
                        // Computes a percentage from the bytes read so far, e.g. 51200 of 204800
                        // gives 100*51200/204800 = 25; the arithmetic is done in long, so the
                        // multiplication does not overflow int.
                        this.progressListener.onProgress((int)(100 * totalRead / fileLength));
                    }
                }
            } while (!(readed == -1 || (fileLength > 0 && totalRead >= fileLength)));
            // Success means at least the advertised length arrived; with an unknown length of -1,
            // any count passes, leaving the MD5 check in downloadAndInstall as the only integrity
            // test.
            ok = totalRead > fileLength || totalRead == fileLength;

            if (ok == false) {
                Log.w("Downloader", "download length = " + totalRead + " , in stream length = " + fileLength);
            }

            return ok;

        } catch (SdkMessageException e) {
            // Only the HTTP-status failure propagates; every other exception is logged and the
            // method returns ok, which is still false.
            throw e;
        } catch (FileNotFoundException e) {
            Log.w("Downloader", e);

        } catch (ProtocolException e) {
            Log.w("Downloader", e);
        } catch (MalformedURLException e) {
            Log.w("Downloader", e);
        } catch (UnsupportedEncodingException e) {
            Log.w("Downloader", e);
        } catch (IOException e) {
            Log.w("Downloader", e);
        } catch (Exception e) {
            Log.w("Downloader", e);
        } finally {
            // Closes the input stream, the output file and the connection on every path; a failure
            // while closing is only logged.
            try {
                if (in != null)
                    in.close();
                if (out != null)
                    out.close();
                if (urlconn != null)
                    urlconn.disconnect();
            } catch (Exception ignore) {
                Log.w("Downloader", ignore);
            }
        }

        return ok;
    }

    /**
     * markCheckTime
     * 
     * @param ctx context
     */
    public static void markCheckTime(Context ctx) {
        // Stores the current time in milliseconds under check_download_last_time.
        PreferenceManager.getDefaultSharedPreferences(ctx)
                .edit()
                .putLong("check_download_last_time",
                        System.currentTimeMillis())
                .commit();
    }

    static void clearCheckTime(Context ctx) {
        // -1 marks the last check time as unset.
        PreferenceManager.getDefaultSharedPreferences(ctx).edit().putLong("check_download_last_time", -1).commit();
    }
}
