/*
 * init takes the application context, logs the game id and starts an update check for the offline
 * service plugin; gameKey is never used. onActivityCreate only logs the activity's class name.
 */
package com.meizu.gamesdk.offline.core;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.meizu.gamesdk.update2.UpdateManager;
import com.meizu.gamesdk.util.OfflineServiceProvider;

/**
 * 魅族游戏SDK入口。
 */
public final class MzGameSDK {

    /**
     * 初始化，并开始检查游戏服务插件的更新。
     */
    public static void init(Context context, String gameId, String gameKey) {
        Context appContext = context.getApplicationContext();
        Log.i("MzGameSDK", "init gameId=" + gameId);
        UpdateManager.getInstance().checkUpdate(appContext, new OfflineServiceProvider(appContext));
    }

    public static void onActivityCreate(Activity activity) {
        Log.i("MzGameSDK", "onActivityCreate " + activity.getClass().getName());
    }
}
