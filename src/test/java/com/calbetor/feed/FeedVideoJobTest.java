/*
 * Loads two fvideo feed ads with autoplay on and lays their JMobVideoPlayers out under a header,
 * then drives them through Robolectric's ShadowMediaPlayer: autoplay of the visible player, the
 * vs, imp and vc reports, mute, retry after an error, autoplay moving as the list scrolls, and the
 * detail page and back. The players share JMMediaManager's static textureView and media interface,
 * so surfaceReady must be called before any player reaches PLAYING. Time is advanced with idleFor
 * against each video's 3000 ms length. setUp resets the SPHelper and AutoPlayManager singletons so
 * each test starts from a fresh load.
 */
package com.calbetor.feed;

import static standin.Runs.setStatic;
import static standin.Runs.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.SurfaceTexture;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;

import com.altavel.adsdk.widget.ENRefreshView;
import com.calbetor.activity.AdVideoActivity;
import com.altavel.adsdk.utils.SPHelper;
import com.calbetor.builder.FeedSlot;
import com.calbetor.listener.OnFeedVideoListener;
import com.calbetor.video.jmvideoplay.AutoPlay.AutoPlayManager;
import com.calbetor.video.jmvideoplay.JMMediaManager;
import com.calbetor.video.jmvideoplay.JMMediaSystem;
import com.calbetor.video.jmvideoplay.JMobVideoPlayer;
import com.calbetor.video.jmvideoplay.Jmvd;

import java.io.IOException;
import java.time.Duration;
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
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import standin.adserver.AdServer;

/** Feed video ads in a host's list: autoplay, playback reports, mute. */
@RunWith(RobolectricTestRunner.class)
public class FeedVideoJobTest {

    private ActivityController<Activity> controller;
    private List feedAds;
    private final List<String> events = new ArrayList<>();
    /**
     * The players of ads 0 and 1, in the order they are laid out.
     */
    private JMobVideoPlayer first, second;

    private final OnFeedVideoListener videoListener = new OnFeedVideoListener() {
        @Override public void onFeedVideoStart(boolean first, JMobFeedAd ad) { events.add("start"); }
        @Override public void onFeedVideoShow(boolean first, JMobFeedAd ad) { events.add("show"); }
        @Override public void onFeedVideoClick(boolean first, JMobFeedAd ad) { events.add("click"); }
        @Override public void onFeedVideoComplete(JMobFeedAd ad) { events.add("complete"); }
        @Override public void onFeedVideoErro(int what, int extra) { events.add("error " + what); }
    };

    /** Loads two fvideo ads and lays their players out under a header, as a host's list would. */
    @Before
    public void setUp() throws Exception {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(AdServer.start()));
        setStatic(SPHelper.class, "instance", null);
        setStatic(AutoPlayManager.class, "instance", null);
        // isOnResume is set true before the players exist, as a host screen that is resumed.
        setStatic(Jmvd.class, "isOnResume", true);
        // Only created here; start, resume and visible follow once the list is the content view,
        // so the players are laid out when the activity shows.
        controller = Robolectric.buildActivity(Activity.class).create();
        new LooadFeed().initLoad(new FeedSlot.Builder(controller.get(), "videoapp").setSlotType("fvideo")
                .setAdCount(2).setAuToPlay(true).build(), new LooadFeed.LooadFeedListener() {
            @Override public void onSuccess(List ads) { feedAds = ads; }
            @Override public void onFail(String msg) { }
        });
        await(() -> feedAds != null);
        LinearLayout list = new LinearLayout(controller.get());
        list.setOrientation(LinearLayout.VERTICAL);
        // A 20-pixel header and 250-pixel rows put the first player at 20 to 270 and the second at
        // 270 to 520.
        list.addView(new View(controller.get()), new LinearLayout.LayoutParams(-1, 20));
        for (Object ad : feedAds) {
            JMobVideoPlayer player = ((JMobFeedAd) ad).getAdVideoPlayer();
            // Each player gets the listener, a 250-pixel row and a MediaInfo of 3000 ms with no
            // preparation delay for the URL it plays.
            player.setFeedVideoAdListenner(videoListener);
            list.addView(player, new LinearLayout.LayoutParams(-1, 250));
            // The host's part under Robolectric: MediaPlayer plays what is registered for the URL
            // the player plays (the cached copy when an earlier ad downloaded the same video).
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(player.jmDataSource.getCurrentUrl().toString()),
                    new ShadowMediaPlayer.MediaInfo(3000, 0));
        }
        first = ((JMobFeedAd) feedAds.get(0)).getAdVideoPlayer();
        second = ((JMobFeedAd) feedAds.get(1)).getAdVideoPlayer();
        controller.get().setContentView(list);
        controller.start().resume().visible().windowFocusChanged(true);
    }

    @After
    public void tearDown() {
        controller.destroy();
        Jmvd.CLICK_QUIT_FULLSCREEN_TIME = 0; // else a back press just before skips the release
        Jmvd.releaseAllVideos();
    }

    /** Robolectric never makes a surface: the run hands the texture listener one, as Android would. */
    private void surfaceReady() {
        // The tests only see a player reach PLAYING after this call on the shared textureView's
        // listener.
        JMMediaManager.textureView.getSurfaceTextureListener()
                .onSurfaceTextureAvailable(new SurfaceTexture(0), 300, 250);
    }

    private MediaPlayer mediaPlayer() {
        // The Android MediaPlayer behind the shared JMMediaManager, reached through its
        // JMMediaSystem, so the shadow can check play state and volume.
        return ((JMMediaSystem) JMMediaManager.instance().jmMediaInterface).mediaPlayer;
    }

    @Test
    public void visiblePlayerAutoplaysWithReportsAndMute() throws Exception {
        assertEquals(JMobFeedAd.FEED_TYPE_VIDEO, ((JMobFeedAd) feedAds.get(0)).getAdType());
        // Idling runs the posted autoplay pass: only the first player starts preparing.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Jmvd.CURRENT_STATE_PREPARING, first.currentState);
        assertEquals(Jmvd.CURRENT_STATE_NORMAL, second.currentState);

        int vs = AdServer.hits("vs"), imp = AdServer.hits("imp"), vc = AdServer.hits("vc");
        surfaceReady();
        // Playing starts once the surface exists and sends one vs hit.
        await(() -> first.currentState == Jmvd.CURRENT_STATE_PLAYING && AdServer.hits("vs") == vs + 1);
        assertTrue(mediaPlayer().isPlaying());

        // The sound box click sets the MediaPlayer's left volume to 0.
        first.mSoundBox.performClick();
        assertEquals(0f, shadowOf(mediaPlayer()).getLeftVolume(), 0f);
        assertTrue(first.isMute()); // the next start keeps it muted

        // After 1200 ms one imp hit is sent; 2000 ms more makes 3200 ms, past the 3000 ms length,
        // so vc follows and the player ends in AUTO_COMPLETE.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1200));
        await(() -> AdServer.hits("imp") == imp + 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        await(() -> AdServer.hits("vc") == vc + 1);
        assertEquals(Jmvd.CURRENT_STATE_AUTO_COMPLETE, first.currentState);
        // No click and no error: the listener saw only start, show and complete.
        assertEquals("[start, show, complete]", events.toString());
    }

    @Test
    public void failedPlaybackShowsTheRetryButton() throws Exception {
        // ShadowMediaPlayer throws this IOException when the first player's URL is set as data
        // source.
        ShadowMediaPlayer.addException(DataSource.toDataSource(first.jmDataSource.getCurrentUrl().toString()),
                new IOException("unreadable"));
        shadowOf(Looper.getMainLooper()).idle();
        surfaceReady();
        await(() -> first.currentState == Jmvd.CURRENT_STATE_ERROR);
        View retry = null;
        // Looks for the ENRefreshView among the cover's children; with none, retry stays null and
        // the visibility check throws.
        for (int i = 0; i < first.mCoverContainer.getChildCount(); i++) {
            if (first.mCoverContainer.getChildAt(i) instanceof ENRefreshView) retry = first.mCoverContainer.getChildAt(i);
        }
        assertEquals(View.VISIBLE, retry.getVisibility());
        retry.performClick();
        assertEquals(Jmvd.CURRENT_STATE_PREPARING, first.currentState);
    }

    @Test
    public void autoplayMovesToTheShownPlayerAndSkipsFinishedOnes() throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Jmvd.CURRENT_STATE_PREPARING, first.currentState);
        // Scrolled so that only the second one shows: the host asks for autoplay again.
        ((View) first.getParent()).scrollTo(0, 260);
        // Scrolling the list by 260 moves the first player to -240 to 10 and the second to 10 to
        // 260, so autoplay is asked to pick again.
        AutoPlayManager.getInstance().autoPlay(true);
        shadowOf(Looper.getMainLooper()).idle();
        // One player runs at a time: the first returns to NORMAL while the second prepares.
        assertEquals(Jmvd.CURRENT_STATE_NORMAL, first.currentState);
        assertEquals(Jmvd.CURRENT_STATE_PREPARING, second.currentState);

        // Back up: the second one has played to its end, so the first one plays again.
        surfaceReady();
        await(() -> second.currentState == Jmvd.CURRENT_STATE_PLAYING);
        // 3500 ms passes the 3000 ms length, so the second reaches AUTO_COMPLETE.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3500));
        await(() -> second.currentState == Jmvd.CURRENT_STATE_AUTO_COMPLETE);
        ((View) first.getParent()).scrollTo(0, 0);
        // Back at offset 0 with the second finished, autoplay picks the first again.
        AutoPlayManager.getInstance().autoPlay(true);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Jmvd.CURRENT_STATE_PREPARING, first.currentState);
    }

    @Test
    public void tapOpensTheDetailPageAndBackReturnsThePlayerToTheList() throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        surfaceReady();
        await(() -> first.currentState == Jmvd.CURRENT_STATE_PLAYING);
        View list = (View) first.getParent();
        int fvt = AdServer.hits("fvt");
        // A tap on the playing video starts AdVideoActivity and sends one fvt hit.
        first.textureViewContainer.performClick();
        Intent detail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(AdVideoActivity.class.getName(), detail.getComponent().getClassName());
        await(() -> AdServer.hits("fvt") == fvt + 1);

        ActivityController<AdVideoActivity> page = Robolectric.buildActivity(AdVideoActivity.class, detail).setup();
        // The same player instance is moved into the detail page's window.
        assertTrue(first.getRootView() == page.get().getWindow().getDecorView());
        page.get().onBackPressed();
        page.pause();
        // The window manager hides the finishing page's window (Robolectric doesn't), then the host's list resumes.
        page.get().getWindow().getDecorView().dispatchWindowVisibilityChanged(View.GONE);
        // Called as the list's resume once the page's window is hidden; the player then returns to
        // the list.
        Jmvd.onPlayOnResume();
        page.stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
        // The player is back under the list it left and still playing on the shared MediaPlayer.
        assertTrue(first.getParent() == list);
        assertEquals(Jmvd.CURRENT_STATE_PLAYING, first.currentState);
        assertTrue(mediaPlayer().isPlaying());
    }
}
