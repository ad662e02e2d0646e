/*
 * Shows an ad landing page in a full-screen web view with a close button, and turns navigations
 * inside it into deep-link launches, APK downloads, dialer or SMS intents, or further page loads.
 * onCreate reads the ad's settings from intent extras into fields, reports click tracking, builds
 * the layout and posts a delayed message to mHandler. Until that message runs, the static
 * isInit_OK flag stays false and the back key is ignored. LPGClient decides what each navigation
 * does and shares ad_dplink, act, sq_id, dtimes and pendingTrackUrls with the download paths. Any
 * path that hands off to a download or to another app finishes the activity.
 */
package com.altavel.adsdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import com.calbetor.listener.OnSendReportListener;
import com.calbetor.utils.LogUtil;
import com.altavel.adsdk.parser.ParserTags;
import com.altavel.adsdk.report.ReportRule;
import com.altavel.adsdk.utils.DatabaseUtils;
import com.altavel.adsdk.utils.PicUtils;
import com.altavel.adsdk.utils.Utils;
import com.altavel.adsdk.webview.WZAdWebView;

import java.util.ArrayList;

public class AdActivity extends Activity implements DownloadListener {
    /**
     * Size hint from the "btnsz" extra, 0 when absent; passed to Utils.getBtnsz and
     * Utils.getDrawCloseView to scale the close button.
     */
    private int closeButtonSize;
    protected ImageButton closeButton;
    /**
     * Asset id from the "btnid" extra, used to load the close button image; when PicUtils finds no
     * image for it, a drawn view is used instead.
     */
    private int closeStyle;
    private FrameLayout contentView;
    FrameLayout relativeLayout;
    private WZAdWebView adWebView;
    private String landingPageUrl;
    Dialog mAlertDialog;
    Activity context;
    /**
     * Value of the "dtimes" extra, passed unchanged to every Utils.startDownloadService call in
     * this class.
     */
    int dtimes;
    /**
     * Tracking URLs from the "kt" extra, reported when the ad deep link opens; each URL whose
     * report succeeds is removed, so only unreported ones remain.
     */
    ArrayList pendingTrackUrls = new ArrayList();
    /**
     * Deep link from the "dplink" extra; when set and resolvable on the device, it takes over the
     * first navigation the page attempts.
     */
    String ad_dplink;
    /**
     * Value of the "act" extra; 2 makes every http or https navigation start a download, whether
     * or not the URL looks like an APK.
     */
    int act;
    /**
     * Click tracking URLs from the "track" extra, reported once in onCreate with type 524.
     */
    private ArrayList clickTrack = new ArrayList();
    /**
     * Record id used to store download URLs and to start the download service; stays -1 when the
     * intent has no "sq_id" extra.
     */
    long sq_id = -1;
    /**
     * Static, so it is shared by all instances: reset to false in onCreate and set to true by
     * mHandler's message 0 or by a download starting. While it is false, the back key does
     * nothing.
     */
    static volatile boolean isInit_OK = false;

    public AdActivity() {
    }

    /**
     * 自动调暗系统UI，系统UI重新显示2秒后再次调暗.
     */
    public void enableSystemUIAutoDimming() {
        try {
            // The handler is bound to the main looper, so the dimming runnable always runs on the
            // UI thread that owns the decor view.
            final Handler handler = new Handler(Looper.getMainLooper());
            final Runnable dimmingRunnable = new Runnable() {
                @Override
                public void run() {
                    try {
                        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
                    } catch (Throwable e) {
                    }
                }
            };
            // Dims at once; the listener below re-dims two seconds after each time the system bars
            // become visible again.
            handler.post(dimmingRunnable);
            getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
                @Override
                public void onSystemUiVisibilityChange(int visibility) {
                    //setSystemUiVisibility触发onSystemUiVisibilityChange
                    //触发2秒之后setSystemUiVisibility，避免死循环
                    if (visibility == View.SYSTEM_UI_FLAG_VISIBLE) {
                        handler.postDelayed(dimmingRunnable, 2000);
                    }
                }
            });
        } catch (Throwable e) {
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            // The progress feature has to be requested before any content is added to the window,
            // so this runs before super.onCreate and setContentView.
            getWindow().requestFeature(Window.FEATURE_PROGRESS);
        } catch (Throwable e1) {
        }

        super.onCreate(savedInstanceState);
        context = this;
        try {
            if (getIntent().hasExtra("dtimes")) {
                dtimes = getIntent().getIntExtra("dtimes", 0);
            }
            // An "action" extra marks a download-only launch: its track URLs are reported with
            // type 533, the download service is started for the "id" extra, a toast is shown and
            // finish is called. finish only schedules teardown, so the rest of onCreate still
            // runs.
            if (getIntent().hasExtra(ParserTags.action)) {
                try {
                    ArrayList<String> downloadTrackUrls = getIntent().getStringArrayListExtra(ParserTags.track);
                    new ReportRule.Builder().setIsfxy(0).arrayList(downloadTrackUrls).sendTypeId(533).build().sendReportTrack();
                    Utils.startDownloadService(context, getIntent().getLongExtra("id", 0), dtimes, true, 1, 0, "");
                } catch (Throwable e) {
                    LogUtil.e(e.toString());
                }
                Utils.showToast(context, "正在下载中...请稍候!");
                if (!isFinishing()) {
                    finish();
                }
            }
            // Reset here because the flag is static and may still be true from an earlier
            // instance; the back key stays disabled until mHandler's message 0 runs.
            isInit_OK = false;
            getWindow().setFeatureInt(Window.FEATURE_PROGRESS, Window.PROGRESS_VISIBILITY_ON);
            setProgressBarIndeterminateVisibility(true);
            setProgressBarVisibility(true);
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            landingPageUrl = getIntent().getStringExtra(ParserTags.url);
            // Delay in seconds before mHandler's message 0; 0 when absent, which sends it at once.
            // For st = 3 the message arrives after 3000 ms.
            int st = getIntent().getIntExtra("st", 0);
            if (getIntent().hasExtra("track")) {
                clickTrack.addAll(getIntent().getStringArrayListExtra("track"));
                // Click tracking goes out with type 524 together with screen size and view
                // location data from Utils.
                new ReportRule.Builder().setIsfxy(0).arrayList(clickTrack).
                        sendTypeId(524).
                        change_WH(Utils.getRightWH(context), Utils.getErrorWH(context), Utils.getViewLocation(adWebView)).build().sendReportTrack();
            }
            if (getIntent().hasExtra("kt")) {
                pendingTrackUrls.addAll(getIntent().getStringArrayListExtra("kt"));
            }
            if (getIntent().hasExtra("dplink")) {
                ad_dplink = getIntent().getStringExtra("dplink");
            }
            if (getIntent().hasExtra("btnsz")) {
                closeButtonSize = getIntent().getIntExtra("btnsz", 0);
            }
            if (getIntent().hasExtra("btnid")) {
                closeStyle = getIntent().getIntExtra("btnid", 0);
            }
            if (getIntent().hasExtra("act")) {
                act = getIntent().getIntExtra("act", 0);
            }
            if (getIntent().hasExtra("sq_id")) {
                sq_id = getIntent().getLongExtra("sq_id", -1);
            }
            contentView = new FrameLayout(this);
            relativeLayout = new FrameLayout(this);
            relativeLayout.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            adWebView = new WZAdWebView(this);
            adWebView.getSettings().setBuiltInZoomControls(false);
            // LPGClient decides every navigation and LPGWebChromeClient handles dialogs, progress
            // and title; downloads the page starts directly come back to this activity's
            // onDownloadStart.
            adWebView.setWebViewClient(new LPGClient());
            adWebView.setWebChromeClient(new LPGWebChromeClient());
            adWebView.setDownloadListener(this);
            adWebView.loadUrl(landingPageUrl);
            FrameLayout.LayoutParams blp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            relativeLayout.addView(adWebView, blp);
            try {
                int sizeWidth;
                View closeView = new ImageButton(this);
                DisplayMetrics dms = getResources().getDisplayMetrics();
                // When no asset image exists for closeStyle, the drawn close view from Utils
                // replaces the plain ImageButton.
                if (PicUtils.loadImageFromAssets(this, closeStyle) != null) {
                    closeView.setBackground(PicUtils.loadImageFromAssets(this, closeStyle));
                } else {
                    closeView = Utils.getDrawCloseView(this, closeButtonSize);
                }
                // paddingSize is always 0, so only the fixed 12 px top and end margins offset the
                // button from the top-end corner.
                int paddingSize = (int) (0 * (dms.density));
                sizeWidth = (int) (Constants.AD_ACTIVITY_CLOSE_BUTTON * (dms.density));
                // The final size comes from Utils.getBtnsz, given the default size in pixels, the
                // requested size and the density; height copies width, so the button is square.
                int widthToUse = Utils.getBtnsz(sizeWidth, closeButtonSize, dms.density);
                int heightToUse = widthToUse;
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(widthToUse, heightToUse, Gravity.TOP | Gravity.END);
                lp.setMargins(paddingSize, 12, 12, paddingSize);
                relativeLayout.addView(closeView, lp);
                closeView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // For an interstitial, the close listener is called once and then
                            // cleared, so a later close does not fire it again.
                            if (InterstitialAd.interstitialAdCloseListener != null && getIntent().hasExtra(ParserTags.ad_type) && getIntent().getStringExtra(ParserTags.ad_type).equals("interst")) {
                                InterstitialAd.interstitialAdCloseListener.onInterstitialAdClose();
                                InterstitialAd.interstitialAdCloseListener = null;
                            }
                        } catch (Throwable e1) {
                            LogUtil.e(e1.toString());
                        }
                        LogUtil.d("---isFinishing:" + isFinishing());
                        if (!isFinishing()) {
                            LogUtil.d("---finish:");
                            finish();
                        }
                    }
                });
            } catch (Exception e) {
                // If building the close button throws, the activity finishes instead of showing
                // the page without one.
                finish();
            }
            contentView.addView(relativeLayout);
            this.setContentView(contentView);
            // Message 0 adds closeButton and sets isInit_OK; onDestroy removes it if the activity
            // ends before the delay passes.
            mHandler.sendEmptyMessageDelayed(0, st * 1000L);
            enableSystemUIAutoDimming();
        } catch (Throwable e) {
            // Any other failure during setup ends the activity.
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        try {
            LogUtil.d("--");
            try {
                // Clearing the decor view's children detaches the layout before the web view
                // itself is torn down.
                ViewGroup view = (ViewGroup) this.getWindow().getDecorView();
                LogUtil.d("---view remove");
                view.removeAllViews();
            } catch (Exception e) {
                LogUtil.e(e.toString());
            }
            if (adWebView != null) {
                LogUtil.d("-- has web view");
                adWebView.removeAllViews();
                adWebView.clearHistory();
                adWebView.clearCache(true);
                // Loading about:blank before destroy stops the page; setting the field to null
                // afterwards keeps onDetachedFromWindow from destroying it a second time.
                adWebView.loadUrl("about:blank");
                adWebView.destroy();
                adWebView = null;
            }
            LogUtil.d("-- remove webview");
            // Dismisses the alert dialog last shown by onJsAlert, if any.
            if (mAlertDialog != null) {
                LogUtil.d("---dismiss dialog");
                mAlertDialog.dismiss();
            }
            // Drops a still-pending message 0 so it cannot add a view to this activity's layout
            // after destruction.
            mHandler.removeCallbacksAndMessages(null);
        } catch (Throwable e) {
            LogUtil.e(e.toString());
        }
        super.onDestroy();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        try {
            // Non-null only while onDestroy has not yet torn the web view down.
            if (adWebView != null) {
                adWebView.destroy();
                LogUtil.d("--webView destroy");
            }
        } catch (Exception e) {
            LogUtil.e(e.toString());
        }
    }

    /**
     * Handles downloads the page starts directly: the URL is stored against sq_id, the download
     * service is started for that record, a toast is shown and the activity finishes. The toast
     * and finish happen even when starting the download throws.
     */
    @Override
    public void onDownloadStart(String url, String userAgent,
                                String contentDisposition, String mimetype, long contentLength) {
        try {
            DatabaseUtils.updateRecordUrl(context, url, sq_id);
            Utils.startDownloadService(context, sq_id, dtimes, true, 1, 0, "");
        } catch (Throwable e) {
            LogUtil.e("start download err.", e);
        }
        Utils.showToast(context, "正在下载中...请稍候!");
        if (!isFinishing()) {
            finish();
        }
    }

    /**
     * Web view client whose only custom work is in shouldOverrideUrlLoading; the page start and
     * finish callbacks just call the defaults.
     */
    class LPGClient extends WebViewClient {

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        /**
         * Decides each navigation in order: a resolvable ad deep link wins over everything; then
         * http or https URLs either start a download or load in this view; tel and sms go to
         * Utils.goActivity; any other scheme opens in an app that can handle it; failing that,
         * Utils.getUrlFromDeepLink converts it and the result loads in the view. Returning true
         * means the navigation was handled here.
         */
        @Override
        public boolean shouldOverrideUrlLoading(final WebView view, String url) {
            LogUtil.d(url);
            try {
                // Checked on every navigation, so while ad_dplink resolves, the first link the
                // page follows launches the deep link and the activity finishes.
                if (!TextUtils.isEmpty(ad_dplink)) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(ad_dplink));
                    if (Utils.deviceCanHandleIntent(context, intent)) {
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                        context.startActivity(intent);
                        // Reports the "kt" URLs with type 523; onSuccess removes each reported URL
                        // from pendingTrackUrls.
                        new ReportRule.Builder().arrayList(pendingTrackUrls).sendTypeId(523).setRequestListener(new OnSendReportListener() {
                            @Override
                            public void onSuccess(String url) {
                                pendingTrackUrls.remove(url);
                            }
                        }).build().sendReportTrack();
                        if (!isFinishing()) {
                            finish();
                        }
                        return true;
                    }
                }
                // A URL without a scheme makes getScheme return null; the exception then falls to
                // the outer catch and the default handling at the end.
                String scheme = Uri.parse(url).getScheme().toLowerCase();
                if (scheme.equals("http") || scheme.equals("https")) {
                    // For a URL Utils.isAPK accepts, or whenever act is 2, the URL is stored
                    // against sq_id and the download service started; isInit_OK is set so the back
                    // key works even if message 0 has not run yet.
                    if (Utils.isAPK(url) || act == 2) {
                        try {
                            DatabaseUtils.updateRecordUrl(context, url, sq_id);
                            Utils.showToast(context, "正在下载中...请稍候!");
                            Utils.startDownloadService(context, sq_id, dtimes, true, 1, 0, "");
                            isInit_OK = true;
                            if (!isFinishing()) {
                                finish();
                            }
                        } catch (Throwable e) {
                            LogUtil.d(e.toString());
                        }

                    } else {
                        //自适应屏幕
                        view.loadUrl("javascript:var imgs = document.getElementsByTagName('img');for(var i = 0; i<imgs.length; i++){imgs[i].style.width = '100%';imgs[i].style.height = 'auto';}");
                        // Other pages load in this view; the script just before it stretches the
                        // current page's images to full width. Returning true keeps the web view
                        // from loading the same URL a second time.
                        view.loadUrl(url);
                        return true;
                    }
                    // Reached only after a download branch; false lets the web view continue with
                    // its own handling of the URL.
                    return false;
                }
                // Phone and SMS links go to Utils.goActivity and never load in the view.
                if (scheme.equals("tel")) {
                    Utils.goActivity(context, url);
                    return true;
                }
                if (scheme.equals("sms")) {
                    Utils.goActivity(context, url);
                    return true;
                }
                // Any other scheme opens in an installed app that can handle it, and the activity
                // finishes.
                Intent tempIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                if (Utils.deviceCanHandleIntent(context, tempIntent)) {
                    context.startActivity(tempIntent);
                    if (!isFinishing()) {
                        finish();
                    }
                    return true;
                }
                // No installed app handles the URL, so Utils.getUrlFromDeepLink converts it and
                // the result loads in the view; if loading throws, the converted URL is what the
                // default handling receives.
                String dpUrl = Utils.getUrlFromDeepLink(url);
                try {
                    LogUtil.d(dpUrl);
                    view.loadUrl(dpUrl);
                    return true;
                } catch (Exception e) {
                    LogUtil.e(e.toString());
                    url = dpUrl;
                }
            } catch (Exception e) {
                LogUtil.e(e.toString());
            }
            return super.shouldOverrideUrlLoading(view, url);
        }

    }

    /**
     * Maps page events onto the activity: geolocation requests become an allow/deny dialog,
     * JavaScript alerts become a native dialog, progress drives the window progress bar and the
     * page title becomes the activity title.
     */
    class LPGWebChromeClient extends WebChromeClient {

        @Override
        public void onGeolocationPermissionsHidePrompt() {
            super.onGeolocationPermissionsHidePrompt();
        }

        @Override
        public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {
            super.onGeolocationPermissionsShowPrompt(origin, callback);
            // A destroyed or finishing activity cannot show a dialog, so the request is denied at
            // once.
            if (isDestroyed() || isFinishing()) {
                callback.invoke(origin, false, false);
                return;
            }
            // Every way out of the dialog answers the callback, including cancel; the last false
            // in each invoke means the choice is not remembered for that origin.
            new AlertDialog.Builder(AdActivity.this).setMessage(origin + " 请求获取您的位置信息").setPositiveButton("允许", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    callback.invoke(origin, true, false);
                }
            }).setNegativeButton("拒绝", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    callback.invoke(origin, false, false);
                }
            }).setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    callback.invoke(origin, false, false);
                }
            }).create().show();
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message,
                                 final JsResult result) {

            if (!isDestroyed()) {
                // While the activity is finishing, the alert counts as handled without showing
                // anything.
                if (isFinishing()) {
                    return true;
                }
                mAlertDialog = new AlertDialog.Builder(AdActivity.this).setMessage(message).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }).create();
                mAlertDialog.show();
                // The result is confirmed at once rather than on the button tap, so the page's
                // script resumes while the dialog is still open; the dialog is kept in
                // mAlertDialog so onDestroy can dismiss it.
                result.confirm();
            }
            return true;
        }

        @Override
        public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
            return super.onJsConfirm(view, url, message, result);
        }

        @Override
        public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, final JsPromptResult result) {
            return super.onJsPrompt(view, url, message, defaultValue, result);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            setProgress(newProgress);
            super.onProgressChanged(view, newProgress);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            // The page's title becomes the activity's title.
            setTitle(title);
            super.onReceivedTitle(view, title);
        }
    }

    /**
     * Only message 0 is used: sent from onCreate after st seconds, it adds closeButton at the
     * top-start corner, 50 dp square, so at a density of 2.0 it is 100 by 100 px, with unscaled 15
     * px start and 25 px top margins.
     */
    Handler mHandler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 0: {
                    try {
                        DisplayMetrics dms = getResources().getDisplayMetrics();
                        int paddingSize = (int) (0.0 * (dms.density));
                        int widthToUse = (int) (50.0 * (dms.density));
                        int heightToUse = widthToUse;
                        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(widthToUse, heightToUse, Gravity.TOP | Gravity.START);
                        lp.setMargins(15, 25, paddingSize, paddingSize);
                        relativeLayout.addView(closeButton, lp);
                        relativeLayout.requestLayout();
                    } catch (Exception e) {
                    } finally {
                        // The finally block sets isInit_OK even when adding the view throws, so
                        // the back key becomes active after the delay in every case.
                        isInit_OK = true;
                    }

                    break;
                }
                default:
                    break;
            }
            // Returning false lets the Handler's own handleMessage run as well, which for a plain
            // Handler does nothing.
            return false;
        }
    });

    /**
     * Back key rules: ignored entirely until isInit_OK is true; then it steps back through the web
     * view's history first; for an interstitial with a close listener set it never closes the
     * activity, leaving the close button as the only way out; otherwise the default handling
     * applies.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isInit_OK) {
                if (adWebView.canGoBack()) {
                    adWebView.goBack();
                    // Returning false without calling super means the activity's default back
                    // handling never runs for this press.
                    return false;
                }
                try {
                    if (InterstitialAd.interstitialAdCloseListener != null && getIntent().hasExtra(ParserTags.ad_type) && getIntent().getStringExtra(ParserTags.ad_type).equals("interst")) {
                        return false;
                    }
                } catch (Throwable e) {
                }
                return super.onKeyDown(keyCode, event);
            } else {
                return false;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

}
