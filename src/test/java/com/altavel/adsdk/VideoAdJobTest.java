/*
 * Drives a VideoAd from load through play to close as a host app would, with the test acting as
 * the media framework: it sets the duration and fires the prepared and completion callbacks on the
 * VideoView's shadow. The listener turns every callback into a string in events. The helpers keep
 * a fixed order: load waits for ready or failed, play builds InterstitialAdActivity from the
 * intent playVideoAd started, host prepares the video, at seeks and waits for progress, and
 * complete ends playback. Reports the server receives are checked through AdServer's hit counts
 * per kind.
 */
package com.altavel.adsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static standin.Runs.await;
import static standin.Runs.setStatic;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.VideoView;

import com.altavel.adsdk.entity.AdEntity;
import com.altavel.adsdk.imagecache.AsyncImageLoader;
import com.altavel.adsdk.utils.MD5Util;
import com.altavel.adsdk.utils.SPHelper;
import com.altavel.adsdk.video.flyview.NewsFlyView;
import com.altavel.adsdk.video.flyview.TextSprite;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import standin.adserver.AdServer;

/**
 * A host app loads and plays a video ad through VideoAd against the ad server stand-in.
 * Robolectric's VideoView plays nothing itself: the test is the media host, as ShadowVideoView
 * lets it be (duration, prepared, position, completion).
 */
@RunWith(RobolectricTestRunner.class)
public class VideoAdJobTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Callbacks are kept in arrival order. Progress is written as position/duration in seconds, so
     * a seek to 2000 ms in a 5000 ms video shows as "2/5".
     */
    private final List<String> events = new ArrayList<>();
    private final VideoAdListener listener = new VideoAdListener() {
        public void onVideoAdAdd() { events.add("add"); }
        public void onVideoAdReady() { events.add("ready"); }
        public void onVideoAdFailed(String error) { events.add("failed " + error); }
        public void onVideoAdProgress(int currentPos, int totalDuration) { events.add(currentPos + "/" + totalDuration); }
        public void onVideoAdStart() { events.add("start"); }
        public void onVideoPageClick() { events.add("click"); }
        public void onVideoAdComplete() { events.add("complete"); }
        public void onVideoAdClose() { events.add("close"); }
    };
    /**
     * The activity of the current play. tearDown and playToEnd destroy it before another one
     * starts.
     */
    private ActivityController<InterstitialAdActivity> controller;

    @Before
    public void setUp() throws Exception {
        int port = AdServer.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
        // Dropping the singletons makes init run afresh with this test's application and listener.
        setStatic(VideoAd.class, "instance", null);
        setStatic(SPHelper.class, "instance", null);
    }

    @After
    public void tearDown() throws Exception {
        if (controller != null) controller.pause().stop().destroy();
        setStatic(VideoAd.class, "instance", null);
        // Turns off the no-fill reply that noFillThenBackOff sets, so later tests get ads again.
        AdServer.noFill(null);
    }

    @Test
    public void loadPlayClose() throws Exception {
        VideoAd videoAd = load("videoapp");
        assertEquals("[add, ready]", events.toString());
        assertTrue(videoAd.isVideoReady("videoapp"));
        // The downloaded video is stored under CACHE_FILE with the MD5 of its URL as the file
        // name. A non-empty file there means load finished the download.
        String cached = dService.CACHE_FILE + MD5Util.getMD5(videoAd.ad.vurl);
        assertTrue(new File(cached).length() > 0);

        InterstitialAdActivity activity = play(videoAd);
        VideoView video = host(activity, 5);
        // Playback uses the cached file, not the remote URL.
        assertEquals(cached, shadowOf(video).getVideoPath());
        // The server's vs counter rises once the ad has started playing.
        await(() -> AdServer.hits("vs") > 0 && events.contains("start"));
        assertNotNull(activity.contentView.findViewWithTag("logoImage"));
        assertNotNull(activity.contentView.findViewWithTag("closebutton"));

        View captions = field(activity, "mNewsFlyView");
        await(() -> flying(captions));
        // At second 2 of 5 the pt2 report goes out and the box stays hidden; at second 3 the box
        // is shown.
        at(video, 2, 5);
        await(() -> AdServer.hits("pt2") > 0);
        View box = field(activity, "reContainer");
        assertEquals(View.GONE, box.getVisibility());
        at(video, 3, 5);
        assertEquals(View.VISIBLE, box.getVisibility());

        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        int volume = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
        // The checkbox mutes the music stream, and a second click restores the volume read before.
        activity.mCheckBox.performClick();
        assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        activity.mCheckBox.performClick();
        assertEquals(volume, audio.getStreamVolume(AudioManager.STREAM_MUSIC));

        // Completion sends the vc report and replaces the video with the end page from the ad's
        // HTML.
        complete(video);
        await(() -> AdServer.hits("vc") > 0);
        View endPage = field(activity, "webViewLayout");
        assertEquals(View.VISIBLE, endPage.getVisibility());
        assertTrue(shadowOf(activity.adWebView).getLastLoadDataWithBaseURL().data.contains("end page"));

        // Counted before the click, so the wait below sees a new lpgclose report and not an
        // earlier one.
        int closes = AdServer.hits("lpgclose");
        activity.contentView.findViewWithTag("closebutton").performClick();
        await(() -> AdServer.hits("lpgclose") > closes);
        assertTrue(activity.isFinishing());
        // distinct drops repeated progress lines and the 0/ ones, leaving one entry per step.
        assertEquals("[add, ready, start, 2/5, 3/5, complete, close]", distinct());
    }

    @Test
    public void closeBeforeTheWaitShowsTheToastAfterItCloses() throws Exception {
        VideoAd videoAd = load("waitapp");
        InterstitialAdActivity activity = play(videoAd);
        VideoView video = host(activity, 30);
        // With a 30-second video, a close before second 20 only shows the wait toast and leaves
        // the activity open.
        activity.contentView.findViewWithTag("closebutton").performClick();
        assertEquals("广告马上呈现,请等待20秒", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        // From second 20 the same button sends the vi report and finishes without a complete
        // event.
        at(video, 20, 30);
        int skips = AdServer.hits("vi");
        activity.contentView.findViewWithTag("closebutton").performClick();
        await(() -> AdServer.hits("vi") > skips);
        assertTrue(activity.isFinishing());
        assertTrue(events.contains("close"));
        assertFalse(events.contains("complete"));
    }

    @Test
    public void mutedStartAndTheOneTapUnmute() throws Exception {
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        int volume = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
        VideoAd videoAd = load("muteapp");
        ((AdEntity) videoAd.adMap.get("muteapp")).ismute = 1;
        // Set just before play: ismute 1 makes the ad start muted, with the checkbox checked and
        // the stream at 0.
        InterstitialAdActivity activity = play(videoAd);
        assertTrue(activity.mCheckBox.isChecked());
        assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        activity.mCheckBox.performClick();
        assertEquals(volume, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        controller.pause().stop().destroy();

        events.clear();
        videoAd = load("muteapp");
        AdEntity ad = (AdEntity) videoAd.adMap.get("muteapp");
        ad.ismute = 1;
        // With issuona 0 as well, the first tap unmutes and then the checkbox is disabled, so the
        // sound stays on.
        ad.issuona = 0;
        activity = play(videoAd);
        assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        activity.mCheckBox.performClick();
        assertEquals(volume, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertFalse(activity.mCheckBox.isEnabled());
    }

    @Test
    public void endPageChosenAndItsClick() throws Exception {
        // With both arguments null, the end page is the HTML the server sent.
        InterstitialAdActivity activity = playToEnd("endapp", null, null);
        assertTrue(shadowOf(activity.adWebView).getLastLoadDataWithBaseURL().data.contains("end page"));
        // A down and an up at the same point 50 ms apart on the WebView count as a click on the
        // end page.
        MotionEvent down = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 20, 0);
        MotionEvent up = MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 10, 20, 0);
        activity.adWebView.dispatchTouchEvent(down);
        activity.adWebView.dispatchTouchEvent(up);
        landing();
        assertTrue(activity.isFinishing());
        assertTrue(events.contains("close"));

        // A lurl with vhtml cleared makes the WebView load that URL instead.
        activity = playToEnd("endapp", "http://v.sample-ads.example/lpg.html?slot=lurl", null);
        assertEquals("http://v.sample-ads.example/lpg.html?slot=lurl", shadowOf(activity.adWebView).getLastLoadedUrl());

        // An empty vhtml with no lurl leaves only the lpic picture, shown in iv_lpic.
        activity = playToEnd("endapp", null, "");
        View image = field(activity, "iv_lpic");
        assertEquals(View.VISIBLE, image.getVisibility());
        image.performClick();
        landing();
    }

    @Test
    public void noFillThenBackOff() throws Exception {
        // Every load now gets the server's no-fill reply.
        AdServer.noFill("no fill");
        for (int i = 0; i < 5; i++) {
            load("nofillapp");
        }
        // After five failures, the sixth load fails with code 4000 instead of the server's
        // message.
        load("nofillapp");
        assertEquals("[failed no fill, failed no fill, failed no fill, failed no fill, failed no fill, failed 4000]",
                events.toString());
        assertFalse(VideoAd.getInstance().isVideoReady("nofillapp"));
    }

    @Test
    public void imageLoaderDecodesItsDownloadWithoutTheFileCacheSwitch() throws Exception {
        final Bitmap[] loaded = new Bitmap[1];
        final boolean[] done = new boolean[1];
        // The image is fetched and decoded with only a cache directory set; the callback receives
        // the bitmap and its URL.
        AsyncImageLoader.getInstance().init(app).setCachedDir(app.getCacheDir().getPath()).downloadImage(
                "http://api.sample-ads.example/media/img.png?for=loader", (bitmap, url) -> { loaded[0] = bitmap; done[0] = true; });
        await(() -> done[0]);
        assertNotNull(loaded[0]);
    }

    @Test
    public void captionsDrawABandBehindEachTextAndTakeMoreText() throws Exception {
        InterstitialAdActivity activity = play(load("captionapp"));
        host(activity, 5);
        NewsFlyView captions = field(activity, "mNewsFlyView");
        await(() -> flying(captions));
        final List<Float> bands = new ArrayList<>();
        // A Canvas subclass records the height of every rounded rectangle drawn; these are the
        // bands behind the caption texts.
        captions.draw(new Canvas() {
            @Override public void drawRoundRect(RectF rect, float rx, float ry, Paint paint) { bands.add(rect.height()); }
        });
        assertTrue(bands.toString(), !bands.isEmpty() && bands.get(0) > 0);
        // Adding text while the sprites are moving must not throw.
        captions.addData(new TextSprite("", "More text", Color.WHITE));
    }

    // ---- helpers: the host's part of a run ----

    private VideoAd load(String appId) throws Exception {
        // Only events after this index count, so a ready or failed from an earlier load does not
        // end the wait.
        int before = events.size();
        VideoAd videoAd = VideoAd.getInstance().init(app, appId, listener);
        videoAd.loadVideoAd();
        // The regex tests the joined new events for ready or failed anywhere in them.
        await(() -> events.subList(before, events.size()).toString().matches(".*(ready|failed).*"));
        return videoAd;
    }

    /**
     * Plays an ad to its end with the end page the server gave (vhtml), or a lurl, or (lpic "")
     * the server's lpic alone.
     */
    private InterstitialAdActivity playToEnd(String appId, String lurl, String vhtml) throws Exception {
        if (controller != null) controller.pause().stop().destroy();
        events.clear();
        VideoAd videoAd = load(appId);
        AdEntity ad = (AdEntity) videoAd.adMap.get(appId);
        if (lurl != null) ad.lurl = lurl;
        // Passing a lurl or a vhtml clears the server's vhtml, so the end falls back to the lurl
        // or to the picture.
        if (lurl != null || vhtml != null) ad.vhtml = "";
        InterstitialAdActivity activity = play(videoAd);
        // In the picture case, waits until the lpic bitmap is in the memory cache so it can be
        // shown at the end.
        if (vhtml != null) await(() -> AsyncImageLoader.getInstance().getBitmapFromMemory(ad.lpic) != null);
        VideoView video = host(activity, 5);
        complete(video);
        assertEquals(View.VISIBLE, ((View) field(activity, "webViewLayout")).getVisibility());
        return activity;
    }

    /** A click on the end page looks up the click id, reports it and opens the landing page. */
    private void landing() throws Exception {
        await(() -> events.contains("click"));
        // The landing page opens as AdActivity, and its url carries the click id the SDK looked
        // up.
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(AdActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getStringExtra("url").contains("/lpg.html?slot=video&clickid=cid"));
        // TRACKED is copied first so the stream does not iterate a list the server may still be
        // adding to.
        await(() -> new ArrayList<>(AdServer.TRACKED).stream().anyMatch(u -> u.contains("kind=lpgclick") && u.contains("cid=cid")));
    }

    private String distinct() {
        return events.stream().distinct().filter(e -> !e.startsWith("0/")).collect(Collectors.toList()).toString();
    }

    private InterstitialAdActivity play(VideoAd videoAd) {
        videoAd.playVideoAd();
        // Robolectric records the started intent without launching anything. The activity is built
        // from that intent, and setup takes it through its lifecycle.
        Intent intent = shadowOf(app).getNextStartedActivity();
        controller = Robolectric.buildActivity(InterstitialAdActivity.class, intent).setup();
        // Runs the tasks the activity posted to the main looper during setup.
        ShadowLooper.idleMainLooper();
        return controller.get();
    }

    /** Starts the video as the media framework would. */
    private static VideoView host(InterstitialAdActivity activity, int seconds) {
        VideoView view = activity.videoPlayerView.getVideoView();
        // The shadow takes the duration in milliseconds, so 5 seconds is 5000.
        shadowOf(view).setDuration(seconds * 1000);
        // Fires the prepared callback the activity registered, as the framework would once the
        // file is ready.
        shadowOf(view).getOnPreparedListener().onPrepared(new MediaPlayer());
        return view;
    }

    /** Moves playback to second s and waits for the progress report of it. */
    private void at(VideoView video, int s, int total) throws Exception {
        // The shadow keeps the seek as its current position, which the activity reads for its next
        // progress report.
        video.seekTo(s * 1000);
        await(() -> events.contains(s + "/" + total));
    }

    private static void complete(VideoView video) {
        shadowOf(video).getOnCompletionListener().onCompletion(new MediaPlayer());
        // Lets the main looper run what the completion listener posted before the test checks the
        // end page.
        ShadowLooper.idleMainLooper();
    }

    /** True once a caption sprite has entered its lane and moved left of the right edge. */
    private static boolean flying(View flyView) {
        // Reflection errors become an AssertionError, so flying can be called from await's lambda
        // without a checked exception.
        try {
            // list_fly holds one list of sprites per lane, and any non-empty lane counts.
            List<?> lanes = field(flyView, "list_fly");
            for (Object lane : lanes) {
                if (!((List<?>) lane).isEmpty()) return true;
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        return false;
    }

    @SuppressWarnings("unchecked")
    private static <T> T field(Object owner, String name) throws Exception {
        // getDeclaredField looks only at the runtime class, not its superclasses. The cast to T is
        // unchecked, so a wrong type fails at the caller.
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return (T) field.get(owner);
    }

    @Test
    public void endWithOnlyTheLandingPageShowsIt() throws Exception {
        VideoAd videoAd = load("lpgapp");
        AdEntity ad = (AdEntity) videoAd.adMap.get("lpgapp");
        // With no end HTML and no picture, the end shows lpg in the WebView and the activity stays
        // open.
        ad.vhtml = ad.lpic = "";
        InterstitialAdActivity activity = play(videoAd);
        complete(host(activity, 5));
        assertEquals(ad.lpg, shadowOf(activity.adWebView).getLastLoadedUrl());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void endPictureClickThenCloseCloses() throws Exception {
        InterstitialAdActivity activity = playToEnd("endapp", null, "");
        ((View) field(activity, "iv_lpic")).performClick();
        landing();
        // Once the landing page has opened, the close button finishes at once.
        activity.contentView.findViewWithTag("closebutton").performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void endPageButtonOpensTheLandingPage() throws Exception {
        VideoAd videoAd = load("btnapp");
        AdEntity ad = (AdEntity) videoAd.adMap.get("btnapp");
        ad.isbtn = 1;
        // The page script holds an _ISBTN_ placeholder, and its button calls downloadlpg on the
        // wzad object.
        ad.vhtml = "<script>var isbtn = \"_ISBTN_\";</script><button onclick=\"wzad.downloadlpg()\">go</button>";
        InterstitialAdActivity activity = play(videoAd);
        complete(host(activity, 5));
        // the page reaches only what the WebView exposes: methods marked @JavascriptInterface
        Object wzad = shadowOf(activity.adWebView).getJavascriptInterface("wzad");
        Method button = wzad.getClass().getMethod("downloadlpg");
        assertTrue(button.isAnnotationPresent(JavascriptInterface.class));
        // Calling the method directly does what the page's button would.
        button.invoke(wzad);
        landing();
    }
}
