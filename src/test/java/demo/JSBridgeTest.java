/*
 * Drives JSBridge's static calls against a MainActivity built under Robolectric, then checks what
 * reaches the game: the strings collected in ExportJavaFunction.callbacks, toasts, vibrator
 * durations, dialogs and the banner container. Each test starts the screen through startGame, acts
 * through JSBridge, and reads the result from the latest dialog or the last callback. Reward video
 * tests move the clock by RewardVideoAdAgency.VIDEO_MILLIS, and that decides whether the video
 * counts as watched to its end. AdService.UNKNOWN_BLOCK_IDS is static and shared by every test, so
 * tearDown empties it after each one.
 */
package demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Vibrator;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.meizu.ads.AdSDK;
import com.meizu.comm.core.AdService;
import com.meizu.comm.core.RewardVideoAdAgency;
import com.qmhd.game.kbdmm.mz.R;

import demo.activity.ExitActivity;

import eldetia.game.browser.ExportJavaFunction;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/**
 * The game's calls into JSBridge on the running game screen.
 */
@RunWith(RobolectricTestRunner.class)
public class JSBridgeTest {

    /**
     * Set only by startGame, so a test that reads it must call startGame first.
     */
    private MainActivity activity;

    private void startGame() {
        // The list is static and outlives a test, so it is cleared here; lastCallback then sees
        // only the answers of the current run.
        ExportJavaFunction.callbacks.clear();
        AdSDK.init(RuntimeEnvironment.getApplication(), AdConfig.APP_KEY, null);
        // The screen's setup already loads its ads: the load-error test gets onVideoError from
        // startGame alone. Any block id that should fail must therefore be in UNKNOWN_BLOCK_IDS
        // before this line.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppTest.idle(3000);
    }

    @After
    public void tearDown() {
        // Without this, a block id added by one test would keep failing loads in every later test.
        AdService.UNKNOWN_BLOCK_IDS.clear();
    }

    /**
     * Gives the newest answer only; with an empty list, get(-1) throws IndexOutOfBoundsException,
     * so a test expecting an answer that never came fails here.
     */
    private static String lastCallback() {
        List<String> calls = ExportJavaFunction.callbacks;
        return calls.get(calls.size() - 1);
    }

    /**
     * Returns the latest dialog Robolectric saw, not one tied to this call, so if the call opened
     * none this can be an earlier dialog.
     */
    private static Dialog showVideo() {
        JSBridge.playVideoAD();
        AppTest.idle(0);
        return ShadowDialog.getLatestDialog();
    }

    /** The placeholder ad's view and its close button, in that order. */
    private static ViewGroup adRoot(Dialog dialog) {
        // The content's first child is the frame that AdDialog sets as its content view; the ad
        // view was added to it before the close button.
        return (ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
    }

    static void close(Dialog dialog) {
        // Child 1 is the close button; its click dismisses the dialog and then runs the close
        // action, which tells the ad listener.
        adRoot(dialog).getChildAt(1).performClick();
        AppTest.idle(0);
    }

    @Test
    public void vibrateShortAndLong() {
        startGame();
        Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        JSBridge.vibrateShort();
        // The shadow keeps only the duration of the last vibration, so each assert checks the call
        // just before it.
        assertEquals(20, shadowOf(vibrator).getMilliseconds());
        JSBridge.vibrateLong();
        assertEquals(400, shadowOf(vibrator).getMilliseconds());
    }

    @Test
    public void rewardVideoWatchedToItsEndGivesSuccessAndToast() {
        startGame();
        Dialog video = showVideo();
        assertTrue(video.isShowing());
        // Moving the clock by VIDEO_MILLIS (15000 ms) lets the countdown in RewardVideoAdAgency
        // reach left <= 0 and mark the video ended, so the close reports onAdClosed(true) and the
        // expected answer is onSuccess.
        AppTest.idle(RewardVideoAdAgency.VIDEO_MILLIS);
        close(video);
        assertEquals("JSBridge.playVideoAD {\"value\":\"onSuccess\"}", lastCallback());
        assertEquals("观看完成，获取奖励", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void rewardVideoClosedEarlyGivesAdClose() {
        startGame();
        Dialog video = showVideo();
        // Half the length, 7500 ms, leaves left = 7500 > 0; ended stays false, the close reports
        // onAdClosed(false), and the answer is onAdClose.
        AppTest.idle(RewardVideoAdAgency.VIDEO_MILLIS / 2);
        close(video);
        assertFalse(video.isShowing());
        assertEquals("JSBridge.playVideoAD {\"value\":\"onAdClose\"}", lastCallback());
    }

    @Test
    public void rewardVideoLoadErrorThenNotReady() {
        // Added before startGame because the screen's first load runs inside it; AdService.serves
        // then returns false and the agency reports onNoAd.
        AdService.UNKNOWN_BLOCK_IDS.add(AdConfig.REWARD_VIDEO_BLOCK_ID);
        startGame();
        assertEquals("JSBridge.playVideoAD {\"value\":\"onVideoError\"}", lastCallback());
        // No load succeeded, so nothing is ready; the test expects the answer onFail instead of a
        // dialog.
        JSBridge.playVideoAD();
        AppTest.idle(0);
        assertEquals("JSBridge.playVideoAD {\"value\":\"onFail\"}", lastCallback());
    }

    @Test
    public void bannerShowAndHide() {
        startGame();
        // The one child is the placeholder banner that BannerAdAgency.showAd puts into the
        // container.
        assertEquals(1, activity.bannerContainer.getChildCount());
        JSBridge.bannerHide();
        AppTest.idle(0);
        // Hiding gives INVISIBLE, not GONE, so the container keeps its space in the layout.
        assertEquals(View.INVISIBLE, activity.bannerContainer.getVisibility());
        JSBridge.bannerShow();
        AppTest.idle(0);
        assertEquals(View.VISIBLE, activity.bannerContainer.getVisibility());
    }

    @Test
    public void interstitialLoadsThenShowsAndClosesEachTime() {
        startGame();
        // Two rounds, because InterstitialAdAgency.showAd clears its ready flag; the second show
        // works only if the ad was loaded again after the first close.
        for (int i = 0; i < 2; i++) {
            JSBridge.interstitialAdShow();
            AppTest.idle(0);
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            // The placeholder's text is its kind followed by its block id, so finding the id shows
            // that the ad shown belongs to the interstitial slot.
            assertTrue(((TextView) adRoot(dialog).getChildAt(0)).getText().toString().contains(AdConfig.INTERSTITIAL_BLOCK_ID));
            close(dialog);
            assertFalse(dialog.isShowing());
        }
        assertFalse(activity.isFinishing());
    }

    @Test
    public void exitGameCancelKeepsGameExitClosesIt() {
        startGame();
        JSBridge.exitGame();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(ExitActivity.class.getName(), intent.getComponent().getClassName());

        // Both ExitActivity instances are built from the same intent, so each branch starts from
        // the state that exitGame asked for.
        ExitActivity cancel = Robolectric.buildActivity(ExitActivity.class, intent).setup().get();
        cancel.findViewById(R.id.btn_chanelExit).performClick();
        assertTrue(cancel.isFinishing());
        assertFalse(activity.isFinishing());

        ExitActivity exit = Robolectric.buildActivity(ExitActivity.class, intent).setup().get();
        exit.findViewById(R.id.btn_exitGame).performClick();
        assertTrue(exit.isFinishing());
        // Exit also finishes the game screen, and the banner's view is taken out of its container.
        assertTrue(activity.isFinishing());
        assertEquals(0, activity.bannerContainer.getChildCount());
    }
}
