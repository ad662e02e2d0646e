/*
 * Supplies the fixed file name of the offline service plugin APK.
 */
package com.meizu.gamesdk.offline.store;

import com.meizu.gamesdk.update2.UpgradeFileLocator;

/**
 * 离线游戏服务插件的下载文件位置。
 */
public final class OfflineStoreImpl extends UpgradeFileLocator {

    @Override
    public String getFileName() {
        return "com.meizu.gameservice.offline.apk";
    }
}
