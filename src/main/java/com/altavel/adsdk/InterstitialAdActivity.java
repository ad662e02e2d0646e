/*
 * Runs a full-screen ad in one of two modes chosen in onCreate: a video ad when the intent carries
 * "vurl", otherwise an HTML interstitial whose WebView comes from an AdActivityContentWrapper
 * handed over by startActivity. In video mode the player sits over a hidden landing page, progress
 * callbacks reveal an info bar and fire tracking lists, and onVideoComplete hides the player and
 * shows the landing HTML, image or URL. Every click path (WebView touch, info bar, JS bridge,
 * WebView download, landing image) ends in onTouchClick or onDownloadStartClick, either directly
 * or, when clktype is 1, after HttpUtil task 263 returns through onResult or onError. Touch
 * coordinates, clickType, isBoxClick, isComplete and the tracking lists are shared by all these
 * paths, and finishActivity is the single exit that reports the close and finishes.
 */
package com.altavel.adsdk;

import android.animation.LayoutTransition;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
import android.webkit.JavascriptInterface;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calbetor.listener.OnSendReportListener;
import com.calbetor.notchtools.NotchTools;
import com.calbetor.notchtools.core.NotchProperty;
import com.calbetor.notchtools.core.OnNotchCallBack;
import com.calbetor.utils.LogUtil;
import com.calbetor.widget.CornerImageView;
import com.calbetor.widget.CustomRoundButton;
import com.calbetor.widget.ratingstar.RatingStarView;
import com.altavel.adsdk.animation.SwitchAnime;
import com.altavel.adsdk.animation.SwitchAnimeFactory;
import com.altavel.adsdk.entity.GdtEntity;
import com.altavel.adsdk.imagecache.AsyncImageLoader;
import com.altavel.adsdk.net.HttpUtil;
import com.altavel.adsdk.net.TaskEntity;
import com.altavel.adsdk.parser.GdtParser;
import com.altavel.adsdk.parser.ParserTags;
import com.altavel.adsdk.report.ReportRule.Builder;
import com.altavel.adsdk.utils.DatabaseUtils;
import com.altavel.adsdk.utils.HtmlUtil;
import com.altavel.adsdk.utils.MD5Util;
import com.altavel.adsdk.utils.PicUtils;
import com.altavel.adsdk.utils.Record;
import com.altavel.adsdk.utils.ScreenUtil;
import com.altavel.adsdk.utils.Sharable;
import com.altavel.adsdk.utils.Utils;
import com.altavel.adsdk.video.Player;
import com.altavel.adsdk.video.VideoPlayerListener;
import com.altavel.adsdk.video.VideoPlayerView;
import com.altavel.adsdk.video.flyview.NewsFlyView;
import com.altavel.adsdk.webview.WZAdWebView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Random;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The activity is its own touch, download, task-result and player listener, so the WebView,
 * HttpUtil task 263 and the VideoPlayerView all call back into the same fields, and there is no
 * per-click object carrying state between the request and its result.
 */
public class InterstitialAdActivity extends Activity implements View.OnTouchListener, DownloadListener, TaskEntity.OnResultListener, VideoPlayerListener {
    /**
     * Extra key under which both start methods store the Sharable wrapper. The HTML branch of
     * onCreate reads it back with getParcelable and casts the wrapped object to
     * AdActivityContentWrapper.
     */
    public static final String CONTENT_WRAPPER_EXTRA = "AdActivityContentWrapper";
    /**
     * adType values. The close receiver compares adType with the literal 2, which matches
     * AD_VIDEO, so changing these values also means changing that comparison.
     */
    private static final int AD_INSERT = 1;
    private static final int AD_VIDEO = 2;
    /**
     * Static, so it is shared by every instance and read by the static LPGClient. Each video
     * onCreate that carries "sq_id" overwrites it, and the value keys the download Record that
     * DatabaseUtils updates and the download service receives.
     */
    public static long databaseId;
    /**
     * clickType values. A click sets ON_TOUCH and a WebView download sets ON_DOWNLOAD before any
     * request is sent, and onResult, onError and hasTouched branch on it to decide whether the
     * follow-up is onTouchClick or onDownloadStartClick.
     */
    private final int ON_TOUCH = 0;
    private final int ON_DOWNLOAD = 2;
    /**
     * A FrameLayout despite the name, used only by the HTML branch: it holds the wrapper's content
     * view centered on the dim root, plus the close button and the wait countdown.
     */
    FrameLayout relativeLayout;
    /**
     * Created here in video mode. In HTML mode it is the wrapper's content view cast to
     * WZAdWebView, so both modes share onKeyDown's back handling and the touch coordinates.
     */
    WZAdWebView adWebView;
    /**
     * Root of the video layout. The HTML branch declares a local with the same name, so this field
     * stays null in HTML mode and only video-mode code touches it.
     */
    FrameLayout contentView;
    View closeButton;
    /**
     * Kept so the handler and NotchCallback can attach the same listener when they swap in a drawn
     * close view in place of the asset button.
     */
    View.OnClickListener closeClick;
    /**
     * Mute toggle and its rounded backdrop. Both are tagged in initSound so NotchCallback can find
     * them again and re-add them below the notch.
     */
    CheckBox mCheckBox;
    TextView tvCheckBoxBg;
    TextView tv_waitsec;
    /**
     * Seconds before the HTML close button appears. Message 1 of ActivityHandler counts it down
     * once per second, and WebChromeListener calls getShowUrl only while it is 0.
     */
    int waitsec;
    /**
     * btnid picks the asset image for the close button, btnsz is passed to Utils.getBtnsz to size
     * it, and dtimes is forwarded to the download service and goAdActivity.
     */
    int btnid = 0, btnsz = 26, dtimes;
    /**
     * When 1 and the HTML contains the "_ISBTN_" marker, the WebView gets the "wzad" JavaScript
     * bridge instead of LPGClient, and touches call the page's adButton function in place of the
     * click logic in onTouch.
     */
    private int isbtn = 0;
    /**
     * Set by onTouchClick. LPGClient.openMethod returns true at once when it is set, so a
     * navigation that follows a click already handled here does not report or open the landing
     * page a second time.
     */
    boolean isOnTouch = false;
    /**
     * openMethod sends the http landing click report only while this is true and clears it on the
     * first send, so later http navigations open the page without a second report.
     */
    boolean isSendClick = true;
    /**
     * Passed to GdtEntity.getDstlink to choose which landing link the task 263 result returns.
     */
    int noxy = 0;
    /**
     * When 2 the info bar button reads as download, an http landing URL starts a download instead
     * of opening a page, and in onTouch a swipe counts as a click.
     */
    int act;
    /**
     * Cleared by WebChromeListener after its first getShowUrl call at 100% progress, so later page
     * loads do not call it again.
     */
    boolean isShowUrl = true;
    /**
     * Set by the landing image and box click listeners. finishActivity reads and clears it and
     * returns early when it was set, so the first finish request after such a click keeps the
     * activity open.
     */
    AtomicBoolean boxClick = new AtomicBoolean(false);
    /**
     * Set true when the first task 263 result arrives. Later clicks then skip the request and go
     * through hasTouched, reusing the clickid and URL saved from that result.
     */
    AtomicBoolean isBoxClick = new AtomicBoolean(false);
    Context context;
    /**
     * Forwarded to every report builder together with the touch coordinates.
     */
    int isfxy = 0;
    /**
     * Becomes true only in onVideoComplete. Before that, the close button waits for maxDelayT,
     * finishActivity reports the incomplete list vi, and pause and resume drive the player;
     * afterwards it reports lpgclose and stops the player.
     */
    boolean isComplete = false;
    /**
     * Last progress time from onVideoProgress, sent with each report as its current position.
     */
    int currentPosition = 0;
    /**
     * Countdown length in milliseconds. It is declared before countDownTimer because that field's
     * initializer reads it, so with this order the timer runs 120000 ms.
     */
    long totalCount = 120000L;
    /**
     * Seconds of the video shown so far, written by the countdown tick and overwritten by
     * onVideoProgress, and compared with maxDelayT by the close button.
     */
    long currentVideoP = 0L;
    /**
     * Seconds the close button refuses to close the video before completion. The "maxdelaytime"
     * extra replaces the default of 20.
     */
    long maxDelayT = 20L;
    /**
     * Created with the activity on the main thread. Message 0 attaches the video close button,
     * message 1 ticks the HTML countdown, and posted runnables show buttons later.
     */
    Handler mHandler = new ActivityHandler(this);
    VideoPlayerView videoPlayerView;
    AdActivityContentWrapper adActivityContentWrapper = null;
    /**
     * When true the player is stacked above the WebView in a vertical layout instead of covering
     * it, and completion restarts the video instead of revealing the landing page.
     */
    private boolean isPlayGame = false;
    private FrameLayout webViewLayout;
    private ImageView iv_lpic;
    String vlpg;//落地页地址
    private String vhtml;//落地页h5字符串
    private String vurl;
    public ArrayList lpgclick = new ArrayList<>();//落地页点击监测
    public ArrayList lpgclose = new ArrayList<>();//落地页关闭监测
    public ArrayList vs = new ArrayList<>();//视频开始上报地址
    public ArrayList vc = new ArrayList<>();//视频完成上报地址
    public ArrayList vi = new ArrayList<>();//视频未完成关闭时上报地址
    public ArrayList imp = new ArrayList<>();//落地页展现上报地址
    public ArrayList cname = new ArrayList<>();
    private String lurl;//落地页地址
    private String title;
    private String txt;
    private String icon;
    private String stardes;
    private int starnum;
    public ArrayList kt = new ArrayList<>();//deeplink打开后上报链接
    /**
     * Maps a progress time to the URLs to report at that moment. onVideoProgress looks keys up
     * with the int time boxed to Integer, so only Integer keys ever match.
     */
    public HashMap pt = new HashMap<>();//播放进度上报链接
    String ad_deeplink;
    /**
     * Click id from the latest successful task 263 result, empty when that result had none.
     * hasTouched passes it to onTouchClick for repeat clicks.
     */
    private String clickid;
    /**
     * Words passed to NewsFlyView.init, replaced wholesale by the "words" extra when present.
     */
    public ArrayList words = new ArrayList<>();
    /**
     * Landing image URL. Together with vlpg and no HTML it makes onCreate preload the image and
     * onVideoComplete show it instead of the page.
     */
    private String lpic;
    private String altavelAppid;
    /**
     * Copied from the extras after setContentView. pkg and appname are forwarded to goAdActivity,
     * and the others are only stored in these fields.
     */
    public int sin;
    public String md5;
    public String pkg;
    public int rpt;
    public String appname;
    public String appicon;
    private RelativeLayout reContainer;
    private CornerImageView ivLogo;
    private TextView tvTitle;
    private RatingStarView ratingStarView;
    private TextView ratingTextDes;
    private CustomRoundButton roundButton;
    /**
     * isbox non-zero adds the hidden info bar and isbox 1 reveals it at progress time 3; hidedtip
     * non-zero silences the wait toast; delaytc is the number of seconds the close button stays
     * hidden after completion.
     */
    private int isbox, hidedtip, delaytc;
    /**
     * Source video size from the extras, compared in setViewContent to tell a landscape video from
     * a portrait one.
     */
    private int adw, adh;
    /**
     * Only 1 lets setViewContent resize the player; any other value leaves the player's own sizing
     * untouched.
     */
    private int stretch = 1;
    /**
     * Wall-clock timer started in onCreate for video ads. It ticks every second to refresh
     * currentVideoP and closes the activity when the 120000 ms run out, unless onVideoComplete or
     * finishActivity cancels it first.
     */
    private CountDownTimer countDownTimer = new CountDownTimer(totalCount, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            try {
                // Whole seconds elapsed, e.g. 120000 minus 105000 left gives 15000 ms, so 15.
                currentVideoP = (totalCount - millisUntilFinished) / 1000;
                LogUtil.d("ii--" + currentVideoP);
            } catch (Exception e) {
            }
        }

        @Override
        public void onFinish() {
            try {
                // After two minutes the ad is closed whatever state the video is in.
                finishActivity();
            } catch (Exception e) {
            }
        }
    };
    /**
     * Stays 0 until onCreate picks AD_VIDEO or AD_INSERT.
     */
    private int adType = 0;
    /**
     * Down (dx, dy) and up or last-move (ux, uy) points of the latest gesture. Every click path
     * passes them to Utils.replaceXY and to the report builders.
     */
    float dx, dy, ux, uy;
    /**
     * Set on the first gesture that onTouch handles. Nothing in this class clears it, so
     * afterwards onTouch ignores further gestures and LPGClient consumes every navigation without
     * acting.
     */
    AtomicBoolean isMove = new AtomicBoolean(false);
    /**
     * Makes onVideoAdStart fire once even though the player may report play again after a pause.
     */
    boolean isStart = false;
    /**
     * -1 until a click or download sets it, so a task result arriving before either does nothing
     * beyond storing the click id.
     */
    private int clickType = -1;
    /**
     * When 1 the click first sends vlpg, with coordinates filled in, as HttpUtil task 263 parsed
     * by GdtParser, and the real click waits for onResult or onError.
     */
    int clktype;
    /**
     * Download URL kept across the asynchronous task 263 so onResult, onError or hasTouched can
     * start it. onResult may replace it with the returned landing link.
     */
    private String onDownloadStart_url;
    /**
     * Created only outside play-game mode, so every use is guarded by a null check or that mode.
     */
    private NewsFlyView mNewsFlyView;
    /**
     * Registered in onCreate for both modes and unregistered in onDestroy.
     */
    private CloseInterstitialAdActivityReceiver mCloseInterstitialAdActivityReceiver;

    /**
     * Extras from params go in first, then the wrapped content under CONTENT_WRAPPER_EXTRA.
     * NEW_TASK lets a non-activity context start it, and any failure is swallowed so the caller
     * gets no signal that nothing opened.
     */
    public static void startActivity(Context context, AdActivityContentWrapper adActivityContentWrapper, Bundle params) {
        try {
            Intent intent = new Intent(context, InterstitialAdActivity.class);
            if (params != null) {
                intent.putExtras(params);
            }
            intent.putExtra(CONTENT_WRAPPER_EXTRA, new Sharable(adActivityContentWrapper, CONTENT_WRAPPER_EXTRA));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Throwable e) {
        }
    }

    /**
     * Builds the same intent as startActivity, so both entry points lead to the same onCreate
     * branch choice.
     */
    public static void startPushActivity(Context context, AdActivityContentWrapper adActivityContentWrapper, Bundle params) {
        try {
            Intent intent = new Intent(context, InterstitialAdActivity.class);
            if (params != null) {
                intent.putExtras(params);
            }
            intent.putExtra(CONTENT_WRAPPER_EXTRA, new Sharable(adActivityContentWrapper, CONTENT_WRAPPER_EXTRA));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Throwable e) {
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Sizes the player to the screen orientation. On a landscape screen a landscape video (adw at
     * least adh) fills it, and a portrait one gets a 9:16 box at full screen height, centered. On
     * a portrait screen a portrait video fills it, and a landscape one gets a 16:9 box at full
     * screen width, centered.
     */
    private void setViewContent(int ori) {
        if (ori == Configuration.ORIENTATION_LANDSCAPE) {
            // A stretch other than 1 leaves the player's layout untouched in both orientations.
            if (stretch != 1) {
                return;
            }
            try {
                if (adw >= adh) {
                    videoPlayerView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
                } else {
                    int width = ScreenUtil.getWidthFromHeight1(ScreenUtil.getScreenHeight(this), ScreenUtil.RATIO_TYPE_9_16);
                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, ScreenUtil.getScreenHeight(this));
                    params.gravity = Gravity.CENTER;
                    videoPlayerView.setLayoutParams(params);
                }

            } catch (Exception e) {

            }
        } else {
            if (stretch != 1) {
                return;
            }
            try {
                if (adw < adh) {
                    videoPlayerView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
                } else {
                    int height = ScreenUtil.getHeightForWidth(ScreenUtil.getScreenWidth(this), ScreenUtil.RATIO_TYPE_16_9);
                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ScreenUtil.getScreenWidth(this), height);
                    params.gravity = Gravity.CENTER;
                    videoPlayerView.setLayoutParams(params);
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Runs only when the isblur extra is true and both layouts exist. It snapshots webViewLayout,
     * blurs it with Utils.blur and sets it as the backdrop behind the video.
     */
    final void setVideoBlurBackground() {
        try {
            if (getIntent().hasExtra(ParserTags.isblur) && getIntent().getBooleanExtra(ParserTags.isblur, false) && contentView != null && webViewLayout != null) {
                // The old background is cleared first so the view is not still holding the
                // previous blur bitmap when the new one is set.
                contentView.setBackground(null);
                contentView.setBackground(new BitmapDrawable(null, Utils.blur(context, Utils.view2Bitmap(webViewLayout))));
            }
        } catch (Throwable e) {
        }
    }

    /**
     * The branch is decided by the "vurl" extra alone. Both branches end with sound setup and
     * receiver registration, and only the video branch starts the countdown and the start report.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            // Window features must be requested before any content is set, so this runs ahead of
            // super.onCreate and every setContentView call.
            getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } catch (Throwable e) {
        }
        super.onCreate(savedInstanceState);
        context = this;
        if (getIntent().hasExtra("vurl")) {
            adType = AD_VIDEO;
            try {
                if (getIntent().hasExtra("vurl")) {
                    vurl = getIntent().getStringExtra("vurl");
                }
                if (getIntent().hasExtra("adw")) {
                    adw = getIntent().getIntExtra("adw", -1);
                }
                if (getIntent().hasExtra("adh")) {
                    adh = getIntent().getIntExtra("adh", -1);
                }
                if (getIntent().hasExtra("stretch")) {
                    stretch = getIntent().getIntExtra("stretch", 1);
                }
                // An empty video URL asks to finish, but finish only schedules the close, so the
                // rest of this block still builds the layout.
                if (TextUtils.isEmpty(vurl)) {
                    finishActivity();
                }
                if (getIntent().hasExtra("sq_id")) {
                    databaseId = getIntent().getLongExtra("sq_id", -1);
                }
                if (getIntent().hasExtra("vhtml")) {
                    vhtml = getIntent().getStringExtra("vhtml");
                }
                if (getIntent().hasExtra("lpg")) {
                    vlpg = getIntent().getStringExtra("lpg");
                }
                if (getIntent().hasExtra("lpgclick")) {
                    // Each list extra is appended to the field's existing list, so all of these
                    // lists begin empty for every new activity.
                    lpgclick.addAll(getIntent().getStringArrayListExtra("lpgclick"));
                }
                if (getIntent().hasExtra("lpgclose")) {
                    lpgclose.addAll(getIntent().getStringArrayListExtra("lpgclose"));
                }
                if (getIntent().hasExtra("vs")) {
                    vs.addAll(getIntent().getStringArrayListExtra("vs"));
                }
                if (getIntent().hasExtra("vc")) {
                    vc.addAll(getIntent().getStringArrayListExtra("vc"));
                }
                if (getIntent().hasExtra("vi")) {
                    vi.addAll(getIntent().getStringArrayListExtra("vi"));
                }
                if (getIntent().hasExtra("kt")) {
                    kt.addAll(getIntent().getStringArrayListExtra("kt"));
                }
                if (getIntent().hasExtra("imp")) {
                    imp.addAll(getIntent().getStringArrayListExtra("imp"));
                }
                if (getIntent().hasExtra("lurl")) {
                    lurl = getIntent().getStringExtra("lurl");
                }
                if (getIntent().hasExtra("title")) {
                    title = getIntent().getStringExtra("title");
                }
                if (getIntent().hasExtra("txt")) {
                    txt = getIntent().getStringExtra("txt");
                }
                if (getIntent().hasExtra("icon")) {
                    icon = getIntent().getStringExtra("icon");
                }
                if (getIntent().hasExtra("stardes")) {
                    stardes = getIntent().getStringExtra("stardes");
                }
                if (getIntent().hasExtra("starnum")) {
                    starnum = getIntent().getIntExtra("starnum", 5);
                }
                if (getIntent().hasExtra("isbox")) {
                    isbox = getIntent().getIntExtra("isbox", 0);
                }
                if (getIntent().hasExtra("maxdelaytime")) {
                    maxDelayT = getIntent().getLongExtra("maxdelaytime", 20);
                }
                if (getIntent().hasExtra(ParserTags.clktype)) {
                    clktype = getIntent().getIntExtra(ParserTags.clktype, 0);
                }
                if (getIntent().hasExtra("playgame")) {
                    isPlayGame = getIntent().getBooleanExtra("playgame", false);
                }
                if (getIntent().hasExtra(ParserTags.ad_deeplink)) {
                    ad_deeplink = getIntent().getStringExtra(ParserTags.ad_deeplink);
                }
                if (getIntent().hasExtra(ParserTags.words)) {
                    // Replaces the default list with the deserialized one, which is what
                    // NewsFlyView.init later receives.
                    words = (ArrayList) getIntent().getSerializableExtra(ParserTags.words);
                }

                if (getIntent().hasExtra("btnid")) {
                    btnid = getIntent().getIntExtra("btnid", 0);
                }
                if (getIntent().hasExtra("btnsz")) {
                    this.btnsz = getIntent().getIntExtra("btnsz", 0);
                }
                if (getIntent().hasExtra("isbtn")) {
                    isbtn = getIntent().getIntExtra("isbtn", 0);
                }
                if (getIntent().hasExtra("dtimes")) {
                    dtimes = getIntent().getIntExtra("dtimes", 0);
                }
                if (getIntent().hasExtra("noxy")) {
                    noxy = getIntent().getIntExtra("noxy", 0);
                }
                if (getIntent().hasExtra("isfxy")) {
                    isfxy = getIntent().getIntExtra("isfxy", 0);
                }
                if (getIntent().hasExtra("delaytc")) {
                    delaytc = getIntent().getIntExtra("delaytc", 0);
                }
                if (getIntent().hasExtra("lpic")) {
                    lpic = getIntent().getStringExtra("lpic");
                }
                if (getIntent().hasExtra("hidedtip")) {
                    hidedtip = getIntent().getIntExtra("hidedtip", 0);
                }
                if (getIntent().hasExtra("act")) {
                    act = getIntent().getIntExtra("act", 0);
                }
                // The layout transition animates the info bar, close button and other later
                // additions and removals over 300 ms.
                contentView = new FrameLayout(this);
                contentView.setBackgroundColor(Color.WHITE);
                LayoutTransition layoutTransition = new LayoutTransition();
                layoutTransition.setDuration(300);
                contentView.setLayoutTransition(layoutTransition);
                // Reset before the player starts so the close button and finishActivity treat the
                // ad as still playing.
                isComplete = false;

                webViewLayout = new FrameLayout(this);
                adWebView = new WZAdWebView(this);

                // Only the bridge path skips LPGClient and LPGWebChromeClient, so in that path
                // onPageFinished never shows webViewLayout or calls keepTracking, and the page
                // itself must call downloadlpg through "wzad".
                if (isbtn == 1 && vhtml != null && !vhtml.isEmpty() && vhtml.contains("isbtn = \"_ISBTN_\"")) {
                    adWebView.addJavascriptInterface(this, "wzad");
                } else {
                    adWebView.setWebViewClient(new LPGClient(this));
                    adWebView.setWebChromeClient(new LPGWebChromeClient(this));
                }

                // Both paths route WebView downloads to onDownloadStart so they follow the same
                // clktype logic as clicks.
                adWebView.setDownloadListener(this);

                if (!Utils.stringIsEmpty(vhtml)) {
                    // The page gets its button rewritten by HtmlUtil.changeBtn for the current
                    // isbtn, then loads with an empty base URL, so relative links in it have no
                    // origin to resolve against.
                    vhtml = HtmlUtil.changeBtn(vhtml, isbtn);
                    adWebView.loadDataWithBaseURL("", vhtml, "text/html", "UTF-8", "");
                } else {
                    // With no HTML but a landing URL and image, the image is preloaded into the
                    // file-backed cache so onVideoComplete can later read it from memory. iv_lpic
                    // exists only after this path, and its null check later tells whether it ran.
                    if (!Utils.stringIsEmpty(vlpg) && !Utils.stringIsEmpty(lpic)) {
                        try {
                            AsyncImageLoader.getInstance().init(context).setCache2File(true).setCachedDir(dService.CACHE_FILE);
                            AsyncImageLoader.getInstance().preLoadNextImage(lpic);
                            iv_lpic = new ImageView(context);
                            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                            lp.gravity = Gravity.CENTER;
                        } catch (Throwable e) {
                        }
                    }
                }

                videoPlayerView = new VideoPlayerView(this, stretch);
                FrameLayout.LayoutParams params2 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                videoPlayerView.setLayoutParams(params2);

                // Play-game mode stacks the player above the WebView in a vertical list and lets
                // the screen rotate freely; the fly view, landing image and blur layer are not
                // built.
                if (isPlayGame) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);

                    LinearLayout linearLayout = new LinearLayout(this);
                    linearLayout.setOrientation(LinearLayout.VERTICAL);
                    linearLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

                    LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);

                    linearLayout.addView(videoPlayerView, lp1);
                    linearLayout.addView(adWebView, lp2);

                    FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                    contentView.addView(linearLayout, layoutParams);

                } else {

                    FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                    // Stacking order, bottom to top: landing layer, player, fly view. The landing
                    // layer stays invisible until onPageFinished or onVideoComplete shows it.
                    webViewLayout.addView(adWebView, layoutParams);

                    if (iv_lpic != null) {
                        webViewLayout.addView(iv_lpic, layoutParams);
                        iv_lpic.setVisibility(View.GONE);
                    }

                    webViewLayout.setVisibility(View.INVISIBLE);
                    contentView.addView(webViewLayout, new FrameLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
                    mNewsFlyView = new NewsFlyView(context);
                    mNewsFlyView.setDrawingCacheEnabled(false);
                    mNewsFlyView.init(context, words, 60, 4, false);
                    mNewsFlyView.setLayoutParams(new FrameLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                    contentView.addView(videoPlayerView, new FrameLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
                    contentView.addView(mNewsFlyView, new FrameLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
                }

                // The cached copy is named by the MD5 of the video URL inside dService.CACHE_FILE.
                // If it exists and is readable it plays locally, otherwise the URL streams.
                File file = new File(dService.CACHE_FILE + MD5Util.getMD5(vurl));
                if (file.exists() && file.canRead()) {
                    videoPlayerView.playAd((file.getPath()));
                } else {
                    videoPlayerView.playAd(vurl);
                }
                // Sizes the player once for the orientation at creation. onConfigurationChanged
                // calls setViewContent again on rotation.
                setViewContent(getResources().getConfiguration().orientation);
                // Registered after playAd, so the player callbacks land in onVideoPlay,
                // onVideoProgress, onVideoComplete and onVideoError of this activity.
                videoPlayerView.addCallback(this);
                try {
                    closeButton = new ImageButton(this);
                    // An asset image for btnid becomes the button background. Otherwise a drawn
                    // close view replaces the ImageButton. The button is not attached here;
                    // ActivityHandler message 0 adds it.
                    if (PicUtils.loadImageFromAssets(context, btnid) != null) {
                        closeButton.setBackground(PicUtils.loadImageFromAssets(context, btnid));
                    } else closeButton = Utils.getDrawCloseView(this, this.btnsz);
                    closeButton.setOnClickListener(closeClick = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Before completion the button closes only once currentVideoP reaches
                            // maxDelayT. For example with maxDelayT 20 and 8 seconds played, the
                            // toast asks the user to wait 12 more seconds.
                            if (isComplete) {
                                finishActivity();
                            } else {
                                if (maxDelayT <= currentVideoP) {
                                    finishActivity();
                                } else {
                                    if (hidedtip == 0) {
                                        Utils.showToast(context, "广告马上呈现,请等待" + (maxDelayT - currentVideoP) + "秒");
                                    }
                                }
                            }
                        }
                    });
                } catch (Exception e) {
                }

                // Info bar 80dp tall pinned to the bottom in translucent white. Each child takes
                // its hashCode as id so the RelativeLayout rules below can refer to it.
                reContainer = new RelativeLayout(this);
                reContainer.setId(reContainer.hashCode());
                reContainer.setBackgroundColor(0xd9ffffff);
                FrameLayout.LayoutParams re_lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, ScreenUtil.dip2px(this, 80));
                re_lp.gravity = Gravity.BOTTOM;

                ivLogo = new CornerImageView(this);
                ivLogo.setId(ivLogo.hashCode());
                ivLogo.setScaleType(ImageView.ScaleType.FIT_XY);
                RelativeLayout.LayoutParams iv_lp = new RelativeLayout.LayoutParams(ScreenUtil.dip2px(this, 48), ScreenUtil.dip2px(this, 48));
                iv_lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                iv_lp.addRule(RelativeLayout.CENTER_VERTICAL);
                iv_lp.setMargins(ScreenUtil.dip2px(this, 15), 0, 0, 0);
                reContainer.addView(ivLogo, iv_lp);
                // The icon is taken only from the memory cache. No load is started here, so an
                // icon that was not cached earlier gives no image.
                ivLogo.setImage(AsyncImageLoader.getInstance().getBitmapFromMemory(icon));

                tvTitle = new TextView(this);
                String tvTitles = "";
                // The title line falls back to txt when title is empty.
                if (TextUtils.isEmpty(title)) {
                    tvTitles = txt;
                } else {
                    tvTitles = title;
                }
                tvTitle.setText(tvTitles);
                tvTitle.setId(tvTitle.hashCode());
                tvTitle.setTextSize(14f);
                tvTitle.setSingleLine();
                tvTitle.setTextColor(Color.BLACK);
                tvTitle.getPaint().setFlags(Paint.FAKE_BOLD_TEXT_FLAG);
                tvTitle.setEllipsize(TextUtils.TruncateAt.END);
                RelativeLayout.LayoutParams tv_lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                tv_lp.addRule(RelativeLayout.RIGHT_OF, ivLogo.getId());
                tv_lp.addRule(RelativeLayout.ALIGN_TOP, ivLogo.getId());
                tv_lp.setMargins(ScreenUtil.dip2px(this, 10), ScreenUtil.dip2px(this, 2), ScreenUtil.dip2px(this, 100), 0);
                reContainer.addView(tvTitle, tv_lp);

                ratingStarView = new RatingStarView(this);
                ratingStarView.setStarNum(starnum);
                // The rating is always set to 5 stars.
                ratingStarView.setRating(5f);
                ratingStarView.setId(ratingStarView.hashCode());
                RelativeLayout.LayoutParams ratingvi_lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                ratingvi_lp.addRule(RelativeLayout.RIGHT_OF, ivLogo.getId());
                ratingvi_lp.addRule(RelativeLayout.ALIGN_BOTTOM, ivLogo.getId());
                ratingvi_lp.setMargins(ScreenUtil.dip2px(this, 10), 0, 0, ScreenUtil.dip2px(this, 5));
                reContainer.addView(ratingStarView, ratingvi_lp);

                ratingTextDes = new TextView(this);
                ratingTextDes.setText(stardes);
                ratingTextDes.setId(ratingTextDes.hashCode());
                ratingTextDes.setTextSize(10f);
                ratingTextDes.setTextColor(Color.GRAY);
                ratingTextDes.setEllipsize(TextUtils.TruncateAt.END);
                RelativeLayout.LayoutParams ratingtv_lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                ratingtv_lp.addRule(RelativeLayout.RIGHT_OF, ratingStarView.getId());
                ratingtv_lp.addRule(RelativeLayout.ALIGN_BOTTOM, ratingStarView.getId());
                ratingtv_lp.setMargins(ScreenUtil.dip2px(this, 10), 0, 0, 0);
                reContainer.addView(ratingTextDes, ratingtv_lp);

                roundButton = new CustomRoundButton(this);
                roundButton.setGravity(Gravity.CENTER);
                roundButton.setId(roundButton.hashCode());
                // The button label depends on act; 2 shows the download label.
                if (this.act == 2) roundButton.setText("立即下载");
                else roundButton.setText("立即查看");
                roundButton.setTextColor(Color.WHITE);
                roundButton.setTextSize(12f);
                // Same entry as getLpg. With clktype 1 the first click sends task 263 and later
                // clicks reuse its result through hasTouched; otherwise the landing page opens at
                // once.
                roundButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        clickType = ON_TOUCH;
                        if (clktype == 1) {
                            if (!isBoxClick.get()) {
                                HttpUtil.AddTaskToQueueHead(Utils.replaceXY(vlpg, dx, dy, ux, uy, getClass().getName()), 263, new GdtParser(), InterstitialAdActivity.this);
                            } else hasTouched();
                        } else onTouchClick("");
                    }
                });
                // The whole bar is clickable with the same flow as its button, so a tap anywhere
                // on it counts as a click.
                reContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        clickType = ON_TOUCH;
                        if (clktype == 1) {
                            if (!isBoxClick.get()) {
                                HttpUtil.AddTaskToQueueHead(Utils.replaceXY(vlpg, dx, dy, ux, uy, getClass().getName()), 263, new GdtParser(), InterstitialAdActivity.this);
                            } else hasTouched();
                        } else onTouchClick("");
                    }
                });
                RelativeLayout.LayoutParams rele_lp = new RelativeLayout.LayoutParams(ScreenUtil.dip2px(this, 76), ScreenUtil.dip2px(this, 34));
                rele_lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                rele_lp.addRule(RelativeLayout.ALIGN_BOTTOM, ivLogo.getId());
                rele_lp.setMargins(0, 0, ScreenUtil.dip2px(this, 15), 0);
                reContainer.addView(roundButton, rele_lp);

                // The bar is attached hidden only when isbox is non-zero. onVideoProgress shows it
                // at time 3 when isbox is 1, and completion hides it.
                if (isbox != 0) {
                    contentView.addView(reContainer, re_lp);
                    reContainer.setVisibility(View.GONE);
                }
                setContentView(contentView);
                // These extras are read after setContentView, and the click paths read these
                // fields only later, so the order causes no gap.
                if (getIntent().hasExtra("cname")) {
                    cname.addAll(getIntent().getStringArrayListExtra("cname"));
                }
                if (getIntent().hasExtra("sin")) {
                    sin = getIntent().getIntExtra("sin", 0);
                }
                if (getIntent().hasExtra("md5")) {
                    md5 = getIntent().getStringExtra("md5");
                }
                if (getIntent().hasExtra("pkg")) {
                    pkg = getIntent().getStringExtra("pkg");
                }
                if (getIntent().hasExtra("rpt")) {
                    rpt = getIntent().getIntExtra("rpt", 0);
                }
                if (getIntent().hasExtra("appname")) {
                    appname = getIntent().getStringExtra("appname");
                }
                if (getIntent().hasExtra("appicon")) {
                    appicon = getIntent().getStringExtra("appicon");
                }
                if (getIntent().hasExtra("pt")) {
                    try {
                        pt = (HashMap) getIntent().getSerializableExtra("pt");
                    } catch (Exception e) {
                    }
                }
                // In bridge mode the touch is consumed after recording coordinates. On release the
                // page's adButton function runs instead of the WebView handling the tap itself.
                if (isbtn == 1) {
                    LogUtil.d("---isbtn=" + isbtn + "---内部类实现监听");
                    adWebView.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            try {
                                switch (event.getAction()) {
                                    case MotionEvent.ACTION_DOWN:
                                        dx = event.getX();
                                        dy = event.getY();
                                        LogUtil.d("dx:" + dx + "--dy:" + dy);
                                        break;
                                    case MotionEvent.ACTION_MOVE:
                                        ux = event.getX();
                                        uy = event.getY();
                                        LogUtil.d("ux:" + ux + "--uy:" + uy);
                                        break;
                                    case MotionEvent.ACTION_UP:
                                        ux = event.getX();
                                        uy = event.getY();
                                        LogUtil.d("ux:" + ux + "--uy:" + uy);
                                        // A vlpg-only ad gets the non-empty marker "0" in vhtml so
                                        // the check below treats it as having page content.
                                        if (Utils.stringIsEmpty(vhtml) && !Utils.stringIsEmpty(vlpg)) {
                                            vhtml = "0";
                                        }
                                        if (!Utils.stringIsEmpty(vhtml)) {
                                            adWebView.loadUrl("javascript:adButton()");
                                        }
                                        break;
                                    default:
                                        break;
                                }
                            } catch (Exception e) {
                            }
                            return true;
                        }
                    });
                } else {
                    // In the normal mode the activity's onTouch records the gesture and still
                    // returns false, so the WebView also receives it.
                    adWebView.setOnTouchListener(this);
                }
                // The logo appears only when "hidelogo" is present and 0. It comes from the
                // "video_topleft_logo" bytes if given, otherwise from the asset numbered by
                // "logoid" (default 1) on a translucent backdrop, sized 100x40 px at the bottom
                // left and tagged for later removal.
                if (getIntent().hasExtra("hidelogo") && getIntent().getIntExtra("hidelogo", 0) == 0) try {
                    int id = 1;
                    ImageView imageView = new ImageView(this.context);
                    if (getIntent().hasExtra("video_topleft_logo")) {
                        byte[] video_topleft_logo = getIntent().getByteArrayExtra("video_topleft_logo");
                        Bitmap bitmap = BitmapFactory.decodeByteArray(video_topleft_logo, 0, video_topleft_logo.length);
                        imageView.setImageBitmap(bitmap);
                    } else {
                        Intent intent = getIntent();
                        try {
                            imageView.setBackgroundColor(Color.parseColor("#79000000"));
                        } catch (Exception e) {
                        }
                        if (intent.hasExtra("logoid")) {
                            id = intent.getIntExtra("logoid", 1);
                            imageView.setImageDrawable(PicUtils.loadLogoImageFromAssets(this.context, id));
                        } else {
                            imageView.setImageDrawable(PicUtils.loadLogoImageFromAssets(this.context, id));
                        }
                    }
                    FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(100, 40, Gravity.LEFT | Gravity.BOTTOM);
                    imageView.setTag("logoImage");
                    contentView.addView(imageView, layoutParams);
                } catch (Exception e) {
                }
            } catch (Throwable e) {
                // Any failure while building the video layout closes the activity instead of
                // leaving a half-built screen.
                finishActivity();
            }
        } else {
            // HTML interstitial: the wrapper's WebView is centered on a dimmed root, with a close
            // button that appears at once or after waitsec seconds.
            try {
                adType = AD_INSERT;
                Intent intent = getIntent();
                Bundle bundle = intent.getExtras();
                FrameLayout rootFrameLayout = new FrameLayout(this);
                // Alpha 120 of 255 dims whatever is behind the ad.
                rootFrameLayout.setBackgroundColor(Color.argb(120, 0, 0, 0));
                relativeLayout = new FrameLayout(this);
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
                relativeLayout.setLayoutParams(lp);
                // A missing wrapper makes wrapperSharable null and the obj call throws, which the
                // outer catch turns into finishActivity.
                Sharable wrapperSharable = bundle.getParcelable(CONTENT_WRAPPER_EXTRA);
                if (getIntent().hasExtra("waitsec")) {
                    waitsec = getIntent().getIntExtra("waitsec", 0);
                }
                if (getIntent().hasExtra("noxy")) {
                    noxy = getIntent().getIntExtra("noxy", 0);
                }
                adActivityContentWrapper = (AdActivityContentWrapper) wrapperSharable.obj();
                View contentView = adActivityContentWrapper.getContentView(this);
                ViewGroup.LayoutParams layoutParams = adActivityContentWrapper.getContentLayoutParams();
                relativeLayout.addView(contentView, layoutParams);
                // The content view must be a WZAdWebView, otherwise this cast throws and the
                // activity finishes.
                adWebView = (WZAdWebView) contentView;

                adWebView.setWebChromeClient(new WebChromeListener(this));
                DisplayMetrics dm = getResources().getDisplayMetrics();
                try {
                    closeButton = new ImageButton(this);
                    if (PicUtils.loadImageFromAssets(context, btnid) != null) {
                        closeButton.setBackground(PicUtils.loadImageFromAssets(context, btnid));
                    } else closeButton = Utils.getDrawCloseView(this, this.btnsz);
                } catch (Throwable e) {
                }

                // All margins come out 0 whatever the density; only the button size depends on it.
                float density = dm.density;
                double left = 0 * density;
                double top = 0 * density;
                double right = 0 * density;
                double bottom = 0 * density;
                // 23dp base size, e.g. 46 px at density 2, which getBtnsz then adjusts using
                // btnsz.
                int sizeWidth = (int) (23.0 * density);
                sizeWidth = Utils.getBtnsz(sizeWidth, this.btnsz, density);
                FrameLayout.LayoutParams closeParams = new FrameLayout.LayoutParams(sizeWidth, sizeWidth);
                // The button corner is picked at random each time this runs, top start or top end.
                Random random = new Random();
                if (random.nextBoolean()) closeParams.gravity = Gravity.TOP | Gravity.START;
                else closeParams.gravity = Gravity.TOP | Gravity.END;
                closeParams.setMargins((int) left, (int) top, (int) right, (int) bottom);

                // With a wait, a countdown label shows first. Message 1 starts ticking after 1 s
                // and the close button is attached after waitsec seconds, e.g. 5 gives a 5000 ms
                // delay.
                if (waitsec > 0) {
                    try {
                        tv_waitsec = new TextView(this.context);
                        tv_waitsec.setText(waitsec + "秒");
                        tv_waitsec.setTextColor(Color.WHITE);
                        tv_waitsec.setTag("tv_waitsec");
                        tv_waitsec.setPadding(0, 0, 5, 5);
                        FrameLayout.LayoutParams blayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT);
                        relativeLayout.addView(tv_waitsec, blayoutParams);
                        mHandler.sendEmptyMessageDelayed(0x1, 1000);
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    relativeLayout.addView(closeButton, closeParams);
                                } catch (Throwable e) {
                                }
                            }
                        }, waitsec * 1000);
                    } catch (Exception e) {
                    }
                } else {
                    try {
                        // Without an asset image the button becomes a drawn close view. It is
                        // swapped before the listener is set at the end of the block, so the
                        // listener lands on the button that is attached.
                        if (PicUtils.loadImageFromAssets(this, btnid) == null) {
                            rootFrameLayout.removeView(closeButton);
                            closeButton = Utils.getDrawCloseView(this, this.btnsz);
                        }
                    } catch (Throwable e) {
                    }
                    relativeLayout.addView(closeButton, closeParams);
                }
                // Set here for both timing cases. In the delayed case the posted runnable adds
                // this same button object, so the listener is already on it when it appears.
                closeButton.setOnClickListener(new CloseClickListener(this));
                rootFrameLayout.addView(relativeLayout);
                setContentView(rootFrameLayout);
            } catch (Throwable e) {
                finishActivity();
            }
        }
        // Shared by both modes. In HTML mode videoPlayerView is null, so initSound adds no
        // controls there.
        try {
            initSound();
            if (mCloseInterstitialAdActivityReceiver == null) {
                mCloseInterstitialAdActivityReceiver = new CloseInterstitialAdActivityReceiver();
            }
            IntentFilter mIntentFilter = new IntentFilter();
            mIntentFilter.addAction("com.altavel.adsdk.clocseInterstitialAdActivity");
            // Any component sending this action closes the ad through
            // CloseInterstitialAdActivityReceiver.
            registerReceiver(mCloseInterstitialAdActivityReceiver, mIntentFilter);
        } catch (Throwable e) {
        }
        // Video only: the wall-clock timer starts, the start list vs is reported, and message 0 is
        // sent to attach the close button.
        if (adType == AD_VIDEO) {
            try {
                if (countDownTimer != null) {
                    countDownTimer.start();
                    new Builder().arrayList(vs).clickXY(dx, dy, ux, uy).setIsfxy(isfxy).currentPosition(currentPosition).sendTypeId(525).build().sendReportTrack();
                    currentVideoP = 0;
                    mHandler.sendEmptyMessage(0);
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Sets the player's sound from the extras and adds a control. With "issuona" 1 a checkbox
     * toggles mute both ways; without it, a muted video gets a one-shot button that unmutes and
     * then disables itself; an unmuted video without it gets no control.
     */
    private void initSound() {
        boolean isMute = false, isSoundOn = false;
        if (getIntent().hasExtra(ParserTags.ismute) && getIntent().getIntExtra(ParserTags.ismute, 0) == 1) {
            isMute = true;
        }
        if (getIntent().hasExtra(ParserTags.issuona) && getIntent().getIntExtra(ParserTags.issuona, 0) == 1) {
            isSoundOn = true;
        }

        tvCheckBoxBg = new TextView(this);
        tvCheckBoxBg.setTag("sound_bg");
        mCheckBox = new CheckBox(this);
        mCheckBox.setTag("sound_mute");
        mCheckBox.setBottom(0);
        mCheckBox.setButtonDrawable(0);
        mCheckBox.setBackground(PicUtils.getNvSoundIcon(isMute));
        mCheckBox.setChecked(false);

        if (videoPlayerView != null) {
            FrameLayout.LayoutParams boxparams;
            if (isSoundOn) {
                if (isMute) {
                    videoPlayerView.setMute();
                    mCheckBox.setChecked(true);
                } else {
                    videoPlayerView.setSysVolume();
                    mCheckBox.setChecked(false);
                }
                mCheckBox.setBackground(PicUtils.getNvSoundIcon(isMute));
                mCheckBox.setOnCheckedChangeListener(new SoundCheckListener(this));
                DisplayMetrics metrics = getResources().getDisplayMetrics();
                double top, right;
                float density = metrics.density;
                // Both margins are 0 for every density; the control's place comes from top-right
                // gravity alone.
                top = right = 0 * density;
                // Sized from Constants.CLOSE_BUTTON in dp scaled by density and then by getBtnsz,
                // the same way as the close button.
                int sizeWidth = (int) (Constants.CLOSE_BUTTON * density);
                sizeWidth = Utils.getBtnsz(sizeWidth, this.btnsz, density);
                boxparams = new FrameLayout.LayoutParams(sizeWidth, sizeWidth, Gravity.RIGHT | Gravity.TOP);
                boxparams.setMargins(0, (int) (top), (int) (right), 0);
                FrameLayout.LayoutParams rbparams = new FrameLayout.LayoutParams(sizeWidth, sizeWidth, Gravity.RIGHT | Gravity.TOP);
                rbparams.setMargins(0, (int) (top), (int) (right), 0);
                GradientDrawable drawable = new GradientDrawable();
                drawable.setColor(0x33000000);
                drawable.setShape(GradientDrawable.RECTANGLE);
                drawable.setCornerRadius(15f);
                tvCheckBoxBg.setBackground(drawable);
                // The backdrop is added before the checkbox so the checkbox draws on top of it.
                contentView.addView(tvCheckBoxBg, rbparams);
            } else {
                if (isMute) {
                    videoPlayerView.setMute();
                    mCheckBox.setBackground(PicUtils.getNvSoundIcon(true));
                    // One-shot unmute: the first tap restores system volume, swaps the icon and
                    // disables the box, so the video cannot be muted again.
                    mCheckBox.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            videoPlayerView.setSysVolume();
                            mCheckBox.setBackground(PicUtils.getNvSoundIcon(false));
                            mCheckBox.setEnabled(false);
                        }
                    });
                    DisplayMetrics metrics = getResources().getDisplayMetrics();
                    double top, right;
                    float density = metrics.density;
                    top = right = 0 * density;
                    int sizeWidth = (int) (Constants.CLOSE_BUTTON * density);
                    sizeWidth = Utils.getBtnsz(sizeWidth, this.btnsz, density);
                    boxparams = new FrameLayout.LayoutParams(sizeWidth, sizeWidth, Gravity.RIGHT | Gravity.TOP);
                    boxparams.setMargins(0, (int) (top), (int) (right), 0);
                    FrameLayout.LayoutParams rbparams = new FrameLayout.LayoutParams(sizeWidth, sizeWidth, Gravity.RIGHT | Gravity.TOP);
                    rbparams.setMargins(0, (int) (top), (int) (right), 0);
                    GradientDrawable drawable = new GradientDrawable();
                    drawable.setColor(0x33000000);
                    drawable.setShape(GradientDrawable.RECTANGLE);
                    drawable.setCornerRadius(15f);
                    tvCheckBoxBg.setBackground(drawable);
                    contentView.addView(tvCheckBoxBg, boxparams);
                } else return;
            }
            // Attached with the same top-right square as its backdrop so the two overlap.
            contentView.addView(mCheckBox, boxparams);
        }

    }

    /**
     * The notch callback runs only in video mode when "ishn" is present and false. In every case
     * the window layout is then pushed again so fullscreen flag changes take effect.
     */
    final void notch(boolean hasFocus) {
        try {
            if (hasFocus) {
                if (getIntent().hasExtra("vurl") && getIntent().hasExtra(ParserTags.ishn) && !getIntent().getBooleanExtra(ParserTags.ishn, false)) {
                    NotchTools.getFullScreenTools().notch(this, new NotchCallback(this), contentView);
                }
            }
            getWindowManager().updateViewLayout(getWindow().getDecorView(), getWindow().getDecorView().getLayoutParams());
        } catch (Throwable e) {
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // The notch layout is applied before the superclass handles the focus change.
        notch(hasFocus);
        try {
            super.onWindowFocusChanged(hasFocus);
        } catch (Throwable e) {
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    /**
     * Rotation resizes the player in video mode. In HTML mode, while
     * Constants.video_interstitia_full is 0, landscape fills the screen when the extra asks for it
     * and portrait returns to adw by adh; either way the close button fades in over 1 s after 500
     * ms.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        try {
            if (videoPlayerView != null)
                setViewContent(newConfig.orientation);
            if (Constants.video_interstitia_full == 0 && adActivityContentWrapper != null && relativeLayout != null) {
                Intent intent = getIntent();
                if (intent != null) {
                    // Read from the intent here because the adw and adh fields are filled only by
                    // the video branch.
                    int w = intent.getIntExtra("adw", -1);
                    int h = intent.getIntExtra("adh", -1);
                    if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                        boolean video_interstitia_full = intent.getBooleanExtra("video_interstitia_full", false);
                        if (video_interstitia_full) {
                            View contentView = adActivityContentWrapper.getContentView(this);
                            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ScreenUtil.getScreenWidth(context), ScreenUtil.getScreenHeight(context), Gravity.CENTER);
                            // The countdown is re-added at the top left in both orientations,
                            // instead of the top right where it started.
                            TextView textView = relativeLayout.findViewWithTag("tv_waitsec");
                            if (textView != null) {
                                relativeLayout.removeView(textView);
                                FrameLayout.LayoutParams blayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.LEFT);
                                textView.setLayoutParams(blayoutParams);
                                relativeLayout.addView(textView, blayoutParams);
                            }
                            contentView.setLayoutParams(params);
                            relativeLayout.setLayoutParams(params);
                        }
                    } else {
                        // Portrait restores the fixed size only when both dimensions are positive.
                        // Otherwise the landscape size stays after rotating back.
                        if (w > 0 && h > 0) {
                            View contentView = adActivityContentWrapper.getContentView(this);
                            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(w, h, Gravity.CENTER);
                            TextView textView = relativeLayout.findViewWithTag("tv_waitsec");
                            if (textView != null) {
                                relativeLayout.removeView(textView);
                                FrameLayout.LayoutParams blayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.LEFT);
                                textView.setLayoutParams(blayoutParams);
                                relativeLayout.addView(textView, blayoutParams);
                            }
                            relativeLayout.setLayoutParams(params);
                            contentView.setLayoutParams(params);
                        }
                    }
                }
            }
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (closeButton != null) {
                        ObjectAnimator.ofFloat(closeButton, "alpha", 0f, 1f).setDuration(1000L).start();
                    }
                }
            }, 500);
        } catch (Throwable e) {
        }
    }

    /**
     * The listener's start callback fires only on the first play, since isStart is never cleared.
     */
    @Override
    public void onVideoPlay(Player player) {
        if (!isStart) {
            if (VideoAd.getInstance().getVideoAdListener() != null) {
                VideoAd.getInstance().getVideoAdListener().onVideoAdStart();
            }
            isStart = true;
        }
    }

    @Override
    public void onVideoPause(Player player) {
    }

    @Override
    public void onVideoResume(Player player) {
    }

    /**
     * Ends the video phase. It stops the timer, marks completion, reports vc, hides the player and
     * reveals the landing page (image, HTML, lurl or vlpg), reports imp, and finishes if there is
     * nothing to show. The finally block always sends message 0 so a close button is attached.
     */
    @Override
    public void onVideoComplete(Player player) {
        try {
            try {
                countDownTimer.cancel();
            } catch (Exception e) {
            }
            try {
                // Cleared so a pending landing-image click cannot make the next finishActivity
                // return early.
                boxClick.set(false);
                if (mCheckBox != null) {
                    tvCheckBoxBg.setVisibility(View.GONE);
                    mCheckBox.setVisibility(View.GONE);
                }
                isComplete = true;
                if (VideoAd.getInstance().getVideoAdListener() != null) {
                    VideoAd.getInstance().getVideoAdListener().onVideoAdComplete();
                }

                new Builder().arrayList(vc).clickXY(dx, dy, ux, uy).setIsfxy(isfxy).currentPosition(currentPosition).sendTypeId(527).build().sendReportTrack();

                // With delaytc the close button vanishes and comes back delaytc seconds later,
                // e.g. 3 gives 3000 ms, unless the activity is already finishing.
                if (delaytc > 0 && closeButton != null) {
                    closeButton.setVisibility(View.INVISIBLE);
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                if (closeButton != null && !isFinishing())
                                    closeButton.setVisibility(View.VISIBLE);
                            } catch (Exception e) {
                            }
                        }
                    }, delaytc * 1000);
                }

                // Outside play-game mode, everything over the landing layer is hidden and the
                // WebView gets focus so it can be used.
                if (!isPlayGame) {
                    mNewsFlyView.stop();
                    mNewsFlyView.setVisibility(View.GONE);
                    videoPlayerView.setVisibility(View.GONE);
                    reContainer.setVisibility(View.GONE);
                    adWebView.requestFocus();
                    adWebView.requestLayout();


                    // Image landing: shown from the memory cache if the preload finished, with
                    // clicks handled by LpgClickListener. If the image is not in memory yet, the
                    // landing URL loads in the WebView instead.
                    if (!Utils.stringIsEmpty(lpic) && Utils.stringIsEmpty(lurl) && Utils.stringIsEmpty(vhtml) && !Utils.stringIsEmpty(vlpg)) {
                        if (iv_lpic != null && AsyncImageLoader.getInstance().getBitmapFromMemory(lpic) != null) {
                            iv_lpic.setBackgroundColor(0x00ffffff);
                            iv_lpic.setImageBitmap(AsyncImageLoader.getInstance().getBitmapFromMemory(lpic));
                            iv_lpic.setVisibility(View.VISIBLE);
                            iv_lpic.setOnClickListener(new LpgClickListener(this));
                            adWebView.setVisibility(View.INVISIBLE);
                        } else {
                            adWebView.loadUrl(vlpg);
                        }
                    }
                    if (Utils.stringIsEmpty(lurl) && Utils.stringIsEmpty(vhtml) && Utils.stringIsEmpty(lpic) && !Utils.stringIsEmpty(vlpg)) {
                        adWebView.loadUrl(vlpg);
                    }
                    // A page that is already loaded, other than about:blank, is reloaded so it
                    // restarts now that it is visible.
                    if (!Utils.stringIsEmpty(adWebView.getUrl()) && !adWebView.getUrl().endsWith("about:blank")) {
                        adWebView.reload();
                    }
                    webViewLayout.setVisibility(View.VISIBLE);
                } else {
                    // In play-game mode the video starts over instead of the landing page
                    // appearing.
                    videoPlayerView.start();
                }

                // The landing impression list imp is sent here. If the info bar already sent it at
                // time 3, ImpClearListener may have emptied the list.
                new Builder().arrayList(imp).clickXY(dx, dy, ux, uy).setIsfxy(isfxy).currentPosition(currentPosition).sendTypeId(523).build().sendReportTrack();

                ImageView imageView = contentView.findViewWithTag("logoImage");
                if (imageView != null) {
                    contentView.removeView(imageView);
                }

                // lurl is loaded only when there is no HTML, so an HTML page always takes
                // priority.
                if (!Utils.stringIsEmpty(lurl) && Utils.stringIsEmpty(vhtml)) {
                    adWebView.loadUrl(lurl);
                }
                // With no HTML, landing URL, image or vlpg there is nothing to show after the
                // video, so the ad closes.
                if (Utils.stringIsEmpty(lurl) && Utils.stringIsEmpty(vhtml) && Utils.stringIsEmpty(lpic) && Utils.stringIsEmpty(vlpg)) {
                    finishActivity();
                }
            } catch (Exception e) {
            }
        } finally {
            mHandler.sendEmptyMessageDelayed(0, 0);
        }
    }

    /**
     * Progress time is in the same seconds unit as maxDelayT. At time 3 an isbox 1 ad reveals the
     * info bar with a random animation and reports imp, at the last time the bar hides, and any pt
     * entry for this time is reported.
     */
    @Override
    public void onVideoProgress(Player player, int time, int allTime) {
        try {
            currentVideoP = time;
            if (reContainer != null && time == 3 && isbox == 1) {
                reContainer.setVisibility(View.VISIBLE);
                SwitchAnime switchAnime = SwitchAnimeFactory.getSwitchAnimation(SwitchAnimeFactory.randomAnimeType());
                reContainer.setAnimation(switchAnime.getSwitchInAnime(0));
                new Builder().arrayList(imp).clickXY(dx, dy, ux, uy).setIsfxy(isfxy).currentPosition(currentPosition).sendTypeId(523).setRequestListener(new ImpClearListener(this)).build().sendReportTrack();
            }
            // When time equals allTime the bar hides, just before onVideoComplete hides the rest.
            if (reContainer != null && time == allTime) {
                reContainer.setVisibility(View.GONE);
            }
        } catch (Exception e) {

        }
        currentPosition = time;
        if (VideoAd.getInstance().getVideoAdListener() != null) {
            VideoAd.getInstance().getVideoAdListener().onVideoAdProgress(time, allTime);
        }
        try {
            // Matches only when pt holds an Integer key equal to this time; each match sends its
            // URL list once per progress callback for that time.
            if (pt.containsKey(time)) {
                ArrayList objects = (ArrayList) pt.get(time);
                new Builder().arrayList(objects).clickXY(dx, dy, ux, uy).setIsfxy(isfxy).currentPosition(currentPosition).sendTypeId(529).build().sendReportTrack();
            }
        } catch (Exception e) {

        }
    }

    /**
     * On a playback error the listener is told, the whole cache directory is deleted so a damaged
     * file is not replayed, and the activity closes.
     */
    @Override
    public void onVideoError(Player player) {
        if (VideoAd.getInstance().getVideoAdListener() != null) {
            VideoAd.getInstance().getVideoAdListener().onVideoAdFailed("播放失败");
        }
        try {
            // Deletes dService.CACHE_FILE as a whole, which also removes other cached videos and
            // images.
            File file = new File(dService.CACHE_FILE);
            Utils.deleteFile(file, false);
        } catch (Throwable e) {
            LogUtil.e(e.toString());
        }
        finishActivity();
    }

    @Override
    public void onVideoClick(Player player) {
    }

    @Override
    public void onVideoVolumeChanged(Player player, int volume) {
    }

    /**
     * Used when the JS bridge is off. DOWN stores the start point. MOVE stores the end point and,
     * on the first move, counts as a click when act is 2 and vlpg is set, or when act is 1. UP
     * counts as a click if no move did. Returns false so the WebView still sees every event.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        try {
            if (v == adWebView) {
                LogUtil.d("---action:" + event.getAction());
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        dx = event.getX();
                        dy = event.getY();
                        LogUtil.d("dx:" + dx + "--dy:" + dy);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        ux = event.getX();
                        uy = event.getY();
                        LogUtil.d("ux:" + ux + "--uy:" + uy);
                        if (act == 2) {
                            if (!TextUtils.isEmpty(vlpg) && !isMove.get()) {
                                isMove.set(true);
                                clickType = ON_TOUCH;
                                if (clktype == 1) {
                                    if (!isBoxClick.get()) {
                                        HttpUtil.AddTaskToQueueHead(Utils.replaceXY(vlpg, dx, dy, ux, uy, getClass().getName()), 263, new GdtParser(), InterstitialAdActivity.this);
                                    } else hasTouched();
                                } else onTouchClick("");
                            } else {
                                LogUtil.d("---isMove:" + isMove + "--不做处理");
                            }
                        } else if (act == 1 && !isMove.get()) {
                            isMove.set(true);
                            if (!TextUtils.isEmpty(vlpg)) {
                                clickType = ON_TOUCH;
                                if (clktype == 1) {
                                    if (!isBoxClick.get()) {
                                        HttpUtil.AddTaskToQueueHead(Utils.replaceXY(vlpg, dx, dy, ux, uy, getClass().getName()), 263, new GdtParser(), InterstitialAdActivity.this);
                                    } else hasTouched();
                                } else onTouchClick("");
                            }
                        } else {
                            LogUtil.d("---isMove:" + isMove + "--不做处理");
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        ux = event.getX();
                        uy = event.getY();
                        LogUtil.d("ux:" + ux + "--uy:" + uy);
                        if (isMove.get()) {
                            LogUtil.d("---isMove:" + isMove + "--不做处理");
                        } else {
                            isMove.set(true);
                            if (!TextUtils.isEmpty(vlpg)) {
                                clickType = ON_TOUCH;
                                if (clktype == 1) {
                                    if (!isBoxClick.get()) {
                                        HttpUtil.AddTaskToQueueHead(Utils.replaceXY(vlpg, dx, dy, ux, uy, getClass().getName()), 263, new GdtParser(), InterstitialAdActivity.this);
                                    } else hasTouched();
                                } else onTouchClick("");
                            }
                        }
                        break;
                    default:
                        break;
                }
            }
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * Opens the landing target after a click. It fills coordinates into vlpg and reports lpgclick
     * with the click id. Then a resolvable deeplink opens the app and reports kt; a non-http
     * scheme becomes a URL and opens in another app; an APK or act 2 starts a download; otherwise
     * goAdActivity shows the page. Every opened target finishes the activity.
     */
    private void onTouchClick(String clickid) {
        try {
            // Set first so LPGClient.openMethod ignores a navigation that this same click
            // triggers.
            isOnTouch = true;
            vlpg = Utils.replaceXY(vlpg, dx, dy, ux, uy, getClass().getName());
            Uri uri = Uri.parse(vlpg);
            String scheme = uri.getScheme();
            // A vlpg with no scheme makes getScheme return null, the call here throws, and the
            // catch ends the click without opening or reporting anything.
            scheme = scheme.toLowerCase();
            new Builder().arrayList(lpgclick).clickXY(dx, dy, ux, uy).setIsfxy(isfxy).change_WH(Utils.getRightWH(context), Utils.getErrorWH(context), Utils.getViewLocation(adWebView)).currentPosition(currentPosition).sendTypeId(524).setGdtClickId(clickid).setRequestListener(new LpgRemoveListener(this)).build().sendReportTrack();

            if (VideoAd.getInstance().getVideoAdListener() != null) {
                VideoAd.getInstance().getVideoAdListener().onVideoPageClick();
            }
            // The deeplink is tried before vlpg, and a failing resolve falls through to the normal
            // landing handling.
            if (!TextUtils.isEmpty(ad_deeplink)) {
                Intent intentApp = new Intent("android.intent.action.VIEW", Uri.parse(ad_deeplink));
                if (Utils.deviceCanHandleIntent(context, intentApp)) {
                    intentApp.setAction(Intent.ACTION_VIEW);
                    intentApp.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                    startActivity(intentApp);
                    new Builder().clickXY(dx, dy, ux, uy).setIsfxy(isfxy).arrayList(kt).sendTypeId(523).setRequestListener(new KtRemoveListener(this)).build().sendReportTrack();
                    finishActivity();
                    return;
                }
            }
            if (!scheme.equals("http") && !scheme.equals("https")) {
                vlpg = Utils.getUrlFromDeepLink(vlpg);
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setData(Uri.parse(vlpg));
                if (Utils.deviceCanHandleIntent(context, intent)) {
                    context.startActivity(intent);
                } else {
                    // When no app can take the converted link, the method returns without
                    // finishing, so the ad stays on screen.
                    return;
                }
            } else {
                // The download URL is written into the Record first, because startDownLoad passes
                // only the id and the service reads the URL from that Record. startDownLoad then
                // finishes the activity itself.
                if (Utils.isAPK(vlpg) || act == 2) {
                    DatabaseUtils.updateRecordUrl(context, vlpg, databaseId);
                    startDownLoad(databaseId);
                    return;
                } else {
                    Utils.goAdActivity(context, vlpg, ad_deeplink, appname, pkg, btnsz, btnid, dtimes, databaseId, 0, false, null, null, 0);
                }
            }
            finishActivity();
        } catch (Exception e) {
        }
    }

    /**
     * Handles task 263. On ret "0" with a click id, "__CLICK_ID__" is filled into lpgclick and
     * into the Record's install, activation and download URLs. The returned landing link, with its
     * click id filled in, then replaces vlpg or onDownloadStart_url according to clickType before
     * the click continues.
     */
    @Override
    public void onResult(Object obj) {
        TaskEntity taskEntity = (TaskEntity) obj;
        if (263 == taskEntity.taskId) {
            GdtEntity gdt = (GdtEntity) taskEntity.outObject;
            clickid = "";
            try {
                // Set before parsing, so from now on every click reuses this result through
                // hasTouched instead of asking again.
                isBoxClick.set(true);
                if (!TextUtils.isEmpty(gdt.getRet()) && gdt.getRet().equals("0")) {
                    if (!TextUtils.isEmpty(gdt.getClickid())) {
                        lpgclick = Utils.replaceClickId(lpgclick, gdt.getClickid());
                        clickid = gdt.getClickid();
                        Record record = DatabaseUtils.getRecordById(context, InterstitialAdActivity.databaseId);
                        // A missing Record is skipped; the click still proceeds with the new click
                        // id.
                        if (record != null) {
                            record.setInstallsucc(record.getInstallsucc().replaceAll("__CLICK_ID__", gdt.getClickid()));
                            record.setAppactive(record.getAppactive().replaceAll("__CLICK_ID__", gdt.getClickid()));
                            record.setDownsucc(record.getDownsucc().replaceAll("__CLICK_ID__", gdt.getClickid()));
                            DatabaseUtils.updateRecord(context, record, databaseId);
                        }
                    }
                }
                if (clickType == ON_TOUCH) {
                    if (!TextUtils.isEmpty(gdt.getDstlink(noxy))) {
                        vlpg = gdt.getDstlink(noxy);//设置落地页地址
                        // replaceAll reads its first argument as a regex, and the marker has no
                        // special characters, so it matches literally.
                        if (vlpg.contains("__CLICK_ID__")) {
                            vlpg = vlpg.replaceAll("__CLICK_ID__", gdt.getClickid());//替换gdt落地页地址
                        }
                    }
                    onTouchClick(clickid);
                }
                if (clickType == ON_DOWNLOAD) {
                    if (!TextUtils.isEmpty(gdt.getDstlink(noxy))) {
                        onDownloadStart_url = gdt.getDstlink(noxy);//设置落地页地址
                        if (onDownloadStart_url.contains("__CLICK_ID__")) {
                            onDownloadStart_url = onDownloadStart_url.replaceAll("__CLICK_ID__", gdt.getClickid());//替换gdt落地页地址
                        }
                    }
                    onDownloadStartClick(onDownloadStart_url);
                }
            } catch (Exception e) {
                // Any failure while using the result closes the ad instead of leaving the click
                // half done.
                finishActivity();
            }
        }
    }

    /**
     * A failed task 263 still completes the click with the original vlpg and no click id, so a
     * network error never blocks the landing page or download.
     */
    @Override
    public void onError(Object obj) {
        TaskEntity taskEntity = (TaskEntity) obj;
        if (263 == taskEntity.taskId) {
            if (clickType == ON_TOUCH) {
                onTouchClick("");
            }
            if (clickType == ON_DOWNLOAD) {
                onDownloadStartClick(onDownloadStart_url);
            }
        }
    }

    /**
     * The WebView's download request is treated as a click: it records the URL, then either waits
     * for task 263 or starts the download at once.
     */
    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition,
                                String mimetype, long contentLength) {
        clickType = ON_DOWNLOAD;
        onDownloadStart_url = url;
        if (clktype == 1) {
            if (!isBoxClick.get()) {
                HttpUtil.AddTaskToQueueHead(Utils.replaceXY(vlpg, dx, dy, ux, uy, getClass().getName()), 263, new GdtParser(), InterstitialAdActivity.this);
            } else hasTouched();
        } else onDownloadStartClick(url);
    }

    /**
     * Starts a download only for http or https URLs that Utils.isAPK accepts. Anything else is
     * ignored and the ad stays open. A URL with no scheme throws and the catch closes the ad.
     */
    private void onDownloadStartClick(String url) {
        try {
            Uri uri = Uri.parse(url);
            String scheme = uri.getScheme();
            scheme = scheme.toLowerCase();
            if ((scheme.equals("http") || scheme.equals("https")) && Utils.isAPK(url)) {
                new Builder().arrayList(lpgclick).clickXY(dx, dy, ux, uy).setIsfxy(isfxy).change_WH(Utils.getRightWH(context), Utils.getErrorWH(context), Utils.getViewLocation(adWebView)).currentPosition(currentPosition).sendTypeId(524).build().sendReportTrack();
                DatabaseUtils.updateRecordUrl(context, url, databaseId);
                // The Record gets the URL before the service is started with only its id.
                startDownLoad(databaseId);
            }
        } catch (Exception e) {
            finishActivity();
        }
    }

    /**
     * Single exit for every close path. It stops the timer, reports lpgclose after completion or
     * vi before it, tells the listener, stops the fly view and finishes once.
     */
    final void finishActivity() {
        // getAndSet clears the flag while testing it, so only one finish request after a box or
        // landing-image click is skipped and the next one goes through.
        if (boxClick.getAndSet(false)) return;
        try {
            // The player is stopped and dropped only after completion; before completion finish
            // alone tears it down.
            if (isComplete && videoPlayerView != null) {
                videoPlayerView.stopAd();
                videoPlayerView = null;
            }
            if (countDownTimer != null) countDownTimer.cancel();
        } catch (Throwable e) {
        }
        try {
            if (isComplete) {
                new Builder().arrayList(lpgclose).clickXY(dx, dy, ux, uy).setIsfxy(isfxy).currentPosition(currentPosition).sendTypeId(528).build().sendReportTrack();
                LogUtil.d("---send lpg close");
            } else {
                new Builder().arrayList(vi).clickXY(dx, dy, ux, uy).setIsfxy(isfxy).currentPosition(currentPosition).sendTypeId(526).build().sendReportTrack();
            }
            // The close callback is sent only for video ads, checked by the "vurl" extra rather
            // than adType.
            if (VideoAd.getInstance().getVideoAdListener() != null && getIntent().hasExtra("vurl")) {
                VideoAd.getInstance().getVideoAdListener().onVideoAdClose();
            }
            if (mNewsFlyView != null) {
                mNewsFlyView.stop();
            }
            System.gc();
            // isFinishing keeps finish from being called a second time when several close paths
            // fire together.
            if (!isFinishing()) {
                finish();
            }
        } catch (Throwable e) {
        }
    }

    @Override
    protected void onPause() {
        try {
            // After completion the player is left alone, so pause and resume do not restart a
            // finished video.
            if (videoPlayerView != null && !isComplete) {
                videoPlayerView.pause();
            }
            if (mNewsFlyView != null) {
                mNewsFlyView.setPause(true);
            }

        } catch (Throwable e) {
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        try {
            if (videoPlayerView != null && !isComplete) {
                videoPlayerView.resume();
            }
            if (mNewsFlyView != null) {
                mNewsFlyView.setPause(false);
            }
        } catch (Throwable e) {
        }
        super.onResume();
    }

    /**
     * Drops view references and unregisters the close receiver. The unregister is wrapped because
     * registration in onCreate may have failed, and unregistering a receiver that is not
     * registered throws.
     */
    @Override
    protected void onDestroy() {
        try {
            if (mNewsFlyView != null) {
                mNewsFlyView.stop();
            }
            if (webViewLayout != null) {
                webViewLayout = null;
            }
            if (adWebView != null) {
                adWebView = null;
            }
            if (relativeLayout != null) {
                relativeLayout = null;
            }
            if (contentView != null) {
                contentView = null;
            }
            System.gc();
        } catch (Throwable e) {
            LogUtil.e(e.toString());
        }
        if (mCloseInterstitialAdActivityReceiver != null) {
            try {
                unregisterReceiver(mCloseInterstitialAdActivityReceiver);
            } catch (Exception e) {
                LogUtil.e(e.toString());
            }
        }
        super.onDestroy();
    }

    /**
     * Back first walks the WebView history. When there is none, it returns false without calling
     * the superclass, so the key is left to the rest of the key dispatch.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (adWebView != null && adWebView.canGoBack()) {
                adWebView.goBack();
                return true;
            } else {
                return false;
            }
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Shows a waiting toast, starts the download service for the given Record id with dtimes, and
     * then finishes through finishActivity, which a pending box click can still hold back once.
     */
    final void startDownLoad(long _databaseId) {
        try {
            Utils.showToast(context, "正在下载中...请稍候!");
            Utils.startDownloadService(context, _databaseId, dtimes, true, 1, 0, "");
        } catch (Throwable e) {
        }
        finishActivity();
    }

    /**
     * Common click entry used by the box and landing-image listeners. It uses the same clktype
     * branching as the info bar and onTouch.
     */
    final void getLpg() {
        clickType = ON_TOUCH;
        if (clktype == 1) {
            if (!isBoxClick.get()) {
                HttpUtil.AddTaskToQueueHead(Utils.replaceXY(vlpg, dx, dy, ux, uy, getClass().getName()), 263, new GdtParser(), this);
            } else hasTouched();
        } else onTouchClick("");
    }

    /**
     * Exposed to page JavaScript as "wzad" in bridge mode. It runs on the WebView's JavaScript
     * thread, not the main thread, and follows the same click flow as getLpg.
     */
    @JavascriptInterface
    public void downloadlpg() {
        clickType = ON_TOUCH;
        if (clktype == 1) {
            if (!isBoxClick.get()) {
                HttpUtil.AddTaskToQueueHead(Utils.replaceXY(vlpg, dx, dy, ux, uy, getClass().getName()), 263, new GdtParser(), this);
            } else hasTouched();
        } else onTouchClick("");
    }

    /**
     * Replays a click after task 263 has already answered once, using the click id and download
     * URL saved then.
     */
    final void hasTouched() {
        if (clickType == ON_TOUCH) {
            onTouchClick(clickid);
        }
        if (clickType == ON_DOWNLOAD) {
            onDownloadStartClick(onDownloadStart_url);
        }
    }

    /**
     * Chrome client for the landing page in the normal mode. It asks the user before a page gets
     * location and shows JavaScript alerts as native dialogs.
     */
    static class LPGWebChromeClient extends WebChromeClient {
        private final InterstitialAdActivity activity;

        LPGWebChromeClient(InterstitialAdActivity activity) {
          this.activity = activity;
        }

        public void onGeolocationPermissionsHidePrompt()
        {
          super.onGeolocationPermissionsHidePrompt();
        }

        public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback)
        {
          super.onGeolocationPermissionsShowPrompt(origin, callback);
          // isDestroyed exists from API 17, hence the version check. A closing activity denies the
          // request at once, since a dialog cannot be shown on it.
          if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) && ((activity.isDestroyed()) || (activity.isFinishing()))) {
            callback.invoke(origin, false, false);
            return;
          }
          new AlertDialog.Builder(activity, AlertDialog.THEME_DEVICE_DEFAULT_DARK).setMessage(origin + " 请求获取您的位置信息")
              .setPositiveButton("允许", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                  callback.invoke(origin, true, false);
                }
              })
              .setNegativeButton("拒绝", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                  callback.invoke(origin, false, false);
                }
              })
              .setCancelable(false).create().show();
        }

        public boolean onJsAlert(WebView view, String url, String message, JsResult result)
        {
          if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) && ((activity.isDestroyed()) || (activity.isFinishing()))) {
            return true;
          }
          // The alert result is confirmed right away, so the page's script continues without
          // waiting for the user to press the button.
          new AlertDialog.Builder(activity, AlertDialog.THEME_DEVICE_DEFAULT_DARK).setMessage(message).setPositiveButton("确定", new AlertOkListener(this)).create().show();
          result.confirm();
          return true;
        }

        public boolean onJsConfirm(WebView view, String url, String message, JsResult result)
        {
          return super.onJsConfirm(view, url, message, result);
        }

        public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result)
        {
          return super.onJsPrompt(view, url, message, defaultValue, result);
        }

        public void onProgressChanged(WebView view, int newProgress)
        {
          activity.setProgress(newProgress);
          super.onProgressChanged(view, newProgress);
        }

        public void onReceivedTitle(WebView view, String title)
        {
          activity.setTitle(title);
          super.onReceivedTitle(view, title);
        }

        static class AlertOkListener implements DialogInterface.OnClickListener {
            private final LPGWebChromeClient client;

            AlertOkListener(LPGWebChromeClient client) {
              this.client = client;
            }

            @Override
            public void onClick(DialogInterface dialog, int which) {}
        }
    }

    /**
     * Routes landing page navigations into the click flow. view and url keep the last navigation
     * so openMethod can still act on it when task 263 answers later.
     */
    static class LPGClient extends WebViewClient implements TaskEntity.OnResultListener {
        private WebView view;
        private String url;
        private final InterstitialAdActivity activity;

        LPGClient(InterstitialAdActivity activity) {
            this.activity = activity;
        }

        /**
         * Handles one landing click and returns the value for shouldOverrideUrlLoading. It returns
         * true when the click was already handled or is consumed, and false only for a download,
         * so the WebView also loads that URL. When called from onResult the return value is
         * ignored.
         */
        private boolean openMethod(ArrayList clickUrls, String clickId) {
            try {
                if (activity.isOnTouch) {
                    return true;
                }
                if (VideoAd.getInstance().getVideoAdListener() != null) {
                    VideoAd.getInstance().getVideoAdListener().onVideoPageClick();
                }

                // A resolvable deeplink wins over the navigation URL: the app opens, the click is
                // reported and the ad closes.
                if (!Utils.stringIsEmpty(activity.ad_deeplink)) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(activity.ad_deeplink));
                    if (Utils.deviceCanHandleIntent(activity.context, intent)) {
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                        activity.context.startActivity(intent);
                        new Builder().arrayList(clickUrls).
                                clickXY(activity.dx, activity.dy, activity.ux,
                                        activity.uy).
                                setIsfxy(activity.isfxy).
                                change_WH(Utils.getRightWH(activity.context),
                                        Utils.getErrorWH(activity.context),
                                        Utils.getViewLocation(activity.adWebView)).currentPosition(activity.currentPosition)
                                .sendTypeId(524).setGdtClickId(clickId)
                                .setRequestListener(new ClickRemoveListener(clickUrls)).build().sendReportTrack();
                        activity.finishActivity();
                        return true;
                    }
                }
                // A navigation URL without a scheme throws here, the catch logs it, and the
                // default handling at the end runs.
                String scheme = Uri.parse(this.url).getScheme().toLowerCase();

                if ((scheme.equals("http")) || (scheme.equals("https"))) {
                    if ((Utils.isAPK(this.url)) || (activity.act == 2)) {
                        new Builder().arrayList(clickUrls).
                                clickXY(activity.dx, activity.dy, activity.ux,
                                        activity.uy).setIsfxy(activity.isfxy).
                                change_WH(Utils.getRightWH(activity.context), Utils.getErrorWH(activity.context),
                                        Utils.getViewLocation(activity.adWebView)).currentPosition(activity.currentPosition)
                                .sendTypeId(524).setGdtClickId(clickId)
                                .setRequestListener(new RemoveDoneListener(clickUrls)).build().sendReportTrack();

                        DatabaseUtils.updateRecordUrl(activity.context, this.url, InterstitialAdActivity.databaseId);
                        activity.startDownLoad(InterstitialAdActivity.databaseId);
                        return false;
                    }

                    if (activity.isSendClick) {
                        activity.isSendClick = false;
                        new Builder().arrayList(clickUrls).
                                clickXY(activity.dx, activity.dy, activity.ux,
                                        activity.uy).setIsfxy(activity.isfxy).
                                change_WH(Utils.getRightWH(activity.context), Utils.getErrorWH(activity.context),
                                        Utils.getViewLocation(activity.adWebView)).currentPosition(activity.currentPosition)
                                .sendTypeId(524).setGdtClickId(clickId)
                                .setRequestListener(new RemoveFinishListener(clickUrls)).build().sendReportTrack();
                    }
                    // Coordinates are filled into the URL before goAdActivity, with "openMethod"
                    // as the caller name passed to Utils.replaceXY.
                    String landingUrl = Utils.replaceXY(url, activity.dx,
                            activity.dy, activity.ux,
                            activity.uy, "openMethod");
                    Utils.goAdActivity(activity.context, landingUrl, activity.ad_deeplink,
                            activity.appname, activity.pkg,
                            activity.btnsz, activity.btnid, activity.dtimes, InterstitialAdActivity.databaseId, 0, false,
                            null, null, 0);

                    activity.finishActivity();

                    return true;
                }
                // tel and sms links are reported and handed to another app, but the ad stays open.
                if (scheme.equals("tel")) {
                    new Builder().arrayList(clickUrls).
                            clickXY(activity.dx, activity.dy, activity.ux,
                                    activity.uy).setIsfxy(activity.isfxy).
                            change_WH(Utils.getRightWH(activity.context), Utils.getErrorWH(activity.context),
                                    Utils.getViewLocation(activity.adWebView)).currentPosition(activity.currentPosition)
                            .sendTypeId(524).setGdtClickId(clickId).build().sendReportTrack();
                    Utils.goActivity(activity.context, this.url);
                    return true;
                }
                if (scheme.equals("sms")) {
                    new Builder().arrayList(clickUrls).
                            clickXY(activity.dx, activity.dy, activity.ux,
                                    activity.uy).setIsfxy(activity.isfxy).
                            change_WH(Utils.getRightWH(activity.context), Utils.getErrorWH(activity.context),
                                    Utils.getViewLocation(activity.adWebView)).currentPosition(activity.currentPosition)
                            .sendTypeId(524).setGdtClickId(clickId).build().sendReportTrack();
                    Utils.goActivity(activity.context, this.url);
                    return true;
                }
                new Builder().arrayList(clickUrls).
                        clickXY(activity.dx, activity.dy, activity.ux,
                                activity.uy).setIsfxy(activity.isfxy).
                        change_WH(Utils.getRightWH(activity.context), Utils.getErrorWH(activity.context),
                                Utils.getViewLocation(activity.adWebView)).currentPosition(activity.currentPosition)
                        .sendTypeId(524).setGdtClickId(clickId).build().sendReportTrack();
                // Any other scheme opens in an app that can handle it. If none can,
                // Utils.getUrlFromDeepLink turns it into a URL, which loads in this WebView.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(this.url));
                if (Utils.deviceCanHandleIntent(activity.context, intent)) {
                    activity.context.startActivity(intent);
                    activity.finishActivity();
                    return true;
                }
                this.url = Utils.getUrlFromDeepLink(this.url);
                LogUtil.d(this.url);
                this.view.loadUrl(this.url);
                return true;
            } catch (Exception e) {
                LogUtil.e(e.toString());
            }
            return super.shouldOverrideUrlLoading(this.view, this.url);
        }

        /**
         * When task 263 fails the navigation is still opened, with the activity's click list and
         * no click id.
         */
        @Override
        public void onError(Object obj) {
            TaskEntity taskEntity = (TaskEntity) obj;
            if (263 == taskEntity.taskId) {
                openMethod(activity.lpgclick, "");
            }
        }

        /**
         * The first finished page makes the blur backdrop, marks a vlpg-only ad with "0", reveals
         * the landing layer and calls the page's keepTracking function. Reveal and call run again
         * on every later page finish.
         */
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            LogUtil.d("show blur image");
            activity.setVideoBlurBackground();
            if (Utils.stringIsEmpty(activity.vhtml) && !Utils.stringIsEmpty(activity.vlpg)) {
                activity.vhtml = "0";
            }
            LogUtil.d("html:" + activity.vhtml);
            if (!Utils.stringIsEmpty(activity.vhtml)) {
                activity.webViewLayout.setVisibility(View.VISIBLE);
                activity.adWebView.loadUrl("javascript:keepTracking()");
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        /**
         * When the result has ret "0" and a click id, clickUrls is a filled copy of lpgclick and
         * the activity's list is also replaced by a filled copy. Otherwise clickUrls is the
         * activity's own list, so the removal listeners then remove from it directly.
         */
        @Override
        public void onResult(Object obj) {
            TaskEntity taskEntity = (TaskEntity) obj;
            if (263 == taskEntity.taskId) {
                GdtEntity gdt = (GdtEntity) taskEntity.outObject;
                String clickId = "";
                ArrayList clickUrls = new ArrayList();
                if ((!TextUtils.isEmpty(gdt.getRet())) && (gdt.getRet().equals("0")) && (!TextUtils.isEmpty(gdt.getClickid()))) {
                    // Fill the returned click id into the report urls, the landing url and the stored record
                    Iterator iterator = activity.lpgclick.iterator();
                    while (iterator.hasNext()) {
                        String clickUrl = (String) iterator.next();
                        clickUrls.add(clickUrl.replaceAll("__CLICK_ID__", gdt.getClickid()));
                    }
                    activity.lpgclick = Utils.replaceClickId(activity.lpgclick, gdt.getClickid());
                    clickId = gdt.getClickid();
                    if (!Utils.stringIsEmpty(gdt.getDstlink(activity.noxy))) {
                        this.url = Utils.replaceXY(gdt.getDstlink(activity.noxy),
                                activity.dx, activity.dy, activity.ux,
                                activity.uy, "openMethod");
                        if (this.url.contains("__CLICK_ID__")) {
                            this.url = this.url.replaceAll("__CLICK_ID__", gdt.getClickid());
                        }
                    }
                    // Unlike the activity's onResult, this assumes the Record exists for
                    // databaseId.
                    Record r = DatabaseUtils.getRecordById(activity.context, InterstitialAdActivity.databaseId);
                    r.setInstallsucc(r.getInstallsucc().replaceAll("__CLICK_ID__", gdt.getClickid()));
                    r.setAppactive(r.getAppactive().replaceAll("__CLICK_ID__", gdt.getClickid()));
                    r.setDownsucc(r.getDownsucc().replaceAll("__CLICK_ID__", gdt.getClickid()));
                    DatabaseUtils.updateRecord(activity.context, r, InterstitialAdActivity.databaseId);
                } else {
                    clickUrls = activity.lpgclick;
                }
                openMethod(clickUrls, clickId);
            }
        }

        /**
         * Records the navigation, uses its URL as vlpg if none is set, and consumes it. After a
         * handled gesture (isMove) every navigation is dropped. With clktype 1 the first one sends
         * task 263 and later ones reuse its result; otherwise openMethod decides.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            LogUtil.d("ad.clktype ----:" + activity.clktype + "--url:" + url);
            this.view = view;
            this.url = url;
            if (Utils.stringIsEmpty(activity.vlpg)) {
                activity.vlpg = url;
            }

            if (activity.isMove.get()) {
                LogUtil.d("isMove:" + activity.isMove.get() + "--不做处理");
                return true;
            }

            if (1 == activity.clktype) {
                if (!activity.isBoxClick.get()) {
                    HttpUtil.AddTaskToQueueHead(Utils.replaceXY(activity.vlpg,
                            activity.dx, activity.dy,
                            activity.ux, activity.uy,
                            getClass().getName()), 263, new GdtParser(), this);
                    return true;
                } else {
                    activity.hasTouched();
                    return true;
                }
            } else {
                return openMethod(activity.lpgclick, "");
            }
        }

        static class ClickRemoveListener implements OnSendReportListener{
            /**
             * Holds the list passed in, so removals change the caller's list.
             */
            private final ArrayList lpgclick;

            ClickRemoveListener(ArrayList lpgclick) {
                this.lpgclick = lpgclick;
            }

            @Override
            public void onSuccess(String id) {
                try {
                    // Failures are swallowed so the report callback doesn't throw.
                    lpgclick.remove(id);
                } catch (Throwable e) {
                }
            }

        }

        /**
         * Removal listener used by openMethod for the download click report, so a successful
         * report drops its URL from the list it was given.
         */
        static class RemoveDoneListener implements OnSendReportListener{
            private final ArrayList lpgclick;

            RemoveDoneListener(ArrayList lpgclick) {
                this.lpgclick = lpgclick;
            }

            @Override
            public void onSuccess(String id) {
                try {
                    // A null list is skipped, and failures are swallowed.
                    if(lpgclick!=null) lpgclick.remove(id);
                } catch (Throwable e) {
                }

            }

        }

        /**
         * Removal listener used by openMethod for the first http landing click report.
         */
        static class RemoveFinishListener implements OnSendReportListener{
            private final ArrayList lpgclick;

            RemoveFinishListener(ArrayList lpgclick) {
                this.lpgclick = lpgclick;
            }

            @Override
            public void onSuccess(String id) {
                try {
                    // A null list is skipped, and failures are swallowed.
                    if(lpgclick!=null) lpgclick.remove(id);
                } catch (Throwable e) {
                }

            }
        }
    }

    /**
     * 插屏关闭广告
     */
    public class CloseInterstitialAdActivityReceiver extends BroadcastReceiver {
        /**
         * Stops the player first only in video mode before completion, then closes through
         * finishActivity like every other path.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                if (adType == 2) {
                    if (videoPlayerView != null && !isComplete) {
                        videoPlayerView.stopAd();
                    }
                }
                finishActivity();
            } catch (Exception e) {
                LogUtil.e(e.toString());
            }
        }
    }

    /**
     * handler 通知处理类
     */
    static class ActivityHandler extends Handler {
        /**
         * Holds a strong reference to the activity, so messages still queued after destroy run
         * against it and its handlers catch the failures.
         */
        private final InterstitialAdActivity activity;

        ActivityHandler(InterstitialAdActivity activity) {
            super();
            this.activity = activity;
        }

        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            // Message 0 attaches the close button, and message 1 counts the wait down once per second.
            switch (message.what) {
            case 0:
                try {
                    // The close button size follows the same 23dp and getBtnsz rule as in
                    // onCreate.
                    float density = activity.getResources().getDisplayMetrics().density;
                    int bottomDis=(int)(0.0*density);
                    int distance=(int)(23.0*density);
                    int s=Utils.getBtnsz(distance, activity.btnsz, density);
                    FrameLayout.LayoutParams  cb_params= new FrameLayout.LayoutParams(s,s, Gravity.RIGHT | Gravity.TOP);
                    // Fixed 12 px top and right margins, raw pixels.
                    cb_params.setMargins(bottomDis, 12, 12, bottomDis);
                    try {
                        // A drawn close button is swapped in when no asset image matches btnid.
                        if (PicUtils.loadImageFromAssets(activity, activity.btnid) == null) {

                            // Removing the old button first avoids adding a view that is still
                            // attached to a parent.
                            activity.contentView.removeView(activity.closeButton);
                            activity.closeButton=Utils.getDrawCloseView(activity, activity.btnsz);
                            activity.closeButton.setOnClickListener(activity.closeClick);
                        }

                    } catch (Throwable e) {

                    }
                    activity.closeButton.setTag("closebutton");
                    activity.contentView.addView(activity.closeButton,cb_params);
                    activity.contentView.requestLayout();
                    // Called after the button is added, so it is already in the layout with its tag.
                    activity.notch(true);

                } catch (Exception e) {
                }

                break;
            case 1:
                try {
                    // Counting runs only while waitsec is not negative. The next tick is posted only
                    // while tv_waitsec exists.
                    if (!(activity.waitsec < 0)) {
                        if (activity.tv_waitsec != null) {
                            activity.waitsec--;
                            if (activity.waitsec <= 0) {
                                // The countdown is hidden once it reaches 0, and the ticks stop.
                                activity.tv_waitsec.setVisibility(View.GONE);
                                break;
                            }
                            if (activity.waitsec < 10) {
                                // Single digits are padded, e.g. 5 shows as 05秒.
                                activity.tv_waitsec.setText("0" + activity.waitsec + "秒");
                            } else {
                                activity.tv_waitsec.setText(activity.waitsec + "秒");
                            }
                            activity.mHandler.sendEmptyMessageDelayed(1, 1000L);// 1秒处理一次
                        }
                        break;
                    }
                } catch (Exception ex) {
                }
                break;
            }
        }
    }

    /**
     * Posts setVideoBlurBackground as a task; it holds the activity strongly like the other
     * helpers here.
     */
    static class BlurRunnable implements Runnable{
        private final InterstitialAdActivity activity;

        BlurRunnable(InterstitialAdActivity activity) {
            this.activity = activity;
        }

        @Override
        public void run() {
            // Blur failures are ignored so this posted task can't throw.
            try {
                activity.setVideoBlurBackground();
            } catch (Throwable e) {

            }
        }
    }

    /**
     * Handles a click on the box: it fakes the gesture from the view's position, marks a box click
     * and starts the click flow.
     */
    static class BoxClickListener implements View.OnClickListener{
        private final InterstitialAdActivity activity;

        BoxClickListener(InterstitialAdActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
                int[] location = new int[2];
                v.getLocationOnScreen(location);
                // The down and up coordinates are both set to the view's top-left corner on
                // screen.
                activity.dx=activity.ux=location[0];
                activity.dy=activity.uy=location[1];
                // This is set here because the touch listener clears the flag on every touch event
                // before the click arrives.
                activity.boxClick.set(true);
                activity.getLpg();
        }
    }

    /**
     * Tracks the gesture on the box view so the coordinates are real when a plain touch follows,
     * and clears any box click flag from a previous click.
     */
    static class BoxTouchListener implements View.OnTouchListener{
        private final InterstitialAdActivity activity;

        BoxTouchListener(InterstitialAdActivity activity) {
            this.activity = activity;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
                // Cleared on every touch event. A following click sets it again.
                activity.boxClick.set(false);
                switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    activity.dx = event.getX();
                    activity.dy = event.getY();
                    break;
                case MotionEvent.ACTION_UP:
                // MOVE also overwrites the up point, so it ends at the last position seen.
                case MotionEvent.ACTION_MOVE:
                    activity.ux=event.getX();
                    activity.uy = event.getY();
                    break;
                default:
                    break;
                }
                // Returns false so the click listener still gets the gesture.
                return false;
            }
    }

    /**
     * Alternative to the inline runnable in onCreate for delayed HTML close buttons, with the
     * params chosen there.
     */
    static class CloseButtonRunnable implements Runnable{
        private final InterstitialAdActivity activity;
        /**
         * The layout params used to attach the close button.
         */
        private final FrameLayout.LayoutParams params;

        CloseButtonRunnable(InterstitialAdActivity activity, FrameLayout.LayoutParams params) {
            this.activity = activity;
            this.params = params;
        }

        @Override
        public void run() {
            try {
                // A drawn button is used when no asset image matches btnid. If the check fails,
                // the existing button is kept.
                if (PicUtils.loadImageFromAssets(activity, activity.btnid) == null) {
                    activity.relativeLayout.removeView(activity.closeButton);
                    activity.closeButton=Utils.getDrawCloseView(activity, activity.btnsz);
                }
            } catch (Throwable e) {

            }

            // Adds the close button first, then removes the wait countdown it replaces.
            activity.relativeLayout.addView(activity.closeButton, params);
            activity.relativeLayout.removeView(activity.tv_waitsec);
        }
    }

    /**
     * Shows a close button that was hidden, as onVideoComplete does for delaytc.
     */
    static class CloseButtonShowRunnable implements Runnable{
        private final InterstitialAdActivity activity;

        CloseButtonShowRunnable(InterstitialAdActivity activity) {
            this.activity = activity;
        }

        @Override
        public void run() {
            // Only makes the button visible, so it must already be in a layout.
            activity.closeButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Close listener for the HTML interstitial. The wrapper gets a stopContent call so its content
     * can stop before the activity goes away.
     */
    static class CloseClickListener implements View.OnClickListener {
        private final InterstitialAdActivity activity;

        CloseClickListener(InterstitialAdActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            // Stops the content first, when a wrapper exists, before finishing.
            if(activity.adActivityContentWrapper!=null){
                activity.adActivityContentWrapper.stopContent();
            }
            activity.finishActivity();
        }
    }

    /**
     * Close listener that goes straight to finishActivity, subject to the same boxClick skip.
     */
    static class FinishClickListener implements View.OnClickListener {
        private final InterstitialAdActivity activity;

        FinishClickListener(InterstitialAdActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
                // Finishes without stopping the content, unlike the close button listener.
                activity.finishActivity();
        }
    }

    /**
     * Report listener for the info bar impression at time 3. Emptying imp means the completion
     * report later sends an empty list.
     */
    static class ImpClearListener implements OnSendReportListener{
        private final InterstitialAdActivity activity;

        ImpClearListener(InterstitialAdActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onSuccess(String id) {
            // Clears every pending impression on success, whatever id is reported.
            activity.imp.clear();
        }

    }

    /**
     * Report listener for the deeplink report list kt.
     */
    static class KtRemoveListener implements OnSendReportListener{
        private final InterstitialAdActivity activity;

        KtRemoveListener(InterstitialAdActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onSuccess(String id) {
            // This remove has no try or null check, so a failure here reaches the
            // caller.
            activity.kt.remove(id);
        }

    }

    /**
     * Click listener for the landing image shown after the video.
     */
    static class LpgClickListener implements View.OnClickListener {
        private final InterstitialAdActivity activity;

        LpgClickListener(InterstitialAdActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            int[] location = new int[2];
            v.getLocationOnScreen(location);
            // The view's screen position is used as both the down and up point, so the click shows
            // no movement.
            activity.dx=activity.ux=location[0];
            activity.dy=activity.uy=location[1];
            // Marks the click as coming from the box before getLpg runs.
            activity.boxClick.set(true);
            activity.getLpg();
        }
    }

    /**
     * Report listener for onTouchClick's click report; it changes the activity's current lpgclick
     * list, which onResult may have replaced by then.
     */
    static class LpgRemoveListener implements OnSendReportListener{
        private final InterstitialAdActivity activity;

        LpgRemoveListener(InterstitialAdActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onSuccess(String id) {
            try {
                // Drops the reported id from the pending list, and any failure is
                // swallowed.
                activity.lpgclick.remove(id);
            } catch (Throwable e) {
            }
        }

    }

    /**
     * Re-lays out the countdown, logo, close button and sound controls below the notch. Each view is
     * found by its tag, removed, and re-added with new params.
     */
    static class NotchCallback implements OnNotchCallBack{
        private final InterstitialAdActivity activity;

        NotchCallback(InterstitialAdActivity activity) {
            this.activity = activity;
        }

        /**
         * Each control is removed and re-added with margins from the notch height, or 15 px when
         * the reported margin is 0.
         */
        @Override
        public void onNotchPropertyCallback(NotchProperty property) {
            try {
            LogUtil.d("notchProperty:"+property.getMarginTop());
            VideoPlayerView videoPlayerView=activity.videoPlayerView;
            if(videoPlayerView!=null){
                // Views are found by tag, and any that are missing are skipped.
                TextView tv_time=videoPlayerView.findViewWithTag("countdowntextview");
                if(tv_time!=null){
                    try {
                        // The countdown is only re-added if it was attached, so a
                        // detached one stays detached.
                        if(tv_time.getParent()!=null){
                            videoPlayerView.removeView(tv_time);
                            FrameLayout.LayoutParams tv_params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.LEFT | Gravity.TOP);
                            GradientDrawable drawable = new GradientDrawable();
                            drawable.setColor(0x33000000);
                            drawable.setShape(GradientDrawable.RECTANGLE);
                            drawable.setCornerRadius(ScreenUtil.dip2px(activity, 15.0F));
                            tv_time.setBackground(drawable);
                            tv_time.setTextColor(Color.WHITE);
                            tv_time.setPadding(5, 5, 5, 5);
                            // A notch margin of 0 falls back to 15 px, used for both
                            // left and top.
                            int mt=property.getMarginTop()!=0?property.getMarginTop():15;
                            tv_params.setMargins(mt, mt, 0, 0);
                            videoPlayerView.addView(tv_time,tv_params);
                        }

                    } catch (Throwable e) {
                        LogUtil.e(e.toString());
                    }
                }
            }
            if(activity.contentView!=null){
                float density = activity.getResources().getDisplayMetrics().density;
                // This is always 0, so the left and bottom margins below are zero.
                int bottomDis=(int)(0.0*density);
                ImageView adLogoIv=activity.contentView.findViewWithTag("logoImage");
                if(adLogoIv!=null){
                    activity.contentView.removeView(adLogoIv);
                    // The logo is a fixed 100x40 px, not scaled by density.
                    FrameLayout.LayoutParams fl_logo = new FrameLayout.LayoutParams(100,40, Gravity.BOTTOM| Gravity.LEFT);
                    adLogoIv.setTag("logoImage");
                    activity.contentView.addView(adLogoIv,fl_logo);
                }
                View closebutton=activity.contentView.findViewWithTag("closebutton");
                if(closebutton!=null){
                    activity.contentView.removeView(closebutton);
                    int mt=property.getMarginTop()!=0?property.getMarginTop():15;
                    // The base size is 23dp, e.g. 69 px at density 3. getBtnsz may
                    // change it according to btnsz.
                    int distance=(int)(23.0*density);
                    int s=Utils.getBtnsz(distance, activity.btnsz, density);
                    FrameLayout.LayoutParams  cb_params= new FrameLayout.LayoutParams(s,s);
                    // Each callback puts the close button at top start or top end at
                    // random.
                    Random random = new Random();
                    if (random.nextBoolean()) {
                        cb_params.gravity = Gravity.START | Gravity.TOP;
                    } else {
                        cb_params.gravity = Gravity.END | Gravity.TOP;
                    }
                    // The left margin is half the top margin, e.g. 15 gives margins of
                    // 7, 15, 15, 0.
                    cb_params.setMargins(mt/2,mt, mt, bottomDis);
                    try {
                        // With no asset image for btnid, a drawn button replaces the
                        // found one. If the check fails, the original button is kept.
                        if (PicUtils.loadImageFromAssets(activity, activity.btnid) == null) {

                            activity.contentView.removeView(closebutton);
                            closebutton=Utils.getDrawCloseView(activity,activity.btnsz);
                            closebutton.setOnClickListener(activity.closeClick);
                            activity.closeButton = closebutton;
                        }
                    } catch (Throwable e) {

                    }
                    // The tag is set again so a later callback can find the button.
                    closebutton.setTag("closebutton");
                    activity.contentView.addView(closebutton,cb_params);
                }
                TextView sound_bg=activity.contentView.findViewWithTag("sound_bg");
                if(sound_bg!=null){
                    activity.contentView.removeView(sound_bg);
                    int mt=property.getMarginTop()!=0?property.getMarginTop():15;
                    int distance=(int)(23.0*density);
                    // The sound background and the checkbox get the same 23dp
                    // top-right square, so they overlap.
                    FrameLayout.LayoutParams  sb_params= new FrameLayout.LayoutParams(distance,distance);
                    sb_params.gravity= Gravity.RIGHT | Gravity.TOP;
                    sb_params.setMargins(bottomDis,mt, mt, bottomDis);
                    GradientDrawable drawable = new GradientDrawable();
                    drawable.setColor(0x33000000);
                    drawable.setShape(GradientDrawable.RECTANGLE);
                    drawable.setCornerRadius(ScreenUtil.dip2px(activity, 10.0F));
                    sound_bg.setBackground(drawable);
                    sound_bg.setTag("sound_bg");
                    activity.contentView.addView(sound_bg,sb_params);
                }
                CheckBox checkBox =activity.contentView.findViewWithTag("sound_mute");
                if(checkBox!=null){
                    activity.contentView.removeView(checkBox);
                    int mt=property.getMarginTop()!=0?property.getMarginTop():15;
                    int distance=(int)(23.0*density);
                    FrameLayout.LayoutParams  sb_params= new FrameLayout.LayoutParams(distance,distance);
                    sb_params.gravity= Gravity.RIGHT | Gravity.TOP;
                    sb_params.setMargins(bottomDis,mt, mt, bottomDis);
                    // Padding is in raw pixels.
                    checkBox.setPadding(5, 5, 5, 5);
                    checkBox.setTag("sound_mute");
                    activity.contentView.addView(checkBox,sb_params);
                }

            }


            } catch (Throwable e) {
            }
        }
    }

    /**
     * A checked box means muted: the state picks the player's mute mode and the matching icon.
     */
    static class SoundCheckListener implements CompoundButton.OnCheckedChangeListener{
        /**
         * Toggle listener used by initSound when sound control is allowed.
         */
        private final InterstitialAdActivity activity;

        SoundCheckListener(InterstitialAdActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (isChecked){
                activity.videoPlayerView.setMute();
            }else {
                activity.videoPlayerView.setSysVolume();
            }
            // The icon is refreshed after the mute call, in both states.
            activity.mCheckBox.setBackground(PicUtils.getNvSoundIcon(isChecked));
        }
    }

    /**
     * One-tap unmute listener that also hides the control, unlike the inline one in initSound,
     * which disables the box instead.
     */
    static class SoundMuteClickListener implements View.OnClickListener{
        private final InterstitialAdActivity activity;

        SoundMuteClickListener(InterstitialAdActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View view) {
            // Restores system sound, then hides the checkbox and its background so the toggle
            // can't be used again.
            activity.videoPlayerView.setSysVolume();
            activity.tvCheckBoxBg.setVisibility(View.GONE);
            activity.mCheckBox.setVisibility(View.GONE);
        }
    }

    /**
     * 视频计时器,播放进度与计时偏差过大时结束视频
     */
    static class VideoTimer extends CountDownTimer {
        private final InterstitialAdActivity activity;

        VideoTimer(InterstitialAdActivity activity, long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//millisInFuture总时长,countDownInterval时间间隔
            this.activity = activity;
        }

        /**
         * Nothing happens when the timer ends; only the drift check in onTick acts.
         */
        @Override
        public void onFinish() {
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Elapsed whole seconds since the countdown began, e.g. totalCount 30000 with 12500 left
            // gives 17.
            long elapsed=(activity.totalCount-millisUntilFinished)/1000;
            // Ends the video once the player position differs from elapsed time by more than
            // maxDelayT, but only while it is not yet complete.
            if(Math.abs(elapsed-activity.currentVideoP)>activity.maxDelayT && !activity.isComplete){
                try {
                    activity.videoPlayerView.stopAd();
                    activity.onVideoComplete(null);
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Chrome client set on the wrapper's WebView in HTML mode.
     */
    static class WebChromeListener extends WebChromeClient{
        private final InterstitialAdActivity activity;

        WebChromeListener(InterstitialAdActivity activity) {
            super();
            this.activity = activity;
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {// 当进度改变的时候回调
            super.onProgressChanged(view, newProgress);
            // getShowUrl runs once, when the page finishes loading and waitsec is 0. isShowUrl
            // is cleared afterwards.
            if(newProgress==100){
                if(activity.isShowUrl&&activity.waitsec==0){
                    activity.adWebView.loadUrl("javascript:getShowUrl()");
                    activity.isShowUrl=false;
                }
            }
        }
    }

    /**
     * Click listener that reloads the landing URL in the ad's WebView.
     */
    static class WebLoadClickListener implements View.OnClickListener {
        private final InterstitialAdActivity activity;

        WebLoadClickListener(InterstitialAdActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            // Loads the current value of vlpg on each click.
            activity.adWebView.loadUrl(activity.vlpg);
        }
    }

}
