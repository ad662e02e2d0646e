/*
 * Resolves where a downloaded upgrade file goes. Subclasses supply only the file name, and
 * getDownloadFile places it in a fixed .download folder under the app's external cache directory.
 */
package com.meizu.gamesdk.update2;

import android.content.Context;

import java.io.File;

public abstract class UpgradeFileLocator {

    // relative dir path
    private static final String cacheDirName = "meizu" + File.separatorChar + ".game_sdk";

    public abstract String getFileName();

    public final File getDownloadFile(Context context) {
        String dirPath = context.getExternalCacheDir() + File.separator + cacheDirName + File.separator +".download";

        // Only a path is built here; no directories or file are created.
        String filePath = dirPath + File.separator + getFileName();
        return new File(filePath);
    }

}
