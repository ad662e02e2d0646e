/*
 * Checks that the splash, banner and reward-video ad classes report bad arguments and an unready
 * SDK to their listener instead of loading. One Recorder serves all three and appends to a single
 * ordered list, so the one assertion at the end also fixes the order of the calls. The SDK is
 * initialised and the looper idled first, so the early failures can only come from the arguments.
 * sdkReady is then switched off by reflection for the last three objects and switched back on
 * after the looper has run.
 */
package com.meizu.ads;

import static org.junit.Assert.assertEquals;
import static standin.Runs.setStatic;

import android.app.Activity;
import android.widget.FrameLayout;

import com.meizu.ads.banner.BannerAd;
import com.meizu.ads.banner.BannerAdListener;
import com.meizu.ads.rewardvideo.RewardVideoAd;
import com.meizu.ads.rewardvideo.RewardVideoAdListener;
import com.meizu.ads.splash.SplashAd;
import com.meizu.ads.splash.SplashAdListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/**
 * The facades' argument checks and their codes: 200106 bad arguments or non-digit id, 2001 SDK
 * not ready.
 */
@RunWith(RobolectricTestRunner.class)
public class AdFacadesTest {

    /**
     * Every Recorder callback writes here, and the final check compares its toString, so
     * reordering the calls in the test changes the expected string.
     */
    private final List<String> events = new ArrayList<>();

    /**
     * Only loaded, noAd and error leave a trace; show, tick, click and close callbacks are
     * ignored, so a stray show event cannot break the assertion.
     */
    private class Recorder implements SplashAdListener, BannerAdListener, RewardVideoAdListener {
        public void onAdLoaded() { events.add("loaded"); }
        public void onAdShow() { }
        public void onTick(long millisUntilFinished) { }
        public void onAdClicked() { }
        public void onAdClosed(int source) { }
        public void onAdClosed() { }
        public void onAdClosed(boolean isRewardValid) { }
        public void onNoAd(int code, String msg) { events.add("noAd " + code); }
        public void onAdError(int code, String msg) { events.add("error " + code); }
    }

    @Test
    public void badArgumentsNonDigitIdsAndSdkNotReady() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout container = new FrameLayout(activity);
        Recorder listener = new Recorder();
        AdSDK.init(activity, "key", null);
        // Lets the work posted by init run, so sdkReady reflects a finished init before the
        // argument checks start.
        ShadowLooper.idleMainLooper();

        // A null activity, a slot with no block id and an empty id give the first three "error
        // 200106"; the non-digit splash id gives the fourth.
        new SplashAd(null, container, null, "10202", listener);
        new BannerAd(activity, container, new AdSlot.Builder().build(), listener);
        new RewardVideoAd(activity, "", listener);
        new SplashAd(activity, container, null, "splash", listener);
        // Non-digit banner and reward ids report through onNoAd, giving the two "noAd 200106"
        // entries, even though loadAd is never called on them.
        new BannerAd(activity, container, new AdSlot.Builder().setBlockId("b1").build(), listener);
        new RewardVideoAd(activity, "r1", listener);
        // Three objects plus two loadAd calls account for the five "error 2001" entries that
        // follow.
        setStatic(AdSDK.class, "sdkReady", false);
        new SplashAd(activity, container, null, "10202", listener);
        new BannerAd(activity, container, new AdSlot.Builder().setBlockId("93572").build(), listener).loadAd();
        new RewardVideoAd(activity, "70915", listener).loadAd();
        ShadowLooper.idleMainLooper();
        // sdkReady is static, so it is restored for any later code that relies on a ready SDK.
        setStatic(AdSDK.class, "sdkReady", true);

        assertEquals("[error 200106, error 200106, error 200106, error 200106, noAd 200106, noAd 200106, "
                + "error 2001, error 2001, error 2001, error 2001, error 2001]", events.toString());
    }
}
