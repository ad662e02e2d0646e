/*
 * Drives the SDK's interstitial ad end to end under Robolectric, with the SDK's plain HTTP sent
 * through a localhost proxy to AdServer. Each test builds a host Activity and makes InterstitialAd
 * instances whose listener records callbacks as strings. The tests then check that list, the
 * intents started and AdServer's hit counts. SDK statics are reset before and after each test.
 * insertT is zeroed wherever a load must not be refused for coming too soon. Asynchronous steps
 * are waited on with await, and main-looper work is run by idling.
 */
package com.altavel.adsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static standin.Runs.await;
import static standin.Runs.setStatic;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.altavel.adsdk.entity.AdEntity;
import com.altavel.adsdk.utils.SPHelper;
import com.altavel.adsdk.webview.JavaScriptInterface;
import com.altavel.adsdk.webview.WZAdWebView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import standin.adserver.AdServer;

/**
 * The HTML interstitial as a host app runs it against the ad server stand-in: load, ready,
 * show in InterstitialAdActivity, the page's wzad calls, close; then the failure rules.
 */
@RunWith(RobolectricTestRunner.class)
public class InterstitialAdJobTest {
    /**
     * Built anew in setUp; every ad and every show uses it.
     */
    private Activity host;
    /**
     * Callbacks in arrival order, so tests compare whole sequences through toString, such as
     * "[ready, show, close]".
     */
    private final List<String> events = new ArrayList<>();
    /**
     * Failures carry their code in the string, as in "failed 3001".
     */
    private final InterstitialAdListener listener = new InterstitialAdListener() {
        @Override public void onInterstitialAdClick() { events.add("click"); }
        @Override public void onInterstitialAdClose() { events.add("close"); }
        @Override public void onInterstitialAdFailed(String msg) { events.add("failed " + msg); }
        @Override public void onInterstitialAdReady() { events.add("ready"); }
        @Override public void onInterstitialAdShow() { events.add("show"); }
    };

    @Before
    public void setUp() throws Exception {
        // Plain http requests from HttpURLConnection then reach AdServer on the port start
        // returns.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(AdServer.start()));
        resetStatics();
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() throws Exception {
        // Clears the noFill setting a test may have made.
        AdServer.noFill(null);
        resetStatics();
    }

    /** The SDK's static state that would carry the last test's app, window and failures over. */
    private static void resetStatics() throws Exception {
        // Zero counts as no recent load, so the next load is not failed for coming within six
        // seconds.
        AdManager.insertT = 0;
        // A static close listener outlives instances; LandingPageDownloadJobTest sets it too.
        InterstitialAd.interstitialAdCloseListener = null;
        // Drops the cached SPHelper so it is made again with this test's app.
        setStatic(SPHelper.class, "instance", null);
        // isInited is private, so reflection turns it off on the singleton and AdManager counts as
        // not yet initialised.
        Field inited = AdManager.class.getDeclaredField("isInited");
        inited.setAccessible(true);
        inited.set(AdManager.getInstance(), false);
    }

    private InterstitialAd newAd() {
        InterstitialAd ad = new InterstitialAd(host, "Stand In App");
        ad.setInterstitialAdListener(listener);
        return ad;
    }

    /** Loads an ad; the WebView reports its page finished, as a browser would. */
    private InterstitialAd loaded() throws Exception {
        final InterstitialAd ad = newAd();
        ad.loadInterstitialAd();
        // The ad response arrives asynchronously, and frontWebView is only set then.
        await(() -> ad.frontWebView != null);
        finishPage(ad.frontWebView);
        return ad;
    }

    private static void finishPage(WZAdWebView web) {
        // Robolectric's WebView loads nothing, so the test calls onPageFinished itself. Idling the
        // main looper then runs what the SDK posts, such as the ready callback.
        shadowOf(web).getWebViewClient().onPageFinished(web, "about:blank");
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the activity the SDK started, as the system would. */
    private ActivityController<InterstitialAdActivity> started() {
        // The SDK may start the activity from the application or from host, so both queues are
        // read, the application's first.
        Intent intent = shadowOf(host.getApplication()).getNextStartedActivity();
        if (intent == null) {
            intent = shadowOf(host).getNextStartedActivity();
        }
        assertEquals(InterstitialAdActivity.class.getName(), intent.getComponent().getClassName());
        // setup runs create, start and resume, so the views and the countdown are in place.
        return Robolectric.buildActivity(InterstitialAdActivity.class, intent).setup();
    }

    @Test
    public void loadsShowsCountsDownAndCloses() throws Exception {
        InterstitialAd ad = loaded();
        // Ready comes only after onPageFinished.
        assertEquals("[ready]", events.toString());
        assertTrue(ad.isInterstitialAdReady());
        WZAdWebView web = ad.frontWebView;
        // The ad HTML is loaded as data and contains the page's call into the wzad interface.
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("wzad.adWebClick"));

        // Counted before the show, so the await below shows the show itself sent an impression.
        final int imps = AdServer.hits("imp");
        ad.showInterstitialAd(host);
        assertEquals("[ready, show]", events.toString());
        InterstitialAdActivity activity = started().get();
        FrameLayout root = (FrameLayout) activity.relativeLayout.getParent();
        // The window behind the ad is black at alpha 120 of 255.
        assertEquals(Color.argb(120, 0, 0, 0), ((ColorDrawable) root.getBackground()).getColor());
        assertEquals(Gravity.CENTER, ((FrameLayout.LayoutParams) web.getLayoutParams()).gravity);
        // The WebView loaded before the show is the one now inside the activity.
        assertEquals(activity.relativeLayout, web.getParent());
        await(() -> AdServer.hits("imp") > imps);

        TextView countdown = activity.tv_waitsec;
        // The first text has one digit and later ticks have two, as "02秒" after one second shows.
        assertEquals("3秒", countdown.getText().toString());
        // The close button is attached only when the countdown ends.
        assertTrue(activity.closeButton.getParent() == null);
        // Moving the main looper's clock on by 1 s runs one tick.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals("02秒", countdown.getText().toString());
        // At 3 s in all, the countdown hides and the close button is added.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(View.GONE, countdown.getVisibility());
        assertEquals(activity.relativeLayout, activity.closeButton.getParent());
        View mark = ((ViewGroup) activity.closeButton).getChildAt(0);
        final List<Float> radii = new ArrayList<>();
        // The Canvas subclass records drawCircle radii, so the test sees the close mark draw a
        // circle without reading pixels.
        mark.draw(new Canvas() {
            @Override public void drawCircle(float cx, float cy, float radius, Paint paint) { radii.add(radius); }
        });
        assertTrue("close mark drawn", mark.getWidth() > 0 && !radii.isEmpty() && radii.get(0) > 0);

        // Closing finishes the activity and reports close once.
        activity.closeButton.performClick();
        assertTrue(activity.isFinishing());
        assertEquals("[ready, show, close]", events.toString());
    }

    @Test
    public void pageCallsReportClickOpenTheLandingPageAndCloseTheAd() throws Exception {
        InterstitialAd ad = loaded();
        final int imps = AdServer.hits("imp"), clicks = AdServer.hits("click");
        ad.showInterstitialAd(host);
        InterstitialAdActivity activity = started().get();
        // The object the page calls as wzad, registered on frontWebView.
        JavaScriptInterface wzad = (JavaScriptInterface) shadowOf(ad.frontWebView).getJavascriptInterface("wzad");
        await(() -> AdServer.hits("imp") > imps);

        // setShowUrl sends a second impression on top of the one from showing, hence imps + 1.
        wzad.setShowUrl("");
        await(() -> AdServer.hits("imp") > imps + 1);
        wzad.adWebClick("");
        // The click callback is posted to the main looper.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[ready, show, click]", events.toString());
        // The landing page is started from host as AdActivity, with the landing URL in the url
        // extra.
        Intent landing = shadowOf(host).getNextStartedActivity();
        assertEquals(AdActivity.class.getName(), landing.getComponent().getClassName());
        assertTrue(landing.getStringExtra("url").contains("/lpg.html?slot=interst"));
        assertTrue("remote close", activity.isFinishing());
        await(() -> AdServer.hits("click") > clicks);
    }

    @Test
    public void showsAGivenAdWhosePageClickStartsTheDownload() throws Exception {
        InterstitialAd ad = newAd();
        // Built by the test and shown with no request to AdServer; its lpg ends in .apk.
        AdEntity given = new AdEntity();
        given.html = "<html><body onclick=\"wzad.adWebClick('')\">Pushed ad</body></html>";
        given.lpg = "http://api.sample-ads.example/media/app.apk";
        given.imp.add("http://api.sample-ads.example/track?kind=pushimp");
        // Its impression URL also reaches AdServer, which counts it under "pushimp".
        final int imps = AdServer.hits("pushimp");
        ad.showPushInterstitialAd(host, given);
        // The page is finished before the activity is opened, as loaded does.
        finishPage(ad.frontWebView);
        InterstitialAdActivity activity = started().get();
        // The activity shows the same WebView that the instance holds.
        assertEquals(ad.frontWebView, activity.adWebView);
        await(() -> AdServer.hits("pushimp") > imps);

        ((JavaScriptInterface) shadowOf(ad.frontWebView).getJavascriptInterface("wzad")).adWebClick("");
        // With lpg pointing at an APK, the click starts DownloadService from the application
        // instead of a landing page.
        Intent download = shadowOf(host.getApplication()).getNextStartedService();
        assertEquals(DownloadService.class.getName(), download.getComponent().getClassName());
        assertEquals("b", download.getStringExtra("action"));

        // the instance still loads ads of its own afterwards
        events.clear();
        loadInto(ad);
        assertEquals("[ready]", events.toString());
    }

    @Test
    public void noFillFails3000Or3001AndFiveFailuresInARowBackOff4000() throws Exception {
        // The first no-fill carries a message and fails 3000. Four empty ones fail 3001. Those
        // five failures in a row make the sixth load fail 4000 at once with no request, hence no
        // await.
        InterstitialAd ad = newAd();
        AdServer.noFill("no ad for this slot");
        loadAndWait(ad);
        AdServer.noFill("");
        for (int i = 0; i < 4; i++) {
            loadAndWait(ad);
        }
        // Zeroed so that 4001, too soon, cannot hide 4000.
        AdManager.insertT = 0;
        ad.loadInterstitialAd();
        assertEquals("[failed 3000, failed 3001, failed 3001, failed 3001, failed 3001, failed 4000]", events.toString());
    }

    @Test
    public void aLoadWithinSixSecondsFails4001AndOneWhileInFlight4004() throws Exception {
        // Traced: the first load goes out and sets insertT, and the second, right after, fails
        // 4001. With insertT zeroed, the third passes the time check but fails 4004 because the
        // first still waits for its answer. Both failures are synchronous, and the first load
        // still ends in ready.
        final InterstitialAd ad = newAd();
        ad.loadInterstitialAd();
        ad.loadInterstitialAd();
        AdManager.insertT = 0;
        ad.loadInterstitialAd();
        assertEquals("[failed 4001, failed 4004]", events.toString());
        await(() -> ad.frontWebView != null);
        finishPage(ad.frontWebView);
        assertEquals("[failed 4001, failed 4004, ready]", events.toString());
    }

    @Test
    public void eachTapFillsItsOwnPointIntoTheClickIdLookup() throws Exception {
        // With clktype 1, tap points go into lpg's __DWXY__ and __UPXY__ in the form "xXy", such
        // as down=30x30.
        AdEntity given = new AdEntity();
        given.html = "<html><body onclick=\"wzad.adWebClick('')\">Pushed ad</body></html>";
        given.clktype = 1;
        given.lpg = "http://api.sample-ads.example/phone/click.php?slot=interst&down=__DWXY__&up=__UPXY__";
        InterstitialAd ad = newAd();
        ad.showPushInterstitialAd(host, given);
        // Two taps, at (10,10) and then (30,30), each a down at time 0 and an up at 50 ms.
        for (int xy : new int[]{10, 30}) {
            ad.frontWebView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, xy, xy, 0));
            ad.frontWebView.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, xy, xy, 0));
        }
        // Ending in 30x30 rather than 10x10 shows each tap fills from the placeholders again
        // instead of keeping the first point.
        assertTrue(given.lpg, given.lpg.endsWith("down=30x30&up=30x30"));
    }

    /** A load after the host waited out the 6 s window, until its answer arrives. */
    private void loadAndWait(InterstitialAd ad) throws Exception {
        // Counting events first makes the await wait for this load's own answer, ready or failed.
        final int before = events.size();
        AdManager.insertT = 0;
        ad.loadInterstitialAd();
        await(() -> events.size() > before);
    }

    private void loadInto(final InterstitialAd ad) throws Exception {
        // Cleared so that the await sees this load's WebView, not one left from before.
        ad.frontWebView = null;
        AdManager.insertT = 0;
        ad.loadInterstitialAd();
        await(() -> ad.frontWebView != null);
        finishPage(ad.frontWebView);
    }

    @Test
    public void anInstanceMadeOfflineLoadsOnceOnline() throws Exception {
        ConnectivityManager network = (ConnectivityManager) host.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = network.getActiveNetworkInfo();
        // No active network while the instance is made; it is restored before loading.
        shadowOf(network).setActiveNetworkInfo(null);
        InterstitialAd ad = newAd();
        shadowOf(network).setActiveNetworkInfo(online);
        loadInto(ad);
        assertEquals("[ready]", events.toString());
    }

    @Test
    public void aClosedAdIsNotShownAgain() throws Exception {
        InterstitialAd ad = loaded();
        ad.showInterstitialAd(host);
        started().get().closeButton.performClick();
        // A second show after close reports nothing to the listener and starts no activity from
        // host.
        ad.showInterstitialAd(host);
        assertEquals("[ready, show, close]", events.toString());
        assertNull(shadowOf(host).getNextStartedActivity());
    }
}
