/*
 * Static entry points that pass game requests to the ad managers, the vibrator and the exit
 * screen, plus a reply path back to the script side. The ad calls are posted to a main-looper
 * handler, so they run on the UI thread whichever thread calls them. videoCallback wraps a result
 * in JSON and sends it through ExportJavaFunction.CallBackToJS under the name "playVideoAD".
 * mMainActivity is set by MainActivity.onCreate and must be set before the vibrate methods are
 * called.
 */
package demo;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import demo.activity.ExitActivity;

import eldetia.game.browser.ExportJavaFunction;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 前端与引擎桥接。
 *
 */
public class JSBridge {

    /**
     * Bound to the main looper, so every runnable posted here (and by BannerManager) runs on the
     * UI thread.
     */
    public static Handler m_Handler = new Handler(Looper.getMainLooper());

    /**
     * 主Activity。
     */
    public static Activity mMainActivity = null;

    /**
     * 短震。
     */
    public static void vibrateShort() {
        // Requires mMainActivity to be set already; MainActivity.vibrateShort runs the vibrator
        // for 20 ms.
        MainActivity.vibrateShort(mMainActivity);
    }

    /**
     * 长震。
     */
    public static void vibrateLong() {
        MainActivity.vibrateLong(mMainActivity);
    }

    /**
     * 播放激励视频广告。
     */
    public static void playVideoAD() {
        m_Handler.post(new Runnable() {
            public void run() {
                RewardVideoManager.instance.play();
            }
        });
    }

    /**
     * 激励视频广告回调。
     */
    public static void videoCallback(final String data) {
        m_Handler.post(new Runnable() {
            public void run() {
                JSONObject jsonObject = new JSONObject();
                try {
                    // The concatenation turns null into text, so data == null sends
                    // {"value":"null"} rather than dropping the key.
                    jsonObject.put("value", data + "");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The reply uses the name "playVideoAD", which pairs it with the call that started
                // the video.
                ExportJavaFunction.CallBackToJS(JSBridge.class, "playVideoAD", jsonObject.toString());
            }
        });
    }

    /**
     * 显示banner。
     */
    public static void bannerShow() {
        m_Handler.post(new Runnable() {
            public void run() {
                BannerManager.instance.showBanner();
            }
        });
    }

    /**
     * 隐藏banner。
     */
    public static void bannerHide() {
        m_Handler.post(new Runnable() {
            public void run() {
                BannerManager.instance.hideBanner();
            }
        });
    }

    /**
     * 显示插屏广告。
     */
    public static void interstitialAdShow() {
        m_Handler.post(new Runnable() {
            public void run() {
                // Only a load is requested here; the ad is shown later from InterstitialManager's
                // onAdLoaded.
                InterstitialManager.instance.loadAd();
            }
        });
    }

    /**
     * 退出。
     */
    public static void exitGame() {
        Log.e("dkfjnk", "exitGame!");
        // Not posted to the handler; it starts ExitActivity from the calling thread using
        // MainActivity.instance.
        Intent intent = new Intent(MainActivity.instance, ExitActivity.class);
        MainActivity.instance.startActivity(intent);
    }

    /**
     * 保留方法。
     */
    public static void setTips(JSONArray jsonArray) {
    }

    /**
     * 保留方法。
     */
    public static void loading(double loading) {
    }

    /**
     * 保留方法。
     */
    public static void bgColor(String skin) {
    }

    /**
     * 保留方法。
     */
    public static void showTextInfo(boolean bool) {
    }

    /**
     * 保留方法。
     */
    public static void hideSplash() {
    }

    /**
     * 保留方法。
     */
    public static void setFontColor(String color) {
    }
}
