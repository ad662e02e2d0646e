/*
 * Runs AdManager's init against the local AdServer, reached through an HTTP proxy, then checks
 * RuleManage.configRight and the tracking reports ReportRule sends. setUp and tearDown both drop
 * the SDK's static singletons and restore the hosts, because init rewrites them and they would
 * otherwise carry into the next test. The tests wait on server hits or listener flags because the
 * SDK's network work completes off the test thread.
 */
package com.altavel.adsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static standin.Runs.await;
import static standin.Runs.setStatic;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;

import com.altavel.adsdk.basic.RuleManage;
import com.altavel.adsdk.info.AppInfo;
import com.altavel.adsdk.info.DeviceInfo;
import com.altavel.adsdk.info.GeoInfo;
import com.altavel.adsdk.load.dao.DBManager;
import com.altavel.adsdk.net.AltavelAdAPI;
import com.altavel.adsdk.net.ErrorCode;
import com.altavel.adsdk.report.ReportRule;
import com.altavel.adsdk.utils.SPHelper;
import com.calbetor.listener.OnSendReportListener;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;

import standin.adserver.AdServer;

/** The ad SDK's init as a host app calls it, then the rules the ad jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class SdkInitJobTest {
    /**
     * Captured once when the class loads, before any init has replaced them with the hosts from
     * HQ, so reset can put the starting values back.
     */
    private static final String X_HOST = Constants.X_HOST, V_HOST = Constants.V_HOST;
    private Context context;
    private SPHelper sp;

    @Before
    public void setUp() throws Exception {
        // Runs before SPHelper.getInstance, so sp is a new instance built on this test's
        // application rather than one left by an earlier test.
        reset();
        context = RuntimeEnvironment.getApplication();
        sp = SPHelper.getInstance(context);
        // With these JVM proxy properties, HTTP requests made through java.net to the example
        // hosts go to the local AdServer on the port start() returned.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(AdServer.start()));
    }

    @After
    public void tearDown() throws Exception {
        reset();
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    /** The SDK's singletons and hosts outlive a test: drop them so each test starts afresh. */
    private static void reset() throws Exception {
        Field helper = DBManager.class.getDeclaredField("helper");
        helper.setAccessible(true);
        // The helper is closed before the instance is dropped, so its database is not left open
        // when the next test creates a new DBManager.
        if (helper.get(DBManager.getInstance()) != null) {
            ((SQLiteOpenHelper) helper.get(DBManager.getInstance())).close();
        }
        for (Class<?> type : new Class<?>[]{SPHelper.class, DBManager.class}) {
            setStatic(type, "instance", null);
        }
        DeviceInfo.device = null;
        Constants.X_HOST = X_HOST;
        Constants.V_HOST = V_HOST;
    }

    @Test
    public void initMakesFoldersOpensDbFillsInfoAndTakesHostsFromHq() throws Exception {
        AdManager.getInstance().initAdManager(context, "demoapp");
        // Init fetches the hosts from HQ in the background, so the test goes on only once X_HOST
        // has changed to the value the server hands out.
        await(() -> Constants.X_HOST.equals("http://hx.sample-ads.example"));

        // The video URL is on the hv host that came in the same reply.
        assertEquals("http://hv.sample-ads.example/phone/video.php", AltavelAdAPI.getInstance().getVideoUrl());
        // Both paths end in "/" so file names can be appended directly: a video's cache path is
        // CACHE_FILE plus the MD5 of its URL.
        assertEquals(context.getExternalFilesDir(null).getPath() + "/", dService.DL_PATH);
        assertEquals(context.getExternalCacheDir().getPath() + "/", dService.CACHE_FILE);
        File sd = Environment.getExternalStorageDirectory();
        assertTrue(new File(sd, "Altavel/Data").isDirectory());
        assertTrue(new File(sd, "Altavel/Download").isDirectory());
        // sqlite_master lists the tables of the opened database, so one row named thread_info
        // shows the schema was created.
        try (Cursor c = DBManager.getInstance().getDatabase().rawQuery(
                "SELECT name FROM sqlite_master WHERE name = ?", new String[]{"thread_info"})) {
            assertEquals(1, c.getCount());
        }
        assertEquals(context.getPackageName(), AppInfo.app.getString("pkg"));
        assertEquals(context.getPackageName(), AppInfo.packageName);
        assertEquals("android", DeviceInfo.device.getString("os"));
        assertNotNull(DeviceInfo.USER_AGENT);
        assertNotNull(GeoInfo.loc);
        assertEquals("demoapp", sp.getString("appid", null));
    }

    @Test
    public void configRightChecksAppIdPermissionsAndManifestEntries() throws Exception {
        RuleManage rules = RuleManage.getInstance();
        // An empty string means every check passed; each error case below changes one input only.
        assertEquals("", rules.configRight(context, "demoapp", RuleManage.A_ARR));
        assertEquals("", rules.configRight(context, "demoapp", RuleManage.B_ARR));
        assertEquals("", rules.configRight(context, "demoapp", RuleManage.O_ARR));
        assertEquals(ErrorCode.MANIFESTS_ID_ERR.getCode(), rules.configRight(context, "", RuleManage.A_ARR));
        // A class name taken to be absent from the manifest. Placing it in row 0, 1 or 2 of the
        // three-row array gives that row's own error code.
        String[] none = {"com.altavel.adsdk.Missing"};
        assertEquals(ErrorCode.MANIFESTS_A_ERR.getCode(), rules.configRight(context, "demoapp",
                new String[][]{none, {}, {}}));
        assertEquals(ErrorCode.MANIFESTS_DS_ERR.getCode(), rules.configRight(context, "demoapp",
                new String[][]{{}, none, {}}));
        assertEquals(ErrorCode.MANIFESTS_FP_ERR.getCode(), rules.configRight(context, "demoapp",
                new String[][]{{}, {}, none}));
        // Editing the shadow's package info changes what PackageManager reports, so with only
        // INTERNET requested a valid id and the usual arrays fail with MANIFESTS_ERR.
        PackageInfo info = shadowOf(context.getPackageManager())
                .getInternalMutablePackageInfo(context.getPackageName());
        info.requestedPermissions = new String[]{"android.permission.INTERNET"};
        assertEquals(ErrorCode.MANIFESTS_ERR.getCode(), rules.configRight(context, "demoapp", RuleManage.A_ARR));
    }

    @Test
    public void reportSendsEachTrackingUrlWithItsMacrosFilled() throws Exception {
        String base = "http://api.sample-ads.example/track?slot=rule&cid=__CLICK_ID__&down=__DWXY__&up=__UPXY__&kind=";
        // result[0] marks that the request listener ran and result[1] holds its ok flag; an array
        // lets the lambda write them.
        final boolean[] result = new boolean[2];
        final ArrayList<String> sent = new ArrayList<>();
        // The OnSendReportListener gets each URL as it was given, with its macros unfilled, while
        // the RequestListener gives the overall ok.
        new ReportRule.Builder().arrayList(new ArrayList<>(Arrays.asList(base + "r1", base + "r2")))
                .clickXY(10.5f, 20f, 30f, 40.9f).setGdtClickId("cid42").sendTypeId(524)
                .setRequestListener((OnSendReportListener) sent::add)
                .setRequestListener((ReportRule.RequestListener) ok -> { result[0] = true; result[1] = ok; })
                .build().sendReportTrack();
        await(() -> result[0]);

        assertTrue(result[1]);
        assertEquals(new HashSet<>(Arrays.asList(base + "r1", base + "r2")), new HashSet<>(sent));
        for (String kind : new String[]{"r1", "r2"}) {
            assertEquals(1, AdServer.hits(kind));
            // Coordinates are cut to integers, not rounded: 10.5 and 20 give 10x20, and 30 and
            // 40.9 give 30x40. __CLICK_ID__ becomes cid42.
            assertTrue(AdServer.TRACKED.contains("http://api.sample-ads.example/track?slot=rule&cid=cid42"
                    + "&down=10x20&up=30x40&kind=" + kind));
        }
    }
}
