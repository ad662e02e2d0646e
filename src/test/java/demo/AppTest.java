/*
 * Tests the app's visible start. The Application is MyApplication; the splash activity shows its
 * ad with a counting skip button; refused permissions lead to settings; MainActivity shows the
 * engine view, banner and loading dialog and passes lifecycle calls on. idle() moves the main
 * looper's clock forward by the given time and runs whatever falls due. That is how the tests step
 * the countdown and the three-second loading dialog, and AppStart uses it the same way.
 */
package demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.meizu.ads.AdSDK;
import com.qmhd.game.kbdmm.mz.R;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import eldetia.game.Market.GameEngine;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * The app's start, the permission refusal and the game screen.
 */
@RunWith(RobolectricTestRunner.class)
public class AppTest {

    /**
     * idle(0) runs only tasks already due; a positive value also releases timed tasks up to that
     * point.
     */
    static void idle(long millis) {
        ShadowLooper.idleMainLooper(millis, java.util.concurrent.TimeUnit.MILLISECONDS);
    }

    @Test
    public void startShowsSplashWithCountingSkipThenOpensGame() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof MyApplication);
        assertEquals("mz", UMConfigure.channel);
        // With both permissions granted, the splash loads its ad instead of taking the refusal
        // path tested below.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        SplashAdActivity splash = Robolectric.buildActivity(SplashAdActivity.class, launch).setup().get();
        // Runs the ad load's posted callbacks so the container holds the ad view before it is
        // inspected.
        shadowOf(splash.getMainLooper()).idle();
        ViewGroup container = splash.findViewById(R.id.container);
        Button skip = splash.findViewById(R.id.btn_skip);
        // The ad's first child is a TextView whose text includes the splash block id.
        assertTrue(((TextView) container.getChildAt(0)).getText().toString().contains(AdConfig.SPLASH_BLOCK_ID));
        assertEquals(View.VISIBLE, skip.getVisibility());
        // The count starts at 5 and drops by one per second of clock: after idle(1000) it reads 4.
        assertEquals("跳过 | 5", skip.getText().toString());
        idle(1000);
        assertEquals("跳过 | 4", skip.getText().toString());

        // Skipping opens MainActivity and finishes the splash without waiting for the count to
        // end.
        skip.performClick();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void refusedPermissionsOpenSettingsAndFinish() {
        // The activity is built without the launch intent, and setup asks for both refused
        // permissions in one request.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        SplashAdActivity splash = Robolectric.buildActivity(SplashAdActivity.class).setup().get();
        String[] asked = shadowOf(splash).getLastRequestedPermission().requestedPermissions;
        assertEquals(2, asked.length);

        // The refusal is fed in directly with both results denied, as after a refused prompt. The
        // splash shows a toast naming READ_PHONE_STATE, opens this package's app-details settings
        // through a package: URI and finishes.
        splash.onRequestPermissionsResult(100, asked, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertTrue(ShadowToast.getTextOfLatestToast().contains("READ_PHONE_STATE"));
        Intent settings = shadowOf(splash).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + splash.getPackageName(), settings.getDataString());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void gameScreenShowsEngineViewAndBannerAndForwardsLifecycle() {
        // The SDK is initialised first so MainActivity's banner can load during setup.
        AdSDK.init(RuntimeEnvironment.getApplication(), AdConfig.APP_KEY, null);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        // The loading dialog is up right after setup and gone once 3 s of clock have passed.
        assertTrue(MainActivity.splashDialog.isShowing());
        idle(3000);
        assertFalse(MainActivity.splashDialog.isShowing());

        ViewGroup content = activity.findViewById(android.R.id.content);
        // The engine is reached through the tag on the content view's first child.
        GameEngine engine = (GameEngine) content.getChildAt(0).getTag();
        assertEquals("http://stand.alone.version/index.js", engine.getOption("gameUrl"));
        assertEquals("true", engine.getOption("localize"));
        assertEquals("resumed", engine.getState());

        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) activity.bannerContainer.getLayoutParams();
        // The banner is anchored bottom-centre, and its first child's text names the banner block
        // id.
        assertEquals(Gravity.BOTTOM | Gravity.CENTER, lp.gravity);
        assertTrue(((TextView) activity.bannerContainer.getChildAt(0)).getText().toString().contains(AdConfig.BANNER_BLOCK_ID));

        // pauses is a static counter, so the test compares it before and after one pause rather
        // than against a fixed value.
        int pauses = MobclickAgent.pauses;
        controller.pause();
        assertEquals("paused", engine.getState());
        assertEquals(pauses + 1, MobclickAgent.pauses);
        controller.stop().destroy();
        assertEquals("destroyed", engine.getState());
    }

    @Test
    public void leavingWithinThreeSecondsClosesTheLoadingDialog() {
        AdSDK.init(RuntimeEnvironment.getApplication(), AdConfig.APP_KEY, null);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        idle(1000);
        // Leaving after 1 s closes the dialog at once. The final idle lets the original
        // three-second deadline pass after destroy, so the test also runs that timer after the
        // activity is gone.
        controller.pause().stop().destroy();
        assertFalse(MainActivity.splashDialog.isShowing());
        idle(2000);
    }
}
