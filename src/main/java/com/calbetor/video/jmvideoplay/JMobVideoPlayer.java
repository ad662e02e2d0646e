/*
 * A video player view for ad content. It matches its controls to the playback state and screen
 * mode, joins the shared autoplay manager, and decides whether to resume, restart, pause or
 * release playback based on whether the view is covered. Each onState* override calls the base
 * class first and then a changeUiTo* method, and those all end in setAllControlsVisibility and
 * often updateStartImage. play posts mRunnable to mHandler, and onVideoPause clears the queue.
 * Window focus and visibility changes start or pause autoplay, and can move the view back into
 * mParentView, which a list-screen thumbnail click recorded before it opened AdVideoActivity.
 */
package com.calbetor.video.jmvideoplay;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.calbetor.activity.AdVideoActivity;
import com.calbetor.feed.FeedVideoFirstFrameManager;
import com.calbetor.feed.JMobFeedAd;
import com.calbetor.listener.ClearListener;
import com.calbetor.listener.OnSendReportListener;
import com.calbetor.utils.LogUtil;
import com.calbetor.utils.viewcovered.ViewCoveredUtil;
import com.calbetor.video.jmvideoplay.AutoPlay.AutoPlayManager;
import com.calbetor.video.jmvideoplay.AutoPlay.AutoPlayObserver;
import com.altavel.adsdk.entity.AdEntity;
import com.altavel.adsdk.parser.ParserTags;
import com.altavel.adsdk.report.ReportRule;
import com.altavel.adsdk.utils.NetworkUtil;
import com.altavel.adsdk.utils.ScreenUtil;
import com.altavel.adsdk.utils.Utils;

import java.util.Timer;
import java.util.TimerTask;

public class JMobVideoPlayer extends Jmvd implements AutoPlayObserver {
    /**
     * This is static, so all player instances share one timer slot. Starting a hide timer on any
     * player cancels whatever timer and task are stored here, even one another player created.
     */
    protected static Timer DISMISS_CONTROL_VIEW_TIMER;
    /**
     * This is public and is not created in this class. Completion and the delayed control hide
     * both dismiss it when it is non-null.
     */
    public PopupWindow clarityPopWindow;
    /**
     * startVideo pushes this flag to JMMediaManager, so a change made with setMute takes effect at
     * the next start.
     */
    private boolean isMute;
    private ClearListener mClearListener;
    protected DismissControlViewTimerTask mDismissControlViewTimerTask;
    private JMobVideoNativeMode mode = JMobVideoNativeMode.VIDEO_MODEL_DEFAULT;
    /**
     * The callback returns false, so messages fall through to normal dispatch. The handler only
     * serves to post mRunnable and to clear its queue in onVideoPause. It binds to the looper of
     * the thread that constructs the view.
     */
    Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            return false;
        }
    });
    /**
     * Decides at run time, not at post time, what to do with playback. The decision depends on
     * visibility, coverage, state and screen mode.
     */
    Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            // Visible, uncovered and not finished. A normal-state player that is not the current
            // one is released and then restarted below. Preparing or paused resumes, and falls to
            // a restart if resuming throws. Any other state returns untouched. For example, a
            // normal-state player that is the current one hits the return.
            if (getVisibility() == VISIBLE && !isCover() && currentState != CURRENT_STATE_AUTO_COMPLETE) {
                if (currentState == CURRENT_STATE_NORMAL && !isCurrentPlay()) {
                    releaseAllVideos();
                } else {
                    // Only preparing and paused may resume here. Playing and error states, and a
                    // normal state that is the current player, leave playback as it is.
                    if (currentState != CURRENT_STATE_PREPARING && currentState != CURRENT_STATE_PAUSE) {
                        return;
                    }
                    try {
                        JMMediaManager.start();
                        onEvent(4);
                        onStatePlaying();
                        return;
                    } catch (Throwable e) {
                    }
                }
                // 未能继续播放时重新开始播放
                onEvent(2);
                startVideo();
                return;
            }
            // Reached when the view is covered, or when it is not VISIBLE, which does nothing if
            // it is also uncovered.
            if (isCover()) {
                if (currentState == CURRENT_STATE_PLAYING) {

                    // The empty branch keeps a covered player playing in the normal and fullscreen
                    // screens. Other screens pause.
                    if (currentScreen == SCREEN_WINDOW_NORMAL || currentScreen == SCREEN_WINDOW_FULLSCREEN) {
                    } else {
                        onEvent(3);
                        JMMediaManager.pause();
                        onStatePause();
                    }
                }
                // A player paused just above cannot resume here, because the screen check excludes
                // the same screens that paused it.
                if (currentState == CURRENT_STATE_PAUSE) {
                    if (currentScreen == SCREEN_WINDOW_NORMAL || currentScreen == SCREEN_WINDOW_FULLSCREEN) {

                        try {
                            JMMediaManager.start();
                            onEvent(4);
                            onStatePlaying();
                        } catch (Throwable e) {
                            onEvent(2);
                            startVideo();
                        }
                    }
                }
                // A finished covered player is reset to the normal state before every video is
                // released.
                if (currentState == CURRENT_STATE_AUTO_COMPLETE) {
                    onStateNormal("6");
                    releaseAllVideos();
                }

            }
        }
    };

    public JMobVideoPlayer(Context context) {
        super(context);
    }

    public JMobVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Pauses via the manager, unregisters this player and clears the manager's autoplay flag.
     * Every failure is swallowed, so detach and focus handling go on.
     */
    private void autoPlayPause() {
        try {
            AutoPlayManager.getInstance().onVideoPause(this);
            AutoPlayManager.getInstance().remove(this);
            AutoPlayManager.getInstance().setAutoPlay(false);
        } catch (Throwable ignored) {
        }
    }

    /**
     * Registers first, so the autoPlay(true) call that follows can consider this player.
     */
    private void autoPlayStart() {
        try {
            AutoPlayManager.getInstance().add(this);
            AutoPlayManager.getInstance().setAutoPlay(true);
            AutoPlayManager.getInstance().autoPlay(true);
        } catch (Throwable ignored) {
        }
    }

    /**
     * A cancelled java.util.Timer cannot schedule again, which is why startDismissControlViewTimer
     * always creates a new one after calling this. The null checks make the first call a no-op.
     */
    public void cancelDismissControlViewTimer() {
        if (DISMISS_CONTROL_VIEW_TIMER != null) {
            DISMISS_CONTROL_VIEW_TIMER.cancel();
        }
        if (mDismissControlViewTimerTask != null) {
            mDismissControlViewTimerTask.cancel();
        }
    }

    /**
     * Gives the start button and the loading bar the same square size in pixels. It edits the
     * LayoutParams objects both views already hold, so both views must have layout params.
     */
    public void changeStartButtonSize(int size) {
        ViewGroup.LayoutParams lp = startButton.getLayoutParams();
        lp.height = size;
        lp.width = size;
        lp = loadingProgressBar.getLayoutParams();
        lp.height = size;
        lp.width = size;
    }

    /**
     * Uses the same visibility arguments as changeUiToNormal. updateStartImage then does the
     * finished-state work: start button gone, retry button shown.
     */
    public void changeUiToComplete() {
        switch (currentScreen) {
            case SCREEN_WINDOW_NORMAL:
            case SCREEN_WINDOW_LIST:
            case SCREEN_WINDOW_FULLSCREEN:
                setAllControlsVisibility(VISIBLE, INVISIBLE, VISIBLE, INVISIBLE, VISIBLE, INVISIBLE, INVISIBLE);
                updateStartImage();
                break;
        }
    }

    public void changeUiToError() {
        // Screen 2 sets VISIBLE and then falls through into the shared case on purpose.
        int topVisibility = INVISIBLE;
        // Any screen other than the three listed leaves the controls unchanged.
        switch (currentScreen) {
            case SCREEN_WINDOW_FULLSCREEN:
                topVisibility = View.VISIBLE;
            case SCREEN_WINDOW_NORMAL:
            case SCREEN_WINDOW_LIST:
                setAllControlsVisibility(topVisibility, INVISIBLE, VISIBLE, INVISIBLE
                        , INVISIBLE, INVISIBLE, VISIBLE);
                updateStartImage();
                break;
        }
    }

    public void changeUiToNormal() {
        switch (currentScreen) {
            case SCREEN_WINDOW_NORMAL:
            case SCREEN_WINDOW_LIST:
            case SCREEN_WINDOW_FULLSCREEN:
                setAllControlsVisibility(VISIBLE, INVISIBLE, VISIBLE, INVISIBLE, VISIBLE, INVISIBLE, INVISIBLE);
                updateStartImage();
                break;
        }
    }

    public void changeUiToPauseClear() {
        // Only the start, thumb and retry arguments take effect in setAllControlsVisibility. Here
        // the start value alone differs between screens.
        int startVisibility;
        switch (currentScreen) {
            case SCREEN_WINDOW_NORMAL:
                if (isAutoPlay()) {
                    return;
                }
                // Screen 0 with autoplay leaves the controls untouched.
                startVisibility = VISIBLE;
                break;
            case SCREEN_WINDOW_LIST:
            case SCREEN_WINDOW_FULLSCREEN:
                startVisibility = View.INVISIBLE;
                break;
            default:
                return;
        }
        setAllControlsVisibility(INVISIBLE, INVISIBLE, startVisibility
                , INVISIBLE, INVISIBLE, VISIBLE, INVISIBLE);
    }

    /**
     * Shows the start button. updateStartImage then calls pause on it, because the state is paused
     * rather than playing.
     */
    public void changeUiToPauseShow() {
        switch (currentScreen) {
            case SCREEN_WINDOW_NORMAL:
            case SCREEN_WINDOW_LIST:
            case SCREEN_WINDOW_FULLSCREEN:
                setAllControlsVisibility(VISIBLE, VISIBLE, VISIBLE, INVISIBLE
                        , INVISIBLE, INVISIBLE, INVISIBLE);
                updateStartImage();
                break;
        }
    }

    /**
     * Hiding the start button makes setAllControlsVisibility show the loading bar in its place. No
     * updateStartImage follows, so nothing makes the button visible again.
     */
    public void changeUiToPlayingClear() {
        switch (currentScreen) {
            case SCREEN_WINDOW_NORMAL:
            case SCREEN_WINDOW_LIST:
            case SCREEN_WINDOW_FULLSCREEN:
                setAllControlsVisibility(INVISIBLE, INVISIBLE, INVISIBLE, INVISIBLE
                        , INVISIBLE, VISIBLE, INVISIBLE);
                break;
        }
    }

    /**
     * The normal screen changes nothing. In list or fullscreen, start GONE first turns the loading
     * bar on. updateStartImage then makes the start button visible again in the fullscreen playing
     * case, and leaves it GONE in the list screen.
     */
    public void changeUiToPlayingShow() {
        switch (currentScreen) {
            case SCREEN_WINDOW_NORMAL:
                break;
            case SCREEN_WINDOW_LIST:
            case SCREEN_WINDOW_FULLSCREEN:
                setAllControlsVisibility(VISIBLE, VISIBLE, View.GONE, INVISIBLE, INVISIBLE, INVISIBLE, INVISIBLE);
                updateStartImage();
                break;
        }
    }

    /**
     * Start INVISIBLE turns the loading bar on. updateStartImage falls to its last branch, which
     * only calls pause on the button.
     */
    public void changeUiToPreparing() {
        switch (currentScreen) {
            case SCREEN_WINDOW_NORMAL:
            case SCREEN_WINDOW_LIST:
            case SCREEN_WINDOW_FULLSCREEN:
                setAllControlsVisibility(INVISIBLE, INVISIBLE, INVISIBLE, VISIBLE
                        , VISIBLE, INVISIBLE, INVISIBLE);
                updateStartImage();
                break;
        }

    }

    /**
     * After the base class switches source, the loading bar replaces the start button until a
     * state callback redraws the controls.
     */
    @Override
    public void changeUrl(int urlMapIndex, long seekToInAdvance) {
        super.changeUrl(urlMapIndex, seekToInAdvance);
        loadingProgressBar.setVisibility(VISIBLE);
        startButton.setVisibility(INVISIBLE);
    }

    @Override
    public void changeUrl(JMDataSource jmDataSource, long seekToInAdvance) {
        super.changeUrl(jmDataSource, seekToInAdvance);
        loadingProgressBar.setVisibility(VISIBLE);
        startButton.setVisibility(INVISIBLE);
    }

    /**
     * Stored for ViewCoveredUtil, which isCover and isShow both consult.
     */
    public void checkTopView(boolean topView) {
        this.checkTopView = topView;
    }

    @Override
    public void dismissBrightnessDialog() {
        super.dismissBrightnessDialog();
    }

    @Override
    public void dismissProgressDialog() {
        super.dismissProgressDialog();
    }

    @Override
    public void dismissVolumeDialog() {
        super.dismissVolumeDialog();
    }

    /**
     * 在主线程中更新开始按钮并关闭清晰度弹窗
     */
    public void dismissControlView() {
        // Normal, error and finished states are skipped, so their start and retry layout is not
        // overwritten. The work is posted because this method also runs on the dismiss timer's
        // background thread.
        if (currentState != CURRENT_STATE_NORMAL
                && currentState != CURRENT_STATE_ERROR
                && currentState != CURRENT_STATE_AUTO_COMPLETE) {
            post(new Runnable() {
                @Override
                public void run() {
                    // The state is read again when the posted code runs, since it may have changed
                    // after the post.
                    if (currentState != CURRENT_STATE_PAUSE) {
                        startButton.setVisibility(INVISIBLE);
                    } else {
                        startButton.setVisibility(VISIBLE);
                    }
                    if (clarityPopWindow != null) {
                        clarityPopWindow.dismiss();
                    }
                }
            });
        }
    }

    @Override
    public ClearListener getClearListener() {
        return mClearListener;
    }

    @Override
    public View getCloseButton() {
        return mCloseButton;
    }

    @Override
    public JMobVideoNativeMode getJMobVideoNativeModel() {
        return mode;
    }

    @Override
    public JMobVideoNativeMode getJMobVideoNativeType() {
        return JMobVideoNativeMode.VIDEO_TYPE_COVER;
    }

    @Override
    public JMobVideoPlayer getJMobVideoPlayer() {
        return this;
    }

    @Override
    public int getPlayState() {
        return currentState;
    }

    /**
     * Returns the visible height in pixels, or 0 when the visible rect's top or bottom is 0. For
     * example, top 120 and bottom 480 give 360. A view whose visible part starts at screen y 0
     * also reports 0.
     */
    @Override
    public int getShowHight() {
        Rect rect = new Rect();
        getGlobalVisibleRect(rect);
        if (rect.top == 0 || rect.bottom == 0) {
            return 0;
        } else {
            return rect.height();
        }
    }

    public ImageView getThumbImageView() {
        return thumbImageView;
    }

    /**
     * The thumbnail and retry clicks route to this class's onClick after the base init has built
     * the views.
     */
    @Override
    public void init(Context context) {
        super.init(context);
        thumbImageView.setOnClickListener(this);
        mRetryBtn.setOnClickListener(this);
    }

    protected boolean isCover() {
        return ViewCoveredUtil.isViewCovered(this, true, checkTopView);
    }

    @Override
    public boolean isMute() {
        return isMute;
    }

    /**
     * The normal screen always counts as shown. Other screens count as shown only when the view is
     * not covered.
     */
    @Override
    public Boolean isShow() {
        if (currentScreen == SCREEN_WINDOW_NORMAL) {
            return true;
        } else {
            return !ViewCoveredUtil.isViewCovered(this, true, checkTopView);
        }
    }

    /**
     * Joins the autoplay manager only when this player has autoplay enabled.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (isAutoPlay()) {
            autoPlayStart();
        }
    }

    @Override
    public void onAutoCompletion() {
        super.onAutoCompletion();
        cancelDismissControlViewTimer();
    }

    /**
     * Runs after a brightness, volume or seek dialog appears. It redraws only when the bottom
     * container is visible. The paused state is deliberately left alone.
     */
    public void onClickUiToggleToClear() {
        if (currentState == CURRENT_STATE_PREPARING) {
            if (bottomContainer.getVisibility() == View.VISIBLE) {
                changeUiToPreparing();
            }
        } else if (currentState == CURRENT_STATE_PLAYING) {
            if (bottomContainer.getVisibility() == View.VISIBLE) {
                changeUiToPlayingClear();
            }
        } else if (currentState == CURRENT_STATE_PAUSE) {
        } else if (currentState == CURRENT_STATE_AUTO_COMPLETE) {
            if (bottomContainer.getVisibility() == View.VISIBLE) {
                changeUiToComplete();
            }
        }
    }

    /**
     * The base handling runs first. Then this method dispatches on the thumbnail, the texture
     * container or the retry button.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == thumbImageView.getId()) {
            // An empty URL map or a missing current URL stops both the thumbnail path and the
            // retry path with a short toast.
            if (jmDataSource.urlsMap.isEmpty() || jmDataSource.getCurrentUrl() == null) {
                Toast.makeText(getContext(), "播放地址无效", Toast.LENGTH_SHORT).show();
                return;
            }
            // The thumbnail opens the ad page only after the video finished, while both the
            // thumbnail and the retry button are showing.
            if (currentState == CURRENT_STATE_AUTO_COMPLETE &&
                    thumbImageView.getVisibility() == View.VISIBLE && mRetryBtn.getVisibility() == View.VISIBLE) {

                try {
                    if (mAdEntity != null) {
                        if (!mAdEntity.isjump) {
                            return;
                        }
                        // Only the list screen opens the activity. The parent is saved so
                        // onWindowVisibilityChanged can put this view back later.
                        if (currentScreen == SCREEN_WINDOW_LIST) {
                            mParentView = (ViewGroup) getParent();
                            Intent intent = new Intent(getContext(), AdVideoActivity.class);
                            intent.putExtra(ParserTags.adentity, mAdEntity);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            // This always records the finished state, since the branch requires
                            // it.
                            mSwitchParentState = currentState;
                            getContext().startActivity(intent);
                            try {
                                // Sends the tracking URLs in fvt with send type 534, along with
                                // the recorded touch coordinates. Failures are only logged.
                                new ReportRule.Builder().arrayList(mAdEntity.fvt)
                                        .sendTypeId(534)
                                        .clickXY(mDownX, mDownY, mUpX, mUpY)
                                        .setIsfxy(mAdEntity.isfxy)
                                        .setRequestListener(new OnSendReportListener() {
                                            @Override
                                            public void onSuccess(String url) {
                                                // Each URL is removed on success, together with its
                                                // variant ending in two at signs, so it is not
                                                // reported again.
                                                mAdEntity.fvt.remove(url);
                                                mAdEntity.fvt.remove(url + "@@");
                                            }
                                        })
                                        .build()
                                        .sendReportTrack();
                            } catch (Exception e) {
                                LogUtil.e(e.toString());
                            }
                        }
                    }
                } catch (Throwable e) {
                    LogUtil.e(e.toString());
                }
            }
        } else if (id == textureViewContainer.getId()) {
            startDismissControlViewTimer();
        } else if (id == mRetryBtn.getId()) {
            isRetry = true;
            if (jmDataSource.urlsMap.isEmpty() || jmDataSource.getCurrentUrl() == null) {
                Toast.makeText(getContext(), "播放地址无效", Toast.LENGTH_SHORT).show();
                return;
            }
            if (mRetryBtn != null && mRetryBtn.getVisibility() == View.VISIBLE) {
                mRetryBtn.setVisibility(View.GONE);
            }
            // The texture view is rebuilt and attached before the data source is handed to
            // JMMediaManager. The preparing state then redraws the controls.
            initTextureView();
            addTextureView();
            JMMediaManager.setDataSource(jmDataSource);
            onStatePreparing();
            onEvent(1);
        }
    }

    /**
     * A playing list-screen player gets no toggle. A paused player redraws only when its bottom
     * container is hidden.
     */
    public void onClickUiToggle() {
        if (currentState == CURRENT_STATE_PREPARING) {
            changeUiToPreparing();
        } else if (currentState == CURRENT_STATE_PLAYING
                && currentScreen != SCREEN_WINDOW_LIST) {

            changeUiToPlayingShow();
        } else if (currentState == CURRENT_STATE_PAUSE) {
            if (bottomContainer.getVisibility() == View.VISIBLE) {
                return;
            }
            changeUiToPauseShow();
        }

    }

    /**
     * Stops any pending control hide and closes the clarity popup once playback completes.
     */
    @Override
    public void onCompletion() {
        super.onCompletion();
        cancelDismissControlViewTimer();
        if (clarityPopWindow != null) {
            clarityPopWindow.dismiss();
        }
    }

    /**
     * Leaving the window unregisters this player from the autoplay manager.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        autoPlayPause();
    }

    @Override
    public void onPrepared() {
        super.onPrepared();
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        super.onStartTrackingTouch(seekBar);
        // Keeps the controls up while the user drags the seek bar.
        cancelDismissControlViewTimer();
    }

    @Override
    public void onStateAutoComplete() {
        super.onStateAutoComplete();
        changeUiToComplete();
        cancelDismissControlViewTimer();
    }

    @Override
    public void onStateError() {
        super.onStateError();
        changeUiToError();
    }

    @Override
    public void onStateNormal(String reason) {
        super.onStateNormal(reason);
        changeUiToNormal();
    }

    @Override
    public void onStatePause() {
        super.onStatePause();
        changeUiToPauseShow();
        cancelDismissControlViewTimer();
    }

    @Override
    public void onStatePlaying() {
        super.onStatePlaying();
        changeUiToPlayingClear();
    }

    @Override
    public void onStatePreparing() {
        super.onStatePreparing();
        changeUiToPreparing();
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        super.onStopTrackingTouch(seekBar);
        // After a drag, a playing player hides the start button at once. Other states restart the
        // 2.5 second timer.
        if (currentState == CURRENT_STATE_PLAYING) {
            dismissControlView();
        } else {
            startDismissControlViewTimer();
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int id = v.getId();
        // A tap on the video restarts the hide timer. It toggles the controls only when the
        // gesture did not change position or volume.
        if (id == textureViewContainer.getId()) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_UP:
                    startDismissControlViewTimer();
                    if (!mChangePosition && !mChangeVolume) {
                        onEvent(102);
                        onClickUiToggle();
                    }
                    break;
            }
        } else if (id == progressBar.getId()) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    cancelDismissControlViewTimer();
                    break;
                case MotionEvent.ACTION_UP:
                    startDismissControlViewTimer();
                    break;
            }
        }
        // The base handler's result is always returned, whatever this method handled.
        return super.onTouch(v, event);
    }

    @Override
    public void onVideoPause() {
        // Drops every pending play post and message. Playback that is already running is not
        // paused here.
        if (mHandler != null && mRunnable != null) {
            mHandler.removeCallbacks(mRunnable);
            mHandler.removeCallbacksAndMessages(null);//去除handler消息队列
            mHandler.removeMessages(0);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        try {
            super.onWindowFocusChanged(hasWindowFocus);
            // isautoplay is only ever set to true here, never back to false.
            if (mAdEntity != null && isSetAutoPlay()) {
                mAdEntity.isautoplay = true;
            }
            // Autoplay needs both this player's setting and the entity flag. It starts only when
            // the window has focus and isOnResume is true. Anything else pauses and unregisters
            // the player.
            if (isAutoPlay() && mAdEntity.isautoplay) {
                if (hasWindowFocus && isOnResume) {
                    autoPlayStart();
                } else {
                    autoPlayPause();
                }
            }
        } catch (Throwable ignored) {
        }
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        try {
            super.onWindowVisibilityChanged(visibility);
            if (mAdEntity != null && isSetAutoPlay()) {
                mAdEntity.isautoplay = true;
            }
            if (isAutoPlay() && mAdEntity.isautoplay) {
                // The player resumes only when the window is visible and isOnResume is true. Any
                // other visibility pauses and unregisters it.
                if (visibility == View.VISIBLE && isOnResume) {
                    // Unlike autoPlayStart, this does not add the player to the manager again
                    // after autoPlayPause removed it.
                    AutoPlayManager.getInstance().setAutoPlay(true);
                    AutoPlayManager.getInstance().autoPlay(true);
                } else {
                    autoPlayPause();
                }
            }

            if (canReplace()) {
                ViewGroup parent = (ViewGroup) getParent();
                // Runs when the view now sits in a different parent than the one saved on the
                // list-screen click. The current parent is emptied, and the view returns to the
                // saved parent filling it.
                if (mParentView != null && parent != null && mParentView != parent) {
                    // 放回原来的父布局
                    parent.removeAllViews();
                    parent.removeView(this);
                    setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT
                    ));
                    mParentView.addView(this);
                    // The video restarts only if it was playing when the view switched parents and
                    // autoplay will not start it anyway.
                    if (!isAutoPlay() && getmSwitchParentState() == CURRENT_STATE_PLAYING) {
                        startVideo();
                    }
                }
            }
            // Runs on every visibility change, whether or not the view moved.
            changeFullScreenButtonState();
        } catch (Throwable ignored) {
        }
    }

    @Override
    public void play(Boolean autoPlay) {
        // The argument is ignored. The post defers the play-or-pause decision to mRunnable's next
        // run on the handler's looper.
        mHandler.post(mRunnable);
    }

    @Override
    public void resetProgressAndTime() {
        super.resetProgressAndTime();
    }

    /**
     * adEntity must be non-null, because its vurl is read. A null feedAd keeps the previously set
     * feed ad.
     */
    public void setAdEntity(AdEntity adEntity, JMobFeedAd feedAd, int screen) {
        this.mAdEntity = adEntity;
        if (feedAd != null) {
            this.mJMobFeedAd = feedAd;
        }
        setUp(adEntity.vurl, screen);
        showLogo(true);
    }

    /**
     * Only start, thumb and retry are read. The top, bottom, load and image arguments are accepted
     * but have no effect here.
     */
    public void setAllControlsVisibility(int top, int bottom, int start
            , int load, int thumb, int image, int retry) {
        startButton.setVisibility(start);
        if (loadingProgressBar != null) {
            // The loading bar always mirrors the start button. It shows when start is GONE or
            // INVISIBLE and hides when start is VISIBLE.
            if (startButton.getVisibility() == View.GONE ||
                    startButton.getVisibility() == INVISIBLE) {
                loadingProgressBar.setVisibility(VISIBLE);
            } else {
                loadingProgressBar.setVisibility(INVISIBLE);
            }
        }
        // The thumb value applies only while the thumbnail is INVISIBLE. A VISIBLE or GONE
        // thumbnail is left as it is.
        if (thumbImageView != null && thumbImageView.getVisibility() == INVISIBLE) {
            thumbImageView.setVisibility(thumb);
        }
        // The retry button shows only when retry is VISIBLE (the error state). Callers run
        // updateStartImage afterwards, which shows it again in state 6, so that order matters.
        if (mRetryBtn != null) {
            mRetryBtn.setVisibility(retry == VISIBLE ? VISIBLE : View.GONE);
        }
    }

    @Override
    public void setBufferProgress(int bufferProgress) {
        super.setBufferProgress(bufferProgress);
    }

    public void setClearListener(ClearListener listener) {
        mClearListener = listener;
    }

    /**
     * Only stores the flag, for the next startVideo. setIsMute also forwards the flag to the base
     * class.
     */
    public void setMute(boolean mute) {
        isMute = mute;
    }

    @Override
    public void setIsMute(boolean ismute) {
        isMute = ismute;
        super.setIsMute(ismute);
    }

    @Override
    public void setProgressAndText(int progress, long position, long duration) {
        super.setProgressAndText(progress, position, duration);
    }

    @Override
    public void setUp(JMDataSource jmDataSource, int screen) {
        super.setUp(jmDataSource, screen);
        // The tiny window hides the start button and shows the loading bar. It shows the thumb
        // only if the thumb was INVISIBLE, and removes the retry button.
        if (currentScreen == SCREEN_WINDOW_TINY) {
            setAllControlsVisibility(View.INVISIBLE, View.INVISIBLE, View.INVISIBLE
                    , View.INVISIBLE, View.INVISIBLE, View.INVISIBLE, View.INVISIBLE);
        }
        // A pending back press is consumed once: the flag is cleared before this player becomes
        // the first floor and backPress runs.
        if (pendingBackPress) {
            pendingBackPress = false;
            JmvdMgr.setFirstFloor(this);
            backPress();
        }
    }

    @Override
    protected void setUp(String url, int screen) {
        try {
            if (!Utils.stringIsEmpty(url)) {
                // A first-frame thumbnail is requested only on Wi-Fi and for a non-empty URL. The
                // bitmap arrives through the listener, and a null bitmap keeps the current image.
                if (NetworkUtil.getInstance(getContext()).isWifiConnected()) {
                    FeedVideoFirstFrameManager.getInstance().showThumbByUrl(url,
                            new FeedVideoFirstFrameManager.OnLoadVideoImageListener() {
                                @Override
                                public void onLoadImage(Bitmap bitmap) {
                                    if (thumbImageView != null) {
                                        if (bitmap != null) {
                                            thumbImageView.setImageBitmap(bitmap);
                                        }
                                    }
                                }
                            });
                }
            }
        } catch (Throwable e) {
            LogUtil.e(e.toString());
        }
        // Runs even when the thumbnail request throws, because that failure is only logged.
        super.setUp(url, screen);
    }

    @Override
    public void showBrightnessDialog(int brightnessPercent) {
        super.showBrightnessDialog(brightnessPercent);
        // The dialog shows first, then the controls are cleared so they do not cover it.
        onClickUiToggleToClear();
    }

    /**
     * 不显示控制界面
     */
    @Override
    public void showControlView() {
    }

    @Override
    public void showHFullScreenVideo() {
        // Builds the top bar: the logo on the left, a skip button and a countdown circle on the
        // right, all starting hidden. Any failure is logged, and the bar may be left part-built.
        // mAdEntity must be non-null once mTopRoom exists.
        try {
            if (mCoverContainer != null) {
                setShowSound(true);
                if (mTopRoom != null) {
                    mTopRoom.removeAllViews();
                    // The logo height is its width divided by 2.5, truncated. For example, 132 px
                    // wide gives 52 px tall.
                    RelativeLayout.LayoutParams lpFull = new RelativeLayout.LayoutParams(ScreenUtil.dip2px(getContext(), 66), (int) (ScreenUtil.dip2px(getContext(), 66) / 2.5));
                    lpFull.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                    lpFull.addRule(RelativeLayout.CENTER_IN_PARENT);
                    lpFull.addRule(RelativeLayout.CENTER_HORIZONTAL);
                    lpFull.setMargins(18, 10, 18, 10);
                    mTopRoom.addView(mCoverLogo, lpFull);

                    // Button sizes outside 25 to 36 fall back to 25. For example, 40 becomes 25
                    // and 30 stays 30.
                    if (mAdEntity.btnsz < 25 || mAdEntity.btnsz > 36) {
                        mAdEntity.btnsz = 25;
                    }
                    mCloseButton = new TextView(getContext());
                    mCloseButton.setText("跳 过");
                    mCloseButton.setTextColor(Color.WHITE);
                    mCloseButton.setPadding(20, 10, 20, 10);
                    mCloseButton.setVisibility(View.GONE);
                    GradientDrawable gd = new GradientDrawable();
                    String bgColor = "#33000000";
                    gd.setColor(Color.parseColor(bgColor));
                    gd.setShape(GradientDrawable.RECTANGLE);
                    gd.setCornerRadius(15);
                    mCloseButton.setBackground(gd);
                    lpFull = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT
                            , ViewGroup.LayoutParams.WRAP_CONTENT);
                    lpFull.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    lpFull.addRule(RelativeLayout.CENTER_IN_PARENT);
                    lpFull.addRule(RelativeLayout.CENTER_HORIZONTAL);
                    lpFull.setMargins(0, 14, 14, 0);
                    mTopRoom.addView(mCloseButton, lpFull);
                    // The countdown circle is btnsz dp square, converted to pixels. For example,
                    // 25 dp at density 3 gives 75 px.
                    int closeButtonPixel = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, mAdEntity.btnsz, getContext().getResources().getDisplayMetrics());
                    lpFull = new RelativeLayout.LayoutParams(closeButtonPixel, closeButtonPixel);
                    lpFull.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    lpFull.addRule(RelativeLayout.CENTER_IN_PARENT);
                    lpFull.addRule(RelativeLayout.CENTER_HORIZONTAL);
                    lpFull.setMargins(0, 18, 18, 0);
                    mTimeClose = new TextView(getContext());
                    // The text starts at delaytc. Both the skip text and the countdown are GONE
                    // until other code shows them.
                    mTimeClose.setText(mAdEntity.delaytc + "");
                    mTimeClose.setTextSize(16);
                    mTimeClose.setTextColor(Color.WHITE);
                    mTimeClose.setVisibility(View.GONE);
                    gd = new GradientDrawable();
                    gd.setColor(Color.parseColor(bgColor));
                    gd.setShape(GradientDrawable.OVAL);
                    mTimeClose.setBackground(gd);
                    mTimeClose.setGravity(Gravity.CENTER);
                    mTopRoom.addView(mTimeClose, lpFull);
                }
                // The start button is removed from the cover container in this layout, even when
                // there is no top bar.
                mCoverContainer.removeView(startButton);
            }
        } catch (Throwable e) {
            LogUtil.e(e.toString());
        }
    }

    @Override
    public void showProgressDialog(float deltaX,
                                   String seekTime, long seekTimePosition,
                                   String totalTime, long totalTimeDuration) {
        super.showProgressDialog(deltaX, seekTime, seekTimePosition, totalTime, totalTimeDuration);
        onClickUiToggleToClear();
    }

    @Override
    public void showVFullScreenVideo() {
        // The vertical full screen reuses the same top-bar layout as the horizontal one.
        showHFullScreenVideo();
    }

    @Override
    public void showVolumeDialog(float deltaY, int volumePercent) {
        super.showVolumeDialog(deltaY, volumePercent);
        onClickUiToggleToClear();
    }

    @Override
    public void showWifiDialog() {
        super.showWifiDialog();
        try {
            // Continuing starts the video after the dialog closes. Stopping clears the float
            // screen. Cancelling only closes the dialog, so the video is not started.
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            builder.setMessage("您当前正在使用移动网络，继续播放将消耗流量");
            builder.setPositiveButton("继续播放", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    onEvent(103);
                    startVideo();
                }
            }).setNegativeButton("停止播放", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    clearFloatScreen();
                }
            }).setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    dialog.dismiss();
                }
            }).create().show();
        } catch (Throwable e) {
            LogUtil.e(e.toString());
        }
    }

    /**
     * 设置计时任务
     */
    public void startDismissControlViewTimer() {
        // The old timer is cancelled first, because a cancelled Timer cannot be reused and the old
        // task must not fire. Each call starts a fresh timer thread and schedules one run after
        // 2500 ms.
        cancelDismissControlViewTimer();
        DISMISS_CONTROL_VIEW_TIMER = new Timer();
        mDismissControlViewTimerTask = new DismissControlViewTimerTask(this);
        DISMISS_CONTROL_VIEW_TIMER.schedule(mDismissControlViewTimerTask, 2500);
    }

    @Override
    public void startNow(JMDataSource dataSource) {
        super.startNow(dataSource);
    }

    @Override
    public void startVideo() {
        // Mute is applied after the base start, so setMute changes made while stopped take effect
        // here.
        super.startVideo();
        JMMediaManager.instance().setMute(isMute);
        changeIconStart();
    }

    public void updateStartImage() {
        // Playing outside the list screen shows the button in its playing look. Error hides it.
        // Finished replaces it with the retry button. Every other state only calls pause on it.
        if (currentState == CURRENT_STATE_PLAYING
                && currentScreen != SCREEN_WINDOW_LIST) {
            startButton.setVisibility(VISIBLE);
            startButton.play();
        } else if (currentState == CURRENT_STATE_ERROR) {
            startButton.setVisibility(INVISIBLE);
        } else if (currentState == CURRENT_STATE_AUTO_COMPLETE) {
            startButton.pause();
            startButton.setVisibility(View.GONE);
            mRetryBtn.setVisibility(VISIBLE);
        } else {
            startButton.pause();
        }
    }


    /**
     * Runs on the Timer thread and holds the player strongly until it runs or is cancelled. This
     * is why dismissControlView posts its view changes.
     */
    public static class DismissControlViewTimerTask extends TimerTask {
        final JMobVideoPlayer player;

        public DismissControlViewTimerTask(JMobVideoPlayer player) {
            this.player = player;
        }

        @Override
        public void run() {
            player.dismissControlView();
        }
    }
}
