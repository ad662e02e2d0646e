/*
 * Tests when the update check contacts the update server and what it does with the answer, against
 * the local HTTP server that UpgradeActivityTest starts and the app reaches through the proxy
 * properties. Tests set the server's answers through UpdateServer's static minVersion,
 * latestVersion and pluginAvailable, and count its requests with CHECKS. resetServerAndPlugins
 * restores those values and clears f_2.PLUGINS after every test. The time of the last check lives
 * in default SharedPreferences under check_download_last_time, and checks() back-dates it to test
 * the interval rules.
 */
package com.meizu.gamesdk.update2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static standin.Runs.await;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;

import com.meizu.gamesdk.offline.store.OfflineStoreImpl;
import com.meizu.gamesdk.server.UpdateServer;
import com.meizu.gamesdk.update.UpdateChecker;
import com.meizu.gamesdk.update.info.UpdateInfo;
import com.meizu.gamesdk.util.OfflineServiceProvider;
import com.qihoo360.replugin.e.a_2;
import com.qihoo360.replugin.f_2;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.List;

// A plain Application: MyApplication's own start check would race the checks made here.
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UpdateRulesTest {
    private static final String PLUGIN = "com.meizu.gameservice.offline";
    /**
     * Milliseconds in an hour: checks(25, …) stores now minus 25 × 3600000 = 90000000 ms.
     */
    private static final long HOUR = 3600000L;

    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
    private final List<String> calls = new ArrayList<>();
    /**
     * Collects the versionName of optional and forced results in order; only the UpdateCheckTask
     * runs report here.
     */
    private final UpdateDownloader.UpdateListener listener = new UpdateDownloader.UpdateListener() {
        @Override
        public void onUpdateFound(UpdateInfo info) {
            calls.add("optional " + info.versionName);
        }

        @Override
        public void onUpdateRequired(UpdateInfo info) {
            calls.add("forced " + info.versionName);
        }
    };

    /**
     * Reuses UpgradeActivityTest's startup, so this class's requests go to the same server and
     * proxy port.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        UpgradeActivityTest.startServer();
    }

    @AfterClass
    public static void stopServer() {
        UpgradeActivityTest.stopServer();
    }

    @After
    public void resetServerAndPlugins() {
        UpdateServer.minVersion = "2.1.0";
        UpdateServer.latestVersion = "2.1.0";
        UpdateServer.pluginAvailable = true;
        f_2.PLUGINS.clear();
    }

    private boolean checks(long lastCheckHoursAgo, int network) {
        // commit() writes before returning, so the task run below reads the back-dated time.
        prefs.edit().putLong("check_download_last_time", System.currentTimeMillis() - lastCheckHoursAgo * HOUR).commit();
        // The active network type decides which interval applies: one day on Wi-Fi, three days
        // otherwise.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, network, 0, true, NetworkInfo.State.CONNECTED));
        int before = UpdateServer.CHECKS.get();
        new UpdateCheckTask(app, new OfflineServiceProvider(app), listener).run();
        // run() executes on the test thread, so a rise in the server's counter during it means
        // this run asked the server.
        return UpdateServer.CHECKS.get() > before;
    }

    @Test
    public void checksOnFirstRunThenAfterOneDayOnWifiOrThreeDaysOtherwise() {
        // Nothing is stored yet, so the first run checks at once.
        int before = UpdateServer.CHECKS.get();
        new UpdateCheckTask(app, new OfflineServiceProvider(app), listener).run();
        assertEquals(before + 1, UpdateServer.CHECKS.get());

        // 23 h on Wi-Fi is short of a day and 25 h past it. 71 h and 73 h on mobile straddle the
        // 72 h limit the same way.
        assertFalse(checks(23, ConnectivityManager.TYPE_WIFI));
        assertTrue(checks(25, ConnectivityManager.TYPE_WIFI));
        assertFalse(checks(71, ConnectivityManager.TYPE_MOBILE));
        assertTrue(checks(73, ConnectivityManager.TYPE_MOBILE));
    }

    @Test
    public void optionalUpdateInstallsWithoutUiWhileForcedOneAsksFirst() throws Exception {
        // A minimum below the latest version makes the update optional. It installs with no
        // activity started and no dialog shown. The install finishes after checkUpdate returns, so
        // the test waits on f_2.bH(PLUGIN) first.
        UpdateServer.minVersion = "2.0.0";
        UpdateManager.getInstance().checkUpdate(app, new OfflineServiceProvider(app));
        await(() -> f_2.bH(PLUGIN) != null);
        assertEquals(2001000, f_2.bH(PLUGIN).versionCode);
        assertNull(shadowOf(app).getNextStartedActivity());
        assertNull(ShadowDialog.getLatestDialog());

        f_2.PLUGINS.clear();
        UpdateServer.minVersion = "2.1.0";
        // Clearing the preferences makes the next run check at once. With minVersion equal to the
        // latest version, the result is forced: the listener gets "forced 2.1.0", nothing is
        // installed and the stored time becomes -1.
        prefs.edit().clear().commit();
        new UpdateCheckTask(app, new OfflineServiceProvider(app), listener).run();
        assertEquals("[forced 2.1.0]", calls.toString());
        assertNull(f_2.bH(PLUGIN));
        assertEquals(-1, prefs.getLong("check_download_last_time", 0));
    }

    @Test
    public void upToDateOrFailedCheckDoesNothing() {
        // With 2.1.0 already present, the server is still asked, since CHECKS rises, but the
        // listener hears nothing.
        f_2.PLUGINS.put(PLUGIN, new a_2(PLUGIN, 2001000, "2.1.0", "installed"));
        assertTrue(checks(4 * 24, ConnectivityManager.TYPE_WIFI));

        f_2.PLUGINS.clear();
        // Without the proxy host the request does not reach the local server, so its counter stays
        // put. The finally block restores the host for the tests that follow.
        System.clearProperty("http.proxyHost");
        try {
            assertFalse(checks(4 * 24, ConnectivityManager.TYPE_WIFI));
        } finally {
            System.setProperty("http.proxyHost", "127.0.0.1");
        }
        assertTrue(calls.isEmpty());
    }

    @Test
    public void failedDownloadInstallsNothing() throws Exception {
        // With the plugin file unavailable, the download fails. Nothing is installed and no
        // download file is left behind.
        UpdateServer.pluginAvailable = false;
        UpdateInfo info = UpdateChecker.checkUpdate(app, new OfflineServiceProvider(app));
        UpdateDownloader.downloadAndInstall(app, new OfflineStoreImpl(), info, null);
        assertNull(f_2.bH(PLUGIN));
        assertFalse(new OfflineStoreImpl().getDownloadFile(app).exists());
    }

    @Test
    public void onlyAFullDownloadMatchingItsDigestIsInstalled() throws Exception {
        // A file written beforehand at the download path describes 2.0.5. It must not be installed
        // when the new download fails.
        File earlier = new OfflineStoreImpl().getDownloadFile(app);
        earlier.getParentFile().mkdirs();
        try (FileWriter out = new FileWriter(earlier)) {
            out.write("packageName=" + PLUGIN + "\nversionCode=2000500\nversionName=2.0.5\n");
        }
        UpdateInfo info = UpdateChecker.checkUpdate(app, new OfflineServiceProvider(app));
        UpdateServer.pluginAvailable = false;
        assertFalse(UpdateDownloader.downloadAndInstall(app, new OfflineStoreImpl(), info, null));
        assertNull(f_2.bH(PLUGIN));

        // The server moved on to 2.2.0 after the check: its file is not the one the check described.
        UpdateServer.pluginAvailable = true;
        UpdateServer.latestVersion = "2.2.0";
        // info still describes the 2.1.0 check, so the 2.2.0 file served now is refused and
        // nothing is installed.
        assertFalse(UpdateDownloader.downloadAndInstall(app, new OfflineStoreImpl(), info, null));
        assertNull(f_2.bH(PLUGIN));
    }
}
