/*
 * Runs ExpressNativeAdManager from loadAd through rendering to clicks and closing. Each test
 * builds a manager over an AdSlot with a given block id, calls loadAd and idles the main looper so
 * the posted callbacks arrive. Results collect in three shared lists: loadListener fills ads or
 * errors, and interaction records render, show, click and close events in order. setUp makes a
 * LinearLayout the activity's content view, so the media views added to it are attached to a
 * window.
 */
package com.meizu.ads.nativead2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static standin.Runs.setStatic;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meizu.ads.AdSDK;
import com.meizu.ads.AdSlot;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ExpressNativeAdManagerTest {

    private Activity activity;
    private LinearLayout list;
    private final List<ExpressNativeAd> ads = new ArrayList<>();
    private final List<Integer> errors = new ArrayList<>();
    private final List<String> events = new ArrayList<>();

    /**
     * One successful load adds the whole batch to ads; a failure keeps only the error code.
     */
    private final ExpressNativeAd.NativeAdLoadListener loadListener = new ExpressNativeAd.NativeAdLoadListener() {
        @Override public void onAdError(int errorCode, String errorMsg) { errors.add(errorCode); }
        @Override public void onAdLoaded(List<ExpressNativeAd> nativeAdDataList) { ads.addAll(nativeAdDataList); }
    };

    private final ExpressNativeAd.NativeAdInteractionListener interaction = new ExpressNativeAd.NativeAdInteractionListener() {
        @Override public void onAdShow() { events.add("show"); }
        @Override public void onAdClick() { events.add("click"); }
        @Override public void onAdClosed() { events.add("closed"); }
        @Override public void onRenderSuccess() { events.add("rendered"); }
        @Override public void onRenderFail(int type, String msg) { events.add("renderFail"); }
    };

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        list = new LinearLayout(activity);
        activity.setContentView(list);
    }

    /**
     * Builds a manager over a slot holding only the block id, reporting to the shared
     * loadListener.
     */
    private ExpressNativeAdManager manager(String blockId) {
        return new ExpressNativeAdManager(activity, new AdSlot.Builder().setBlockId(blockId).build(), loadListener);
    }

    @Test
    public void loadsAdsThatRenderShowAndReportClicks() {
        AdSDK.init(activity, "test-app-key", null);
        manager("81234").loadAd();
        // Load results are posted to the main looper; without idling, ads would still be empty
        // when the loop below runs.
        shadowOf(Looper.getMainLooper()).idle();
        for (ExpressNativeAd ad : ads) {
            ad.setInteractionListener(interaction);
            ad.render();
            // The expected events pair "rendered" with "show" for each ad, so three ads give six
            // entries in load order.
            list.addView(ad.getMediaView());
        }
        assertEquals(3, ads.size());
        assertEquals(Arrays.asList("rendered", "show", "rendered", "show", "rendered", "show"), events);
        ViewGroup first = (ViewGroup) ads.get(0).getMediaView();
        // The media view's first child is a TextView whose text carries the block id the slot was
        // built with.
        assertTrue(((TextView) first.getChildAt(0)).getText().toString().contains("81234"));
        events.clear();
        // Clicking child 0 reports a click and clicking child 1 a close. The close also removes
        // the media view from list, as the null parent below shows.
        first.getChildAt(0).performClick();
        first.getChildAt(1).performClick();
        assertEquals(Arrays.asList("click", "closed"), events);
        assertNull(first.getParent());
    }

    @Test
    public void badArgumentsAndNonDigitIdGive200106() {
        AdSDK.init(activity, "test-app-key", null);
        AdSlot slot = new AdSlot.Builder().setBlockId("81234").build();
        // Null activity, null slot, an empty id and a non-digit id each yield one 200106. The
        // non-digit case reports only once loadAd runs and the looper is idled.
        new ExpressNativeAdManager(null, slot, loadListener);
        new ExpressNativeAdManager(activity, null, loadListener);
        manager("");
        manager("block-1").loadAd();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList(200106, 200106, 200106, 200106), errors);
        assertTrue(ads.isEmpty());
    }

    @Test
    public void loadingBeforeSdkReadyGivesError() throws Exception {
        // This test never calls init and switches sdkReady off. The load then reports 200101
        // followed by the 2001 readiness code, and no ads.
        setStatic(AdSDK.class, "sdkReady", false);
        manager("81234").loadAd();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList(200101, 2001), errors);
        assertTrue(ads.isEmpty());
    }
}
