package com.calbetor.video.jmvideoplay;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.calbetor.JMobConfig;
import com.calbetor.activity.AdVideoActivity;
import com.calbetor.feed.JMobFeedAd;
import com.calbetor.listener.ClearListener;
import com.calbetor.listener.OnFeedVideoListener;
import com.calbetor.listener.OnFullScreenVideoAdListener;
import com.calbetor.listener.OnSendReportListener;
import com.calbetor.utils.LogUtil;
import com.calbetor.video.jmvideoplay.AutoPlay.AutoPlayManager;
import com.calbetor.widget.progress.LVCircularRing;
import com.altavel.adsdk.dService;
import com.altavel.adsdk.entity.AdEntity;
import com.altavel.adsdk.entity.GdtEntity;
import com.altavel.adsdk.net.HttpUtil;
import com.altavel.adsdk.net.TaskEntity;
import com.altavel.adsdk.parser.GdtParser;
import com.altavel.adsdk.parser.ParserTags;
import com.altavel.adsdk.report.ReportRule;
import com.altavel.adsdk.utils.DatabaseUtils;
import com.altavel.adsdk.utils.MD5Util;
import com.altavel.adsdk.utils.PicUtils;
import com.altavel.adsdk.utils.Record;
import com.altavel.adsdk.utils.ScreenUtil;
import com.altavel.adsdk.utils.Utils;
import com.altavel.adsdk.widget.BorderTextView;
import com.altavel.adsdk.widget.ENPlayView;
import com.altavel.adsdk.widget.ENRefreshView;

import java.io.File;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Subclasses supply the full screen entry points, the close button, the mute state and the native
 * mode. getJMobVideoNativeType is reached from the constructor (initViewId, then showTitleAndTxt),
 * so a subclass must be able to answer it before its own fields are initialized.
 */
public abstract class Jmvd extends FrameLayout implements View.OnClickListener, View.OnTouchListener, SeekBar.OnSeekBarChangeListener {

    /**
     * State codes kept in currentState. No state uses 4, and until setUp runs currentState is -1,
     * which matches none of them and makes a start-button click do nothing.
     */
    public static final int CURRENT_STATE_NORMAL = 0;
    public static final int CURRENT_STATE_PREPARING = 1;
    public static final int CURRENT_STATE_PREPARING_CHANGING_URL = 2;
    public static final int CURRENT_STATE_PLAYING = 3;


    public static final int CURRENT_STATE_PAUSE = 5;
    public static final int CURRENT_STATE_AUTO_COMPLETE = 6;
    public static final int CURRENT_STATE_ERROR = 7;

    public static final int VIDEO_IMAGE_DISPLAY_TYPE_FILL_PARENT = 1;
    public static final int VIDEO_IMAGE_DISPLAY_TYPE_FILL_SCROP = 2;
    public static final int VIDEO_IMAGE_DISPLAY_TYPE_ORIGINAL = 3;
    public static int VIDEO_IMAGE_DISPLAY_TYPE;

    /**
     * Milliseconds compared against CLICK_QUIT_FULLSCREEN_TIME. For this long after leaving full
     * screen or tiny mode, releaseAllVideos, backPress and release skip their release work.
     */
    public static final int FULL_SCREEN_NORMAL_DELAY = 300;

    /**
     * Finger travel in pixels a full screen drag must exceed before it is fixed as a seek,
     * brightness or volume gesture.
     */
    public static final int THRESHOLD = 80;

    /**
     * Stamped by backPress when it leaves a float or full screen window; 0 at start, so the first
     * checks always pass.
     */
    public static long CLICK_QUIT_FULLSCREEN_TIME = 0;


    public static boolean SAVE_PROGRESS = true;

    /**
     * Gates hideSupportActionBar and showSupportActionBar, which only toggle the window's
     * FLAG_FULLSCREEN.
     */
    public static boolean TOOL_BAR_EXIST = true;

    /**
     * NORMAL_ORIENTATION is the value onCompletion and clearFloatScreen request when they restore
     * the activity.
     */
    public static int FULLSCREEN_ORIENTATION = ActivityInfo.SCREEN_ORIENTATION_SENSOR;//这里是可以全局修改的
    public static int NORMAL_ORIENTATION = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;

    /**
     * Values for currentScreen. LIST enables tap-through on the video and the AutoPlayManager
     * pause hook; FULLSCREEN enables drag gestures; FULLSCREEN and TINY skip the aspect-ratio
     * measurement.
     */
    public static final int SCREEN_WINDOW_NORMAL = 0;
    public static final int SCREEN_WINDOW_LIST = 1;
    public static final int SCREEN_WINDOW_FULLSCREEN = 2;
    public static final int SCREEN_WINDOW_TINY = 3;

    /**
     * One static listener, so the abandonAudioFocus call in onCompletion passes the same object
     * that startVideo requested focus with. The gain cases do nothing, so playback does not resume
     * by itself after a loss.
     */
    public static AudioManager.OnAudioFocusChangeListener onAudioFocusChangeListener = new AudioManager.OnAudioFocusChangeListener() {

        @Override
        public void onAudioFocusChange(int focusChange) {


            switch (focusChange) {

                case AudioManager.AUDIOFOCUS_GAIN:
                case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT:
                case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_EXCLUSIVE:
                    break;
                case AudioManager.AUDIOFOCUS_LOSS:
                    /**失去Audio Focus，并将会持续很长的时间。
                     * 因为我们要为其它App让出Audio Focus，
                     * 我们必须停止播放Audio。*/
                    releaseAllVideos();
                    break;
                // Pausing goes through performClick so the PLAYING branch of onClick runs, which
                // pauses the player, updates state and sends the pause event, as a user tap would.
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                    /** Pause playback because your Audio Focus was temporarily stolen,
                     * but will be back soon. i.e. for a phone call*/
                    try {
                        Jmvd jmVideo = JmvdMgr.getCurrentjmvd();
                        if (jmVideo != null && jmVideo.currentState == CURRENT_STATE_PLAYING) {
                            jmVideo.startButton.performClick();
                        }
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                    }

                    break;
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                    break;
                default:
                    break;
            }
        }
    };

    protected boolean checkTopView = true;
    /**
     * isAD compares this with 1; setMode changes it and re-applies the title and logo layout.
     */
    private int modeType = 1;
    public int currentState = -1;
    public int currentScreen = -1;
    /**
     * Millisecond position to seek to once the player is prepared; onStatePrepared uses it once
     * and sets it back to 0.
     */
    public long seekToInAdvance = 0;
    public ImageView thumbImageView;
    public ENPlayView startButton;
    public ProgressBar progressBar;
    public TextView totalTimeTextView;
    public ViewGroup textureViewContainer;
    public ViewGroup mParentView;
    public RelativeLayout reClickContainer;
    public JMDataSource jmDataSource;
    /**
     * When both are non-zero, onMeasure derives the height from the width using this ratio; at 0
     * the normal measurement is used.
     */
    public int widthRatio = 0;
    public int heightRatio = 0;
    /**
     * Copied into JMMediaManager by startNow; releaseAllVideos resets the manager's copy to -1.
     */
    public int positionInList = -1;
    /**
     * Degrees applied to the shared texture view in onVideoSizeChanged; 0 leaves its rotation as
     * it is.
     */
    public int videoRotation = 0;
    /**
     * Set by setUp when another view is playing this URL in a tiny window.
     */
    boolean pendingBackPress = false;
    /**
     * Sent with the first feed click callback in openMethod, then cleared, so later clicks report
     * false.
     */
    public boolean isFirstClick = true;
    public CheckBox mSoundBox;
    public TextView soundViewBg;
    public RelativeLayout mCoverContainer;
    /**
     * Touch coordinates from onTouch. They are substituted into click URLs and passed to click
     * reports, so they always describe the gesture that produced the current click.
     */
    public float mDownX;
    public float mDownY;
    public float mUpX;
    public float mUpY;
    public AdEntity mAdEntity;
    public ControlBottomView mControlBottonView;
    public View bottomContainer;
    public TextView currentTimeTextView;
    protected boolean isAutoPlay = true;
    /**
     * While true, setProgressAndText leaves the close countdown alone.
     */
    boolean isRetry;
    TextView mTimeClose;
    ImageView mCoverLogo;
    TextView mCloseButton;
    RelativeLayout mMainRoom;
    RelativeLayout mTopRoom;
    JMobFeedAd mJMobFeedAd;
    /**
     * Row id returned by Utils.insertRecord in sendClick; -1 until a click happens. It is used to
     * load and update the stored record and is passed to the landing page activity.
     */
    long sqId = -1;
    /**
     * Gesture flags reset on every ACTION_DOWN; at most one of the three becomes true per drag.
     */
    protected boolean mChangePosition;
    protected boolean mTouchingProgressBar;
    protected boolean mChangeVolume;
    protected boolean mChangeBrightness;
    protected long mSeekTimePosition;
    protected long mGestureDownPosition;
    protected int mScreenWidth;
    protected int mScreenHeight;
    protected LVCircularRing loadingProgressBar;
    protected ENRefreshView mRetryBtn;
    protected float mGestureDownBrightness;
    protected int mGestureDownVolume;
    protected AudioManager mAudioManager;
    protected ProgressTimerTask mProgressTimerTask;
    protected int mSwitchParentState;
    /**
     * Static, so one timer serves every instance: starting or cancelling the timer from any view
     * stops the task of whichever view scheduled it before.
     */
    protected static Timer UPDATE_PROGRESS_TIMER;
    protected static boolean isOnResume = true;
    /**
     * Cleared and nulled by releaseAllVideos and release.
     */
    protected static HashMap video_currentstate_room;
    /**
     * Holds the state the current view had when the host paused; onPlayOnResume reads it to decide
     * between resuming and staying paused, then resets it to NORMAL.
     */
    public static int ON_PLAY_PAUSE_TMP_STATE = 0;
    /**
     * Receives the event codes from onEvent.
     */
    protected static JMUserAction JM_USER_EVENT;
    private static int jm_fullscreen_id;
    private int jm_tiny_id;
    private boolean showSound = false;
    /**
     * Seconds left before the close button appears. showLogo loads it from delaytc or 5, and
     * setProgressAndText lowers it by one per timer tick.
     */
    private int totalCountDownTime;
    private boolean isUserCurrent = true;
    private TextView mAdTxt;
    private ImageView mAdAroundLogo;
    private TextView mAdAroundTitle;
    private RelativeLayout mAdAroundBottomRoom;
    private BorderTextView mAdHint;
    /**
     * 播放完成回调
     */
    private OnVideoPlayed onVideoPlayed;

    private OnFullScreenVideoAdListener mOnFullScreenVideoAdListener;

    /**
     * Becomes true on any call to setAutoPlay, even setAutoPlay(false), so callers can tell an
     * explicit choice from the default.
     */
    private boolean isSetAutoPlay = false;
    private boolean canReplace = false;
    private String appid;
    private ImageView mBackView;
    public OnFeedVideoListener mOnFeedVideoListener;

    /**
     * initViewId must run before init, because init attaches listeners to startButton,
     * bottomContainer and textureViewContainer, which are created there.
     */
    public Jmvd(Context context) {
        super(context);
        initViewId(context);
        init(context);
    }

    public Jmvd(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViewId(context);
        init(context);
    }

    public abstract void showVFullScreenVideo();

    public abstract void showHFullScreenVideo();

    public abstract ClearListener getClearListener();
    public abstract JMobVideoNativeMode getJMobVideoNativeModel();
    public abstract JMobVideoNativeMode getJMobVideoNativeType();
    public abstract View getCloseButton();

    /**
     * Screen width and height are read once here; the gesture code scales every drag by these
     * values.
     */
    public void init(Context context) {
        startButton.setOnClickListener(this);
        bottomContainer.setOnClickListener(this);
        textureViewContainer.setOnClickListener(this);
        textureViewContainer.setOnTouchListener(this);
        mScreenWidth = ScreenUtil.getScreenWidth(getContext());
        mScreenHeight = ScreenUtil.getScreenHeight(getContext());
        mAudioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
    }

    /**
     * The view tree is built bottom to top: the title strip, the bottom ad strip and the cover
     * container sit in mMainRoom, and the cover container stacks the texture, thumbnail, progress
     * bar, tap area, control bar, loading ring, start and retry buttons and the top bar. Views
     * added later draw on top, so the top bar and buttons stay above the video.
     */
    protected void initViewId(Context context) {
        mMainRoom = new RelativeLayout(context);
        // The control bar's mute toggle goes straight to setIsMute, which sets the volume on the
        // shared player.
        mControlBottonView = new ControlBottomView(context, new ControlBottomView.OnMuteListener() {
            @Override
            public void mute(boolean ismute) {
                setIsMute(ismute);
            }
        });

        bottomContainer = mControlBottonView.getView();
        currentTimeTextView = mControlBottonView.getCountView();

        FrameLayout.LayoutParams mParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // mMainRoom is child 0 of this layout, the view that onMeasure measures directly when an
        // aspect ratio is set.
        addView(mMainRoom, mParams);

        // One 50 dp size shared by the loading ring, the start button and the retry button so they
        // overlap exactly when centred.
        final int iconWidth = ScreenUtil.dip2px(context, 50);


        mAdAroundTitle = new TextView(context);
        mAdAroundTitle.setId(JMUtils.generateViewId());
        mAdAroundTitle.setMaxEms(6);
        mAdAroundTitle.setMaxLines(2);
        mAdAroundTitle.setEllipsize(TextUtils.TruncateAt.END);
        mAdAroundTitle.setTextSize(12);
        mAdAroundTitle.setTextColor(0xff656565);
        RelativeLayout.LayoutParams params_title = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params_title.setMargins(10, 14, 10, 9);
        mMainRoom.addView(mAdAroundTitle, params_title);

        mAdAroundBottomRoom = new RelativeLayout(context);
        mAdAroundBottomRoom.setId(JMUtils.generateViewId());
        RelativeLayout.LayoutParams params_txt_room = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params_txt_room.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params_txt_room.addRule(RelativeLayout.CENTER_VERTICAL);
        params_txt_room.setMargins(10, 10, 10, 10);
        mMainRoom.addView(mAdAroundBottomRoom, params_txt_room);

        // Both strips start hidden; showTitleAndTxt shows them only for VIDEO_TYPE_AROUND.
        mAdAroundTitle.setVisibility(GONE);
        mAdAroundBottomRoom.setVisibility(GONE);

        mAdHint = new BorderTextView(context);
        mAdHint.setTextSize(9);
        mAdHint.setTextColor(0xff137dde);
        mAdHint.setText("广告");
        mAdHint.setId(JMUtils.generateViewId());
        RelativeLayout.LayoutParams params_hint = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params_hint.addRule(RelativeLayout.CENTER_VERTICAL);
        mAdAroundBottomRoom.addView(mAdHint, params_hint);

        mAdTxt = new TextView(context);
        RelativeLayout.LayoutParams params_txt = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params_txt.addRule(RelativeLayout.RIGHT_OF, mAdHint.getId());
        params_txt.addRule(RelativeLayout.CENTER_VERTICAL);
        params_txt.leftMargin = 10;
        mAdTxt.setMaxLines(1);
        mAdTxt.setMaxEms(10);
        mAdTxt.setEllipsize(TextUtils.TruncateAt.END);
        mAdTxt.setTextColor(0xff989899);
        mAdTxt.setTextSize(12);
        mAdTxt.setVisibility(GONE);
        mAdAroundBottomRoom.addView(mAdTxt, params_txt);

        mAdAroundLogo = JMUtils.getLogo(context);
        // Logo box is 66 dp wide and 66/2.5 dp high; for example, at 198 px wide the height is
        // (int) 79.2 = 79 px.
        RelativeLayout.LayoutParams params_logo = new RelativeLayout.LayoutParams(ScreenUtil.dip2px(context, 66), (int) (ScreenUtil.dip2px(context, 66) / 2.5));
        params_logo.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params_logo.addRule(RelativeLayout.CENTER_VERTICAL);
        mAdAroundBottomRoom.addView(mAdAroundLogo, params_logo);

        mCoverContainer = new RelativeLayout(context);
        mCoverContainer.setId(JMUtils.generateViewId());
        mCoverContainer.setBackgroundColor(Color.BLACK);

        RelativeLayout.LayoutParams params_video = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        params_video.addRule(RelativeLayout.BELOW, mAdAroundTitle.getId());
        params_video.addRule(RelativeLayout.ABOVE, mAdAroundBottomRoom.getId());
        mMainRoom.addView(mCoverContainer, params_video);

        textureViewContainer = new FrameLayout(context);
        textureViewContainer.setId(JMUtils.generateViewId());
        mCoverContainer.addView(textureViewContainer, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        thumbImageView = new ImageView(context);
        thumbImageView.setId(JMUtils.generateViewId());
        RelativeLayout.LayoutParams params_cover = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        params_cover.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params_cover.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        // FIT_XY stretches the cover image to the container without keeping its aspect ratio.
        thumbImageView.setScaleType(ImageView.ScaleType.FIT_XY);
        mCoverContainer.addView(thumbImageView, params_cover);

        // Holds the formatted duration; setProgressAndText writes it every tick and
        // onStateAutoComplete copies it into the countdown text.
        totalTimeTextView = new TextView(context);
        totalTimeTextView.setVisibility(INVISIBLE);
        RelativeLayout.LayoutParams progreparam = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, ScreenUtil.dip2px(context, 2));
        progreparam.addRule(RelativeLayout.CENTER_HORIZONTAL);
        progreparam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setId(JMUtils.generateViewId());
        progressBar.setProgressDrawable(JMUtils.getProgressDrawable(context));
        // Max of 100 matches the whole-number percentage computed in ProgressTimerTask and on drag
        // release.
        progressBar.setMax(100);
        RelativeLayout.LayoutParams params_progress = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, ScreenUtil.dip2px(context, 2));
        params_progress.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, mCoverContainer.getId());
        mCoverContainer.addView(progressBar, params_progress);

        reClickContainer = new RelativeLayout(context);
        reClickContainer.setId(JMUtils.generateViewId());
        mCoverContainer.addView(reClickContainer, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        changeFullScreenButtonState();

        /*控制栏*/
        mSoundBox = mControlBottonView.getSoundView();
        soundViewBg = mControlBottonView.getSoundViewBg();
        // The control bar supplies its own layout params for its place inside the cover container.
        mCoverContainer.addView(bottomContainer, mControlBottonView.getVP(context));

        loadingProgressBar = new LVCircularRing(context);
        loadingProgressBar.setViewColor(Color.argb(100, 255, 255, 255));
        loadingProgressBar.setBarColor(Color.parseColor("#1A000000"));
        // The ring animates from the start but stays GONE until startVideo or buffering shows it.
        loadingProgressBar.startAnim();
        loadingProgressBar.setVisibility(GONE);
        RelativeLayout.LayoutParams params_loading = new RelativeLayout.LayoutParams(iconWidth, iconWidth);
        params_loading.addRule(RelativeLayout.CENTER_IN_PARENT);
        mCoverContainer.addView(loadingProgressBar, params_loading);

        startButton = new ENPlayView(context);
        startButton.setId(JMUtils.generateViewId());
        RelativeLayout.LayoutParams params_start = new RelativeLayout.LayoutParams(iconWidth, iconWidth);
        params_start.addRule(RelativeLayout.CENTER_IN_PARENT);
        mCoverContainer.addView(startButton, params_start);

        mRetryBtn = new ENRefreshView(context);
        mRetryBtn.setId(JMUtils.generateViewId());
        mRetryBtn.setVisibility(GONE);
        // Reuses the start button's params, so the retry button sits exactly over the start button
        // at the same size.
        mCoverContainer.addView(mRetryBtn, params_start);

        mCoverLogo = JMUtils.getLogoNoBg(context);
        mCoverLogo.setVisibility(GONE);
        mCoverLogo.setPadding(10, 5, 5, 5);
        RelativeLayout.LayoutParams params_coverlogo = new RelativeLayout.LayoutParams(ScreenUtil.dip2px(context, 66), (int) (ScreenUtil.dip2px(context, 66) / 2.5));
        params_coverlogo.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params_coverlogo.addRule(RelativeLayout.CENTER_IN_PARENT);
        params_coverlogo.addRule(RelativeLayout.CENTER_HORIZONTAL);
        params_coverlogo.setMargins(18, 10, 18, 10);

        mBackView = new ImageView(context);
        mBackView.setVisibility(GONE);
        mBackView.setImageBitmap(PicUtils.getBytes2Bitmap(JMobConfig.icon_close));
        RelativeLayout.LayoutParams params_back = new RelativeLayout.LayoutParams(ScreenUtil.dip2px(context, 30), ScreenUtil.dip2px(context, 30));
        params_back.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        params_back.addRule(RelativeLayout.CENTER_IN_PARENT);
        params_back.addRule(RelativeLayout.CENTER_HORIZONTAL);
        params_back.setMargins(ScreenUtil.dip2px(context, 5), ScreenUtil.dip2px(context, 5), ScreenUtil.dip2px(context, 5), ScreenUtil.dip2px(context, 5));
        mBackView.setPadding(ScreenUtil.dip2px(context, 7), ScreenUtil.dip2px(context, 7), ScreenUtil.dip2px(context, 7), ScreenUtil.dip2px(context, 7));

        // Top bar shading fades from 0x33 alpha black at the top edge to fully transparent,
        // keeping the back and logo icons visible over bright video.
        GradientDrawable mBgDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{0x33000000, 0x00000000});
        mTopRoom = new RelativeLayout(context);
        mTopRoom.setBackground(mBgDrawable);

        mTopRoom.addView(mBackView, params_back);
        mTopRoom.addView(mCoverLogo, params_coverlogo);

        mCoverContainer.addView(mTopRoom);
        // Applies the native-type layout and also sets the initial close countdown through
        // showLogo.
        showTitleAndTxt();
    }


    /**
     * Sets FLAG_FULLSCREEN on the hosting window, which hides the status bar; nothing is done when
     * TOOL_BAR_EXIST is false.
     */
    public static void hideSupportActionBar(Context context) {
        if (TOOL_BAR_EXIST) {
            JMUtils.getWindow(context).setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    private boolean isAD() {
        return modeType == 1;
    }

    public static void showSupportActionBar(Context context) {
        if (TOOL_BAR_EXIST) {
            JMUtils.getWindow(context).clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    /**
     * AROUND shows both text strips and hides the cover logo, COVER does the reverse, and any
     * other type leaves visibility unchanged. Each call also resets totalCountDownTime through
     * showLogo.
     */
    private void showTitleAndTxt() {
        if (getJMobVideoNativeType() == JMobVideoNativeMode.VIDEO_TYPE_AROUND) {
            mAdAroundTitle.setVisibility(VISIBLE);
            mAdAroundBottomRoom.setVisibility(VISIBLE);
            showLogo(false);
        } else if (getJMobVideoNativeType() == JMobVideoNativeMode.VIDEO_TYPE_COVER) {
            mAdAroundTitle.setVisibility(GONE);
            mAdAroundBottomRoom.setVisibility(GONE);
            showLogo(true);
        }
    }


    public JMobFeedAd getJMobFeedAd() {
        return mJMobFeedAd;
    }

    public void setMode(int modeType) {
        this.modeType = modeType;
        showTitleAndTxt();
    }

    /**
     * Keeps the sound box icon and its checked state in line with the subclass's isMute.
     */
    public void changeIconStart() {
        if (mSoundBox != null) {
            mSoundBox.setBackground(PicUtils.getNvSoundIcon(isMute()));
            mSoundBox.setChecked(isMute());
        }
    }

    public void setShowSound(boolean showSound) {
        this.showSound = showSound;
    }

    private void showSound() {
        if (mSoundBox != null) {
            mSoundBox.setVisibility(VISIBLE);
        }
    }

    public boolean canReplace() {
        return canReplace;
    }

    public void setCanReplace(boolean canReplace) {
        this.canReplace = canReplace;
    }

    public boolean isSetAutoPlay() {
        return isSetAutoPlay;
    }

    /**
     * Sets both the value and the flag that records it was chosen explicitly.
     */
    public void setAutoPlay(boolean autoPlay) {
        isSetAutoPlay = true;
        isAutoPlay = autoPlay;
    }

    public OnFullScreenVideoAdListener getFullScreenVideoAdListener() {
        return mOnFullScreenVideoAdListener;
    }
    public void setFullScreenVideoAdListener(OnFullScreenVideoAdListener listenner) {
        mOnFullScreenVideoAdListener = listenner;
    }

    public void setFeedVideoAdListenner(OnFeedVideoListener listenner){
        this.mOnFeedVideoListener = listenner;
    }

    public OnVideoPlayed getOnVideoPlayCompleted() {
        return onVideoPlayed;
    }

    /**
     * A null argument is ignored, so a listener already set is kept.
     */
    public void setOnVideoPlayCompleted(OnVideoPlayed listenner) {
        if (listenner != null) {
            this.onVideoPlayed = listenner;
        }
    }

    public boolean isAutoPlay() {
        return isAutoPlay;
    }

    public int getmSwitchParentState() {
        return mSwitchParentState;
    }

    public void setmSwitchParentState(int mSwitchParentState) {
        this.mSwitchParentState = mSwitchParentState;
    }

    /**
     * Looks for a cached copy named dService.CACHE_FILE plus the MD5 of the URL; if that file
     * exists and is readable the local path is played instead. The data source gets an empty
     * title.
     */
    protected void setUp(String url, int screen) {
        File file = new File(dService.CACHE_FILE + MD5Util.getMD5(url));
        if (file.exists() && file.canRead()) {
            url = file.getAbsolutePath();
        }else {
            LogUtil.e(" full video play path  not read");
        }

        LogUtil.d("full video play path:" + url);

        JMDataSource dataSource = new JMDataSource(url, "");
        setUp(dataSource, screen);
    }

    /**
     * Prepare the data source, the current state is set to CURRENT_STATE_NORMAL.
     * The next time the play button is clicked, the logic of playing video will be processed.
     */
    protected void setUp(JMDataSource jmDataSource, int screen) {
        // The same URL is already set up here, so the call returns early and the current state is
        // kept rather than reset to NORMAL.
        if (this.jmDataSource != null && jmDataSource.getCurrentUrl() != null && this.jmDataSource.containsTheUrl(jmDataSource.getCurrentUrl())) {
            return;
        }
        // This view is current, the shared player holds its URL and it is marked as the user's
        // current view: a non-zero position is saved for later resume, and the player is released
        // unless it is still playing.
        if (isCurrentJMVD() && jmDataSource.containsTheUrl(JMMediaManager.getCurrentUrl()) && isUserCurrent()) {
            long position = 0;
            try {
                position = JMMediaManager.getCurrentPosition();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
            if (position != 0) {
                JMUtils.saveProgress(getContext(), JMMediaManager.getCurrentUrl(), position);
            }
            try {
                if (!JMMediaManager.instance().jmMediaInterface.isPlaying()) {
                    JMMediaManager.instance().releaseMediaPlayer();
                }
            } catch (Throwable e) {
            }
        } else if (!isCurrentJMVD() && jmDataSource.containsTheUrl(JMMediaManager.getCurrentUrl())) {
            if (JmvdMgr.getCurrentjmvd() != null && JmvdMgr.getCurrentjmvd().currentScreen == Jmvd.SCREEN_WINDOW_TINY) {
                pendingBackPress = true;
            }
        }
        this.jmDataSource = jmDataSource;

        this.currentScreen = screen;
        // The reason string is not read by this class's onStateNormal; it only labels the call
        // site.
        onStateNormal("5");

    }

    protected boolean isUserCurrent() {
        return isUserCurrent;
    }

    public void setUserCurrent(boolean isCurrent) {
        this.isUserCurrent = isCurrent;
    }


    /**
     * If you have multiple URL clarity switch, you can use this method and setUp together
     */
    public void changeUrl(JMDataSource jmDataSource, long seekToInAdvance) {
        // The state is set before prepare so the callbacks see CHANGING_URL. With both floors
        // present, the first floor gets the new source too, which keeps backPress's URL match
        // working when returning from the second floor.
        currentState = CURRENT_STATE_PREPARING_CHANGING_URL;
        this.seekToInAdvance = seekToInAdvance;
        this.jmDataSource = jmDataSource;
        if (JmvdMgr.getSecondFloor() != null && JmvdMgr.getFirstFloor() != null) {
            JmvdMgr.getFirstFloor().jmDataSource = jmDataSource;
        }
        JMMediaManager.setDataSource(jmDataSource);
        JMMediaManager.instance().prepare("2");
    }

    /**
     * Changes the selected URL index of the existing data source in place and prepares again;
     * onStatePrepared applies seekToInAdvance afterwards.
     */
    public void changeUrl(int videoDefinitionIndex, long seekToInAdvance) {
        currentState = CURRENT_STATE_PREPARING_CHANGING_URL;
        this.seekToInAdvance = seekToInAdvance;

        jmDataSource.currentUrlIndex = videoDefinitionIndex;
        JMMediaManager.setDataSource(jmDataSource);
        JMMediaManager.instance().prepare("3");
    }

    public void changeUrl(String url, String title, long seekToInAdvance) {
        changeUrl(new JMDataSource(url, title), seekToInAdvance);
    }

    public abstract void showControlView();

    /**
     * All states are switched accordingly here.
     */
    public void onStateNormal(String reason) {
        currentState = CURRENT_STATE_NORMAL;
        cancelProgressTimer();
    }

    /**
     * The timer is cancelled before the reset so no stale tick can overwrite the zeroed bar and
     * times.
     */
    public void onStatePreparing() {
        cancelProgressTimer();
        currentState = CURRENT_STATE_PREPARING;
        resetProgressAndTime();
    }

    /**
     * An explicit seekToInAdvance wins and is used once; otherwise the saved position for the
     * current URL is used. onAutoCompletion stores 0, so a finished video starts again from the
     * beginning. currentState is not changed here.
     */
    public void onStatePrepared() {
        if (seekToInAdvance != 0) {
            JMMediaManager.seekTo(seekToInAdvance);
            seekToInAdvance = 0;
        } else {
            long position = JMUtils.getSavedProgress(getContext(), jmDataSource.getCurrentUrl());
            if (position != 0) {
                JMMediaManager.seekTo(position);
            }
        }
    }

    /**
     * Runs on the first prepare and on every resume from pause (onClick, onPlayOnResume), so the
     * start callbacks fire each time. The boolean passed to the feed listener says whether vs
     * still holds URLs, and the vs list is sent with type id 525.
     */
    public void onStatePlaying() {
        currentState = CURRENT_STATE_PLAYING;
        startProgressTimer();

        if (mAdEntity != null) {
            try {
                if (null != mOnFeedVideoListener) {
                    mOnFeedVideoListener.onFeedVideoStart(mAdEntity.vs != null && !mAdEntity.vs.isEmpty(),mJMobFeedAd);
                }

            } catch (Throwable e) {
                e.printStackTrace();
            }
            if (null != mOnFullScreenVideoAdListener) {
                if (mAdEntity.vs != null && !mAdEntity.vs.isEmpty()) {
                    mOnFullScreenVideoAdListener.onFullScreenVideoAdShow();
                }
            }
            try {
                new ReportRule.Builder()
                        .arrayList(mAdEntity.vs)
                        .setIsfxy(mAdEntity.isfxy)
                        .sendTypeId(525)
                        .setRequestListener(new OnSendReportListener() {
                            @Override
                            public void onSuccess(String url) {
                                // Each success removes both the plain URL and its "@@" suffixed
                                // form, so whichever form the list holds is dropped.
                                mAdEntity.vs.remove(url);
                                mAdEntity.vs.remove(url + "@@");
                            }
                        })
                        .build()
                        .sendReportTrack();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * AUTO_COMPLETE is kept as is. The timer keeps running while paused, because ProgressTimerTask
     * accepts PAUSE, so text and countdown still refresh.
     */
    public void onStatePause() {
        if (currentState != CURRENT_STATE_AUTO_COMPLETE) currentState = CURRENT_STATE_PAUSE;
        startProgressTimer();
    }

    public void onStateError() {
        currentState = CURRENT_STATE_ERROR;
        cancelProgressTimer();
    }

    /**
     * Fills the bar and sets the countdown text to the total duration stored in totalTimeTextView.
     */
    public void onStateAutoComplete() {
        currentState = CURRENT_STATE_AUTO_COMPLETE;
        cancelProgressTimer();
        progressBar.setProgress(100);
        setCountDown(totalTimeTextView.getText().toString());
    }

    public void resetProgressAndTime() {
        progressBar.setProgress(0);
        progressBar.setSecondaryProgress(0);
        setCountDown(JMUtils.stringForTime(0));
        totalTimeTextView.setText(JMUtils.stringForTime(0));
    }

    /**
     * The player is only asked in PLAYING or PAUSE; any other state, or an IllegalStateException,
     * gives 0.
     */
    public long getCurrentPositionWhenPlaying() {
        long position = 0;
        if (currentState == CURRENT_STATE_PLAYING ||
                currentState == CURRENT_STATE_PAUSE) {
            try {
                position = JMMediaManager.getCurrentPosition();
            } catch (IllegalStateException e) {
                return position;
            }
        }
        return position;
    }

    /**
     * Any failure gives 0; callers divide by 1 instead of 0 in that case.
     */
    public long getDuration() {
        long duration = 0;
        try {
            duration = JMMediaManager.getDuration();
        } catch (Throwable e) {
        }
        return duration;
    }

    /**
     * After the player is set up to start playing, here is the real logic of the player playing video
     */
    public void startVideo() {
        JmvdMgr.completeAll("4");

        initTextureView();
        addTextureView();

        // Transient focus is requested; the static listener pauses on a transient loss and
        // releases everything on a permanent loss.
        mAudioManager.requestAudioFocus(onAudioFocusChangeListener,
                AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
        try {
            JMUtils.scanForActivity(getContext()).getWindow().
                    addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } catch (Throwable e) {
        }

        startNow(jmDataSource);
        if (loadingProgressBar != null) {
            loadingProgressBar.setVisibility(VISIBLE);
        }
    }

    /**
     * Gives the data source and list position to the shared manager, enters PREPARING and
     * registers this view as the first floor in JmvdMgr.
     */
    public void startNow(JMDataSource jmSource) {
        JMMediaManager.setDataSource(jmSource);
        JMMediaManager.instance().positionInList = positionInList;

        onStatePreparing();
        JmvdMgr.setFirstFloor(this);
    }

    /**
     * Seeks before entering PLAYING so the resume position is applied before the timer's first
     * tick.
     */
    public void onPrepared() {
        onStatePrepared();
        onStatePlaying();
        bottomContainer.setVisibility(VISIBLE);
    }

    /**
     * A view can have only one parent, so the shared texture view is detached first;
     * removeAllViews clears every child of the container that held it.
     */
    public void addTextureView() {
        FrameLayout.LayoutParams layoutParams =
                new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT,
                        Gravity.CENTER);
        if (JMMediaManager.textureView.getParent() != null) {
            ((ViewGroup) JMMediaManager.textureView.getParent()).removeAllViews();
        }
        textureViewContainer.addView(JMMediaManager.textureView, layoutParams);
    }

    /**
     * Saves the position only while PLAYING or PAUSE, then undoes everything startVideo set up:
     * dialogs, state, texture view, video size, audio focus, keep-screen-on, float windows and
     * orientation. The surfaces are released and the static references nulled, so the next
     * startVideo builds a fresh texture view.
     */
    public void onCompletion() {
        if (currentState == CURRENT_STATE_PLAYING || currentState == CURRENT_STATE_PAUSE) {
            long position = getCurrentPositionWhenPlaying();
            JMUtils.saveProgress(getContext(), jmDataSource.getCurrentUrl(), position);
        }
        cancelProgressTimer();
        dismissBrightnessDialog();
        dismissProgressDialog();
        dismissVolumeDialog();
        onStateNormal("2");
        textureViewContainer.removeView(JMMediaManager.textureView);
        JMMediaManager.instance().currentVideoWidth = 0;
        JMMediaManager.instance().currentVideoHeight = 0;
        mAudioManager.abandonAudioFocus(onAudioFocusChangeListener);
        try {
            JMUtils.scanForActivity(getContext()).getWindow()
                    .clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } catch (Throwable e) {
        }
        clearFullscreenLayout();
        JMUtils.setRequestedOrientation(getContext(), Jmvd.NORMAL_ORIENTATION);

        if (JMMediaManager.surface != null) JMMediaManager.surface.release();
        if (JMMediaManager.savedSurfaceTexture != null)
            JMMediaManager.savedSurfaceTexture.release();

        JMMediaManager.textureView = null;
        JMMediaManager.savedSurfaceTexture = null;
    }

    /**
     * The completion event is sent before the state changes. A tiny window first backs out through
     * backPress. The saved progress is set to 0 so a replay starts from the beginning, and
     * AutoPlayManager is told this view, keyed by hashCode, has completed.
     */
    public void onAutoCompletion() {
        Runtime.getRuntime().gc();
        onEvent(CURRENT_STATE_AUTO_COMPLETE);
        dismissVolumeDialog();
        dismissProgressDialog();
        dismissBrightnessDialog();
        onStateAutoComplete();
        if (currentScreen == SCREEN_WINDOW_TINY) {
            backPress();
        }
        JMMediaManager.instance().releaseMediaPlayer();
        JMUtils.saveProgress(getContext(), jmDataSource.getCurrentUrl(), 0);

        AutoPlayManager.getInstance().changeVideoCurrentState(hashCode(), true);

        try {
            if (null != mOnFeedVideoListener && mJMobFeedAd != null) {
                mOnFeedVideoListener.onFeedVideoComplete(mJMobFeedAd);

            }

        } catch (Throwable e) {
        }

        // Each callback group has its own try so a failing listener cannot stop the vc report
        // below (type id 527).
        try {
            if (null != mOnFullScreenVideoAdListener) {
                mOnFullScreenVideoAdListener.onFullScreenVideoAdComplete();
            }

            if (null != onVideoPlayed) {
                onVideoPlayed.onVideoPlayCompleted();
            }

        } catch (Throwable e) {
        }


        try {
            new ReportRule.Builder()
                    .arrayList(mAdEntity.vc)
                    .sendTypeId(527)
                    .setIsfxy(mAdEntity.isfxy)
                    .setRequestListener(new OnSendReportListener() {
                        @Override
                        public void onSuccess(String url) {
                            mAdEntity.vc.remove(url);
                            mAdEntity.vc.remove(url + "@@");
                        }
                    })
                    .build()
                    .sendReportTrack();

        } catch (Throwable e) {
        }
    }

    /**
     * If what or extra matches any of the listed codes the call is ignored: no state change, no
     * release, no callbacks. For example onError(1, -1004) takes the error path, while
     * onError(-38, 0) does nothing. The player is released only when this view owns the current
     * URL.
     */
    public void onError(int what, int extra) {
        if (what != 38 && extra != -38 && what != -38 && extra != 38 && extra != -19) {
            onStateError();
            if (isCurrentPlay()) {
                JMMediaManager.instance().releaseMediaPlayer();
            }
            if (mOnFeedVideoListener != null) {
                mOnFeedVideoListener.onFeedVideoErro(what, extra);
            }
            if (mOnFullScreenVideoAdListener != null) {
                mOnFullScreenVideoAdListener.onFullScreenVideoAdFail("what:" + what + "extra:" + extra);
            }
        }
    }

    /**
     * Forwarded only when a listener is set, this view is the current one playing its own URL and
     * it has URLs. Codes sent from this class: 0 start, 2 replay, 3 pause, 4 resume, 5 seek bar
     * release, 6 completion, 8 or 10 back from full screen or tiny, 11 volume drag, 12 seek drag.
     */
    public void onEvent(int type) {
        if (JM_USER_EVENT != null && isCurrentPlay() && !jmDataSource.urlsMap.isEmpty()) {
            JM_USER_EVENT.onEvent(type, jmDataSource.getCurrentUrl(), currentScreen);
        }
    }

    /**
     * Full screen and tiny windows take the size they are given. Otherwise, with a ratio set,
     * height is width times heightRatio over widthRatio: 1080 px wide at 16:9 gives (int) 607.5 =
     * 607 px. Only the first child is measured with those exact specs.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (currentScreen == SCREEN_WINDOW_FULLSCREEN || currentScreen == SCREEN_WINDOW_TINY) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        if (widthRatio != 0 && heightRatio != 0) {
            // 按宽高比计算高度
            int specWidth = MeasureSpec.getSize(widthMeasureSpec);
            int specHeight = (int) ((float) specWidth * heightRatio / widthRatio);
            setMeasuredDimension(specWidth, specHeight);
            int childWidthMeasureSpec = MeasureSpec.makeMeasureSpec(specWidth, MeasureSpec.EXACTLY);
            int childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(specHeight, MeasureSpec.EXACTLY);
            getChildAt(0).measure(childWidthMeasureSpec, childHeightMeasureSpec);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }


    /**
     * A 0 value is ignored, so an empty buffer report never clears the buffered bar.
     */
    public void setBufferProgress(int bufferProgress) {
        if (bufferProgress != 0) progressBar.setSecondaryProgress(bufferProgress);
    }

    /**
     *
     * @param progress  进度比
     * @param position  当前进度
     * @param duration  视频总长度
     */
    public void setProgressAndText(int progress, long position, long duration) {


        long remaining = duration - position;
        LogUtil.d("---progress:" + progress + "%--position:" + position + "--duration:" + duration + "--ad:" + (remaining / 1000));
        if (!mTouchingProgressBar && progress != 0) {
            progressBar.setProgress(progress);
        }
        // With totalCountDownTime 5, ticks show 4, 3, 2, 1, 0; the sixth tick takes it to -1,
        // hides the number, shows the close button and calls onTimerEnd once. After that the >= 0
        // check stops further changes. Ticks also arrive while paused.
        if (null != mTimeClose && null != mCloseButton && !isRetry) {
            try {
                if (totalCountDownTime >= 0) {
                    totalCountDownTime -= 1;
                    LogUtil.d("showTxt:" + totalCountDownTime);
                    mTimeClose.setVisibility(VISIBLE);
                    mTimeClose.setText(totalCountDownTime + "");
                    if (totalCountDownTime < 0) {
                        mTimeClose.setVisibility(GONE);
                        mCloseButton.setVisibility(VISIBLE);
                        if (null != onVideoPlayed) {
                            onVideoPlayed.onTimerEnd();
                        }

                    }
                }
            } catch (Throwable e) {
                if (null != mTimeClose) {
                    mTimeClose.setVisibility(GONE);
                    if (null != onVideoPlayed) {
                        onVideoPlayed.onTimerEnd();
                    }

                }
                if (null != mCloseButton) {
                    mCloseButton.setVisibility(VISIBLE);
                }
            }

        }
        // The first non-zero position means frames are rendering, so the cover image and loading
        // ring are hidden.
        if (position != 0) {
            if (thumbImageView != null && thumbImageView.getVisibility() == VISIBLE) {
                thumbImageView.setVisibility(INVISIBLE);
            }
            if (loadingProgressBar != null && loadingProgressBar.getVisibility() == VISIBLE) {
                loadingProgressBar.setVisibility(INVISIBLE);
            }
            setCountDown(JMUtils.stringForTime(remaining));
            try {
                // The cast applies to position before the division, so positions 1000 to 1999 ms
                // give 1. With one-second ticks one tick usually lands in that window; seeking
                // back before 2 s can land in it again. The imp list is sent with type id 523.
                int positionSeconds = (int) position / 1000;
                if (currentState == CURRENT_STATE_PLAYING && mAdEntity != null && positionSeconds == 1) {
                    try {
                        if (null != mOnFeedVideoListener) {
                            mOnFeedVideoListener.onFeedVideoShow(mAdEntity.imp != null && !mAdEntity.imp.isEmpty(), mJMobFeedAd);
                        }
                    } catch (Throwable e) {
                    }
                    new ReportRule.Builder()
                            .arrayList(mAdEntity.imp)
                            .setIsfxy(mAdEntity.isfxy)
                            .sendTypeId(523)
                            .setRequestListener(new OnSendReportListener() {
                                @Override
                                public void onSuccess(String url) {
                                    mAdEntity.imp.remove(url);
                                    mAdEntity.imp.remove(url + "@@");
                                }
                            })
                            .build()
                            .sendReportTrack();
                }

            } catch (Throwable e) {
            }
        }
        // Written every tick so onStateAutoComplete can read the final duration text back.
        totalTimeTextView.setText(JMUtils.stringForTime(duration));

    }

    /**
     * Also forces the control bar visible, since every countdown update should be seen.
     */
    private void setCountDown(String s) {
        bottomContainer.setVisibility(VISIBLE);
        currentTimeTextView.setText(s);
    }

    public void setState(int state) {
        setState(state, 0, 0);
    }

    /**
     * Maps a state code to its handler; CHANGING_URL uses urlMapIndex and seekToInAdvance. Any
     * other code, such as 4 or -1, does nothing. playOnThisjmvd uses this to copy the second
     * floor's state.
     */
    public void setState(int state, int urlMapIndex, int seekToInAdvance) {
        switch (state) {
            case CURRENT_STATE_NORMAL:
                onStateNormal("1");
                break;
            case CURRENT_STATE_PREPARING:
                onStatePreparing();
                break;
            case CURRENT_STATE_PREPARING_CHANGING_URL:
                changeUrl(urlMapIndex, seekToInAdvance);
                break;
            case CURRENT_STATE_PLAYING:
                onStatePlaying();
                break;
            case CURRENT_STATE_PAUSE:
                onStatePause();
                break;
            case CURRENT_STATE_ERROR:
                onStateError();
                break;
            case CURRENT_STATE_AUTO_COMPLETE:
                onStateAutoComplete();
                break;
        }
    }

    /**
     * Records the mute flag in the manager and sets both channels to 0 or full volume. If there is
     * no player the failure is only logged.
     */
    public void setIsMute(boolean ismute) {
        try {
            JMMediaManager.instance().setMute(ismute);
            if (ismute) {
                JMMediaManager.instance().jmMediaInterface.setVolume(0, 0);
            } else {
                JMMediaManager.instance().jmMediaInterface.setVolume(1, 1);
            }
        } catch (Throwable e) {
            LogUtil.e(e.toString());
        }
    }

    public abstract boolean isMute();

    /**
     * Only makes the sound box visible; nothing here depends on full screen.
     */
    public void changeFullScreenButtonState() {
        showSound();
    }

    /**
     * Buffering start stops the timer and shows the ring; buffering end restarts the timer only if
     * the ring is still showing, so repeated end events cannot start it twice.
     */
    public void onInfo(int what, int extra) {
        if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
            if (loadingProgressBar != null && loadingProgressBar.getVisibility() != VISIBLE) {
                cancelProgressTimer();
                loadingProgressBar.setVisibility(VISIBLE);
            }
        }
        if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
            if (loadingProgressBar != null && loadingProgressBar.getVisibility() == VISIBLE) {
                startProgressTimer();
                loadingProgressBar.setVisibility(GONE);
            }
        }
    }

    /**
     * Compares by identity with the view JmvdMgr reports as current.
     */
    public boolean isCurrentJMVD() {
        if (JmvdMgr.getCurrentjmvd() != null
                && JmvdMgr.getCurrentjmvd() == this)
            return true;
        else
            return false;
    }

    /**
     * jmDataSource is dereferenced, so this needs setUp to have run first.
     */
    public boolean isCurrentPlay() {
        return isCurrentJMVD() && jmDataSource.containsTheUrl(JMMediaManager.getCurrentUrl());
    }

    /**
     * The size comes from the manager's last reported video dimensions; a rotation of 0 leaves the
     * view's current rotation.
     */
    public void onVideoSizeChanged() {
        if (JMMediaManager.textureView != null) {
            if (videoRotation != 0) {
                JMMediaManager.textureView.setRotation(videoRotation);
            }
            JMMediaManager.textureView.setVideoSize(JMMediaManager.instance().currentVideoWidth,
                    JMMediaManager.instance().currentVideoHeight);
        }
    }


    /**
     * Removes the float views whose ids are stored here from the activity content and clears
     * FLAG_FULLSCREEN. Any failure, including a context with no activity, is swallowed.
     */
    public void clearFullscreenLayout() {

        try {
            ViewGroup vp = JMUtils.scanForActivity(getContext())
                    .findViewById(Window.ID_ANDROID_CONTENT);
            final View old = vp.findViewById(jm_fullscreen_id);
            final View tiny = vp.findViewById(jm_tiny_id);
            if (old != null) {
                vp.removeView(old);
            }
            if (tiny != null) {
                vp.removeView(tiny);
            }
            showSupportActionBar(getContext());
        } catch (Throwable e) {

        }

    }

    /**
     * Unlike clearFullscreenLayout, it also detaches the shared texture view from the removed
     * views, resets orientation and clears the second floor, so the first floor can take the
     * texture view back.
     */
    public void clearFloatScreen() {
        try {
            JMUtils.setRequestedOrientation(getContext(), NORMAL_ORIENTATION);
            showSupportActionBar(getContext());
            ViewGroup vp = JMUtils.scanForActivity(getContext()).findViewById(Window.ID_ANDROID_CONTENT);
            Jmvd old = vp.findViewById(jm_fullscreen_id);
            Jmvd tiny = vp.findViewById(jm_tiny_id);
            if (old != null) {
                vp.removeView(old);
                if (old.textureViewContainer != null) {
                    old.textureViewContainer.removeView(JMMediaManager.textureView);
                }
            }
            if (tiny != null) {
                vp.removeView(tiny);
                if (tiny.textureViewContainer != null)
                    tiny.textureViewContainer.removeView(JMMediaManager.textureView);
            }
            JmvdMgr.setSecondFloor(null);
        } catch (Throwable e) {

        }

    }

    /*********************************************** 生命周期 ********************************************************************/
    public static void releaseAllVideos() {
        try {
            if ((System.currentTimeMillis() - CLICK_QUIT_FULLSCREEN_TIME) > Jmvd.FULL_SCREEN_NORMAL_DELAY) {
                JmvdMgr.completeAll("1");
                JMMediaManager.instance().positionInList = -1;
                JMMediaManager.instance().releaseMediaPlayer();
            }
            if (null != video_currentstate_room) {
                video_currentstate_room.clear();
                video_currentstate_room = null;
            }
        } catch (Throwable e) {

        }
    }


    /**
     * Returns true when it consumed the back press. With a second floor, if the first floor's
     * source holds the playing URL, playback returns to it; otherwise everything is released. With
     * no second floor, a first floor that is itself full screen or tiny is quit. When a second
     * floor exists the first floor must not be null.
     */
    public static boolean backPress() {
        if (System.currentTimeMillis() - CLICK_QUIT_FULLSCREEN_TIME < Jmvd.FULL_SCREEN_NORMAL_DELAY)
            return false;
        if (JmvdMgr.getSecondFloor() != null) {

            CLICK_QUIT_FULLSCREEN_TIME = System.currentTimeMillis();

            boolean isJustEnter = JmvdMgr.getFirstFloor().jmDataSource.containsTheUrl(JMMediaManager.getDataSource().getCurrentUrl());
            if (isJustEnter) {
                JmvdMgr.getSecondFloor().onEvent(JmvdMgr.getSecondFloor().currentScreen == Jmvd.SCREEN_WINDOW_FULLSCREEN ?
                        8 :
                        10);
                JmvdMgr.getFirstFloor().playOnThisjmvd();
                return true;
            } else {
                quitFullscreenOrTinyWindow();
                return true;
            }
        } else if (JmvdMgr.getFirstFloor() != null &&
                (JmvdMgr.getFirstFloor().currentScreen == Jmvd.SCREEN_WINDOW_FULLSCREEN || JmvdMgr.getFirstFloor().currentScreen == Jmvd.SCREEN_WINDOW_TINY)) {

            CLICK_QUIT_FULLSCREEN_TIME = System.currentTimeMillis();
            quitFullscreenOrTinyWindow();
            return true;
        }
        return false;
    }

    /**
     * The state is copied before clearFloatScreen because that call sets the second floor to null.
     */
    public void playOnThisjmvd() {
        currentState = JmvdMgr.getSecondFloor().currentState;
        clearFloatScreen();
        setState(currentState);
        addTextureView();
    }


    /**
     * Needs a first floor; releases the player after clearing the float windows, then completes
     * every view.
     */
    public static void quitFullscreenOrTinyWindow() {
        JmvdMgr.getFirstFloor().clearFloatScreen();
        JMMediaManager.instance().releaseMediaPlayer();
        JmvdMgr.completeAll("2");
    }

    /*********************************************** 各种监听 ********************************************************************/

    public static void onPlayOnPause() {
        isOnResume = false;
        if (JmvdMgr.getCurrentjmvd() != null) {
            Jmvd jm = JmvdMgr.getCurrentjmvd();
            if (jm.isAutoPlay()) {
                AutoPlayManager.getInstance().stop();
            }
            if (jm.currentState != Jmvd.CURRENT_STATE_AUTO_COMPLETE
                    && jm.currentState != Jmvd.CURRENT_STATE_NORMAL
                    && jm.currentState != Jmvd.CURRENT_STATE_ERROR) {
                ON_PLAY_PAUSE_TMP_STATE = jm.currentState;
                jm.onStatePause();
                JMMediaManager.pause();
            }
        }
    }
    /**
     * Acts only when the current view is PAUSE. A saved PAUSE means the user had paused before
     * leaving, so it stays paused; a saved PLAYING or PREPARING resumes. Example: playing, host
     * pause saves 3, host resume starts the player.
     */
    public static void onPlayOnResume() {
        isOnResume = true;
        if (JmvdMgr.getCurrentjmvd() != null) {
            Jmvd jm = JmvdMgr.getCurrentjmvd();
            if (jm.currentState == Jmvd.CURRENT_STATE_PAUSE) {
                if (ON_PLAY_PAUSE_TMP_STATE == Jmvd.CURRENT_STATE_PAUSE) {
                    jm.onStatePause();
                    JMMediaManager.pause();
                } else {
                    jm.onStatePlaying();
                    JMMediaManager.start();
                }
                ON_PLAY_PAUSE_TMP_STATE = Jmvd.CURRENT_STATE_NORMAL;
            }
        }
    }

    /**
     * Handles two sources: the start button cycles playback, and a tap on the video opens the ad
     * in list mode.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == startButton.getId()) {

            if (currentScreen == SCREEN_WINDOW_LIST) {
                AutoPlayManager.getInstance().onVideoPause();
            }
            // No usable URL: a short toast says the play address is invalid and nothing else
            // happens.
            if (jmDataSource.urlsMap.isEmpty() || jmDataSource.getCurrentUrl() == null) {
                Toast.makeText(getContext(), "播放地址无效", Toast.LENGTH_SHORT).show();
                return;
            }

                // NORMAL starts, PLAYING pauses, PAUSE resumes, AUTO_COMPLETE replays; a tap while
                // PREPARING or in ERROR does nothing. Pausing in normal or full screen also pauses
                // AutoPlayManager.
                if (currentState == CURRENT_STATE_NORMAL) {
                    startVideo();
                    onEvent(0);
                } else if (currentState == CURRENT_STATE_PLAYING) {
                    onEvent(3);
                    JMMediaManager.pause();
                    onStatePause();
                    if (currentScreen == SCREEN_WINDOW_NORMAL || currentScreen == SCREEN_WINDOW_FULLSCREEN) {
                        AutoPlayManager.getInstance().pause();
                    }
                } else if (currentState == CURRENT_STATE_PAUSE) {
                    onEvent(4);
                    JMMediaManager.start();
                    onStatePlaying();
                } else if (currentState == CURRENT_STATE_AUTO_COMPLETE) {
                    onEvent(2);
                    startVideo();
                }


        }
        // Taps on the video only act in list mode; every failure here is swallowed.
        if (id == textureViewContainer.getId()) {
            if (currentScreen == SCREEN_WINDOW_LIST) {
                try {
                    // With isjump set, the ad opens in AdVideoActivity. The parent and state are
                    // kept first so the caller can restore this view later, and the fvt list is
                    // sent with the tap coordinates under type id 534.
                    if (mAdEntity != null && mAdEntity.isjump) {
                        mParentView = (ViewGroup) getParent();
                        Intent intent = new Intent(getContext(), AdVideoActivity.class);
                        intent.putExtra(ParserTags.adentity, mAdEntity);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        mSwitchParentState = currentState;
                        getContext().startActivity(intent);
                        new ReportRule.Builder()
                                .arrayList(mAdEntity.fvt)
                                .sendTypeId(534)
                                .clickXY(mDownX, mDownY, mUpX, mUpY)
                                .setIsfxy(mAdEntity.isfxy)
                                .setRequestListener(new OnSendReportListener() {
                                    @Override
                                    public void onSuccess(String url) {
                                        mAdEntity.fvt.remove(url);
                                        mAdEntity.fvt.remove(url + "@@");
                                    }
                                })
                                .build()
                                .sendReportTrack();
                    } else {
                        sendClick();
                    }
                } catch (Throwable e) {
                }
            }

        }


    }

    /**
     * Needs an ad entity, a non-empty lpg and a non-empty url. Steps: put the touch coordinates
     * into the url, tell the feed listener, send the click list with view geometry, then try the
     * deep link. If the deep link cannot be opened, an APK url or act 2 starts a download; any
     * other url opens the landing activity.
     */
    final void openMethod(String url) {
        if (mAdEntity == null || Utils.stringIsEmpty(mAdEntity.lpg) || Utils.stringIsEmpty(url)) {
            return;
        }


        url = Utils.replaceXY(url, mDownX, mDownY, mUpX, mUpY, getClass().getName());
        try {
            if (null != mOnFeedVideoListener && mJMobFeedAd != null) {
                mOnFeedVideoListener.onFeedVideoClick(isFirstClick,mJMobFeedAd);
                isFirstClick = false;
            }
        } catch (Throwable e) {
        }
        try {
            new ReportRule.Builder()
                    .arrayList(mAdEntity.click)
                    .sendTypeId(524)
                    .change_WH(Utils.getRightWH(getContext()), Utils.getErrorWH(getContext()), Utils.getViewLocation(this))
                    .clickXY(mDownX, mDownY, mUpX, mUpY)
                    .setIsfxy(mAdEntity.isfxy)
                    .setRequestListener(new OnSendReportListener() {
                        @Override
                        public void onSuccess(String url) {
                            try {
                                mAdEntity.click.remove(url);
                                mAdEntity.click.remove(url + "@@");
                            } catch (Throwable e) {
                            }

                        }
                    })
                    .build()
                    .sendReportTrack();
        } catch (Throwable e) {
        }

        try {
            if (!Utils.stringIsEmpty(mAdEntity.dplink)) {
                Intent deeplinkIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(mAdEntity.dplink));
                // The deep link is only used when some app can handle it; success sends the kt
                // list and returns, skipping download and landing page.
                if (Utils.deviceCanHandleIntent(getContext(), deeplinkIntent)) {
                    deeplinkIntent.setAction(Intent.ACTION_VIEW);
                    deeplinkIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getContext().getApplicationContext().startActivity(deeplinkIntent);

                    new ReportRule.Builder()
                            .clickXY(mDownX, mDownY, mUpX, mUpY)
                            .setIsfxy(mAdEntity.isfxy)
                            .arrayList(mAdEntity.kt)
                            .sendTypeId(523)
                            .build()
                            .sendReportTrack();
                    return;
                }
            }
        } catch (Throwable e) {
            LogUtil.e("start deeplinkIntent err.", e);
        }

        if (Utils.isAPK(url) || mAdEntity.act == 2) {
            try {
                // A clone carries the rewritten url so mAdEntity.lpg keeps its original value for
                // later clicks.
                AdEntity temEntity = (AdEntity) mAdEntity.clone();
                temEntity.lpg = url;
                long id = Utils.insertRecord(getContext(), temEntity);
                Utils.startDownloadService(getContext(), id,  mAdEntity.dtimes, true,mAdEntity.threadPool,0,"");
            } catch (Throwable e) {
                e.printStackTrace();
            }
            Utils.showToast(getContext(), "正在下载中...请稍候!");
        } else {
            try {
                Utils.goAdActivity(getContext(), url,
                        mAdEntity.dplink,null,
                        null,0, 0,  mAdEntity.dtimes, sqId, mAdEntity.act, true, null, null,0);
            }catch (Throwable e){

            }

        }
    }

    /**
     * Stores the click record first so sqId exists for later updates. With clktype 1, lpg is
     * fetched at the head of the request queue to get a click id; either way openMethod runs, also
     * on network error.
     */
    protected void sendClick() {
        if (mAdEntity != null) {
            try {
                sqId = Utils.insertRecord(getContext(), mAdEntity);
            } catch (Throwable e) {
            }
            if (mAdEntity.clktype == 1) {// clktype 为 1 时先请求点击 id，再打开落地页
                HttpUtil.AddTaskToQueueHead(Utils.replaceXY(mAdEntity.lpg, mDownX, mDownY, mUpX, mUpY, getClass().getName()), 263, new GdtParser(), new TaskEntity.OnResultListener() {

                    @Override
                    public void onResult(Object object) {
                        TaskEntity taskEntity = (TaskEntity) object;
                        // replaceAll reads "__CLICK_ID__" as a regex, which matches it literally,
                        // and reads the click id as replacement text, where $ and backslash are
                        // special. Setting clktype to 0 makes later clicks skip this request.
                        if (263 == taskEntity.taskId) {
                            GdtEntity outObject = (GdtEntity) taskEntity.outObject;
                            if (!TextUtils.isEmpty(outObject.getRet()) && outObject.getRet().equals("0") && !TextUtils.isEmpty(outObject.getClickid())) {
                                mAdEntity.clktype = 0;
                                mAdEntity.click = Utils.replaceClickId(mAdEntity.click, outObject.getClickid());

                                // 先更新返回的 clickId 到安装、激活和下载上报中
                                Record record = DatabaseUtils.getRecordById(getContext(), sqId);
                                record.setInstallsucc(record.getInstallsucc().replaceAll("__CLICK_ID__", outObject.getClickid()));
                                record.setAppactive(record.getAppactive().replaceAll("__CLICK_ID__", outObject.getClickid()));
                                record.setDownsucc(record.getDownsucc().replaceAll("__CLICK_ID__", outObject.getClickid()));
                                DatabaseUtils.updateRecord(getContext(), record, sqId);

                                // 使用返回的 dstlink 作为落地页
                                if (!TextUtils.isEmpty(outObject.getDstlink(mAdEntity.noxy))) {
                                    mAdEntity.lpg = outObject.getDstlink(mAdEntity.noxy);

                                    // dstlink 连接里 也替换
                                    if (mAdEntity.lpg.contains("__CLICK_ID__")) {
                                        mAdEntity.lpg = mAdEntity.lpg.replaceAll("__CLICK_ID__", outObject.getClickid());

                                        if (mAdEntity.lpg.contains("__CLICK_ID__")) {
                                            mAdEntity.lpg = mAdEntity.lpg.replaceAll("__CLICK_ID__", outObject.getClickid());
                                        }
                                    }
                                }
                            }
                            // Runs for any result with task id 263, so the landing page still
                            // opens when ret is not "0" or the click id is empty.
                            openMethod(mAdEntity.lpg);
                        }
                    }

                    @Override
                    public void onError(Object object) {
                        openMethod(mAdEntity.lpg);
                    }
                });
            } else {
                openMethod(mAdEntity.lpg);
            }

        }
    }


    /********************************************* 滑动屏幕各种操作 ********************************************************************/

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        int id = v.getId();
        if (id == textureViewContainer.getId()) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Blocks timer updates to the bar for as long as a finger is down on the
                    // video.
                    mTouchingProgressBar = true;

                    mDownX = x;
                    mDownY = y;
                    mChangeVolume = false;
                    mChangePosition = false;
                    mChangeBrightness = false;
                    break;
                case MotionEvent.ACTION_MOVE:
                    float deltaX = x - mDownX;
                    float deltaY = y - mDownY;
                    float absDeltaX = Math.abs(deltaX);
                    float absDeltaY = Math.abs(deltaY);
                    // Gestures work only in full screen and are chosen once per drag, after
                    // movement passes 80 px. Horizontal wins whenever absDeltaX reaches 80, even
                    // if vertical passed too; otherwise the left half of the screen sets
                    // brightness and the right half sets volume. A failed view never seeks.
                    if (currentScreen == SCREEN_WINDOW_FULLSCREEN) {
                        if (!mChangePosition && !mChangeVolume && !mChangeBrightness) {
                            if (absDeltaX > THRESHOLD || absDeltaY > THRESHOLD) {
                                cancelProgressTimer();
                                if (absDeltaX >= THRESHOLD) {
                                    if (currentState != CURRENT_STATE_ERROR) {
                                        mChangePosition = true;
                                        mGestureDownPosition = getCurrentPositionWhenPlaying();
                                    }
                                } else {
                                    //noinspection all
                                    if (mDownX < mScreenWidth * 0.5f) {//左侧改变亮度
                                        mChangeBrightness = true;
                                        WindowManager.LayoutParams lp = JMUtils.getWindow(getContext()).getAttributes();
                                        // A negative window brightness means the window follows
                                        // the system setting, so the 0 to 255 system value is
                                        // read; otherwise the window's 0 to 1 value is scaled to 0
                                        // to 255.
                                        if (lp.screenBrightness < 0) {
                                            try {
                                                mGestureDownBrightness = Settings.System.getInt(getContext().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
                                            } catch (Settings.SettingNotFoundException e) {
                                                LogUtil.e(e.toString());
                            }
                        } else {
                                            mGestureDownBrightness = lp.screenBrightness * 255;
                        }
                    } else {//右侧改变声音
                                        mChangeVolume = true;
                                        mGestureDownVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                                    }
                                }
                            }
                        }
                    }
                    if (mChangePosition) {
                        long totalTimeDuration = getDuration();
                        // A swipe across the full screen width equals the whole duration. Example:
                        // 60000 ms, 1080 px wide, start at 20000, swipe 270 px right gives 20000 +
                        // 15000 = 35000. The result is capped at the duration.
                        mSeekTimePosition = (int) (mGestureDownPosition + deltaX * totalTimeDuration / mScreenWidth);
                        if (mSeekTimePosition > totalTimeDuration)
                            mSeekTimePosition = totalTimeDuration;
                        String seekTime = JMUtils.stringForTime(mSeekTimePosition);
                        String totalTime = JMUtils.stringForTime(totalTimeDuration);

                        showProgressDialog(deltaX, seekTime, mSeekTimePosition, totalTime, totalTimeDuration);
                    }
                    if (mChangeVolume) {
                        // Inverted so an upward swipe raises the level. A swipe of a third of the
                        // screen height covers the full range: max 15 and height 1920 with a 640
                        // px swipe up gives deltaV 15.
                        deltaY = -deltaY;
                        int max = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                        int deltaV = (int) (max * deltaY * 3 / mScreenHeight);
                        mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, mGestureDownVolume + deltaV, 0);
                        //dialog中显示百分比
                        int volumePercent = (int) (mGestureDownVolume * 100 / max + deltaY * 3 * 100 / mScreenHeight);
                        showVolumeDialog(-deltaY, volumePercent);
                    }

                    if (mChangeBrightness) {
                        deltaY = -deltaY;
                        // Uses the same three-times scale on 0 to 255, clamped to the range 0.01
                        // to 1. Example: start 128, swipe up 320 on 1920 gives deltaV 127 and
                        // (128+127)/255 = 1.
                        int deltaV = (int) (255 * deltaY * 3 / mScreenHeight);
                        WindowManager.LayoutParams params = JMUtils.getWindow(getContext()).getAttributes();
                        if (((mGestureDownBrightness + deltaV) / 255) >= 1) {//这和声音有区别，必须自己过滤一下负值
                            params.screenBrightness = 1;
                        } else if (((mGestureDownBrightness + deltaV) / 255) <= 0) {
                            params.screenBrightness = 0.01f;
                        } else {
                            params.screenBrightness = (mGestureDownBrightness + deltaV) / 255;
                        }
                        JMUtils.getWindow(getContext()).setAttributes(params);
                        //dialog中显示百分比
                        int brightnessPercent = (int) (mGestureDownBrightness * 100 / 255 + deltaY * 3 * 100 / mScreenHeight);
                        showBrightnessDialog(brightnessPercent);

                    }
                    break;
                case MotionEvent.ACTION_UP:
                    mTouchingProgressBar = false;
                    dismissProgressDialog();
                    dismissVolumeDialog();
                    dismissBrightnessDialog();
                    mUpX = event.getX();
                    mUpY = event.getY();

                    // The seek happens only on release, and the bar jumps to the target
                    // percentage: 35000 of 60000 gives 58.
                    if (mChangePosition) {
                        onEvent(12);
                        JMMediaManager.seekTo(mSeekTimePosition);
                        long duration = getDuration();
                        int progress = (int) (mSeekTimePosition * 100 / (duration == 0 ? 1 : duration));
                        progressBar.setProgress(progress);
                    }
                    if (mChangeVolume) {
                        onEvent(11);
                    }

                    // The timer is restarted on every release, since a gesture that passed the
                    // threshold cancelled it; the task itself skips states that are not playing.
                    startProgressTimer();
                    break;
            }
        }

        return false;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only user drags change the countdown, showing the target time: 25 percent of 80000 ms
        // shows 20000 ms.
        if (fromUser) {
            setCountDown(JMUtils.stringForTime(progress * getDuration() / 100));
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Stops ancestors up the chain from intercepting touches, so a scrolling parent cannot
        // take over the drag.
        cancelProgressTimer();
        ViewParent vpdown = getParent();
        while (vpdown != null) {
            vpdown.requestDisallowInterceptTouchEvent(true);
            vpdown = vpdown.getParent();
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        onEvent(5);
        startProgressTimer();
        ViewParent vpup = getParent();
        while (vpup != null) {
            vpup.requestDisallowInterceptTouchEvent(false);
            vpup = vpup.getParent();
        }
        // Seeks only while PLAYING or PAUSE; in other states the drag still sends event 5 and
        // restarts the timer.
        if (currentState != CURRENT_STATE_PLAYING &&
                currentState != CURRENT_STATE_PAUSE) return;
        long time = seekBar.getProgress() * getDuration() / 100;
        JMMediaManager.seekTo(time);
    }

    /**
     * Empty hooks the gesture and completion code calls; subclasses can override them to draw
     * dialogs.
     */
    public void showWifiDialog() {

    }

    public void showProgressDialog(float deltaX, String seekTime, long seekTimePosition, String totalTime, long totalTimeDuration) {

    }

    public void dismissProgressDialog() {

    }

    public void showVolumeDialog(float deltaY, int volumePercent) {

    }

    public void dismissVolumeDialog() {

    }

    public void showBrightnessDialog(int brightnessPercent) {

    }

    public void dismissBrightnessDialog() {

    }

    /**
     * hidelogo 1 hides the cover logo even when show is true. Each call also resets the close
     * countdown to delaytc when positive, else to 5 seconds.
     */
    protected void showLogo(boolean show){
        try {
            if (null != mCoverLogo) {
                if (show) {
                    if(mAdEntity != null && mAdEntity.hidelogo == 1){
                        mCoverLogo.setVisibility(GONE);
                    }else {
                        mCoverLogo.setVisibility(VISIBLE);
                    }
                } else {
                    mCoverLogo.setVisibility(View.GONE);
                }
            }

            if (null != mAdEntity  && mAdEntity.delaytc > 0) {
                totalCountDownTime = mAdEntity.delaytc;

            } else {
                totalCountDownTime = 5;
            }
        } catch (Throwable e) {
            LogUtil.e(e.toString());
        }
    }

    /**
     * run executes on the timer thread, so it only checks the state and posts the view work to the
     * UI thread. Progress is position times 100 over duration: 4500 of 15000 gives 30.
     */
    public class ProgressTimerTask extends TimerTask {
        @Override
        public void run() {
            LogUtil.d("state:" + currentState);
            if (currentState == CURRENT_STATE_PLAYING || currentState == CURRENT_STATE_PAUSE || currentState == CURRENT_STATE_AUTO_COMPLETE) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        long position = getCurrentPositionWhenPlaying();
                        long duration = getDuration();
                        int progress = (int) (position * 100 / (duration == 0 ? 1 : duration));
                        setProgressAndText(progress, position, duration);
                    }
                });
            }
        }
    }

    /**
     * Cancels first so only one static timer exists; it fires at once, then every 1000 ms.
     */
    public void startProgressTimer() {
        cancelProgressTimer();
        UPDATE_PROGRESS_TIMER = new Timer();
        mProgressTimerTask = new ProgressTimerTask();
        UPDATE_PROGRESS_TIMER.schedule(mProgressTimerTask, 0, 1000);
    }

    /**
     * Cancelling the static Timer drops every task scheduled on it, including one started by
     * another instance.
     */
    public void cancelProgressTimer() {
        if (UPDATE_PROGRESS_TIMER != null) {
            UPDATE_PROGRESS_TIMER.cancel();
            UPDATE_PROGRESS_TIMER = null;
        }
        if (mProgressTimerTask != null) {
            mProgressTimerTask.cancel();
            mProgressTimerTask = null;
        }
    }

    /**
     * Sends the vi list with the current position in ms only after at least one second has played,
     * under type id 526; its success listener removes nothing.
     */
    public void release() {
        try {
            ReportRule.Builder builder = new ReportRule.Builder();
            int positionSeconds = (int) JMMediaManager.getCurrentPosition() / 1000;
            if (positionSeconds > 0) {
                builder.currentPosition((int) JMMediaManager.getCurrentPosition())
                        .arrayList(mAdEntity.vi)
                        .setIsfxy(mAdEntity.isfxy)
                        .sendTypeId(526)
                        .setRequestListener(new OnSendReportListener() {
                            @Override
                            public void onSuccess(String url) {

                            }
                        })
                        .build()
                        .sendReportTrack();
            }
        } catch (Throwable e) {
            LogUtil.d("send vi err");
        }

        try {
            // Releases all videos only when this view's URL is the one playing, the 300 ms quit
            // window has passed and neither floor is in full screen, so a view leaving the layout
            // cannot stop a full screen copy. Then it re-applies the layout and countdown and
            // clears the state room.
            if (jmDataSource.getCurrentUrl().equals(JMMediaManager.getCurrentUrl())
                    && (System.currentTimeMillis() - CLICK_QUIT_FULLSCREEN_TIME) > Jmvd.FULL_SCREEN_NORMAL_DELAY && (JmvdMgr.getSecondFloor() == null || JmvdMgr.getSecondFloor().currentScreen != Jmvd.SCREEN_WINDOW_FULLSCREEN) && (JmvdMgr.getSecondFloor() != null || JmvdMgr.getFirstFloor() == null || JmvdMgr.getFirstFloor().currentScreen != Jmvd.SCREEN_WINDOW_FULLSCREEN)) {
            releaseAllVideos();
        }
        showTitleAndTxt();
            if (null != video_currentstate_room) {
                video_currentstate_room.clear();
                video_currentstate_room = null;
            }
        } catch (Throwable e){
            LogUtil.d("jmvd release err");
        }
    }

    /**
     * Each start gets a new texture view whose surface texture callbacks go to the shared manager;
     * the old one is detached first.
     */
    public void initTextureView() {
        removeTextureView();
        JMMediaManager.textureView = new JMTextureView(getContext());
        JMMediaManager.textureView.setSurfaceTextureListener(JMMediaManager.instance());
    }

    public void removeTextureView() {
        // The saved surface texture is cleared before detaching, so it is not kept for the new
        // texture view.
        JMMediaManager.savedSurfaceTexture = null;
        if (JMMediaManager.textureView != null && JMMediaManager.textureView.getParent() != null) {
            ((ViewGroup) JMMediaManager.textureView.getParent()).removeView(JMMediaManager.textureView);
        }
    }

    public ImageView getBackView() {
        return mBackView;
    }
}
