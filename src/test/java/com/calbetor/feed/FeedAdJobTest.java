/*
 * Loads feed ads through LooadFeed as a host app would, with every HTTP request sent through a
 * proxy to the local AdServer. The tests then check the JMobFeedData fields, the imp and click
 * reports sent when the MonitorView is laid out and tapped, the routes a click takes, the back-off
 * after failed rounds and a video thumbnail taken from a cached file. setUp clears the SPHelper
 * and FeedVideoFirstFrameManager singletons so no state carries from one test into the next. Each
 * test goes through load, which blocks until the listener reports ads or a failure, and counts
 * AdServer hits relative to a snapshot taken just before the action.
 */
package com.calbetor.feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static standin.Runs.await;
import static standin.Runs.setStatic;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.ImageView;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.widget.LinearLayout;

import com.altavel.adsdk.AdActivity;
import com.altavel.adsdk.Constants;
import com.altavel.adsdk.DownloadService;
import com.altavel.adsdk.dService;
import com.altavel.adsdk.utils.MD5Util;
import com.altavel.adsdk.entity.AdEntity;
import com.altavel.adsdk.utils.SPHelper;
import com.calbetor.builder.FeedSlot;
import com.calbetor.listener.OnFeedListener;
import com.calbetor.video.jmvideoplay.Jmvd;
import com.calbetor.widget.MonitorView;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.util.DataSource;

import standin.adserver.AdServer;

/** Feed ads loaded by LooadFeed as a host app loads them, their impression and click. */
@RunWith(RobolectricTestRunner.class)
public class FeedAdJobTest {

    private Application app;
    private ActivityController<Activity> controller;
    private LinearLayout list;
    /**
     * Ads from the latest onSuccess, null until one arrives; load resets it so a wait cannot end
     * on an earlier load's ads.
     */
    private List feedAds;
    private final List<String> fails = new ArrayList<>();
    /**
     * Counts onSuccess calls over a test; it stays 1 after loads of two or three ads, so one
     * callback carries all of a load's ads.
     */
    private int successes;
    private final List<String> events = new ArrayList<>();

    private final LooadFeed.LooadFeedListener listener = new LooadFeed.LooadFeedListener() {
        @Override public void onSuccess(List ads) { feedAds = ads; successes++; }
        @Override public void onFail(String msg) { fails.add(msg); }
    };

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        int port = AdServer.start();
        // AdServer.start returns its port; the proxy properties send Java's HTTP connections,
        // whatever host they name, to that server.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
        setStatic(SPHelper.class, "instance", null); // the SDK's preferences of this test's app
        setStatic(FeedVideoFirstFrameManager.class, "mInstance", null);
        controller = Robolectric.buildActivity(Activity.class).setup();
        // The list becomes the activity's content, so an ad view added to it is attached to a
        // window and gets a size.
        list = new LinearLayout(controller.get());
        list.setOrientation(LinearLayout.VERTICAL);
        controller.get().setContentView(list);
    }

    @After
    public void tearDown() {
        // One test sets AdServer's no-fill code to 3000, so it is set back with null here, and
        // every Jmvd video is released before the next test.
        AdServer.noFill(null);
        controller.destroy();
        Jmvd.releaseAllVideos();
    }

    private void load(String appId, String slotType, int count) throws Exception {
        // Both results are cleared first, so the await below can only end on this load's onSuccess
        // or onFail.
        feedAds = null;
        fails.clear();
        // With a null slot type the request goes to the feed slot, as the description "Ad for
        // feedapp in slot feed" in the first test shows.
        new LooadFeed().initLoad(new FeedSlot.Builder(controller.get(), appId).setSlotType(slotType)
                .setAdCount(count).setImageAcceptedSize(600, 300).build(), listener);
        await(() -> feedAds != null || !fails.isEmpty());
    }

    private OnFeedListener feedListener() {
        return new OnFeedListener() {
            @Override public void onFeedShow(boolean hasImp, JMobFeedAd ad) { events.add("show " + hasImp); }
            @Override public void onFeedClick(boolean first, JMobFeedAd ad) { events.add("click " + first); }
        };
    }

    @Test
    public void loadsTwoFeedAdsThenShowsAndClicksOne() throws Exception {
        load("feedapp", null, 2);
        assertEquals(2, feedAds.size());
        assertEquals(1, successes);
        JMobFeedData ad = (JMobFeedData) feedAds.get(0);
        String img = ad.getAdView().getAdEntity().img;
        // The reply has one image, so icon, image and ad URL all equal it and getAdUrls holds one
        // entry.
        assertTrue(img.endsWith("/media/img.png"));
        assertEquals("Stand-in ad feed", ad.getAdTitle());
        assertEquals("Ad for feedapp in slot feed", ad.getAdDescription());
        assertEquals(img, ad.getAdIconUrl());
        assertEquals(img, ad.getAdImageUrl());
        assertEquals(img, ad.getAdUrl());
        assertEquals(1, ad.getAdUrls().size());
        assertEquals(JMobFeedAd.FEED_TYPE_DEFAULT, ad.getAdType());
        assertNull(ad.getAdVideoPlayer());
        assertFalse(ad.isApp());

        // The host lays its own views out and puts the ad view over them.
        int imps = AdServer.hits("imp"), clicks = AdServer.hits("click");
        MonitorView adView = ad.getAdView();
        adView.setOnFeedListener(feedListener());
        list.addView(adView, new LinearLayout.LayoutParams(300, 200));
        // Adding the view at 300 x 200 to the shown list puts it on screen, which alone sends one
        // imp hit and onFeedShow(true).
        await(() -> AdServer.hits("imp") == imps + 1);
        assertEquals("show true", events.get(0));

        // The first tap sends one click hit, calls onFeedClick(true) and starts AdActivity with
        // the feed slot's landing URL.
        adView.performClick();
        await(() -> AdServer.hits("click") == clicks + 1);
        assertEquals("click true", events.get(1));
        Intent landing = shadowOf(app).getNextStartedActivity();
        assertEquals(AdActivity.class.getName(), landing.getComponent().getClassName());
        assertTrue(landing.getStringExtra("url").endsWith("/lpg.html?slot=feed"));
    }

    @Test
    public void adCountChainsOneRequestPerAdAndBacksOffAfterFiveFailures() throws Exception {
        load("feedapp", null, 3);
        assertEquals(3, feedAds.size());
        assertEquals(1, successes);
        // Three ads come in one onSuccess, each with its own AdEntity object, so the first and
        // third are different instances.
        assertTrue(((JMobFeedData) feedAds.get(0)).getAdView().getAdEntity()
                != ((JMobFeedData) feedAds.get(2)).getAdView().getAdEntity());

        // A round of five requests without fill ends in one onFail with the code; then the slot rests.
        AdServer.noFill("3000");
        // Five requests without fill end in one onFail with the server's code 3000, not five; load
        // cleared fails, so the list shows only this round.
        load("emptyapp", null, 5);
        assertEquals("[3000]", fails.toString());
        // The next load gets 4000 from the resting slot rather than a new no-fill reply.
        load("emptyapp", null, 1);
        assertEquals("[4000]", fails.toString());
    }

    @Test
    public void clickLooksUpTheClickIdThenOpensDeepLinkOrDownload() throws Exception {
        load("feedapp", "fvideo", 1);
        MonitorView adView = ((JMobFeedData) feedAds.get(0)).getAdView();
        AdEntity entity = adView.getAdEntity();
        // With clktype 1 the click's report hands back a click id that reaches the landing URL, as
        // checked below.
        assertEquals(1, entity.clktype);
        adView.setOnFeedListener(feedListener());
        list.addView(adView, new LinearLayout.LayoutParams(300, 200));
        int clicks = AdServer.hits("click");
        adView.performClick();
        await(() -> AdServer.hits("click") == clicks + 1);
        // The newest tracked URL is the click report; the regex keeps only "cid" plus digits, and
        // with no match replaceAll returns the whole URL, which fails the check and prints that
        // URL.
        String click = AdServer.TRACKED.get(AdServer.TRACKED.size() - 1);
        String cid = click.replaceAll(".*cid=(cid\\d+).*", "$1");
        assertTrue(click, cid.startsWith("cid"));
        Intent landing = shadowOf(app).getNextStartedActivity();
        assertEquals(AdActivity.class.getName(), landing.getComponent().getClassName());
        // The landing URL ends with the id from the report, e.g. "cid7" gives "...clickid=cid7".
        assertTrue(landing.getStringExtra("url").endsWith("clickid=" + cid));

        // A deep link the device can open comes first, with its kt report.
        Intent deepLink = new Intent(Intent.ACTION_VIEW, Uri.parse("feedhost://item/1"));
        ResolveInfo handler = new ResolveInfo();
        handler.activityInfo = new ActivityInfo();
        handler.activityInfo.packageName = "com.example.feedhost";
        handler.activityInfo.name = "ItemActivity";
        // A handler registered for this exact intent makes the package manager resolve the deep
        // link as if the app were installed.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(deepLink, handler);
        // The entity is the one the view holds, so changing dplink changes what the next tap does.
        entity.dplink = "feedhost://item/1";
        int kts = AdServer.hits("kt");
        adView.performClick();
        await(() -> AdServer.hits("kt") == kts + 1);
        assertEquals(Uri.parse("feedhost://item/1"), shadowOf(app).getNextStartedActivity().getData());

        // An APK landing page is downloaded by the download service.
        entity.dplink = null;
        // Everything from /lpg.html on is replaced, e.g. ".../lpg.html?slot=fvideo" becomes
        // ".../media/app.apk".
        entity.lpg = entity.lpg.replaceAll("/lpg.html.*", "/media/app.apk");
        adView.performClick();
        // peekNextStartedService waits without removing the intent, which getNextStartedService
        // then takes.
        await(() -> shadowOf(app).peekNextStartedService() != null);
        assertEquals(DownloadService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        // One show, then only the first of the three taps counts as a first click.
        assertEquals("[show true, click true, click false, click false]", events.toString());
    }

    @Test
    public void cachedVideoGivesItsFirstFrameAsThumbnail() throws Exception {
        // The second load runs only after X_HOST is set, and its vurl names the file cached below.
        load("feedapp", "fvideo", 1);
        await(() -> Constants.X_HOST.startsWith("http://hx.")); // the ad host from the start-up lookup
        load("feedapp", "fvideo", 1);
        String vurl = ((JMobFeedData) feedAds.get(0)).getAdView().getAdEntity().vurl;
        // The cache file is dService.CACHE_FILE followed by the MD5 of the video URL.
        File cached = new File(dService.CACHE_FILE + MD5Util.getMD5(vurl));
        cached.getParentFile().mkdirs();
        Files.write(cached.toPath(), new byte[]{0}); // the video as the downloader left it
        // A 16 x 9 frame at time 1 is registered for that file's path, so a retriever opened on it
        // yields this bitmap.
        ShadowMediaMetadataRetriever.addFrame(DataSource.toDataSource(cached.getAbsolutePath()), 1,
                Bitmap.createBitmap(16, 9, Bitmap.Config.ARGB_8888));
        // The third load runs with an active, connected Wi-Fi network and the cached file in
        // place.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));

        load("feedapp", "fvideo", 1);
        ImageView thumb = ((JMobFeedData) feedAds.get(0)).getAdVideoPlayer().getThumbImageView();
        // Height 9 can only come from the registered frame, so the thumbnail was taken from the
        // cached file.
        await(() -> thumb.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) thumb.getDrawable()).getBitmap().getHeight() == 9);
    }
}
