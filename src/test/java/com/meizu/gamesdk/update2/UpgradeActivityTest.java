/*
 * Drives the forced update that the Application's own start check triggers. With the server's
 * minimum equal to its latest version, that check starts UpgradeActivity. The test builds the
 * activity from that intent, confirms its dialog, and waits until download, install and process
 * kill have happened. The server and proxy properties live for the whole class and are shared with
 * UpdateRulesTest. forgetPlugin clears f_2.PLUGINS and re-enables the server's plugin file after
 * each test.
 */
package com.meizu.gamesdk.update2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static standin.Runs.await;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;
import android.preference.PreferenceManager;
import android.view.ViewGroup;

import com.meizu.gamesdk.server.UpdateServer;
import com.qihoo360.replugin.f_2;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

@RunWith(RobolectricTestRunner.class)
public class UpgradeActivityTest {
    /**
     * Static so one server serves every test in this class and in UpdateRulesTest, which calls
     * these methods.
     */
    private static HttpServer server;

    // Before the app starts: MyApplication's check must reach the stand-in server.
    @BeforeClass
    public static void startServer() throws Exception {
        server = UpdateServer.start();
        // Java's standard http.proxyHost and http.proxyPort properties send the app's plain-HTTP
        // requests to this local port, whatever host they name.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
    }

    @AfterClass
    public static void stopServer() {
        // Properties are cleared before stopping, so nothing later proxies to a closed port.
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        server.stop(0);
    }

    @After
    public void forgetPlugin() {
        f_2.PLUGINS.clear();
        UpdateServer.pluginAvailable = true;
    }

    @Test
    public void forcedUpdateFromAppStartAsksDownloadsInstallsAndRelaunches() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The start check runs off the main thread, so the test waits until it has started an
        // activity.
        await(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(UpgradeActivity.class.getName(), started.getComponent().getClassName());

        Robolectric.buildActivity(UpgradeActivity.class, started).setup();
        AlertDialog upgrade = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("游戏应用升级", shadowOf(upgrade).getTitle().toString());
        // The message is trimmed before comparing, so surrounding whitespace does not matter.
        assertEquals("游戏服务 2.1.0", shadowOf(upgrade).getMessage().toString().trim());
        assertEquals("确定", upgrade.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());

        upgrade.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The click's follow-up work is posted to the main looper; idling runs it so the progress
        // dialog is showing.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog progress = ShadowDialog.getLatestDialog();
        assertNotSame(upgrade, progress);
        assertTrue(progress.isShowing());
        assertTrue(((ViewGroup) shadowOf((AlertDialog) progress).getView()).getChildAt(0) instanceof ProgressView);

        // The install ends by killing the process, so plugin state is read only after the kill is
        // recorded.
        await(() -> ShadowProcess.wasKilled(Process.myPid()));
        assertEquals(2001000, f_2.bH("com.meizu.gameservice.offline").versionCode);
        assertTrue(f_2.PLUGINS.get("com.meizu.gameservice.offline").active);
        // The relaunch is an alarm whose saved intent names the launcher activity,
        // demo.SplashAdActivity.
        ShadowAlarmManager.ScheduledAlarm relaunch = shadowOf(app.getSystemService(AlarmManager.class)).peekNextScheduledAlarm();
        assertEquals("demo.SplashAdActivity",
                shadowOf(relaunch.operation).getSavedIntent().getComponent().getClassName());
        // A completed forced install stores a real time instead of -1, so no check is pending for
        // the relaunch.
        assertNotEquals(-1, PreferenceManager.getDefaultSharedPreferences(app).getLong("check_download_last_time", -1));
    }

    @Test
    public void failedForcedDownloadLeavesTheCheckDueForTheRelaunch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        await(() -> shadowOf(app).peekNextStartedActivity() != null);
        // The server fails only after the check has already started UpgradeActivity, so it is the
        // download that fails. The process is still killed, nothing is installed and -1 stays
        // stored.
        UpdateServer.pluginAvailable = false;
        Robolectric.buildActivity(UpgradeActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        await(() -> ShadowProcess.wasKilled(Process.myPid()));
        assertNull(f_2.bH("com.meizu.gameservice.offline"));
        assertEquals(-1, PreferenceManager.getDefaultSharedPreferences(app).getLong("check_download_last_time", 0));
    }
}
