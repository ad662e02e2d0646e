/*
 * Runs LoadFullScreenVideo through load, show, play and skip against AdServer behind the HTTP
 * proxy, and checks the listener's events, the activity picked for the ad and screen orientation,
 * the routes a click takes and the codes of failed loads. The helpers run in order: load waits for
 * ready and registers the cached video with ShadowMediaPlayer, showFullScreenVideoAd starts an
 * activity that play builds and hands a surface, and skip waits out the countdown and presses
 * skip. hits counts only URLs tracked since the test began. LoadFullScreenVideo is one shared
 * instance, so reset tears down the screen, clears the full-screen video and releases all players
 * after each test.
 */
package com.calbetor.fullscreenvideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static standin.Runs.await;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.SurfaceTexture;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.widget.TextView;

import com.altavel.adsdk.AdActivity;
import com.altavel.adsdk.DownloadService;
import com.altavel.adsdk.dService;
import com.altavel.adsdk.entity.AdEntity;
import com.altavel.adsdk.net.ErrorCode;
import com.altavel.adsdk.net.TaskEntity;
import com.altavel.adsdk.parser.ParserTags;
import com.altavel.adsdk.utils.MD5Util;
import com.altavel.adsdk.utils.ScreenUtil;
import com.altavel.adsdk.webview.WZAdWebView;
import com.calbetor.activity.AdLandScapeVideoActivity;
import com.calbetor.activity.AdVideoActivity;
import com.calbetor.activity.BaseActivity;
import com.calbetor.builder.AdSlot;
import com.calbetor.listener.OnFullScreenVideoAdListener;
import com.calbetor.video.jmvideoplay.JMMediaManager;
import com.calbetor.video.jmvideoplay.Jmvd;
import com.calbetor.video.jmvideoplay.JmvdMgr;
import com.calbetor.widget.CustomRoundButton;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.adserver.AdServer;

/**
 * The full-screen video ad as a host app runs it against the ad server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class FullScreenVideoJobTest {
    static final String APP_ID = "fsv-app";
    /**
     * A CopyOnWriteArrayList lets await read the list while callbacks append to it.
     */
    final List<String> events = new CopyOnWriteArrayList<>();
    final OnFullScreenVideoAdListener listener = new OnFullScreenVideoAdListener() {
        public void onFullScreenVideoAdReady() { events.add("ready"); }
        public void onFullScreenVideoAdShow() { events.add("show"); }
        public void onFullScreenVideoAdClose(BaseActivity activity) { events.add("close"); }
        public void onFullScreenVideoAdFail(String msg) { events.add("fail:" + msg); }
        public void onFullScreenVideolAdClick(boolean isFirstClick) { events.add("click:" + isFirstClick); }
        public void onFullScreenVideoAdComplete() { events.add("complete"); }
    };
    Application app;
    ActivityController<? extends Activity> screen;
    /**
     * Size of AdServer.TRACKED at test start; hits counts only later URLs, since the list keeps
     * entries from earlier tests.
     */
    int trackedBefore;

    @Before
    public void startServer() throws Exception {
        int port = AdServer.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
        app = RuntimeEnvironment.getApplication();
        trackedBefore = AdServer.TRACKED.size();
    }

    /** This test's tracking hits of a kind whose URL holds the text. */
    int hits(String kind, String text) {
        // The sub-list is copied before streaming; a URL counts when it holds
        // "kind=<kind>&slot=cvideo" and the text, and empty text matches every URL of that kind.
        List<String> tracked = AdServer.TRACKED.subList(trackedBefore, AdServer.TRACKED.size());
        return (int) new java.util.ArrayList<>(tracked).stream()
                .filter(url -> url.contains("kind=" + kind + "&slot=cvideo") && url.contains(text)).count();
    }

    @After
    public void reset() {
        // screen is null in tests that never reach play.
        if (screen != null) screen.pause().stop().destroy();
        JmvdMgr.clearFullScreenVideo();
        Jmvd.releaseAllVideos();
    }

    /**
     * Depth-first: returns the view itself if it matches, else the first match among its
     * descendants in child order, else null.
     */
    static <V extends View> V find(View view, Class<V> type) {
        if (type.isInstance(view)) return type.cast(view);
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            V found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) return found;
        }
        return null;
    }

    /** Loads a w x h ad, waits for the ready callback and registers the cached video it plays. */
    LoadFullScreenVideo load(int w, int h, int durationMs) throws Exception {
        // Clearing events first makes the wait below end only on this load's ready.
        events.clear();
        LoadFullScreenVideo loader = LoadFullScreenVideo.getInstance();
        loader.loadFullScreenVideoAd(new AdSlot.Builder(app, APP_ID).setImageAcceptedSize(w, h).build(), listener);
        await(() -> events.contains("ready"), 20);
        assertTrue(loader.isFullScreenVideoReady());
        // The cached video is dService.CACHE_FILE plus the MD5 of the ad's vurl, and it must exist
        // by the time ready arrives.
        File video = new File(dService.CACHE_FILE + MD5Util.getMD5(loader.ad.vurl));
        assertTrue(video.exists());
        // The cached file is registered with the given length and no preparation delay, so the
        // player can play it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(durationMs, 0));
        return loader;
    }

    static Class<?> classOf(Intent intent) {
        try {
            return Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            // A component class that cannot be loaded fails the test as an assertion.
            throw new AssertionError(e);
        }
    }

    /** Starts the screen the show opened and gives the player its surface, as Android would. */
    <T extends Activity> T play(Class<T> expected) throws Exception {
        // Takes the intent the show started, so later checks see only newer starts.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(expected, classOf(intent));
        ActivityController<T> controller = Robolectric.buildActivity(expected, intent).setup();
        // Stored so reset tears this screen down.
        screen = controller;
        // The 720 x 1280 surface lets the player start; the show event follows.
        JMMediaManager.textureView.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 720, 1280);
        await(() -> events.contains("show"), 20);
        return controller.get();
    }

    /** Waits for the countdown, then the skip button; the landing panel opens with it. Skips. */
    void skip(Activity activity) throws Exception {
        TextView skip = (TextView) JmvdMgr.getCurrentjmvd().getCloseButton();
        assertEquals("跳 过", skip.getText().toString());
        // The landing panel is the parent of the page's WZAdWebView.
        View panel = (View) find(activity.getWindow().getDecorView(), WZAdWebView.class).getParent();
        // The countdown is the third child of the skip button's parent.
        TextView countdown = (TextView) ((ViewGroup) skip.getParent()).getChildAt(2);
        // While the countdown shows 3 the skip button is gone and the panel hidden; when skip
        // appears the panel shows with it.
        await(() -> countdown.getVisibility() == View.VISIBLE && countdown.getText().toString().equals("3"), 20);
        assertEquals(View.GONE, skip.getVisibility());
        assertTrue(panel.getVisibility() != View.VISIBLE);
        await(() -> skip.getVisibility() == View.VISIBLE, 20);
        assertEquals(View.VISIBLE, panel.getVisibility());

        skip.performClick();
        // Skip finishes the activity, calls close and leaves no current Jmvd; vi and lpgclose are
        // reported afterwards.
        assertTrue(activity.isFinishing());
        assertTrue(events.contains("close"));
        assertNull(JmvdMgr.getCurrentjmvd());
        await(() -> hits("vi", "") > 0 && hits("lpgclose", "") > 0, 20);
    }

    @Test
    public void loadShowSkip() throws Exception {
        LoadFullScreenVideo loader = load(720, 1280, 8000);
        loader.showFullScreenVideoAd(app);
        // Showing uses up the loaded ad, so it is no longer ready.
        assertFalse(loader.isFullScreenVideoReady());
        AdVideoActivity activity = play(AdVideoActivity.class);
        skip(activity);
        assertEquals(1, hits("vs", ""));
        // One vs hit, and no click or complete before the skip.
        assertEquals("[ready, show, close]", events.toString());
    }

    @Test
    public void landscapeScreenWithAutoscreenGetsLandscapeActivity() throws Exception {
        load(1280, 720, 8000).showFullScreenVideoAd(app);
        // A 1280 x 720 ad on a portrait screen still opens AdVideoActivity.
        assertEquals(AdVideoActivity.class, classOf(shadowOf(app).getNextStartedActivity()));

        // From here the screen is landscape; a 720 x 1280 ad again gets AdVideoActivity.
        RuntimeEnvironment.setQualifiers("land");
        load(720, 1280, 8000).showFullScreenVideoAd(app);
        assertEquals(AdVideoActivity.class, classOf(shadowOf(app).getNextStartedActivity()));

        load(1280, 720, 8000).showFullScreenVideoAd(app);
        // Only a landscape ad on a landscape screen gets AdLandScapeVideoActivity, whose player
        // fills the screen height and is wider than high.
        AdLandScapeVideoActivity landscape = play(AdLandScapeVideoActivity.class);
        ViewGroup.LayoutParams video = JmvdMgr.getCurrentjmvd().getLayoutParams();
        assertEquals(ScreenUtil.getScreenHeight(app), video.height);
        assertTrue("16:9, not a portrait strip", video.width > video.height);
        skip(landscape);
    }

    @Test
    public void clickReportsThenOpensLandingDownloadOrDeepLink() throws Exception {
        LoadFullScreenVideo loader = load(720, 1280, 8000);
        loader.showFullScreenVideoAd(app);
        AdVideoActivity activity = play(AdVideoActivity.class);
        CustomRoundButton cta = find(activity.getWindow().getDecorView(), CustomRoundButton.class);
        WZAdWebView landing = find(activity.getWindow().getDecorView(), WZAdWebView.class);
        // The page's own alert is no click and leaves the ad's landing page its target.
        shadowOf(landing).getWebChromeClient().onJsAlert(landing, "", "Thanks for watching", new JsResult(r -> { }));

        // The CTA tap is the first click: one lpgclick hit, click:true and AdActivity for the
        // landing page.
        cta.performClick();
        await(() -> hits("lpgclick", "") == 1, 20);
        assertTrue(events.contains("click:true"));
        assertEquals(AdActivity.class, classOf(shadowOf(app).getNextStartedActivity()));

        // A down and up at (5, 5) on the landing web view is the second click and again opens
        // AdActivity.
        landing.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        landing.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, 5, 0));
        await(() -> hits("lpgclick", "") == 2, 20);
        assertEquals(AdActivity.class, classOf(shadowOf(app).getNextStartedActivity()));

        // With isbtn 1 the tap goes to the card, at its horizontal middle and two pixels below its
        // top, in window coordinates.
        loader.ad.isbtn = 1;
        View card = (View) cta.getParent();
        int[] at = new int[2];
        card.getLocationInWindow(at);
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            activity.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(0, 0, action, at[0] + card.getWidth() / 2, at[1] + 2, 0));
        }
        await(() -> hits("lpgclick", "") == 3, 20);
        // Only this third click carries a click id, which the landing URL receives as clickid.
        assertEquals(1, hits("lpgclick", "cid=cid"));
        assertTrue(shadowOf(app).getNextStartedActivity().getStringExtra(ParserTags.url).contains("clickid=cid"));

        // act 2 turns the CTA tap into a download, and DownloadService is started before the tap
        // returns.
        loader.ad.act = 2;
        cta.performClick();
        assertEquals(DownloadService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        loader.ad.dplink = "standinapp://open";
        Intent deepLink = new Intent(Intent.ACTION_VIEW, Uri.parse(loader.ad.dplink));
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "standin.app";
        info.activityInfo.name = "standin.app.Main";
        // With a handler registered the deep link resolves, so the tap opens it and sends one kt
        // hit, making five lpgclick hits in all.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(deepLink, info);
        cta.performClick();
        assertEquals(loader.ad.dplink, shadowOf(app).getNextStartedActivity().getDataString());
        await(() -> hits("lpgclick", "") == 5 && hits("kt", "") == 1, 20);
        // Only the first seven events are compared; every click after the first reports false.
        assertEquals("[ready, show, click:true, click:false, click:false, click:false, click:false]", events.subList(0, 7).toString());
    }

    @Test
    public void endOfVideoCompletes() throws Exception {
        // A 1500 ms video ends within the wait, giving complete and a vc hit.
        load(720, 1280, 1500).showFullScreenVideoAd(app);
        play(AdVideoActivity.class);
        await(() -> events.contains("complete") && hits("vc", "") > 0, 20);
    }

    @Test
    public void loadFailuresGiveTheirCodes() throws Exception {
        LoadFullScreenVideo loader = LoadFullScreenVideo.getInstance();
        // A null slot fails with "adSlot null.".
        loader.loadFullScreenVideoAd(null, listener);
        // An empty app id fails with ErrorCode.APPID_ERRO's message.
        loader.loadFullScreenVideoAd(new AdSlot.Builder(app, "").build(), listener);
        loader.loadFullScreenVideoAd(new AdSlot.Builder(app, APP_ID).build(), listener);
        // A second load while the first is still out fails with "loading video"; all three
        // failures arrive before the first load's ready.
        loader.loadFullScreenVideoAd(new AdSlot.Builder(app, APP_ID).build(), listener);
        assertEquals("[fail:adSlot null., fail:" + ErrorCode.APPID_ERRO.getMessage() + ", fail:loading video]", events.toString());
        await(() -> events.contains("ready"), 20);

        // A load's reply that only deep-links into an app that is not installed fails; the next load goes out.
        AdEntity deepLinkOnly = new AdEntity();
        // The reply has res 0, the already cached vurl and a deep link whose app the package
        // manager does not know.
        deepLinkOnly.res = 0;
        deepLinkOnly.vurl = loader.ad.vurl;
        deepLinkOnly.dplink = "standinapp://open";
        TaskEntity reply = new TaskEntity();
        reply.taskId = 259;
        reply.outObject = deepLinkOnly;
        events.clear();
        // The loader is put back in its requesting state before it gets the reply.
        loader.adViewState = loader.Request_State;
        loader.onResult(reply);
        loader.loadFullScreenVideoAd(new AdSlot.Builder(app, APP_ID).build(), listener);
        await(() -> events.contains("ready"), 20);
        // This failure reports APP_NOT_FOUND's code rather than a message, and ready comes from
        // the load that follows.
        assertEquals("[fail:" + ErrorCode.APP_NOT_FOUND.getCode() + ", ready]", events.toString());
    }
}
