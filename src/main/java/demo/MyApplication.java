/*
 * Application start-up that initializes the Meizu game SDK and Umeng analytics before any activity
 * runs. It stores itself in a static field. Umeng is set up with logging off, the "mz" channel,
 * process events on and automatic page collection; MainActivity also reports pause and resume to
 * it.
 */
package demo;

import com.meizu.gamesdk.offline.core.MzGameApplication;
import com.meizu.gamesdk.offline.core.MzGameSDK;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

public class MyApplication extends MzGameApplication {
    public static MyApplication instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // 魅族游戏SDK初始化。
        MzGameSDK.init(this, "YOUR_MEIZU_GAME_ID", "YOUR_MEIZU_GAME_KEY");

        // 友盟统计初始化。
        UMConfigure.setLogEnabled(false);
        // Passes "mz" as the channel and null for the last argument.
        UMConfigure.init(this, "YOUR_UMENG_APP_KEY", "mz", UMConfigure.DEVICE_TYPE_PHONE, null);
        UMConfigure.setProcessEvent(true);
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);
    }
}
