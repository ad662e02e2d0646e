/*
 * Describes the offline game service package as an update source. It supplies the package's file
 * name, its installed version, and an OfflineStoreImpl that locates the upgrade file. md5 is a
 * standalone helper that hashes a byte array.
 */
package com.meizu.gamesdk.util;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.meizu.gamesdk.offline.store.OfflineStoreImpl;
import com.meizu.gamesdk.update2.UpdateDownloader;
import com.meizu.gamesdk.update2.UpgradeFileLocator;
import com.qihoo360.replugin.f_2;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class OfflineServiceProvider implements UpdateDownloader.UpdateSource {
    private UpgradeFileLocator offlineStore;

    private static MessageDigest getDigest(String algorithm) {
        try {
            return MessageDigest.getInstance(algorithm);
        } catch (NoSuchAlgorithmException e) {
            // Turns the checked exception into an unchecked one, so callers need no try block;
            // every Java platform must support MD5.
            throw new RuntimeException(e.getMessage());
        }
    }

    public static byte[] md5(byte[] msg) {
        return getDigest("MD5").digest(msg);
    }

    public OfflineServiceProvider(Context app) {
        app.getApplicationContext();
        this.offlineStore = new OfflineStoreImpl();
    }

    @Override
    public final String getFileName() {
        return "com.meizu.gameservice.offline";
    }

    @Override
    public final String getVersion() {
        PackageInfo info = f_2.bH("com.meizu.gameservice.offline");
        // When info is null, getVersion reports the fixed value 2.0.0.
        if (info != null) {
            // versionCode is encoded as major * 1000000 + minor * 1000 + patch
            int major = info.versionCode / 1000000;
            // For example, versionCode 2003005 gives major 2, minor 3 and remainder 5, so the
            // result is 2.3.5.
            int minor = (info.versionCode - (major * 1000000)) / 1000;
            return major + "." + minor + "." + ((info.versionCode - (major * 1000000)) - (minor * 1000));
        }
        return "2.0.0";
    }

    @Override
    public final UpgradeFileLocator getLocator() {
        return this.offlineStore;
    }
}
