package com.meizu.gamesdk.offline.core;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.meizu.gamesdk.update2.UpdateManager;
import com.meizu.gamesdk.util.OfflineServiceProvider;

/**
 * 魅族游戏SDK入口。
 */
public final class a_2 {

    private static Context sContext;
    private static String sGameId;
    private static String sGameKey;

    public static void init(Context context, String gameId, String gameKey) {
        sContext = context.getApplicationContext();
        sGameId = gameId;
        sGameKey = gameKey;
        Log.i("MzGameSDK", "init gameId=" + gameId);
        UpdateManager.getInstance().checkUpdate(sContext, new OfflineServiceProvider(sContext));
    }

    public static void onActivityCreate(Activity activity) {
        Log.i("MzGameSDK", "onActivityCreate " + activity.getClass().getName());
    }
}
