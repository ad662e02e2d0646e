/*
 * Shows an ad's video player together with its landing page in a WebView, and turns the user's
 * taps into ad clicks: tracking reports, deep links, APK downloads or a landing-page activity.
 * onCreate takes the current player from JmvdMgr and, depending on the fsv intent extra, builds
 * either a full-screen layout (initFullSView) or a default layout with the WebView below the video
 * (initDefModel). Taps from the cover view, the info box, the WebView and JavaScript dialogs all
 * funnel into clickRange, downloadlpg or onTouchClick. When the ad's clktype is 1, the landing URL
 * is first fetched as task 263, and onResult or onError resumes the click with the resolved link;
 * clickType tells them whether it was a touch or a download. The fields dx, dy, ux and uy hold the
 * touch coordinates that every report and URL substitution uses, and SQId is the database record
 * inserted in onCreate that downloads and click-id updates write to.
 */
package com.calbetor.activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.webkit.DownloadListener;
import android.webkit.JsResult;
import android.webkit.URLUtil;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calbetor.JMobConfig;
import com.calbetor.utils.LogUtil;
import com.calbetor.video.jmvideoplay.AutoPlay.AutoPlayManager;
import com.calbetor.video.jmvideoplay.JMMediaManager;
import com.calbetor.video.jmvideoplay.JMUtils;
import com.calbetor.video.jmvideoplay.Jmvd;
import com.calbetor.video.jmvideoplay.JmvdMgr;
import com.calbetor.video.jmvideoplay.OnVideoPlayed;
import com.calbetor.widget.CornerImageView;
import com.calbetor.widget.CustomRoundButton;
import com.calbetor.widget.ratingstar.RatingStarView;
import com.altavel.adsdk.entity.AdEntity;
import com.altavel.adsdk.entity.GdtEntity;
import com.altavel.adsdk.imagecache.AsyncImageLoader;
import com.altavel.adsdk.net.HttpUtil;
import com.altavel.adsdk.net.TaskEntity;
import com.altavel.adsdk.parser.GdtParser;
import com.altavel.adsdk.parser.ParserTags;
import com.altavel.adsdk.report.ReportRule;
import com.altavel.adsdk.utils.DatabaseUtils;
import com.altavel.adsdk.utils.HtmlUtil;
import com.altavel.adsdk.utils.PicUtils;
import com.altavel.adsdk.utils.Record;
import com.altavel.adsdk.utils.ScreenUtil;
import com.altavel.adsdk.utils.Utils;
import com.altavel.adsdk.webview.WZAdWebView;
import com.altavel.adsdk.webview.WZAdWebViewCallback;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 广告 Activity 启动浏览器或下载
 */
public class AdVideoActivity extends BaseActivity implements DownloadListener,
        TaskEntity.OnResultListener, WZAdWebViewCallback, OnVideoPlayed {

    boolean isSendClick = true;
    private RelativeLayout mMainRoom;
    private RelativeLayout mVideoRoom;
    Jmvd mVideoView;
    WZAdWebView mWebView;
    RelativeLayout mWebViewRoom;
    /**
     * Touch-down and touch-up coordinates of the last click, set by the info box's touch listener
     * or copied from the player in getWebView. Utils.replaceXY and every ReportRule read them, and
     * they stay 0 until one of those paths sets them.
     */
    float dx;
    float dy;
    float ux;
    float uy;
    int noxy = 0;

    /**
     * -1 until a click starts. ON_TOUCH (0) marks a tap-driven click and 2 marks a WebView
     * download, so onResult and onError know which path to resume when task 263 returns.
     */
    int clickType = -1;
    private final int ON_TOUCH = 0;
    /**
     * True only for an fsv opening whose ad is taller than it is wide. It selects the
     * sliding-panel layout and stops onConfigurationChanged from resizing the video.
     */
    private boolean isFullVideo = false;

    long mLastClickTime = 0;
    /**
     * Time of the last accepted clickRange call. A tap within 1000 ms of it is rejected and does
     * not move this timestamp.
     */
    private long mLastClickRangeTime = 0;
    /**
     * Row id from Utils.insertRecord in onCreate, and -1 before that. startDownLoad,
     * onDownloadStartClick and onResult all update this row.
     */
    long SQId = -1;
    /**
     * Portrait size of the player, captured the first time setVideoScreen runs so that leaving
     * landscape restores it. A value of 0 means it has not been captured yet.
     */
    private float nFullW, nFullH;
    /**
     * 1 for the portrait full-screen layout, 2 for the wide full-screen layout and 0 for the
     * default layout. addControlView, changeBottomView and onTimerEnd branch on it.
     */
    int type = 0;
    private AtomicBoolean isAutoShow = new AtomicBoolean(false);
    /**
     * Set by downloadlpg so that its landing click runs at most once per activity.
     */
    AtomicBoolean isJumpLpg = new AtomicBoolean(false);
    /**
     * Set by the first onTimerEnd, so the timer opens the landing panel at most once.
     */
    AtomicBoolean isTimerShow = new AtomicBoolean(false);
    private ImageView showWebViewIcon;
    private TextView showWebViewButton;
    private CornerImageView ivLogo;
    private View controlView;
    private TextView tvTitle;
    private RatingStarView ratingStarView;
    private TextView ratingTextDes;
    private CustomRoundButton roundButton;
    private RelativeLayout reContainer;
    private RelativeLayout topControlView;

    /**
     * Lays a transparent clickable view over the player's cover area, placed by the ad's vcclick,
     * then moves the player's bottom controls into the cover container. The height nh is the 16:9
     * height of the shorter screen side, or the full screen height for portrait full-screen video.
     * For example, with nh of 600 px, case 4 gives a full-width strip 300 px minus dip2px(50) tall
     * under a 30 dp top margin. Any vcclick outside 1–9 adds no overlay, but the controls are
     * still moved.
     */
    private void addControlView() {
        try {
            controlView = new View(this);
            controlView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The id 263 is passed as the button id, so the overlay clicks only when the
                    // ad's isbtn is 263.
                    clickRange(263);
                }
            });
            int nh = 0;
            if (!isFullVideo) {
                int nscreen = Math.min(ScreenUtil.getScreenHeight(this), ScreenUtil.getScreenWidth(this));
                nh = ScreenUtil.getHeightForWidth(nscreen, ScreenUtil.RATIO_TYPE_16_9);
            } else {
                nh = ScreenUtil.getScreenHeight(this);
            }
            // Cases 1 and 2 cover the left or right half less 25 dp, and case 3 the full width,
            // all at full height. Cases 4 and 5 are full-width strips at the top or bottom. Cases
            // 6–9 are half-width blocks in the four corners, each about half of nh less 50 dp.
            switch (mVideoView.mAdEntity.vcclick) {
                case 1: {
                    int width = ScreenUtil.getScreenWidth(this) / 2 - ScreenUtil.dip2px(this, 50) / 2;
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, nh);
                    params.setMargins(0, ScreenUtil.dip2px(this, 30), 0, 0);
                    params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                    params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                    mVideoView.mCoverContainer.addView(controlView, params);
                    break;
                }
                case 2: {
                    int width = ScreenUtil.getScreenWidth(this) / 2 - ScreenUtil.dip2px(this, 50) / 2;
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, nh);
                    params.setMargins(0, ScreenUtil.dip2px(this, 30), 0, 0);
                    params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                    params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    mVideoView.mCoverContainer.addView(controlView, params);
                    break;
                }
                case 3: {
                    int screen = ScreenUtil.getScreenWidth(this);
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(screen, nh);
                    params.setMargins(0, ScreenUtil.dip2px(this, 30), 0, 0);
                    params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                    params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                    mVideoView.mCoverContainer.addView(controlView, params);
                    break;
                }
                case 4: {
                    int screen = ScreenUtil.getScreenWidth(this);
                    int nhv = nh / 2 - ScreenUtil.dip2px(this, 50);
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(screen, nhv);
                    params.setMargins(0, ScreenUtil.dip2px(this, 30), 0, 0);
                    params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                    params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                    mVideoView.mCoverContainer.addView(controlView, params);
                    break;
                }
                case 5: {
                    int screen = ScreenUtil.getScreenWidth(this);
                    // The bottom strips subtract 50 dp before halving, while the top strips
                    // subtract it after halving. For nh 600 and 50 dp as 150 px, case 5 gives 225
                    // px and case 4 gives 150 px.
                    int nhv = (nh - ScreenUtil.dip2px(this, 50)) / 2;
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(screen, nhv);
                    params.setMargins(0, 0, 0, 0);
                    params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                    mVideoView.mCoverContainer.addView(controlView, params);
                    break;
                }
                case 6: {
                    int width = ScreenUtil.getScreenWidth(this) / 2;
                    int nhv = nh / 2 - ScreenUtil.dip2px(this, 50);
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, nhv);
                    params.setMargins(0, ScreenUtil.dip2px(this, 30), 0, 0);
                    params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                    params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                    mVideoView.mCoverContainer.addView(controlView, params);
                    break;
                }
                case 7: {
                    int width = ScreenUtil.getScreenWidth(this) / 2;
                    int nhv = nh / 2 - ScreenUtil.dip2px(this, 50);
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, nhv);
                    params.setMargins(0, ScreenUtil.dip2px(this, 30), 0, 0);
                    params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                    params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    mVideoView.mCoverContainer.addView(controlView, params);
                    break;
                }
                case 8: {
                    int width = ScreenUtil.getScreenWidth(this) / 2;
                    int nhv = (nh - ScreenUtil.dip2px(this, 50)) / 2;
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, nhv);
                    params.setMargins(0, 0, 0, 0);
                    params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                    mVideoView.mCoverContainer.addView(controlView, params);
                    break;
                }
                case 9: {
                    int width = ScreenUtil.getScreenWidth(this) / 2;
                    int nhv = (nh - ScreenUtil.dip2px(this, 50)) / 2;
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, nhv);
                    params.setMargins(0, 0, 0, 0);
                    params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    mVideoView.mCoverContainer.addView(controlView, params);
                    break;
                }
                default:
                    break;
            }
        } catch (Exception e) {
            LogUtil.e(e.toString());
        }
        RelativeLayout.LayoutParams videocontroller;
        try {
            // The controls are detached first because a view can have only one parent. In the
            // portrait layout with an info box (isbox != 0), they are given the 105 dp value so
            // the box does not cover them.
            removeFromParent(mVideoView.bottomContainer);
            if (type == 1) {
                if (mVideoView.mAdEntity.isbox != 0) {
                    videocontroller = mVideoView.mControlBottonView.getVP(this, ScreenUtil.dip2px(this, 105));
                    mVideoView.mCoverContainer
                            .addView(mVideoView.bottomContainer, videocontroller);
                } else {
                    videocontroller = mVideoView.mControlBottonView.getVP(this);
                    mVideoView.mCoverContainer
                            .addView(mVideoView.bottomContainer, videocontroller);
                }
            } else {
                videocontroller = mVideoView.mControlBottonView.getVP(this);
                mVideoView.mCoverContainer
                        .addView(mVideoView.bottomContainer, videocontroller);
            }

        } catch (Throwable e) {

        }
    }

    /**
     * Re-homes the player's bottom controls when the landing panel's visibility changes. When the
     * panel is absent or hidden, they go back to the cover container exactly as addControlView
     * places them. Otherwise they become a 25 dp strip with 10 px margins in topControlView above
     * the WebView. Nothing happens if the controls were never attached.
     */
    final void changeBottomView() {
        try {
            if (mVideoView.bottomContainer == null || mVideoView.bottomContainer.getParent() == null) {
                return;
            }
            if (mWebViewRoom == null || mWebViewRoom.getVisibility() != View.VISIBLE) {
                try {
                    removeFromParent(mVideoView.bottomContainer);
                    RelativeLayout.LayoutParams videocontroller;
                    if (type == 1) {
                        if (mVideoView.mAdEntity.isbox != 0) {
                            videocontroller = mVideoView.mControlBottonView.getVP(this, ScreenUtil.dip2px(this, 105));
                            mVideoView.mCoverContainer
                                    .addView(mVideoView.bottomContainer, videocontroller);
                        } else {
                            videocontroller = mVideoView.mControlBottonView.getVP(this);
                            mVideoView.mCoverContainer
                                    .addView(mVideoView.bottomContainer, videocontroller);
                        }
                    } else {
                        videocontroller = mVideoView.mControlBottonView.getVP(this);
                        mVideoView.mCoverContainer
                                .addView(mVideoView.bottomContainer, videocontroller);
                    }

                } catch (Throwable e) {
                    LogUtil.e(e.toString());
                }
            } else {
                try {
                    // Half of 50 dp, so the strip is 25 dp tall. The 10 px margins are raw pixels,
                    // not dp.
                    int height = ScreenUtil.dip2px(this, 50) / 2;
                    int margins = 10;
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.FILL_PARENT, height);
                    layoutParams.setMargins(margins, margins, margins, margins);
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                    if (mVideoView.bottomContainer == null || mVideoView.bottomContainer.getParent() == null) {
                        return;
                    }
                    removeFromParent(mVideoView.bottomContainer);
                    topControlView.addView(mVideoView.bottomContainer, layoutParams);
                } catch (Throwable e) {
                    LogUtil.e(e.toString());
                }
            }
        } catch (Throwable e) {
            LogUtil.e(e.toString());
        }
    }

    /**
     * Detaches v from its current parent, if it has one, so it can be added to another ViewGroup;
     * addView throws IllegalStateException for a child that still has a parent.
     */
    private void removeFromParent(View v) {
        ViewGroup parent = (ViewGroup) v.getParent();
        if (parent != null)
            parent.removeView(v);
    }

    /**
     * Tears the player down for good. It removes the player from mVideoRoom, releases it,
     * completes it, stops its progress timer, releases the shared media player and clears
     * JmvdMgr's full-screen reference. Afterwards mVideoView and mVideoRoom are null, so anything
     * that runs later must check them. Errors are only logged.
     */
    private void clearVideo() {
        try {
            if (mVideoRoom != null && mVideoView != null) {
                mVideoRoom.removeView(mVideoView);
                mVideoRoom = null;
            }
            if (mVideoView != null) {
                mVideoView.release();
                mVideoView.onCompletion();
                mVideoView.cancelProgressTimer();
            }
            JMMediaManager.instance().releaseMediaPlayer();
            JmvdMgr.clearFullScreenVideo();
            mVideoView = null;
            Runtime.getRuntime().gc();
        } catch (Throwable e) {
            LogUtil.e(e.toString());
        }
    }

    /**
     * Slide-in for the landing panel: it starts one full height of itself below its place and
     * rises to its place over 400 ms. When it ends, mWebViewRoom is set VISIBLE. Each call builds
     * a fresh animation and listener.
     */
    final TranslateAnimation getEnterAnimation() {
        TranslateAnimation at = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,// 动画开始位置的X坐标
                Animation.RELATIVE_TO_SELF, 0.0f,// 动画结束位置的X坐标
                Animation.RELATIVE_TO_SELF, 1.0f,// 动画开始位置的Y坐标
                Animation.RELATIVE_TO_SELF, 0.0f// 动画结束位置的Y坐标
        );
        at.setDuration(400);// 指定动画执行时间
        at.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mWebViewRoom.setVisibility(View.VISIBLE);
            }
        });
        return at;
    }


    /**
     * Mirror of getEnterAnimation: the panel slides down by its own height over 400 ms. On end the
     * panel is set GONE and changeBottomView runs, which then puts the bottom controls back over
     * the video because the panel is no longer visible.
     */
    final TranslateAnimation getExitAnimation() {
        TranslateAnimation at = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,// 动画开始位置的X坐标
                Animation.RELATIVE_TO_SELF, 0.0f,// 动画结束位置的X坐标
                Animation.RELATIVE_TO_SELF, 0.0f,// 动画开始位置的Y坐标
                Animation.RELATIVE_TO_SELF, 1.0f// 动画结束位置的Y坐标
        );
        at.setDuration(400);// 指定动画执行时间
        at.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mWebViewRoom.setVisibility(View.GONE);
                changeBottomView();
            }
        });
        return at;
    }


    /**
     * Creates the landing WebView bound to the player's ad. LPGClient blocks in-page navigation,
     * LPGWebChromeClient turns JavaScript alert and confirm messages into clicks, every touch
     * release calls onTouchClick, and downloads arrive at onDownloadStart. With vhtml it renders
     * that HTML after HtmlUtil.changeBtn adjusts it by isbtn; otherwise it copies the player's
     * touch coordinates and loads lpg. mVideoView must already be set.
     */
    private WZAdWebView getWebView() {
        WZAdWebView dw = new WZAdWebView(this);
        dw.setId(JMUtils.generateViewId());
        dw.setAd(mVideoView.mAdEntity);
        dw.setWebClick(this);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                RelativeLayout.LayoutParams.FILL_PARENT,
                RelativeLayout.LayoutParams.FILL_PARENT);
        dw.setLayoutParams(layoutParams);
        dw.setWebViewClient(new LPGClient());
        dw.setWebChromeClient(new LPGWebChromeClient());
        dw.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP:
                        // Every ACTION_UP counts as a click, including the end of a scroll.
                        // Returning false lets the WebView still handle the touch itself.
                        onTouchClick("");
                        break;
                }
                return false;
            }

        });
        dw.setDownloadListener(this);

        if (!Utils.stringIsEmpty(mVideoView.mAdEntity.vhtml)) {
            // The adjusted HTML is written back to the ad entity, so later getWebView calls adjust
            // it again.
            mVideoView.mAdEntity.vhtml = HtmlUtil.changeBtn(mVideoView.mAdEntity.vhtml, mVideoView.mAdEntity.isbtn);
            dw.loadDataWithBaseURL("", mVideoView.mAdEntity.vhtml, "text/html", "UTF-8", "");
        } else {
            try {
                // The coordinates of the player touch that opened this screen become the first
                // values used in reports and replaceXY.
                dx = mVideoView.mDownX;
                dy = mVideoView.mDownY;
                ux = mVideoView.mUpX;
                uy = mVideoView.mUpY;
            } catch (Throwable e) {
                LogUtil.e(e.toString());
            }
            dw.loadUrl(mVideoView.mAdEntity.lpg);
        }
        return dw;
    }

    /**
     * Builds the content view, with the video inside mVideoRoom. In the default layout the WebView
     * fills the space below the video. For portrait full-screen video, a bottom panel 55% of the
     * screen height holds the WebView and stays hidden until the up arrow or onTimerEnd slides it
     * in; an optional info box and the arrow sit over the video. With isAddVideo the player is
     * moved in from its former parent and resumed. initFullSView passes false and attaches the
     * player itself afterwards.
     */
    private void initDefModel(boolean isAddVideo) {
        mMainRoom = new RelativeLayout(this);
        mVideoRoom = new RelativeLayout(this);
        mVideoRoom.setId(JMUtils.generateViewId());
        setContentView(mMainRoom);
        if (mVideoView != null) {
            if (isAddVideo) {
                mVideoView.currentScreen = Jmvd.SCREEN_WINDOW_NORMAL;
                removeFromParent(mVideoView);
                // A player that was playing before the switch is restarted here, unless auto-play
                // drives it. Auto-play is paused once the player is attached below.
                if (mVideoView.getmSwitchParentState() == Jmvd.CURRENT_STATE_PLAYING) {
                    if (!mVideoView.isAutoPlay()) {
                        mVideoView.startVideo();
                    }
                }
                mVideoView.showControlView();
                // Full width and the player's current pixel height, centred in the video room.
                RelativeLayout.LayoutParams videoparams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, mVideoView.getHeight());
                videoparams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                videoparams.addRule(RelativeLayout.CENTER_VERTICAL);
                videoparams.addRule(RelativeLayout.CENTER_IN_PARENT);
                removeFromParent(mVideoView);
                mVideoRoom.addView(mVideoView, videoparams);
                if (mVideoView.isAutoPlay()) {
                    AutoPlayManager.getInstance().pause();
                }
                try {
                    // Re-reads the current player from JmvdMgr; the rest of the activity uses that
                    // instance.
                    mVideoView = JmvdMgr.getCurrentjmvd();
                } catch (Throwable e) {
                    LogUtil.e(e.toString());
                }
            }
        }
        try {
            // The player's back button closes the screen through onBackPressed, so the fsv and
            // landscape rules apply to it too.
            ImageView backView = mVideoView.getBackView();
            if (backView != null) {
                backView.setVisibility(View.VISIBLE);
                backView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onBackPressed();
                    }
                });
            }
        } catch (Throwable e) {
            LogUtil.e(e.toString());
        }
        removeFromParent(mVideoRoom);
        mMainRoom.addView(mVideoRoom);

        RelativeLayout.LayoutParams webParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.FILL_PARENT,
                RelativeLayout.LayoutParams.FILL_PARENT);
        mWebView = getWebView();
        if (!isFullVideo) {
            // Only the default layout stacks the WebView under the video; RelativeLayout.BELOW
            // refers to the video room's generated id.
            webParams.addRule(RelativeLayout.BELOW, mVideoRoom.getId());
            webParams.addRule(RelativeLayout.CENTER_VERTICAL);
            removeFromParent(mWebView);
            mMainRoom.addView(mWebView, webParams);
        } else {
            // Bottom-anchored panel, 55% of the screen height, that holds the top control strip,
            // the WebView and the close arrow.
            mWebViewRoom = new RelativeLayout(this);
            RelativeLayout.LayoutParams relayoutParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.FILL_PARENT,
                    (int) (ScreenUtil.getScreenHeight(this) * 0.55));
            relayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

            reContainer = new RelativeLayout(this);
            // Ids come from hashCode so that the RIGHT_OF and ALIGN rules below can refer to these
            // views.
            reContainer.setId(reContainer.hashCode());
            GradientDrawable gradientDrawable = new GradientDrawable();
            // White at about 85% opacity with rounded corners, also used for the arrow's oval
            // backdrop below.
            gradientDrawable.setColor(0xD9FFFFFF);
            gradientDrawable.setShape(GradientDrawable.RECTANGLE);
            gradientDrawable.setCornerRadius(15);
            reContainer.setBackground(gradientDrawable);
            int dip = ScreenUtil.dip2px(this, 100);
            RelativeLayout.LayoutParams relayoutParamsQ = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, dip);
            relayoutParamsQ.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            relayoutParamsQ.addRule(RelativeLayout.CENTER_HORIZONTAL);
            int margin5dp = ScreenUtil.dip2px(this, 5);
            // The 100 dp info box spans the width with 5 dp side and bottom margins at the screen
            // bottom.
            relayoutParamsQ.setMargins(margin5dp, 0, margin5dp, margin5dp);

            ivLogo = new CornerImageView(this);
            ivLogo.setId(ivLogo.hashCode());
            ivLogo.setScaleType(ImageView.ScaleType.FIT_XY);
            int dip66 = ScreenUtil.dip2px(this, 66);
            RelativeLayout.LayoutParams relayoutParamsT = new RelativeLayout.LayoutParams(dip66, dip66);
            relayoutParamsT.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            relayoutParamsT.addRule(RelativeLayout.CENTER_VERTICAL);
            int leftDp = ScreenUtil.dip2px(this, 20);
            relayoutParamsT.setMargins(leftDp, 0, 0, 0);
            reContainer.addView(ivLogo, relayoutParamsT);
            ivLogo.setImage(AsyncImageLoader.getInstance().getBitmapFromMemory(mVideoView.mAdEntity.icon));


            tvTitle = new TextView(this);
            // Falls back to the ad's txt when the title is empty.
            String text = TextUtils.isEmpty(mVideoView.mAdEntity.title) ? mVideoView.mAdEntity.txt : mVideoView.mAdEntity.title;
            tvTitle.setText(text);
            tvTitle.setId(tvTitle.hashCode());
            tvTitle.setTextSize(16);
            tvTitle.setSingleLine();
            tvTitle.setTextColor(Color.BLACK);
            tvTitle.getPaint().setFlags(Paint.FAKE_BOLD_TEXT_FLAG);
            tvTitle.setEllipsize(TextUtils.TruncateAt.END);
            RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            titleParams.addRule(RelativeLayout.RIGHT_OF, ivLogo.getId());
            titleParams.addRule(RelativeLayout.ALIGN_TOP, ivLogo.getId());
            titleParams.setMargins(ScreenUtil.dip2px(this, 10), ScreenUtil.dip2px(this, 5), ScreenUtil.dip2px(this, 20), 0);
            reContainer.addView(tvTitle, titleParams);

            ratingStarView = new RatingStarView(this);
            ratingStarView.setStarNum(mVideoView.mAdEntity.starnum);
            // The rating is always 5; only the number of stars comes from starnum.
            ratingStarView.setRating(5);
            ratingStarView.setId(ratingStarView.hashCode());
            RelativeLayout.LayoutParams starLayoutParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            starLayoutParams.addRule(RelativeLayout.RIGHT_OF, ivLogo.getId());
            starLayoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, ivLogo.getId());
            starLayoutParams.setMargins(ScreenUtil.dip2px(this, 10), 0, 0, ScreenUtil.dip2px(this, 5));
            reContainer.addView(ratingStarView, starLayoutParams);

            ratingTextDes = new TextView(this);
            ratingTextDes.setText(mVideoView.mAdEntity.stardes);
            ratingTextDes.setId(ratingTextDes.hashCode());
            ratingTextDes.setTextSize(10);
            ratingTextDes.setEllipsize(TextUtils.TruncateAt.END);
            RelativeLayout.LayoutParams ratingTextDesParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            ratingTextDesParams.addRule(RelativeLayout.RIGHT_OF, ratingStarView.getId());
            ratingTextDesParams.addRule(RelativeLayout.ALIGN_BOTTOM, ratingStarView.getId());
            ratingTextDesParams.setMargins(ScreenUtil.dip2px(this, 10), 0, 0, 0);
            reContainer.addView(ratingTextDes, ratingTextDesParams);

            roundButton = new CustomRoundButton(this);
            roundButton.setId(roundButton.hashCode());
            roundButton.setGravity(Gravity.CENTER);
            // act 2 labels the button as a download, matching onTouchClick, which downloads when
            // act is 2. The button click bypasses clickRange's debounce and isbtn check.
            if (mVideoView.mAdEntity.act == 2) {
                roundButton.setText("立即下载");
            } else {
                roundButton.setText("立即查看");
            }
            roundButton.setTextColor(Color.WHITE);
            roundButton.setTextSize(14);
            roundButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onTouchClick("");
                }
            });
            RelativeLayout.LayoutParams btnLayoutParams = new RelativeLayout.LayoutParams(
                    ScreenUtil.dip2px(this, 86), ScreenUtil.dip2px(this, 36));
            btnLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            btnLayoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, ivLogo.getId());
            btnLayoutParams.setMargins(0, 0, ScreenUtil.dip2px(this, 20), 0);
            reContainer.addView(roundButton, btnLayoutParams);
            // Consumes every touch on the box. Down records coordinates relative to the box, and
            // up records the release point and calls clickRange with Utils.BTNCLICK, which clicks
            // only when the ad's isbtn equals that value.
            reContainer.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            dx = event.getX();
                            dy = event.getY();
                            break;
                        case MotionEvent.ACTION_UP:
                            ux = event.getX();
                            uy = event.getY();
                            clickRange(Utils.BTNCLICK);
                            break;
                    }
                    return true;

                }
            });
            // The box is always built but is added only when isbox is non-zero, matching the 105
            // dp value used for the controls in addControlView.
            if (mVideoView.mAdEntity.isbox != 0) {
                mMainRoom.addView(reContainer, relayoutParamsQ);
            }
            showWebViewButton = new TextView(this);
            showWebViewButton.setId(JMUtils.generateViewId());
            GradientDrawable gd = new GradientDrawable();
            gd.setColor(0xD9FFFFFF);
            gd.setShape(GradientDrawable.OVAL);
            showWebViewButton.setBackground(gd);
            // Both the oval and the arrow shake by the same animation, so they move together.
            showWebViewButton.startAnimation(shakeAnimation(6));
            removeFromParent(showWebViewButton);
            showWebViewButton.setVisibility(View.INVISIBLE);
            showWebViewIcon = new ImageView(this);
            showWebViewIcon.startAnimation(shakeAnimation(6));
            showWebViewIcon.setImageBitmap(PicUtils.getBytes2Bitmap(JMobConfig.icon_up));

            // One 144 px square params object is shared by the oval and the arrow, so they stack
            // at the same spot, 110 dp above the bottom.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(48 * 3, 48 * 3);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            layoutParams.bottomMargin = ScreenUtil.dip2px(this, 110);
            showWebViewIcon.setPadding(30, 30, 30, 30);
            removeFromParent(showWebViewIcon);
            mMainRoom.addView(showWebViewButton, layoutParams);
            mMainRoom.addView(showWebViewIcon, layoutParams);
            showWebViewIcon.setVisibility(View.INVISIBLE);
            // Tapping the arrow slides the panel in; the panel turns VISIBLE when the animation
            // ends.
            showWebViewIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mWebViewRoom.startAnimation(getEnterAnimation());
                }
            });
            // The panel starts INVISIBLE, so onTimerEnd's != VISIBLE check passes the first time.
            mWebViewRoom.setVisibility(View.INVISIBLE);
            topControlView = new RelativeLayout(this);
            topControlView.setId(JMUtils.generateViewId());
            // Holds the bottom controls while the panel is visible; see changeBottomView.
            mWebViewRoom.addView(topControlView);

            // webParams is reused here, now placing the WebView below the top control strip
            // instead of below the video.
            webParams.addRule(RelativeLayout.BELOW, topControlView.getId());
            removeFromParent(mWebView);
            mWebViewRoom.addView(mWebView, webParams);

            ImageView closeImageView = new ImageView(this);
            closeImageView.setPadding(30, 30, 30, 30);
            closeImageView.setId(JMUtils.generateViewId());
            // The close button reuses the up-arrow bitmap rotated 180°, so it points down and
            // matches the slide-out.
            closeImageView.setImageBitmap(PicUtils.getBytes2Bitmap(JMobConfig.icon_up));

            closeImageView.setRotation(-180);
            closeImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mWebViewRoom.startAnimation(getExitAnimation());
                }
            });
            RelativeLayout.LayoutParams relayoutParamsDp = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Pinned to the WebView's top-right corner; tapping it runs the exit animation, which
            // hides the panel and returns the controls.
            relayoutParamsDp.addRule(RelativeLayout.ALIGN_TOP, mWebView.getId());
            relayoutParamsDp.addRule(RelativeLayout.ALIGN_RIGHT, mWebView.getId());
            removeFromParent(closeImageView);
            mWebViewRoom.addView(closeImageView, relayoutParamsDp);
            removeFromParent(mWebViewRoom);
            mMainRoom.addView(mWebViewRoom, relayoutParams);

        }

    }

    /**
     * Picks the full-screen layout from the ad's size. Only adh > adw counts as portrait: for
     * example, 720×1280 gives type 1 with the player at full screen size. 1280×720, a square, or
     * any zero gives type 2, with the player as wide as the shorter screen side and its 16:9
     * height. initDefModel(false) must run before the player is added, because it creates
     * mVideoRoom. addControlView runs last, once the player is attached and started.
     */
    private void initFullSView(int adw, int adh) {
        if (adw == 0 || adh == 0) {
            isFullVideo = false;
        } else if (adw == adh) {
            isFullVideo = false;
        } else if (adw > adh) {
            isFullVideo = false;
        } else {
            isFullVideo = true;
        }
        if (mVideoView != null) {
            if (isFullVideo) {
                type = 1;
                mVideoView.showVFullScreenVideo();
                ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ScreenUtil.getScreenWidth(this), ScreenUtil.getScreenHeight(this));
                mVideoView.setLayoutParams(layoutParams);
            } else {
                type = 2;
                mVideoView.showHFullScreenVideo();
                int screen = Math.min(ScreenUtil.getScreenHeight(this), ScreenUtil.getScreenWidth(this));
                ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(screen,
                        ScreenUtil.getHeightForWidth(screen, ScreenUtil.RATIO_TYPE_16_9));
                mVideoView.setLayoutParams(lp);
            }
            // The player's close button closes through finishActivity rather than onBackPressed,
            // which ignores back presses for fsv openings.
            View close = mVideoView.getCloseButton();
            if (close != null) {
                close.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        finishActivity();
                    }
                });
            }
            initDefModel(false);
            removeFromParent(mVideoView);
            mVideoRoom.addView(mVideoView);
            mVideoView.startVideo();
            addControlView();

        }
    }

    /**
     * Handles a download started from the landing page, but only for http(s) URLs that Utils.isAPK
     * accepts. It sends the lpgclick reports with type 524 and the playback second, stores the URL
     * in record SQId, and starts the download service for that record. Other URLs are ignored, and
     * a URL without a scheme throws at toLowerCase and is only logged.
     */
    private void onDownloadStartClick(String url) {
        try {
            Uri uri = Uri.parse(url);
            String urlScheme = uri.getScheme().toLowerCase();
            if ((urlScheme.equals("http") || urlScheme.equals("https"))
                    && Utils.isAPK(url)) {
                ReportRule.Builder builder = new ReportRule.Builder();
                builder.arrayList(mVideoView.mAdEntity.lpgclick).clickXY(dx, dy, ux, uy)
                        .setIsfxy(mVideoView.mAdEntity.isfxy)
                        .currentPosition((int) JMMediaManager.getCurrentPosition() / 1000)
                        .sendTypeId(524)
                        .build().sendReportTrack();
                DatabaseUtils.updateRecordUrl(getBaseContext(), url, SQId);
                startDownLoad(SQId);
                return;
            }
        } catch (Exception e) {
            LogUtil.e(e.toString());
        }
    }

    /**
     * Performs one ad click in fixed order. It substitutes the touch coordinates into lpg, sends
     * the 524 click reports with the view location and the given click id, notifies the feed and
     * full-screen listeners, then opens the target. A deep link the device can handle takes
     * priority; otherwise an http(s) lpg that is an APK or has act 2 is downloaded, any other
     * http(s) lpg opens via toAdActivity, and a non-web lpg goes through Utils.getUrlFromDeepLink.
     */
    private void onTouchClick(String clickid) {
        try {
            String urlScheme = "";
            try {
                // The substituted URL is stored back in lpg, so every later reader of lpg sees it.
                mVideoView.mAdEntity.lpg = Utils.replaceXY(mVideoView.mAdEntity.lpg, dx, dy, ux, uy,
                        this.getClass().getName());
                Uri uri = Uri.parse(mVideoView.mAdEntity.lpg);
                // If lpg is empty or has no scheme, this throws and urlScheme stays empty, so the
                // click falls through to the non-web branch at the end.
                urlScheme = uri.getScheme().toLowerCase();
            } catch (Throwable e) {
                LogUtil.e(e.toString());
            }
            // 发报告
            try {
                // Location is measured on the player when the ad has no vhtml, otherwise on the
                // WebView.
                String change_wh = Utils.getViewLocation((mVideoView != null && mVideoView.mAdEntity != null && Utils
                        .stringIsEmpty(mVideoView.mAdEntity.vhtml)) ? mVideoView : mWebView);
                ReportRule.Builder builder = new ReportRule.Builder();
                builder.arrayList(mVideoView.mAdEntity.lpgclick).clickXY(dx, dy, ux, uy)
                        .setIsfxy(mVideoView.mAdEntity.isfxy)
                        .currentPosition((int) JMMediaManager.getCurrentPosition() / 1000)
                        .sendTypeId(524)
                        .change_WH(Utils.getRightWH(getBaseContext()),
                                Utils.getErrorWH(getBaseContext()),
                                change_wh)
                        .setGdtClickId(clickid)
                        .setRequestListener(new ReportRule.RequestListener() {
                            @Override
                            public void onReqResult(boolean isSucc) {
                                if (!isSucc) {
                                    // A failed click report finishes the activity, while the
                                    // target below is still opened.
                                    finishActivity();
                                }
                            }
                        })
                        .build().sendReportTrack();
            } catch (Throwable e) {
                LogUtil.e(e.toString());
            }
            try {
                // The boolean tells the feed listener whether any lpgclick report URLs exist.
                if (mVideoView.mOnFeedVideoListener != null && mVideoView.getJMobFeedAd() != null) {
                    if (mVideoView.mAdEntity.lpgclick == null || mVideoView.mAdEntity.lpgclick.isEmpty()) {
                        mVideoView.mOnFeedVideoListener.onFeedVideoClick(false, mVideoView.getJMobFeedAd());
                    } else {
                        mVideoView.mOnFeedVideoListener.onFeedVideoClick(true, mVideoView.getJMobFeedAd());
                    }
                }
            } catch (Throwable e) {
                LogUtil.e(e.toString());
            }

            try {
                if (mVideoView.getFullScreenVideoAdListener() != null) {
                    // The full-screen listener gets true only on its first click, then false from
                    // then on.
                    mVideoView.getFullScreenVideoAdListener().onFullScreenVideolAdClick(mVideoView.isFirstClick);
                    mVideoView.isFirstClick = false;
                }
            } catch (Throwable e) {
                LogUtil.e(e.toString());
            }
            // 先尝试调起 deep link
            Intent dpintent = null;
            if (!TextUtils.isEmpty(mVideoView.mAdEntity.dplink)) {
                Uri uri = Uri.parse(mVideoView.mAdEntity.dplink);
                dpintent = new Intent(Intent.ACTION_VIEW, uri);
            }
            // Utils.deviceCanHandleIntent must accept the deep link; otherwise the web and
            // download paths below are used instead.
            if (null != dpintent && Utils.deviceCanHandleIntent(this, dpintent)) {
                dpintent.setAction(Intent.ACTION_VIEW);
                dpintent.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED
                        | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(dpintent);
                // Type 523 sends the kt reports. The activity finishes when that request
                // completes, whether or not it succeeded.
                new ReportRule.Builder().clickXY(dx, dy, ux, uy)
                        .setIsfxy(mVideoView.mAdEntity.isfxy)
                        .arrayList(mVideoView.mAdEntity.kt)
                        .sendTypeId(523)
                        .setRequestListener(new ReportRule.RequestListener() {
                            @Override
                            public void onReqResult(boolean isSucc) {
                                finishActivity();
                            }
                        })
                        .build().sendReportTrack();
            } else if (urlScheme.equals("http") || urlScheme.equals("https")) {
                // act 2 forces a download even when the URL does not look like an APK. The URL is
                // written into the record before the service starts, because startDownLoad passes
                // only the record id.
                if (Utils.isAPK(mVideoView.mAdEntity.lpg)
                        || mVideoView.mAdEntity.act == 2) {

                    DatabaseUtils.updateRecordUrl(this, mVideoView.mAdEntity.lpg, SQId);
                    startDownLoad(SQId);
                    Utils.showToast(this, "继续下载中...请稍候!");
                } else {
                    toAdActivity();
                }
            } else {
                // The converted URL replaces lpg, and it opens only if some app can handle it;
                // otherwise nothing happens.
                String url = Utils.getUrlFromDeepLink(mVideoView.mAdEntity.lpg);
                mVideoView.mAdEntity.lpg = url;
                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setData(Uri.parse(url));
                if (Utils.deviceCanHandleIntent(this, intent)) {
                    startActivity(intent);
                }
            }
        } catch (Exception e) {
            LogUtil.e("try catch -->onTouchClick err.", e);
        }
    }

    /**
     * Vertical shake: a CycleInterpolator of counts cycles swings the view between 20 px up and 20
     * px down over 9 s, repeated 100000 times. With counts 6, that is one swing every 1.5 s.
     */
    public static Animation shakeAnimation(int counts) {
        Animation translateAnimation = new TranslateAnimation(0, 0, 0, 20);
        translateAnimation.setInterpolator(new CycleInterpolator(counts));
        translateAnimation.setRepeatCount(100000);
        translateAnimation.setDuration(9000);
        return translateAnimation;
    }

    /**
     * WZAdWebView callback that only notifies the feed listener, with true when lpgclick has URLs.
     * The click itself comes from the touch listener or the JavaScript dialogs.
     */
    @Override
    public void onWebViewClick(WebView view, boolean isbtn) {
        try {
            if (mVideoView.mOnFeedVideoListener != null && mVideoView.getJMobFeedAd() != null) {
                if (mVideoView.mAdEntity.lpgclick == null || mVideoView.mAdEntity.lpgclick.isEmpty()) {
                    mVideoView.mOnFeedVideoListener.onFeedVideoClick(false, mVideoView.getJMobFeedAd());
                } else {
                    mVideoView.mOnFeedVideoListener.onFeedVideoClick(true, mVideoView.getJMobFeedAd());
                }
            }
        } catch (Throwable e) {
            LogUtil.e(e.toString());
        }
    }

    @Override
    public void onWebViewLoadFinish(WebView view) {
    }

    /**
     * Starts the download service for a stored record, passing the ad's dtimes, threadPool,
     * hidedtip and pkg. The URL must already be in the record, which is why callers run
     * DatabaseUtils.updateRecordUrl first.
     */
    final void startDownLoad(long record) {
        try {
            Utils.showToast(this, "正在下载中...请稍候!");
            Utils.startDownloadService(this, record,
                    mVideoView.mAdEntity.dtimes, true, mVideoView.mAdEntity.threadPool,
                    mVideoView.mAdEntity.hidedtip, mVideoView.mAdEntity.pkg);
        } catch (Throwable e) {
            LogUtil.e(e.toString());
        }
    }

    /**
     * Opens the landing activity with lpg after substituting the coordinates again, together with
     * the ad's deep link, app name, package, button settings, dtimes and record id.
     */
    final void toAdActivity() {
        Utils.goAdActivity(this,
                Utils.replaceXY(mVideoView.mAdEntity.lpg, dx, dy, ux, uy,
                        "toAdActivity"), mVideoView.mAdEntity.dplink,
                mVideoView.mAdEntity.appname, mVideoView.mAdEntity.pkg, mVideoView.mAdEntity.btnsz,
                mVideoView.mAdEntity.btnid, mVideoView.mAdEntity.dtimes, SQId, 0, false, null, null, 0);
    }

    /**
     * Debounced click entry. Taps at 0 ms and 800 ms show a toast for the second one, while a tap
     * at 1500 ms is accepted. An accepted tap clicks only when isbtn matches the ad's isbtn. With
     * clktype 1 it first queues lpg as task 263 with GdtParser and resumes in onResult or onError;
     * otherwise it calls onTouchClick directly.
     */
    public void clickRange(int isbtn) {
        long currentTime = System.currentTimeMillis();
        LogUtil.d("clickRange: isBtn:" + isbtn);
        if ((currentTime - mLastClickRangeTime) > 1000) {
            mLastClickRangeTime = currentTime;
            if (isbtn == mVideoView.mAdEntity.isbtn) {
                if (mVideoView.mAdEntity.clktype == 1) {
                    clickType = ON_TOUCH;
                    String url = Utils.replaceXY(mVideoView.mAdEntity.lpg, dx, dy, ux, uy,
                            this.getClass().getName());
                    HttpUtil.AddTaskToQueueHead(url, 263,
                            new GdtParser(), this);
                } else {
                    onTouchClick("");
                }
            }
        } else {
            Toast.makeText(this, "您点的太快了", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Runs the landing click at most once per activity, without clickRange's debounce or isbtn
     * check. A missing ad or a clktype other than 1 goes straight to onTouchClick, and clktype 1
     * with a non-empty lpg queues task 263. The guard is set before the work, so a failed attempt
     * is not repeated.
     */
    public void downloadlpg() {
        LogUtil.d("isJumpLpg:" + isJumpLpg.get());
        if (!isJumpLpg.get()) {
            isJumpLpg.set(true);
            try {
                if (mVideoView.mAdEntity == null || mVideoView.mAdEntity.clktype != 1) {
                    onTouchClick("");
                    return;
                }
                if (!TextUtils.isEmpty(mVideoView.mAdEntity.lpg)) {
                    String url = Utils.replaceXY(mVideoView.mAdEntity.lpg, dx, dy, ux, uy,
                            this.getClass().getName());
                    HttpUtil.AddTaskToQueueHead(url, 263,
                            new GdtParser(), this);
                }
            } catch (Exception e) {
                LogUtil.e(e.toString());
            }
        }
    }

    /**
     * Closes the screen. It destroys the WebView; then an fsv opening releases the player, while
     * any other opening hands the player back to list mode, restarts auto-play and hides the back
     * button. It then sends the lpgclose reports with type 528 and finishes; finish is called at
     * once and again when the report returns. Any error falls back to clearVideo and finish.
     */
    @Override
    public void finishActivity() {
        // Kept for the close report: clearVideo() drops the player of a full-screen video.
        AdEntity closeAd = mVideoView == null ? null : mVideoView.mAdEntity;
        try {
            if (mMainRoom != null && mWebView != null) {
                mMainRoom.removeView(mWebView);
                mWebView.destroy();
                mWebView = null;
            }
            if (mVideoView != null) {
                try {
                    if (getIntent().hasExtra(ParserTags.fsv)
                            && getIntent().getStringExtra(ParserTags.fsv)
                            .equals(ParserTags.fsv)) {
                        clearVideo();
                    } else {
                        // The saved switch-parent state is what initDefModel reads to decide
                        // whether to restart playback when the player is opened here again.
                        mVideoView.setCanReplace(true);
                        mVideoView.currentScreen = Jmvd.SCREEN_WINDOW_LIST;
                        mVideoView.setmSwitchParentState(mVideoView.currentState);
                        if (mVideoView.isAutoPlay()) {
                            AutoPlayManager.getInstance().start();
                        }
                        if (mVideoView.getBackView() != null) {
                            mVideoView.getBackView().setVisibility(View.GONE);
                        }
                    }
                } catch (Throwable e) {
                    LogUtil.e(e.toString());
                }
            }
            ReportRule.Builder builder = new ReportRule.Builder();
            // With no player or ad there is nothing to report, so the activity just finishes.
            if (closeAd == null) {
                finish();
                return;
            }
            builder.arrayList(closeAd.lpgclose)
                    .setIsfxy(closeAd.isfxy)
                    .sendTypeId(528)
                    .setRequestListener(new ReportRule.RequestListener() {
                        @Override
                        public void onReqResult(boolean succ) {
                            AdVideoActivity.this.finish();
                        }
                    })
                    .build().sendReportTrack();
            finish();
        } catch (Throwable e) {
            clearVideo();
            if (!isFinishing())
                finish();
        }
    }

    /**
     * Pixel height of the player, or 0 once the player is gone.
     */
    public int getFVideoHeight() {
        if (mVideoView != null) {
            return mVideoView.getHeight();
        } else {
            return 0;
        }
    }

    /**
     * Back is ignored for fsv openings. In landscape it returns to portrait and the normal video
     * size instead of closing. In portrait it closes through finishActivity and then lets the base
     * class handle back.
     */
    @Override
    public void onBackPressed() {
        // 全屏视频时禁用返回
        Intent intent = getIntent();
        if (intent != null && intent.hasExtra(ParserTags.fsv)
                && intent.getStringExtra(ParserTags.fsv)
                .equals(ParserTags.fsv)) {
            return;
        }
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setFullScreen(false);
            setVideoScreen(false);
        } else {
            finishActivity();
            super.onBackPressed();
        }
    }

    /**
     * Only non-portrait layouts follow rotation; the portrait full-screen layout keeps its
     * full-screen size.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (!isFullVideo) {
            setVideoScreen(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE);
        }
    }

    /**
     * Window features are requested before super.onCreate and before any content is set, since
     * requestFeature fails once content exists; the screen is locked to portrait. Then the shared
     * player is taken from JmvdMgr, the layout is chosen by the fsv extra, and the ad is stored to
     * obtain SQId. Any failure finishes the activity.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            getWindow().requestFeature(Window.FEATURE_PROGRESS);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } catch (Throwable e) {
            LogUtil.e(e.toString());
        }
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        try {
            mVideoView = JmvdMgr.getCurrentjmvd();
            mVideoView.setOnVideoPlayCompleted(this);
            if (mVideoView == null) {
                LogUtil.e("videoView null");
                finish();
            }
        } catch (Exception e) {
            finish();
        }
        try {
            if (intent != null && intent.hasExtra(ParserTags.fsv)
                    && intent.getStringExtra(ParserTags.fsv)
                    .equals(ParserTags.fsv)) {
                // The ad's adw and adh decide between the portrait and the wide full-screen
                // layout.
                initFullSView(mVideoView.mAdEntity.adw, mVideoView.mAdEntity.adh);
            } else {
                initDefModel(true);
            }
            // The ad is stored once per opening; downloads and click-id substitutions later update
            // this row.
            SQId = Utils.insertRecord(this, mVideoView.mAdEntity);
        } catch (Throwable e) {
            LogUtil.e(e.toString());
            finish();
        }
    }

    /**
     * Destroys the WebView, empties both containers and clears JmvdMgr's full-screen reference.
     * Only fsv openings release the player here.
     */
    @Override
    protected void onDestroy() {
        //退出后播放视频的资源
        try {
            if (mMainRoom != null && mWebView != null) {
                mMainRoom.removeView(mWebView);
                mWebView.clearView();
                mWebView.destroy();
                mWebView = null;
                mMainRoom.removeAllViews();
                mMainRoom = null;
            }
            if (mVideoRoom != null) {
                mVideoRoom.removeAllViews();
            }
            JmvdMgr.clearFullScreenVideo();
            if (getIntent().hasExtra(ParserTags.fsv)) // full-screen only: a feed player went back to its list
                clearVideo();
        } catch (Throwable e) {
            LogUtil.e(e.toString());
        }
        super.onDestroy();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    // 用浏览器中载入页面时，点击下载开始调用
    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        // Remembers the URL and marks this as a download click. With clktype 1 it queues the
        // landing URL lpg, not the download URL, as task 263, and onResult may swap
        // downloadStartUrl for the resolved link before downloading.
        clickType = 2;
        downloadStartUrl = url;
        if (mVideoView.mAdEntity.clktype == 1) {
            String urlc = Utils.replaceXY(mVideoView.mAdEntity.lpg, dx, dy, ux, uy,
                    this.getClass().getName());
            HttpUtil.AddTaskToQueueHead(urlc, 263, new GdtParser(), this);
        } else {
            onDownloadStartClick(url);
        }
    }

    @Override
    protected void onPause() {
        // Pauses playback through Jmvd's static handler while the activity is not in front;
        // onResume resumes it.
        Jmvd.onPlayOnPause();
        super.onPause();
    }

    /**
     * Download URL kept between onDownloadStart and the asynchronous task 263 result.
     */
    private String downloadStartUrl;

    @Override
    public void onPageStarted() {
    }

    /**
     * If task 263 fails, the click continues without a click id, along the path that clickType
     * names.
     */
    @Override
    public void onError(Object obj) {
        if (263 == ((TaskEntity) obj).taskId) {
            if (clickType == ON_TOUCH) {
                onTouchClick("");
            }
            if (clickType == 2) {
                onDownloadStartClick(downloadStartUrl);
            }
        }
    }

    /**
     * When task 263 succeeds with ret "0" and a click id, the click id replaces the placeholder in
     * the lpgclick reports and in the record's install, activation and download-success URLs. The
     * resolved destination link (getDstlink with noxy) then replaces lpg or downloadStartUrl, with
     * __CLICK_ID__ filled in, and the click resumes. For example, with clickid abc and a dstlink
     * ending in c=__CLICK_ID__, lpg ends in c=abc and onTouchClick("abc") runs.
     */
    @Override
    public void onResult(Object obj) {
        LogUtil.d(obj.toString());
        TaskEntity taskEntity = (TaskEntity) obj;
        try {
            if (263 == taskEntity.taskId) {
                GdtEntity gdtEntity = (GdtEntity) taskEntity.outObject;
                String cid = "";
                if (!TextUtils.isEmpty(gdtEntity.getRet())
                        && gdtEntity.getRet().equals("0")
                        && !TextUtils.isEmpty(gdtEntity.getClickid())) {
                    mVideoView.mAdEntity.lpgclick = Utils.replaceClickId(mVideoView.mAdEntity.lpgclick, gdtEntity.getClickid());
                    Record record = DatabaseUtils.getRecordById(getBaseContext(), SQId);
                    // The placeholder has no regex metacharacters, so replaceAll matches it
                    // literally.
                    record.setInstallsucc(record.getInstallsucc().replaceAll("__CLICK_ID__", gdtEntity.getClickid()));
                    record.setAppactive(record.getAppactive().replaceAll("__CLICK_ID__", gdtEntity.getClickid()));
                    record.setDownsucc(record.getDownsucc().replaceAll("__CLICK_ID__", gdtEntity.getClickid()));
                    DatabaseUtils.updateRecord(getBaseContext(), record, SQId);
                    cid = gdtEntity.getClickid();
                }
                // When ret is not "0", cid stays empty, but a non-empty destination link is still
                // used.
                if (clickType == ON_TOUCH) {
                    if (!TextUtils.isEmpty(gdtEntity
                            .getDstlink(mVideoView.mAdEntity.noxy))) {
                        mVideoView.mAdEntity.lpg = gdtEntity.getDstlink(mVideoView.mAdEntity.noxy);
                        if (mVideoView.mAdEntity.lpg.contains("__CLICK_ID__")) {
                            mVideoView.mAdEntity.lpg = mVideoView.mAdEntity.lpg.replaceAll("__CLICK_ID__", gdtEntity.getClickid());
                        }
                    }
                    onTouchClick(cid);
                }
                if (clickType == 2) {
                    if (!TextUtils.isEmpty(gdtEntity
                            .getDstlink(mVideoView.mAdEntity.noxy))) {
                        downloadStartUrl = gdtEntity.getDstlink(mVideoView.mAdEntity.noxy);
                        if (downloadStartUrl.contains("__CLICK_ID__")) {
                            downloadStartUrl = downloadStartUrl.replaceAll("__CLICK_ID__", gdtEntity.getClickid());
                        }
                    }
                    onDownloadStartClick(downloadStartUrl);
                }
            }
        } catch (Exception e) {
            LogUtil.e(e.toString());
        }

    }

    @Override
    protected void onResume() {
        Jmvd.onPlayOnResume();
        super.onResume();
    }

    @Override
    protected void onStop() {
        // Marks the player as not replaceable while stopped; finishActivity sets it back to true
        // when it returns the player to its list.
        super.onStop();
        if (mVideoView != null) {
            mVideoView.setCanReplace(false);
        }
    }

    @Override
    public void onVideoPlayCompleted() {
    }

    @Override
    public void onTimerEnd() {
        // Player timer callback. In the portrait layout, the first timer end shows the panel and
        // slides it in unless it is already visible. Later calls only keep isTimerShow set.
        if (type == 1 && mWebViewRoom.getVisibility() != View.VISIBLE && !isTimerShow.get()) {
            isAutoShow.set(true);
            mWebViewRoom.setVisibility(View.VISIBLE);
            mWebViewRoom.startAnimation(getEnterAnimation());
        }
        isTimerShow.set(true);
    }

    /**
     * Switches the orientation request along with the fullscreen and no-limits window flags.
     * onBackPressed uses it with false to leave landscape.
     */
    public void setFullScreen(boolean enable) {
        final WindowManager.LayoutParams attrs = getWindow().getAttributes();
        if (enable) {
            //横屏
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            getWindow().setAttributes(attrs);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        } else {
            //竖屏
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().setAttributes(attrs);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
    }

    /**
     * In landscape, it remembers the portrait size on first use, hides the action bar and sizes
     * the player and video room to the screen. In portrait, it restores the remembered size, or
     * computes the 16:9 box from the shorter screen side if none was captured. It updates the
     * full-screen button to match either way.
     */
    public void setVideoScreen(boolean landscape) {
        if (landscape) {
            mVideoView.currentScreen = Jmvd.SCREEN_WINDOW_FULLSCREEN;
            if (nFullH == 0 || nFullW == 0) {
                nFullH = mVideoView.getHeight();
                nFullW = mVideoView.getWidth();
            }
            Jmvd.hideSupportActionBar(this);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ScreenUtil.getScreenWidth(this), ScreenUtil.getScreenHeight(this));
            mVideoView.setLayoutParams(layoutParams);
            mVideoRoom.setLayoutParams(layoutParams);
        } else {
            mVideoView.currentScreen = Jmvd.SCREEN_WINDOW_NORMAL;
            if (nFullW == 0 || nFullH == 0) {
                nFullW = Math.min(ScreenUtil.getScreenHeight(this), ScreenUtil.getScreenWidth(this));
                nFullH = ScreenUtil.getHeightForWidth((int) nFullW, ScreenUtil.RATIO_TYPE_16_9);
            }
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams((int) nFullW, (int) nFullH);
            mVideoView.setLayoutParams(layoutParams);
            mVideoRoom.setLayoutParams(layoutParams);
        }
        mVideoView.changeFullScreenButtonState();
    }

    /**
     * Turns JavaScript dialogs from the landing page into clicks. The message must be a network
     * URL; it becomes lpg and runs as a touch click, through task 263 for clktype 1. Cancelling
     * and returning true means no dialog is ever shown, and the page's confirm gets false.
     */
    private class LPGWebChromeClient extends WebChromeClient {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {

        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            // Only a web address from the page becomes the click target.
            if (!URLUtil.isNetworkUrl(message)) {
                result.cancel();
                return true;
            }
            mVideoView.mAdEntity.lpg = message;
            clickType = ON_TOUCH;
            if (mVideoView.mAdEntity.clktype == 1) {
                HttpUtil.AddTaskToQueueHead(Utils.replaceXY(mVideoView.mAdEntity.lpg, dx, dy, ux, uy,
                        this.getClass().getName()), 263, new GdtParser(), AdVideoActivity.this);
            } else {
                onTouchClick("");
            }
            result.cancel();
            return true;
        }

        @Override
        public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
            LogUtil.d("onJsConfirm --> clk:" + message);
            // Only a web address from the page becomes the click target.
            if (!URLUtil.isNetworkUrl(message)) {
                result.cancel();
                return true;
            }
            clickType = ON_TOUCH;
            mVideoView.mAdEntity.lpg = message;
            if (mVideoView.mAdEntity.clktype == 1) {
                HttpUtil.AddTaskToQueueHead(Utils.replaceXY(mVideoView.mAdEntity.lpg, dx, dy, ux, uy,
                        this.getClass().getName()), 263, new GdtParser(), AdVideoActivity.this);
            } else {
                onTouchClick("");
            }
            result.cancel();
            return true;
        }
    }

    /**
     * Keeps the WebView on its first page: both shouldOverrideUrlLoading variants return true, so
     * links never navigate inside the view, and taps become clicks through the touch listener
     * instead. Any error from the legacy callback, or a host-lookup failure on API 23 and later,
     * sets mError. The activity finishes when that page finishes loading.
     */
    private class LPGClient extends WebViewClient {

        boolean mError = false;

        @SuppressWarnings("deprecation")
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return true;
        }

        @TargetApi(Build.VERSION_CODES.N)
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            mError = true;
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            // WebResourceError.getErrorCode exists only from API 23, hence the version check; on
            // that callback, errors other than host lookup are ignored.
            if (null != error && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (error.getErrorCode() == ERROR_HOST_LOOKUP) {
                    mError = true;
                }
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            if (mError) {
                AdVideoActivity.this.finish();
            }
            super.onPageFinished(view, url);
        }
    }
}
