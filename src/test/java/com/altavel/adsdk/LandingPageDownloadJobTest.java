/*
 * Follows an ad click through the SDK under Robolectric, with HTTP sent by proxy to AdServer. Ads
 * are fetched with the SDK's own request queue and clicked through the wzad JavaScript interface.
 * Robolectric only records the services and activities that are started, so the tests run them by
 * hand. Click ids are read back from URLs and matched against AdServer.TRACKED to check that each
 * report went out once. SDK database records tie a click to its later download, install and
 * activation reports.
 */
package com.altavel.adsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static standin.Runs.await;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.altavel.adsdk.entity.AdEntity;
import com.altavel.adsdk.net.AltavelAdAPI;
import com.altavel.adsdk.net.HttpUtil;
import com.altavel.adsdk.net.TaskEntity;
import com.altavel.adsdk.parser.AdParser;
import com.altavel.adsdk.utils.DatabaseUtils;
import com.altavel.adsdk.utils.Record;
import com.altavel.adsdk.utils.Utils;
import com.altavel.adsdk.webview.JavaScriptInterface;
import com.altavel.adsdk.webview.WZAdWebView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import standin.adserver.AdServer;

/**
 * A click on an ad (click-id lookup), the landing page, the APK download service, the
 * installer and the installed-package reports, against the ad server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class LandingPageDownloadJobTest {
    /**
     * Robolectric's application, shared by the SDK, its services and the package manager in a
     * test.
     */
    private Application app;

    @Before
    public void setUp() throws Exception {
        // Plain http requests then reach AdServer on the port start returns.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(AdServer.start()));
        app = RuntimeEnvironment.getApplication();
        // Each test initialises AdManager with its own application.
        AdManager.getInstance().initAdManager(app, "standin-app");
        // AdManager sets the download folder once per process; each test has its own app folders
        dService.DL_PATH = app.getExternalFilesDir(null).getPath() + File.separator;
    }

    /** Asks the stand-in for an ad of the slot, as the SDK's ad requests do. */
    AdEntity ad(String slot) throws Exception {
        // A one-element array, so the callback can hand back its result.
        final AdEntity[] ad = new AdEntity[1];
        // Put at the head of the SDK's queue and parsed by AdParser into an AdEntity. The slot
        // decides what AdServer answers, as the tests' "apk", "video" and "interst" show.
        HttpUtil.AddTaskToQueueHead(AltavelAdAPI.getInstance().getXUrl(),
                HttpUtil.createPostParams(app, "standin-app", slot, 1, 600, 500), 259, new AdParser(),
                new TaskEntity.OnResultListener() {
                    public void onResult(Object task) {
                        ad[0] = (AdEntity) ((TaskEntity) task).outObject;
                    }

                    // A failed request leaves ad[0] null, so the await below never sees it filled.
                    public void onError(Object task) {
                    }
                });
        await(() -> ad[0] != null);
        return ad[0];
    }

    /** The ad shown in the SDK's web view; its page's JS calls wzad.adWebClick. */
    JavaScriptInterface shown(AdEntity ad) {
        // A new host for each call; the view is never added to its layout.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        WZAdWebView view = new WZAdWebView(host);
        view.setAd(ad);
        return (JavaScriptInterface) shadowOf(view).getJavascriptInterface("wzad");
    }

    /**
     * Counts reports of one kind for one click. The trailing & makes the match exact: with cid 12,
     * "cid=12&" is found in ...cid=12&... but not in ...cid=123&....
     */
    static int tracked(String kind, String cid) {
        int n = 0;
        // Holds TRACKED's monitor while iterating over it.
        synchronized (AdServer.TRACKED) {
            for (String url : AdServer.TRACKED) {
                if (url.contains("kind=" + kind + "&") && url.contains("cid=" + cid + "&")) {
                    n++;
                }
            }
        }
        return n;
    }

    /**
     * Installs pkg with a pkg.Main activity that answers MAIN/LAUNCHER, so the package manager can
     * give a launch intent for it, as the app start after install needs.
     */
    static void installLaunchableApp(Application app, String pkg) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        shadowOf(app.getPackageManager()).installPackage(info);
        ComponentName main = new ComponentName(pkg, pkg + ".Main");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, launcher);
    }

    /** AdActivity's frame: the landing WebView, then the close button. */
    static ViewGroup frame(AdActivity page) {
        return (ViewGroup) ((ViewGroup) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
    }

    @Test
    public void clickOnAppAdDownloadsApkOpensInstallerThenReportsInstall() throws Exception {
        // AdServer's "apk" slot answers with an ad whose click leads to an APK.
        AdEntity ad = ad("apk");
        // The call returns before the service is started, hence the await.
        shown(ad).adWebClick("");
        await(() -> shadowOf(app).peekNextStartedService() != null);
        assertTrue(ShadowToast.showedToast(Constants.MSG_DOWNLOADING));
        Intent download = shadowOf(app).getNextStartedService();
        assertEquals(DownloadService.class.getName(), download.getComponent().getClassName());
        assertEquals("b", download.getStringExtra("action"));
        // The id extra is the SDK database record for this click.
        long id = download.getLongExtra("id", -1);
        String apkUrl = DatabaseUtils.getRecordById(app, id).getUrl();
        // The click id is appended to the APK URL as clickid and is used below to find this
        // click's reports.
        String cid = Uri.parse(apkUrl).getQueryParameter("clickid");
        assertTrue(apkUrl.endsWith("/media/app.apk?clickid=" + cid));

        // Reset so that the next toast seen comes from the service itself.
        ShadowToast.reset();
        // Robolectric only records the start, so the service is created here and given the intent.
        Robolectric.buildService(DownloadService.class, download).create().startCommand(0, 1);
        assertTrue(ShadowToast.showedToast(Constants.MSG_DOWNLOADING));
        // The download runs off the test thread; the installer is started when it ends.
        await(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent installer = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, installer.getAction());
        assertEquals("application/vnd.android.package-archive", installer.getType());
        Uri apk = installer.getData();
        // The APK is handed over as a content URI under the app's authority, not as a file path.
        assertEquals("content", apk.getScheme());
        assertEquals(app.getPackageName() + dService.AUTHORITY_SUFFIX, apk.getAuthority());
        File file = new File(dService.DL_PATH + apk.getLastPathSegment());
        // The file on disk holds 16 × 1024 = 16384 bytes.
        assertEquals(16 * 1024, file.length());
        // Exactly one download report for this click.
        await(() -> tracked("downsucc", cid) == 1);

        // Makes the package present and launchable before the broadcast.
        installLaunchableApp(app, AdServer.APP_PKG);
        while (shadowOf(app).getNextStartedService() != null) { // the copy sent to gdService
        }
        // Android 8+ gives PACKAGE_ADDED to no manifest receiver: the host registers it (README)
        IntentFilter added = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
        added.addDataScheme("package");
        app.registerReceiver(new PackageAddReceiver(), added);
        // The package: URI carries the installed package's name.
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + AdServer.APP_PKG)));
        // Delivers the broadcast to the receiver registered above.
        shadowOf(Looper.getMainLooper()).idle();
        Intent installed = shadowOf(app).getNextStartedService();
        // The receiver starts DownloadService with action "d" for the install report.
        assertEquals("d", installed.getStringExtra("action"));
        // Start id 2 follows the first command's 1.
        Robolectric.buildService(DownloadService.class, installed).create().startCommand(0, 2);
        // Handling the command launches the installed app.
        assertEquals(AdServer.APP_PKG, shadowOf(app).getNextStartedActivity().getComponent().getPackageName());
        await(() -> tracked("installsucc", cid) == 1 && tracked("appactive", cid) == 1);
        // each report is sent once: the record keeps only the URLs still to send
        await(() -> DatabaseUtils.getRecordById(app, id).getAppactive().isEmpty());
        Record record = DatabaseUtils.getRecordById(app, id);
        // The two getters are joined, so one assert checks that both lists are empty.
        assertEquals("", record.getDownsucc() + record.getInstallsucc());
    }

    @Test
    public void clickIdFillsClickLandingAndRecordUrlsAndLandingApkUpdatesRecord() throws Exception {
        // The "video" ad's click opens a landing page instead of a download.
        AdEntity ad = ad("video");
        shown(ad).adWebClick("");
        await(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent landing = shadowOf(app).getNextStartedActivity();
        assertEquals(AdActivity.class.getName(), landing.getComponent().getClassName());
        String dst = landing.getStringExtra("url");
        String cid = Uri.parse(dst).getQueryParameter("clickid");
        // The landing URL carries the same clickid query parameter.
        assertTrue(dst.contains("/lpg.html?slot=video&clickid=" + cid));
        await(() -> tracked("click", cid) == 1);
        // The click id is also written into the first of the ad's lpgclick and lpgclose URLs.
        assertTrue(ad.lpgclick.get(0).toString().contains("cid=" + cid + "&"));
        assertTrue(ad.lpgclose.get(0).toString().contains("cid=" + cid + "&"));
        // sq_id names the record whose download, install and activation URLs carry the click id
        // too.
        long sqId = landing.getLongExtra("sq_id", -1);
        Record record = DatabaseUtils.getRecordById(app, sqId);
        for (String urls : new String[]{record.getDownsucc(), record.getInstallsucc(), record.getAppactive()}) {
            assertTrue(urls, urls.contains("cid=" + cid + "&"));
        }

        // setup creates the activity, which loads the url extra into its WebView.
        AdActivity page = Robolectric.buildActivity(AdActivity.class, landing).setup().get();
        WebView web = (WebView) frame(page).getChildAt(0);
        assertEquals(dst, shadowOf(web).getLastLoadedUrl());
        ShadowToast.reset();
        // The same landing URL with the page swapped for an APK path, so the clickid is kept.
        String apkUrl = dst.replace("/lpg.html", "/media/app.apk");
        // As if the page navigated to the APK, the client is asked whether to take over the load.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, apkUrl);
        // The record now points at the APK, a download starts for the same record id, and the page
        // finishes.
        assertEquals(apkUrl, DatabaseUtils.getRecordById(app, sqId).getUrl());
        assertTrue(ShadowToast.showedToast(Constants.MSG_DOWNLOADING));
        assertEquals(sqId, shadowOf(app).getNextStartedService().getLongExtra("id", -1));
        assertTrue(page.isFinishing());
    }

    @Test
    public void landingPageOpensAppLinksDeepLinkAndDialogsAndCloses() throws Exception {
        AdEntity ad = ad("interst");
        // Counts close callbacks on the static listener, through which the page's close button
        // reports.
        final int[] closed = {0};
        InterstitialAd.interstitialAdCloseListener = new InterstitialAdListener() {
            public void onInterstitialAdClick() {
            }

            public void onInterstitialAdClose() {
                closed[0]++;
            }

            public void onInterstitialAdFailed(String msg) {
            }

            public void onInterstitialAdReady() {
            }

            public void onInterstitialAdShow() {
            }
        };
        String dplink = "standinapp://open";
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // Starts the landing page for lpg with a deep link; the started intent is then read back
        // to build the activity.
        Utils.goAdActivity(host, ad.lpg, dplink, null, null, 0, 0, 0, -1, 0, false, "interst", ad.kt, 0);
        Intent start = shadowOf(app).getNextStartedActivity();
        AdActivity page = Robolectric.buildActivity(AdActivity.class, start).setup().get();
        WebView web = (WebView) frame(page).getChildAt(0);
        assertEquals(ad.lpg, shadowOf(web).getLastLoadedUrl());
        WebViewClient client = shadowOf(web).getWebViewClient();
        // tel: and sms: links are not loaded in the page but opened as activities with the same
        // data.
        assertTrue(client.shouldOverrideUrlLoading(web, "tel:10086"));
        assertEquals("tel:10086", shadowOf(app).getNextStartedActivity().getDataString());
        assertTrue(client.shouldOverrideUrlLoading(web, "sms:10086"));
        assertEquals("sms:10086", shadowOf(app).getNextStartedActivity().getDataString());

        WebChromeClient chrome = shadowOf(web).getWebChromeClient();
        final int[] answered = {0};
        // Counts answers on every JsResult handed in.
        JsResult.ResultReceiver receiver = result -> answered[0]++;
        // The alert is taken over and shown in the SDK's own dialog with the page's text.
        assertTrue(chrome.onJsAlert(web, ad.lpg, "alert text", new JsResult(receiver)));
        assertEquals("alert text", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // confirm and prompt go unanswered to the WebView's own dialogs, where the user answers
        assertFalse(chrome.onJsConfirm(web, ad.lpg, "confirm text", new JsResult(receiver)));
        assertFalse(chrome.onJsPrompt(web, ad.lpg, "prompt text", "", new JsPromptResult(receiver)));
        // The one answer comes from the alert.
        assertEquals(1, answered[0]);

        // Child 1 of the frame is the close button.
        frame(page).getChildAt(1).performClick();
        assertEquals(1, closed[0]);
        assertTrue(page.isFinishing());
        // Reset so that no other test gets this listener.
        InterstitialAd.interstitialAdCloseListener = null;

        // a deep link the device can handle is opened instead of the page's links, and reported
        ResolveInfo handler = new ResolveInfo();
        handler.activityInfo = new ActivityInfo();
        handler.activityInfo.packageName = AdServer.APP_PKG;
        handler.activityInfo.name = AdServer.APP_PKG + ".Main";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(dplink)), handler);
        // Counted first, so the await proves this deep link was reported once.
        int kt = AdServer.hits("kt");
        // The same start intent, now with a handler for dplink known to the package manager.
        page = Robolectric.buildActivity(AdActivity.class, start).setup().get();
        web = (WebView) frame(page).getChildAt(0);
        // A navigation to another page URL is taken over by the deep link.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, ad.lpg + "&next=1"));
        assertEquals(dplink, shadowOf(app).getNextStartedActivity().getDataString());
        // The page finishes after handing off to the deep link.
        assertTrue(page.isFinishing());
        await(() -> AdServer.hits("kt") == kt + 1);
    }
}
