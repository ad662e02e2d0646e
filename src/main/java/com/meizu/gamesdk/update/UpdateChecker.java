/*
 * checkUpdate builds a GET query from the source's file name and version plus device and system
 * fields. It reads the whole response as UTF-8 JSON and copies its fields into a new UpdateInfo.
 * Any failure, from a non-200 status to malformed JSON, is logged and rethrown as a bare
 * SdkException, and finally always disconnects the connection. The two reflection helpers reach
 * public static members by class name.
 */
package com.meizu.gamesdk.update;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.meizu.gamesdk.exception.SdkException;
import com.meizu.gamesdk.update.info.UpdateInfo;
import com.meizu.gamesdk.update2.UpdateDownloader;
import com.meizu.gamesdk.util.DeviceUtils;
import com.meizu.gamesdk.util.SystemUtils;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 向更新服务器查询插件更新
 */
public final class UpdateChecker {
    private static final String CHECK_URL = "http://update.sample-gamesdk.example/update/check";

    public static UpdateInfo checkUpdate(Context context, UpdateDownloader.UpdateSource source) throws SdkException {
        HttpURLConnection conn = null;
        try {
            // appendQueryParameter encodes each value, so a file name with spaces or ampersands
            // cannot break the query.
            String url = Uri.parse(CHECK_URL).buildUpon()
                    .appendQueryParameter("name", source.getFileName())
                    .appendQueryParameter("version", source.getVersion())
                    .appendQueryParameter("imei", DeviceUtils.getDeviceIdOrRandom(context))
                    .appendQueryParameter("sn", DeviceUtils.getSerialNo())
                    .appendQueryParameter("channel", DeviceUtils.getChannel(context))
                    .appendQueryParameter("os", SystemUtils.getOsVersion())
                    .appendQueryParameter("display", SystemUtils.getDisplayVersion())
                    .appendQueryParameter("international", String.valueOf(SystemUtils.isInternationalBuild()))
                    .build().toString();
            conn = (HttpURLConnection) new URL(url).openConnection();
            // Connecting and reading each give up after 30 seconds; a timeout surfaces as an
            // exception and then as SdkException.
            conn.setConnectTimeout(30000);
            conn.setReadTimeout(30000);
            if (conn.getResponseCode() != 200) {
                throw new IOException("check update: HTTP " + conn.getResponseCode());
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int read;
            // Reads in 1 KB chunks until read returns -1, so a body of any length is collected
            // before parsing.
            while ((read = in.read(buffer)) != -1) {
                body.write(buffer, 0, read);
            }
            in.close();

            // When a key is missing, optBoolean falls back to false, optInt and optLong to 0, and
            // optString to null, so an empty object yields an UpdateInfo that reports no update.
            JSONObject json = new JSONObject(body.toString("UTF-8"));
            UpdateInfo info = new UpdateInfo();
            info.needUpdate = json.optBoolean("needUpdate");
            info.existsUpdate = json.optBoolean("existsUpdate");
            info.updateUrl = json.optString("updateUrl", null);
            info.versionDesc = json.optString("versionDesc", null);
            info.versionName = json.optString("versionName", null);
            info.size = json.optString("size", null);
            info.versionDate = json.optString("versionDate", null);
            info.digest = json.optString("digest", null);
            info.verifyMode = json.optInt("verifyMode");
            info.sizeBytes = json.optLong("sizeBytes");
            info.backupUrl = json.optString("backupUrl", null);
            info.digestType = json.optInt("digestType");
            return info;
        } catch (Exception e) {
            Log.w("UpdateChecker", e);
            throw new SdkException();
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * 反射调用静态方法, 参数类型取自参数的类; args 可为 null
     */
    public static Object invokeStaticMethod(String className, String methodName, Object[] args) throws Exception {
        if (args == null) {
            args = new Object[0];
        }
        // Parameter types are the runtime classes of the arguments, so every element must be
        // non-null and the method must declare exactly those classes; an Integer argument does not
        // match an int parameter.
        Class<?>[] types = new Class[args.length];
        for (int i = 0; i < args.length; i++) {
            types[i] = args[i].getClass();
        }
        return Class.forName(className).getMethod(methodName, types).invoke(null, args);
    }

    /**
     * 反射读取静态字段
     */
    public static Object getStaticFieldValue(String className, String fieldName) throws Exception {
        // getField finds only public fields, inherited ones included, and the null receiver
        // requires the field to be static.
        return Class.forName(className).getField(fieldName).get(null);
    }
}
