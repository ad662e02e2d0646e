package com.qihoo360.replugin;

import android.content.pm.PackageInfo;
import android.util.Log;

import com.qihoo360.replugin.e.a_2;

import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the plugin framework's facade (RePlugin-like): the called members only. A plugin
 * file here is a properties text (packageName, versionCode, versionName), as the update server
 * stand-in serves it; no code is loaded. Installed plugins are kept for the process in
 * {@link #PLUGINS}, which a run or test may read or clear.
 */
public final class f_2 {

    public static final Map<String, a_2> PLUGINS = new ConcurrentHashMap<String, a_2>();

    /**
     * Installs the plugin file; its info, or null when the file is no plugin.
     */
    public static a_2 bE(String path) {
        Properties p = new Properties();
        try (InputStream in = new FileInputStream(path)) {
            p.load(in);
            a_2 info = new a_2(p.getProperty("packageName"), Integer.parseInt(p.getProperty("versionCode")),
                    p.getProperty("versionName"), path);
            if (info.name == null) {
                return null;
            }
            PLUGINS.put(info.name, info);
            return info;
        } catch (Exception e) {
            Log.w("RePlugin", "install failed: " + path, e);
            return null;
        }
    }

    /**
     * Activates an installed plugin.
     */
    public static void q(a_2 info) {
        info.active = true;
        Log.i("RePlugin", "activated " + info);
    }

    /**
     * The installed plugin's package info, or null.
     */
    public static PackageInfo bH(String name) {
        a_2 info = PLUGINS.get(name);
        if (info == null) {
            return null;
        }
        PackageInfo pi = new PackageInfo();
        pi.packageName = info.name;
        pi.versionCode = info.versionCode;
        pi.versionName = info.versionName;
        return pi;
    }
}
