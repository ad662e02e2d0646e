/*
 * Hosts the game engine view with a banner container laid over it. onCreate sets the static
 * references that JSBridge and the ad managers read, then shows SplashDialog and dismisses it
 * after 3000 ms. initGame builds the engine plugin, makes its view the content, adds the banner
 * container, and then starts the reward video and banner managers. Pause, resume and destroy are
 * passed to the plugin only once pluginReady is set. Pause and resume are also reported to Umeng
 * analytics.
 */
package demo;

import android.app.Activity;
import android.app.Service;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.meizu.gamesdk.offline.core.MzGameSDK;
import com.umeng.analytics.MobclickAgent;

import eldetia.game.IMarket.IPlugin;
import eldetia.game.IMarket.IPluginRuntimeProxy;
import eldetia.game.Market.GameEngine;

/**
 * 游戏主Activity。
 *
 */
public class MainActivity extends Activity {

    /**
     * 启动多加载页面。
     */
    public static SplashDialog splashDialog = null;

    /**
     * 插件封装接口。
     */
    private IPlugin plugin = null;

    /**
     * Activity对象。
     */
    public static MainActivity instance;

    /**
     * Banner广告容器。
     */
    public FrameLayout bannerContainer;

    /**
     * 前端与引擎桥接封装类。
     */
    private IPluginRuntimeProxy runtimeProxy = null;

    /**
     * 引擎是否已初始化。
     */
    boolean pluginReady = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WindowHelper.setupWindow(getWindow());
        // Window features must be requested before any content is set, and content is first set in
        // initGame.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Set before initGame, because the ad managers started there read MainActivity.instance.
        instance = this;
        JSBridge.mMainActivity = this;
        splashDialog = new SplashDialog(MainActivity.this);
        splashDialog.showSplash();
        // This Handler uses the main looper of onCreate's thread, so the dismiss runs on the UI
        // thread 3000 ms later.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                splashDialog.dismiss();
            }
        }, 3000);
        initGame();
    }

    /**
     * 初始化引擎。
     */
    public void initGame() {
        runtimeProxy = new RuntimeProxy(this);
        plugin = new GameEngine(this);
        plugin.game_plugin_set_runtime_proxy(runtimeProxy);
        plugin.game_plugin_set_option("localize", "true");
        plugin.game_plugin_set_option("gameUrl", "http://stand.alone.version/index.js");
        plugin.game_plugin_init(3);
        // The engine view becomes the whole content; the banner container is added on top of it
        // below.
        setContentView(plugin.game_plugin_get_view());
        pluginReady = true;
        // 设置Banner广告ui，这里以魅族广告接入为例。
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        int widthPixels = displayMetrics.widthPixels;
        int heightPixels = displayMetrics.heightPixels;
        bannerContainer = new FrameLayout(instance);
        // The size is a fraction of the screen, cut down to whole pixels: on a 1080x1920 screen,
        // 1080*0.5208 gives 562 and 1920*0.1837 gives 352.
        FrameLayout.LayoutParams fl = new FrameLayout.LayoutParams((int) (widthPixels * 0.5208), (int) (heightPixels * 0.1837));
        // OR-ing BOTTOM with CENTER leaves the vertical axis at bottom and centers horizontally.
        fl.gravity = Gravity.BOTTOM | Gravity.CENTER;
        this.addContentView(bannerContainer, fl);
        // 初始化video广告和banner广告。
        RewardVideoManager.instance.init();
        // Must follow addContentView, because BannerManager's load passes bannerContainer to the
        // BannerAd.
        BannerManager.instance.init();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Guards lifecycle calls that could arrive before initGame has built the plugin.
        if (pluginReady)
            plugin.game_plugin_onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (pluginReady)
            plugin.game_plugin_onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the loading dialog with this window; the delayed dismiss then does nothing.
        splashDialog.dismiss();
        // Tears down the reward video manager; the plugin is destroyed next, but only if it was
        // built.
        RewardVideoManager.instance.destroy();
        if (pluginReady)
            plugin.game_plugin_onDestory();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 短震动。
     */
    public static void vibrateShort(Activity activity) {
        Vibrator vibrator = (Vibrator) activity.getSystemService(Service.VIBRATOR_SERVICE);
        // Vibrates for 20 ms; vibrateLong below uses 400 ms.
        vibrator.vibrate(20);
    }

    /**
     * 长震动。
     */
    public static void vibrateLong(Activity activity) {
        Vibrator vibrator = (Vibrator) activity.getSystemService(Service.VIBRATOR_SERVICE);
        vibrator.vibrate(400);
    }

    /**
     * 通知魅族游戏SDK Activity已创建。
     */
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The Meizu game SDK is notified once the window is attached, not in onCreate.
        MzGameSDK.onActivityCreate(this);
    }

    public void exitGame() {
        // 销毁banner广告。
        BannerManager.instance.destroyBanner();
        finish();
    }
}
