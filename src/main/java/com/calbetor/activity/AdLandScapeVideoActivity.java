/*
 * Shows the video ad player currently registered with JmvdMgr in a landscape screen, next to or
 * over a web view that renders the ad's HTML (vhtml) or landing URL (lpg). When the ad is wider
 * than tall, the video sits in a centred column and the page slides in from the right, either on
 * demand or when the player's timer ends; otherwise the video fills the left half and the page the
 * right half. Taps on the video overlay, the info box, the page's JavaScript alerts and confirms,
 * and page downloads all lead to onTouchClick or onDownloadStartClick. When clktype is 1, they
 * first queue an HTTP task with id 263, and onResult or onError resumes the flow using clickType.
 * The touch coordinates dx/dy/ux/uy and the record row SQId are shared by all of these paths.
 */
package com.calbetor.activity;

import static android.widget.RelativeLayout.ALIGN_BOTTOM;
import static android.widget.RelativeLayout.ALIGN_PARENT_BOTTOM;
import static android.widget.RelativeLayout.ALIGN_PARENT_LEFT;
import static android.widget.RelativeLayout.ALIGN_PARENT_RIGHT;
import static android.widget.RelativeLayout.ALIGN_PARENT_TOP;
import static android.widget.RelativeLayout.ALIGN_TOP;
import static android.widget.RelativeLayout.CENTER_HORIZONTAL;
import static android.widget.RelativeLayout.CENTER_IN_PARENT;
import static android.widget.RelativeLayout.CENTER_VERTICAL;
import static android.widget.RelativeLayout.RIGHT_OF;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.ScaleAnimation;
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
import android.widget.RelativeLayout.LayoutParams;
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
import com.altavel.adsdk.net.TaskEntity.OnResultListener;
import com.altavel.adsdk.parser.GdtParser;
import com.altavel.adsdk.parser.ParserTags;
import com.altavel.adsdk.report.ReportRule;
import com.altavel.adsdk.report.RequestListener;
import com.altavel.adsdk.utils.DatabaseUtils;
import com.altavel.adsdk.utils.HtmlUtil;
import com.altavel.adsdk.utils.PicUtils;
import com.altavel.adsdk.utils.Record;
import com.altavel.adsdk.utils.ScreenUtil;
import com.altavel.adsdk.utils.Utils;
import com.altavel.adsdk.webview.WZAdWebView;
import com.altavel.adsdk.webview.WZAdWebViewCallback;

import java.util.concurrent.atomic.AtomicBoolean;

@SuppressLint("DefaultLocale")
public class AdLandScapeVideoActivity extends BaseActivity implements
		DownloadListener, OnVideoPlayed, OnResultListener, WZAdWebViewCallback {

	/**
	 * clickType value for a click that must end in onTouchClick once the id-263 task returns; the
	 * value 2 marks a page download instead.
	 */
	private final int ON_TOUCH = 0;
	/**
	 * Set only in initFullSView, when the ad's width exceeds its height; it chooses the centred
	 * column with a sliding page over the side-by-side layout.
	 */
	private boolean isFullVideo = false;

	/**
	 * Timestamp for the 500 ms debounce that the show-page button and the page's close icon share,
	 * so a tap on either blocks the other for 500 ms.
	 */
	long mLastClickTime = 0;
	/**
	 * Separate 1000 ms debounce used only by clickRange; it is updated only when a call is
	 * accepted.
	 */
	private long mLastClickRangeTime = 0;
	/**
	 * Row id returned by Utils.insertRecord in onCreate; -1 until then. Download starts and
	 * click-id rewrites in onResult address this row.
	 */
	long SQId = -1;

	private RelativeLayout mMainRoom;

	WZAdWebView mWebView;

	Jmvd mVideoView;

	RelativeLayout mWebViewRoom;

	/**
	 * 0 until initFullSView runs, then 2 for the wide layout and 1 for the side-by-side one; the
	 * toggle handlers and onTimerEnd act only when it is 2.
	 */
	int type = 0;

	private RelativeLayout mVideoRoom;

	private CornerImageView ivLogo;

	private CustomRoundButton roundButton;

	private RatingStarView ratingStarView;

	private TextView tvTitle;

	private TextView ratingTextDes;

	private RelativeLayout reContainer;

	private ImageView showWebViewIcon;

	private TextView showWebViewButton;

	/**
	 * True while the page is on screen because the timer opened it; a user hide clears it.
	 */
	private AtomicBoolean isAutoShow = new AtomicBoolean(false);

	/**
	 * Player size cached by setVideoScreen; 0 means not yet taken, so the first call fills it in.
	 */
	private float nFullW, nFullH;

	/**
	 * Set back to true by every report listener, whether the report succeeds or fails.
	 */
	boolean isSendClick = true;
	/**
	 * Down (dx, dy) and up (ux, uy) coordinates from the last page touch, or copied from the
	 * player when a URL is loaded; Utils.replaceXY puts them into every click URL.
	 */
	float dx, dy, ux, uy;
	int noxy = 0;
	/**
	 * -1 until a click is routed; onResult and onError read it to decide whether the id-263 result
	 * continues a tap (ON_TOUCH) or a download (2).
	 */
	int clickType = -1;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before super.onCreate and before any content is set,
		// or requestFeature throws; the try keeps such a failure from stopping the activity.
		try {
			getWindow().requestFeature(Window.FEATURE_PROGRESS);
			// 隐藏状态栏
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			// Sensor landscape allows either landscape direction but never portrait at start;
			// onBackPressed and setFullScreen can still request portrait later.
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
		} catch (Throwable e) {
			LogUtil.e(e.toString());
		}

		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		try {
			// The player is not created here; the activity takes the instance JmvdMgr currently
			// holds, which may still sit in another layout (see removeFromParent in
			// initFullSView).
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
			if (intent != null) {
				// The layout is built only when the fsv extra equals ParserTags.fsv itself;
				// without that extra no content view is ever set for this activity.
				if (intent.hasExtra(ParserTags.fsv)) {
					if (intent.getStringExtra(ParserTags.fsv).equals(
							ParserTags.fsv)) {
						initFullSView(mVideoView.mAdEntity.adw,
								mVideoView.mAdEntity.adh);
					}
				}
			}

			// The record is inserted even when no layout was built; any exception in this block
			// ends the activity.
			SQId = Utils.insertRecord(AdLandScapeVideoActivity.this,
					mVideoView.mAdEntity);
		} catch (Throwable e) {
			LogUtil.e(e.toString());
			finish();
		}
	}

	/**
	 * Transparent view laid over part of the video whose clicks go to onTouchClick; its area comes
	 * from vcclick in addControlView.
	 */
	private View controlView;

	/**
	 * Picks the layout from the ad's width and height, sizes the player, builds the screen through
	 * initDefModel, moves the player into mVideoRoom, starts playback and then adds the click
	 * overlay. Equal width and height count as the side-by-side case.
	 */
	@SuppressWarnings("deprecation")
	private void initFullSView(int width, int height) {

		if (width > height) {
			isFullVideo = true;
		}
		if (mVideoView != null) {
			mVideoView.showVFullScreenVideo();

			int w = 0;
			int h = 0;
			if (isFullVideo) {
				type = 2;
				h = ScreenUtil.getScreenHeight(AdLandScapeVideoActivity.this);
				// Wide mode uses a full-height column whose width comes from the 9:16 ratio;
				// side-by-side mode takes half the screen width, e.g. 1000 px on a 2000 px wide
				// screen.
				w = ScreenUtil.getWidthFromHeight(h, ScreenUtil.RATIO_TYPE_9_16);
			} else {
				type = 1;
				h = ScreenUtil.getScreenHeight(AdLandScapeVideoActivity.this);
				w = ScreenUtil.getScreenWidth(AdLandScapeVideoActivity.this) / 2;
			}

			LogUtil.d("width:" + w + "--height:" + h);
			// In wide mode these params stay in force, because addView below is called without
			// params; in the other mode they are replaced by the params passed to addView.
			ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(w, h);
			mVideoView.setLayoutParams(layoutParams);

			// Both the player's close button and its back view (set in initDefModel) lead to
			// finishActivity.
			View backButton = mVideoView.getCloseButton();
			if (backButton != null) {
				backButton.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {

						LogUtil.d("onBackPressed");
						finishActivity();
					}
				});
			}

			// Must run before the player is added, because it creates mVideoRoom and sets the
			// content view.
			initDefModel();

			// A view can have only one parent, so the player must be detached from its previous
			// container first, or addView throws IllegalStateException.
			removeFromParent(mVideoView);

			LayoutParams params = new LayoutParams(
					ScreenUtil.getWidthFromHeight(
							ScreenUtil.getScreenHeight(this),
							ScreenUtil.RATIO_TYPE_9_16),
					ScreenUtil.getScreenHeight(AdLandScapeVideoActivity.this));
			params.addRule(RelativeLayout.CENTER_IN_PARENT);

			if (isFullVideo) {
				mVideoRoom.addView(mVideoView);
			} else {
				mVideoRoom.addView(mVideoView, params);
			}
			mVideoView.startVideo();

			// Runs after the player is attached, because the overlay and the bottom bar go into
			// the player's mCoverContainer.
			addControlView();
		}
	}

	/**
	 * Adds controlView into the player's cover container at a region chosen by vcclick, then moves
	 * the player's bottom bar into the same container. Any exception in either step is swallowed,
	 * so a missing container only leaves the overlay out.
	 */
	@SuppressWarnings("deprecation")
	@SuppressLint("NewApi")
	private void addControlView() {
		try {
			controlView = new View(this);

			controlView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View paramView) {
					onTouchClick("");
				}
			});

			// w starts as the video column width (the 9:16 width in wide mode, half the screen
			// otherwise) and h as the screen height; each case below trims them.
			int h = ScreenUtil
					.getScreenHeight(AdLandScapeVideoActivity.this);
			int w = 0;
			if (isFullVideo) {
				w = ScreenUtil.getWidthFromHeight(h,
						ScreenUtil.RATIO_TYPE_9_16);
			} else {
				w = ScreenUtil.getScreenWidth(AdLandScapeVideoActivity.this) / 2;
			}

			LayoutParams layoutParams = null;

			// vcclick 决定视频上可点击区域的位置和大小
			switch (mVideoView.mAdEntity.vcclick) {
			// Left strip: half the width minus 25 dp, starting 30 dp from the top; e.g. w=1000 on
			// a screen where 50 dp is 150 px gives 500-75=425 px.
			case 1:

				w = w / 2 - ScreenUtil.dip2px(this, 50) / 2;
				layoutParams = new LayoutParams(w, h);
				layoutParams.setMargins(0, ScreenUtil.dip2px(this, 30), 0, 0);
				layoutParams.addRule(ALIGN_PARENT_TOP);
				layoutParams.addRule(ALIGN_PARENT_LEFT);
				mVideoView.mCoverContainer.addView(controlView, layoutParams);
				break;

			// Same strip as case 1 but aligned to the right edge.
			case 2:
				w = w / 2 - ScreenUtil.dip2px(this, 50) / 2;
				layoutParams = new LayoutParams(w, h);
				layoutParams.setMargins(0, ScreenUtil.dip2px(this, 30), 0, 0);
				layoutParams.addRule(ALIGN_PARENT_TOP);
				layoutParams.addRule(ALIGN_PARENT_RIGHT);
				mVideoView.mCoverContainer.addView(controlView, layoutParams);
				break;

			// Full column width, 30 dp below the top.
			case 3:
				layoutParams = new LayoutParams(w, h);
				layoutParams.setMargins(0, ScreenUtil.dip2px(this, 30), 0, 0);
				layoutParams.addRule(ALIGN_PARENT_TOP);
				layoutParams.addRule(ALIGN_PARENT_LEFT);
				mVideoView.mCoverContainer.addView(controlView, layoutParams);

				break;

			// Top half less 50 dp, e.g. h=1080 with 50 dp = 150 px gives 540-150=390 px tall.
			case 4:
				h = h / 2 - ScreenUtil.dip2px(this, 50);
				layoutParams = new LayoutParams(w, h);
				layoutParams.setMargins(0, ScreenUtil.dip2px(this, 30), 0, 0);
				layoutParams.addRule(ALIGN_PARENT_TOP);
				layoutParams.addRule(ALIGN_PARENT_LEFT);
				mVideoView.mCoverContainer.addView(controlView, layoutParams);

				break;

			// Bottom band: (h - 50 dp) / 2, e.g. (1080-150)/2 = 465 px, with no margin.
			case 5:
				h = ((h - ScreenUtil.dip2px(this, 50)) / 2);
				layoutParams = new LayoutParams(w, h);
				layoutParams.setMargins(0, 0, 0, 0);
				layoutParams.addRule(ALIGN_PARENT_BOTTOM);
				layoutParams.addRule(ALIGN_PARENT_LEFT);
				mVideoView.mCoverContainer.addView(controlView, layoutParams);

				break;

			// Cases 6 to 9 halve both sizes to give the four corners: top-left, top-right,
			// bottom-left and bottom-right, in that order.
			case 6:

				h = h / 2 - ScreenUtil.dip2px(this, 50);
				w = w / 2;
				layoutParams = new LayoutParams(w, h);
				layoutParams.setMargins(0, ScreenUtil.dip2px(this, 30), 0, 0);
				layoutParams.addRule(ALIGN_PARENT_TOP);
				layoutParams.addRule(ALIGN_PARENT_LEFT);
				mVideoView.mCoverContainer.addView(controlView, layoutParams);
				break;

			case 7:

				h = h / 2 - ScreenUtil.dip2px(this, 50);
				w = w / 2;
				layoutParams = new LayoutParams(w, h);
				layoutParams.setMargins(0, ScreenUtil.dip2px(this, 30), 0, 0);
				layoutParams.addRule(ALIGN_PARENT_TOP);
				layoutParams.addRule(ALIGN_PARENT_RIGHT);
				mVideoView.mCoverContainer.addView(controlView, layoutParams);
				break;
			case 8:

				h = ((h - ScreenUtil.dip2px(this, 50)) / 2);
				w = w / 2;
				layoutParams = new LayoutParams(w, h);
				layoutParams.setMargins(0, 0, 0, 0);
				layoutParams.addRule(ALIGN_PARENT_BOTTOM);
				layoutParams.addRule(ALIGN_PARENT_LEFT);
				mVideoView.mCoverContainer.addView(controlView, layoutParams);
				break;

			case 9:

				h = ((h - ScreenUtil.dip2px(this, 50)) / 2);
				w = w / 2;
				layoutParams = new LayoutParams(w, h);
				layoutParams.setMargins(0, 0, 0, 0);
				layoutParams.addRule(ALIGN_PARENT_BOTTOM);
				layoutParams.addRule(ALIGN_PARENT_RIGHT);
				mVideoView.mCoverContainer.addView(controlView, layoutParams);
				break;

			// Any other vcclick value, 0 included, adds no overlay, so only the info box button
			// and the page can produce clicks.
			default:
				break;
			}

		} catch (Exception e) {
		}

		try {
			removeFromParent(mVideoView.bottomContainer);

			// With the wide layout and an info box, getVP receives 105 dp, which matches the box's
			// 100 dp height plus its 5 dp bottom margin; every other case uses the default getVP.
			if (type == 2) {

				if (mVideoView.mAdEntity.isbox != 0) {
					mVideoView.mCoverContainer.addView(
							mVideoView.bottomContainer,
							mVideoView.mControlBottonView.getVP(this,
									ScreenUtil.dip2px(this, 105)));

				} else {
					mVideoView.mCoverContainer.addView(
							mVideoView.bottomContainer,
							mVideoView.mControlBottonView.getVP(this));

				}

			} else {
				mVideoView.mCoverContainer.addView(mVideoView.bottomContainer,
						mVideoView.mControlBottonView.getVP(this));

			}
		} catch (Throwable e) {
		}
	}

	/**
	 * Detaches a view from whatever ViewGroup holds it; a view with no parent is left alone, and
	 * the view itself must be non-null.
	 */
	private void removeFromParent(View view) {
		ViewGroup parent = (ViewGroup) view.getParent();

		if (parent != null) {
			parent.removeView(view);
		}
	}

	/**
	 * Creates the root and video containers, sets the root as content view, and builds the web
	 * view container. In wide mode it also adds the shaking show-page button and icon, the
	 * optional info box and a close icon. Children are added in order, so the web container, added
	 * last, is drawn above everything else.
	 */
	private void initDefModel() {
		mMainRoom = new RelativeLayout(AdLandScapeVideoActivity.this);
		mVideoRoom = new RelativeLayout(AdLandScapeVideoActivity.this);
		// The generated id lets the side-by-side web container be placed RIGHT_OF this room.
		mVideoRoom.setId(JMUtils.generateViewId());

		setContentView(mMainRoom);

		try {
			ImageView backButton = mVideoView.getBackView();
			if (backButton != null) {
				backButton.setVisibility(View.VISIBLE);
				backButton.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {

						LogUtil.d("onBackPressed");
						finishActivity();
					}
				});
			}
		} catch (Throwable e) {
			LogUtil.e(e.toString());
		}

		LayoutParams webParams;
		removeFromParent(mVideoRoom);

		LayoutParams videoParms;

		// Wide mode centres a 9:16 column at full height; side-by-side mode puts the video in the
		// left half, vertically centred.
		if (isFullVideo) {
			videoParms = new LayoutParams(
					ScreenUtil.getWidthFromHeight(
							ScreenUtil.getScreenHeight(this),
							ScreenUtil.RATIO_TYPE_9_16),
					ScreenUtil.getScreenHeight(AdLandScapeVideoActivity.this));
			videoParms.addRule(RelativeLayout.CENTER_IN_PARENT);
		} else {
			videoParms = new LayoutParams(
					ScreenUtil
							.getScreenWidth(AdLandScapeVideoActivity.this) / 2,
					ScreenUtil.getScreenHeight(AdLandScapeVideoActivity.this));
			videoParms.addRule(RelativeLayout.CENTER_VERTICAL);
		}

		mMainRoom.addView(mVideoRoom, videoParms);

		// Half the screen width and full height in both modes; only the alignment rule added below
		// differs.
		LayoutParams webViewParm = new LayoutParams(
				ScreenUtil.getScreenWidth(AdLandScapeVideoActivity.this) / 2,
				LayoutParams.MATCH_PARENT);

		if (isFullVideo) {

			// getWebView starts loading at once, so the page is ready before it is first shown.
			mWebView = getWebView();
			mWebViewRoom = new RelativeLayout(AdLandScapeVideoActivity.this);
			webViewParm.addRule(ALIGN_PARENT_RIGHT);

			showWebViewButton = new TextView(AdLandScapeVideoActivity.this);
			showWebViewButton.setId(JMUtils.generateViewId());

			GradientDrawable shape = new GradientDrawable();
			shape.setColor(0xd9ffffff);
			shape.setShape(GradientDrawable.OVAL);

			showWebViewButton.setBackground(shape);
			// The button and the icon each get their own endless shake animation; both use the
			// same layout params, so they overlap and the icon, added later, is drawn on top.
			showWebViewButton.startAnimation(shakeAnimation(6));

			// Sizes and margin here are raw pixels, not dp, so they look smaller on dense screens.
			LayoutParams shakeIconLp = new LayoutParams(
					72 * 2, 72 * 2);

			shakeIconLp.addRule(ALIGN_PARENT_RIGHT);
			shakeIconLp.addRule(CENTER_IN_PARENT);
			shakeIconLp.addRule(CENTER_VERTICAL);
			shakeIconLp.rightMargin = 72;

			showWebViewIcon = new ImageView(AdLandScapeVideoActivity.this);
			showWebViewIcon.startAnimation(shakeAnimation(6));

			// Uses the same bitmap as the close icon; -90 degrees here and +90 there make the two
			// point in opposite directions.
			showWebViewIcon.setImageBitmap(PicUtils
					.getBytes2Bitmap(JMobConfig.icon_up));

			showWebViewIcon.setRotation(-90.0f);

			removeFromParent(showWebViewButton);
			mMainRoom.addView(showWebViewButton, shakeIconLp);

			// Info box under the video: as wide as the 9:16 column, 100 dp tall, 5 dp above the
			// bottom, and added only when isbox is non-zero.
			reContainer = new RelativeLayout(
					AdLandScapeVideoActivity.this);
			GradientDrawable reContainerShape = new GradientDrawable();
			reContainerShape.setColor(0xd9ffffff);
			reContainerShape.setShape(GradientDrawable.RECTANGLE);
			reContainerShape.setCornerRadius(15.0f);
			reContainer.setBackground(reContainerShape);

			int widthFromHeight = ScreenUtil.getWidthFromHeight(
					ScreenUtil.getScreenHeight(this),
					ScreenUtil.RATIO_TYPE_9_16);
			LayoutParams containerLp = new LayoutParams(
					widthFromHeight,
					ScreenUtil.dip2px(AdLandScapeVideoActivity.this, 100));

			containerLp.addRule(ALIGN_PARENT_BOTTOM);
			containerLp.addRule(CENTER_HORIZONTAL);

			containerLp.setMargins(0, 0, 0,
					ScreenUtil.dip2px(AdLandScapeVideoActivity.this, 5));

			ivLogo = new CornerImageView(
					AdLandScapeVideoActivity.this);
			// Ids taken from hashCode let the RIGHT_OF and ALIGN_* rules below refer to these
			// siblings.
			ivLogo.setId(ivLogo.hashCode());
			ivLogo.setScaleType(ImageView.ScaleType.FIT_XY);

			LayoutParams ivp = new LayoutParams(
					ScreenUtil.dip2px(AdLandScapeVideoActivity.this, 66),
					ScreenUtil.dip2px(AdLandScapeVideoActivity.this, 66));
			ivp.addRule(ALIGN_PARENT_LEFT);
			ivp.addRule(CENTER_VERTICAL);
			ivp.setMargins(
					ScreenUtil.dip2px(AdLandScapeVideoActivity.this, 20), 0, 0,
					0);
			reContainer.addView(ivLogo, ivp);
			// Only the in-memory image cache is read here; no image load is started for the icon.
			ivLogo.setImage(AsyncImageLoader.getInstance().getBitmapFromMemory(
					mVideoView.mAdEntity.icon));

			tvTitle = new TextView(AdLandScapeVideoActivity.this);
			// Falls back to txt when title is null or empty.
			tvTitle.setText(TextUtils.isEmpty(mVideoView.mAdEntity.title) ? mVideoView.mAdEntity.txt
					: mVideoView.mAdEntity.title);
			tvTitle.setId(tvTitle.hashCode());
			tvTitle.setTextSize(16);
			tvTitle.setSingleLine();
			tvTitle.setTextColor(0xff000000);
			tvTitle.getPaint().setFlags(Paint.FAKE_BOLD_TEXT_FLAG);
			tvTitle.setEllipsize(TextUtils.TruncateAt.END);

			LayoutParams titleLp = new LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			titleLp.addRule(RIGHT_OF, ivLogo.getId());
			titleLp.addRule(ALIGN_TOP, ivLogo.getId());
			titleLp.setMargins(
					ScreenUtil.dip2px(AdLandScapeVideoActivity.this, 10),
					ScreenUtil.dip2px(AdLandScapeVideoActivity.this, 5),
					ScreenUtil.dip2px(AdLandScapeVideoActivity.this, 20), 0);
			reContainer.addView(tvTitle, titleLp);

			ratingStarView = new RatingStarView(AdLandScapeVideoActivity.this);
			ratingStarView.setStarNum(mVideoView.mAdEntity.starnum);
			// The shown rating is always 5; only the number of stars comes from starnum.
			ratingStarView.setRating(5);
			ratingStarView.setId(ratingStarView.hashCode());

			LayoutParams ratingStarViewLp = new LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			ratingStarViewLp.addRule(RIGHT_OF, ivLogo.getId());
			ratingStarViewLp.addRule(ALIGN_BOTTOM, ivLogo.getId());

			ratingStarViewLp.setMargins(
					ScreenUtil.dip2px(AdLandScapeVideoActivity.this, 10), 0, 0,
					ScreenUtil.dip2px(AdLandScapeVideoActivity.this, 5));

			reContainer.addView(ratingStarView, ratingStarViewLp);

			ratingTextDes = new TextView(AdLandScapeVideoActivity.this);
			ratingTextDes.setText(mVideoView.mAdEntity.stardes);
			ratingTextDes.setId(ratingTextDes.hashCode());
			ratingTextDes.setTextSize(10);
			ratingTextDes.setEllipsize(TextUtils.TruncateAt.END);

			LayoutParams ratingTextDesLp = new LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			ratingTextDesLp.addRule(RIGHT_OF, ratingStarView.getId());
			ratingTextDesLp.addRule(ALIGN_BOTTOM, ratingStarView.getId());
			ratingTextDesLp.setMargins(
					ScreenUtil.dip2px(AdLandScapeVideoActivity.this, 10), 0, 0,
					0);

			reContainer.addView(ratingTextDes, ratingTextDesLp);

			roundButton = new CustomRoundButton(AdLandScapeVideoActivity.this);
			roundButton.setId(roundButton.hashCode());
			roundButton.setGravity(Gravity.CENTER);

			// act 2 labels the button as a download ("立即下载"); any other value labels it as a view
			// action ("立即查看").
			if (mVideoView.mAdEntity.act == 2) {
				roundButton.setText("立即下载");
			} else {
				roundButton.setText("立即查看");
			}

			roundButton.setTextColor(0xffffffff);
			roundButton.setTextSize(14);
			roundButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View paramView) {
					onTouchClick("");
				}
			});

			LayoutParams buttonLp = new LayoutParams(
					ScreenUtil.dip2px(AdLandScapeVideoActivity.this, 86),
					ScreenUtil.dip2px(AdLandScapeVideoActivity.this, 36));
			buttonLp.addRule(ALIGN_PARENT_RIGHT);
			buttonLp.addRule(ALIGN_BOTTOM, ivLogo.getId());
			buttonLp.setMargins(0, 0,
					ScreenUtil.dip2px(AdLandScapeVideoActivity.this, 20), 0);
			reContainer.addView(roundButton, buttonLp);

			// The box's own listener receives only touches that its clickable child button does
			// not take, and it consumes them all. An UP or CANCEL with negative raw coordinates
			// calls clickRange(0); any other calls clickRange(Utils.BTNCLICK), which proceeds only
			// when that value equals isbtn.
			reContainer.setOnTouchListener(new OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						break;
					case MotionEvent.ACTION_CANCEL:
					case MotionEvent.ACTION_UP:
						if (event.getRawX() < 0 || event.getRawY() < 0) {
							clickRange(0);
						} else {
							clickRange(Utils.BTNCLICK);
						}
						break;
					}
					return true;
				}
			});

			if (mVideoView.mAdEntity.isbox != 0) {
				mMainRoom.addView(reContainer, containerLp);
			}
			showWebViewIcon.setPadding(30, 30, 30, 30);

			removeFromParent(showWebViewIcon);
			mMainRoom.addView(showWebViewIcon, shakeIconLp);

			// Toggles the page: a visible page slides out and a hidden one slides in. Taps within
			// 500 ms of the last accepted tap are ignored.
			showWebViewButton.setOnClickListener(new OnClickListener() {

				@SuppressLint("NewApi")
				@Override
				public void onClick(View v) {

					if (System.currentTimeMillis() - mLastClickTime < 500) {
						return;
					} else {
						mLastClickTime = System.currentTimeMillis();
					}

					if (type == 2) {

						if (mWebViewRoom.getVisibility() == View.VISIBLE) {
							isAutoShow.set(false);
							mWebViewRoom.bringToFront();
							mWebViewRoom.startAnimation(getExitAnimation());
							// From API 11 the visibility changes at once here; on older APIs the
							// animation end listeners update the views instead.
							if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
								mWebViewRoom.setVisibility(View.INVISIBLE);
								if (mWebView != null) {
									mWebView.setVisibility(View.VISIBLE);
								}
							}
						} else {
							// Scales the button's height from 2x down to 1x over 300 ms as the
							// page opens.
							ScaleAnimation anim = new ScaleAnimation(1.0f, 1.0f,
									2.0f, 1.0f);
							anim.setFillAfter(true);
							anim.setDuration(300);
							showWebViewButton.setAnimation(anim);
							showWebViewButton.startAnimation(anim);

							mWebViewRoom.setVisibility(View.VISIBLE);
							mWebViewRoom.startAnimation(getEnterAnimation());
						}
					}
				}
			});

			// The wide-mode page starts hidden until the button, the close icon or onTimerEnd
			// shows it.
			mWebViewRoom.setVisibility(View.INVISIBLE);

		} else {

			// Side-by-side mode has no toggle; the page stays visible to the right of the video.
			mWebView = getWebView();
			mWebViewRoom = new RelativeLayout(AdLandScapeVideoActivity.this);
			webViewParm.addRule(RIGHT_OF, mVideoRoom.getId());
		}

		webParams = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);

		removeFromParent(mWebView);
		mWebViewRoom.addView(mWebView, webParams);

		// Close icon in the page's top-right corner; its handler is the same toggle as the
		// show-page button and shares its debounce timestamp.
		if (isFullVideo) {
			ImageView closeImageView = new ImageView(
					AdLandScapeVideoActivity.this);
			closeImageView.setId(JMUtils.generateViewId());
			closeImageView.setRotation(90.0f);
			closeImageView.setPadding(50, 50, 50, 50);

			closeImageView.setImageBitmap(PicUtils
					.getBytes2Bitmap(JMobConfig.icon_up));

			closeImageView.setScaleType(ImageView.ScaleType.FIT_XY);

			closeImageView.setOnClickListener(new OnClickListener() {

				@SuppressLint("NewApi")
				@Override
				public void onClick(View v) {

					if (System.currentTimeMillis() - mLastClickTime < 500) {
						return;
					} else {
						mLastClickTime = System.currentTimeMillis();
					}

					if (type == 2) {

						if (mWebViewRoom.getVisibility() == View.VISIBLE) {
							isAutoShow.set(false);
							mWebViewRoom.bringToFront();
							mWebViewRoom.startAnimation(getExitAnimation());
							if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
								mWebViewRoom.setVisibility(View.INVISIBLE);
								if (mWebView != null) {
									mWebView.setVisibility(View.VISIBLE);
								}
							}
						} else {
							ScaleAnimation anim = new ScaleAnimation(1.0f, 1.0f,
									2.0f, 1.0f);
							anim.setFillAfter(true);
							anim.setDuration(300);
							showWebViewButton.setAnimation(anim);
							showWebViewButton.startAnimation(anim);

							mWebViewRoom.setVisibility(View.VISIBLE);
							mWebViewRoom.startAnimation(getEnterAnimation());
						}
					}
				}
			});

			LayoutParams showp = new LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			showp.addRule(ALIGN_PARENT_RIGHT);
			showp.addRule(ALIGN_PARENT_TOP);

			removeFromParent(closeImageView);
			mWebViewRoom.addView(closeImageView, showp);
		}

		// Added last, so the page is drawn above the buttons and the info box when it is visible.
		removeFromParent(mWebViewRoom);
		mMainRoom.addView(mWebViewRoom, webViewParm);
	}

	/**
	 * Fully releases the player and the media manager and clears JmvdMgr's full-screen player.
	 * mVideoRoom and mVideoView are set to null, so later code must not use them. All errors are
	 * swallowed.
	 */
	private void clearVideo() {
		try {
			if (mVideoRoom != null && mVideoView != null) {
				mVideoRoom.removeView(mVideoView);
				mVideoRoom = null;
				mVideoView.release();
				mVideoView.onCompletion();
				mVideoView.cancelProgressTimer();
			}
			JMMediaManager.instance().releaseMediaPlayer();
			JmvdMgr.clearFullScreenVideo();
			mVideoView = null;
			Runtime.getRuntime().gc();
		} catch (Throwable e) {
		}
	}

	/**
	 * Builds the web view for the ad: it reports clicks to onWebViewClick, routes JavaScript
	 * alerts and confirms to LPGWebChromeClient, and lets LPGClient block all navigation. It needs
	 * mVideoView with its ad entity set.
	 */
	private WZAdWebView getWebView() {
		WZAdWebView wzAdWebView = new WZAdWebView(
				AdLandScapeVideoActivity.this);
		wzAdWebView.setId(JMUtils.generateViewId());
		wzAdWebView.setAd(mVideoView.mAdEntity);
		wzAdWebView.setWebClick(this);
		wzAdWebView.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));

		wzAdWebView
				.setWebViewClient(new AdLandScapeVideoActivity.LPGClient());
		wzAdWebView
				.setWebChromeClient(new AdLandScapeVideoActivity.LPGWebChromeClient());

		// 记录落地页上的按下和抬起坐标
		wzAdWebView.setOnTouchListener(new OnTouchListener() {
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
					break;
				}
				return false;
			}
		});
		wzAdWebView.setDownloadListener(this);

		// HTML from vhtml takes priority. It is rewritten by HtmlUtil.changeBtn with isbtn and
		// stored back into the entity, so each call rewrites the already rewritten HTML again.
		if (!Utils.stringIsEmpty(mVideoView.mAdEntity.vhtml)) {
			mVideoView.mAdEntity.vhtml = HtmlUtil.changeBtn(
					mVideoView.mAdEntity.vhtml, mVideoView.mAdEntity.isbtn);
			wzAdWebView.loadDataWithBaseURL("",
					mVideoView.mAdEntity.vhtml, "text/html", "UTF-8", "");

		} else {

			// With no HTML, the coordinates of the tap on the player seed dx/dy/ux/uy for later
			// URL substitution.
			try {
				dx = mVideoView.mDownX;
				dy = mVideoView.mDownY;
				ux = mVideoView.mUpX;
				uy = mVideoView.mUpY;
			} catch (Throwable e) {
			}

			wzAdWebView.loadUrl(mVideoView.mAdEntity.lpg);
		}

		return wzAdWebView;
	}

	/**
	 * Slides the page in from one full width to its right over 400 ms. Visibility is turned on at
	 * the start; on APIs below 11 the end listener also clears the animation, blurs the video
	 * background and shows the web view.
	 */
	final TranslateAnimation getEnterAnimation() {
		TranslateAnimation contentAnimation = new TranslateAnimation(
				TranslateAnimation.RELATIVE_TO_SELF, 1.0f,
				TranslateAnimation.ABSOLUTE, 0.0f,
				TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
				TranslateAnimation.RELATIVE_TO_SELF, 0.0f);
		contentAnimation.setDuration(400l);

		contentAnimation.setAnimationListener(new Animation.AnimationListener() {

			@SuppressLint("NewApi")
			@Override
			public void onAnimationStart(Animation animation) {
				mWebViewRoom.setVisibility(View.VISIBLE);
			}

			@SuppressLint("NewApi")
			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@SuppressLint("NewApi")
			@Override
			public void onAnimationEnd(Animation animation) {
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
					mWebViewRoom.clearAnimation();
					setVideoBlurBackground();
					mWebView.setVisibility(View.VISIBLE);
				}
			}
		});
		return contentAnimation;
	}

	/**
	 * Mirror of getEnterAnimation: it slides the page out to the right over 400 ms, and only on
	 * APIs below 11 does its end listener hide the web view.
	 */
	final TranslateAnimation getExitAnimation() {
		TranslateAnimation contentAnimation = new TranslateAnimation(
				TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
				TranslateAnimation.RELATIVE_TO_SELF, 1.0f,
				TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
				TranslateAnimation.RELATIVE_TO_SELF, 0.0f);
		contentAnimation.setDuration(400l);

		contentAnimation.setAnimationListener(new Animation.AnimationListener() {

			@SuppressLint("NewApi")
			@Override
			public void onAnimationStart(Animation animation) {

			}

			@SuppressLint("NewApi")
			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@SuppressLint("NewApi")
			@Override
			public void onAnimationEnd(Animation animation) {
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
					mWebViewRoom.clearAnimation();
					setVideoBlurBackground();
					mWebView.setVisibility(View.INVISIBLE);
				}
			}
		});

		return contentAnimation;
	}

	/**
	 * Uses a blurred snapshot of the web view as the video room's background; it does nothing once
	 * clearVideo has nulled mVideoRoom, and errors are only logged.
	 */
	final void setVideoBlurBackground() {
		try {
			if (mVideoRoom != null && mWebView != null) {
				mVideoRoom.setBackground(null);
				mVideoRoom
						.setBackground(new BitmapDrawable(
								null,
								Utils.blur(
										AdLandScapeVideoActivity.this,
										Utils.view2Bitmap(mWebView))));
			}
		} catch (Throwable e) {
			LogUtil.e(e.toString());
		}
	}

	/**
	 * Only notifies the feed listener, passing true when lpgclick has entries; no report is sent
	 * and nothing is opened here.
	 */
	@Override
	public void onWebViewClick(WebView view, boolean isbtn) {

		try {
			if (mVideoView.mOnFeedVideoListener != null
					&& mVideoView.getJMobFeedAd() != null) {

				if (mVideoView.mAdEntity.lpgclick != null
						&& !mVideoView.mAdEntity.lpgclick.isEmpty()) {
					mVideoView.mOnFeedVideoListener.onFeedVideoClick(true,
							mVideoView.getJMobFeedAd());
				} else {
					mVideoView.mOnFeedVideoListener.onFeedVideoClick(false,
							mVideoView.getJMobFeedAd());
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
	 * Handles taps on the info box. A call within 1000 ms of the last accepted one only shows a
	 * "too fast" toast. For taps at 0, 600 and 1200 ms, the first and third pass (1200 > 1000) and
	 * the second shows the toast. An accepted call whose isBtn differs from isbtn returns silently
	 * but still restarts the 1000 ms window.
	 */
	public void clickRange(int isBtn) {

		long time = System.currentTimeMillis();
		LogUtil.d("clickRange: isBtn:" + isBtn);
		if (time - mLastClickRangeTime > 1000) {
			mLastClickRangeTime = time;
			if (isBtn != mVideoView.mAdEntity.isbtn) {
				return;
			} else {
				// With clktype 1, the coordinate-filled URL is fetched as task 263 and onResult
				// continues the click; otherwise the click is handled at once.
				if (mVideoView.mAdEntity.clktype == 1) {
					clickType = ON_TOUCH;
					HttpUtil.AddTaskToQueueHead(Utils.replaceXY(
							mVideoView.mAdEntity.lpg, dx, dy, ux, uy,
							this.getClass().getName()), 263, new GdtParser(),
							this);
				} else {
					onTouchClick("");
				}
			}
		} else {
			Toast.makeText(this, "您点的太快了", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Runs at most once per activity, since isJumpLpg is never cleared.
	 */
	public void downloadlpg() {
		if (!isJumpLpg.get()) {
			isJumpLpg.set(true);
			if (mVideoView.mAdEntity.clktype == 1) {
				HttpUtil.AddTaskToQueueHead(Utils.replaceXY(
						mVideoView.mAdEntity.lpg, dx, dy, ux, uy, this
								.getClass().getName()), 263, new GdtParser(),
						this);
			} else {
				onTouchClick("");
			}
		}
	}

	/**
	 * Handles an ad click. It fills the coordinates into lpg (storing the result), sends the 524
	 * click report, notifies the feed and full-screen listeners, and then opens the ad. A
	 * resolvable deep link wins; next, an http(s) APK link or act 2 starts a download; next, other
	 * http(s) links open the ad activity; any other scheme is opened as a view intent. clickId is
	 * empty unless onResult got one.
	 */
	private void onTouchClick(String clickId) {
		try {
			String scheme = "";
			try {
				mVideoView.mAdEntity.lpg = Utils.replaceXY(
						mVideoView.mAdEntity.lpg, dx, dy, ux, uy, this
								.getClass().getName());
				// If lpg is null or has no scheme, the exception leaves scheme empty, so the flow
				// falls through to the view-intent branch at the end.
				scheme = Uri.parse(mVideoView.mAdEntity.lpg).getScheme()
						.toLowerCase();

			} catch (Throwable e) {

			}

			try {
				// The click position is taken from the web view when HTML was loaded, otherwise
				// from the player.
				View clickView = mWebView;
				if (mVideoView != null && mVideoView.mAdEntity != null
						&& Utils.stringIsEmpty(mVideoView.mAdEntity.vhtml)) {
					clickView = mVideoView;
				}

				String position = Utils.getViewLocation(clickView);
				new ReportRule.Builder()
						.arrayList(mVideoView.mAdEntity.lpgclick)
						.clickXY(dx, dy, ux, uy)
						.currentPosition(
								(int) JMMediaManager.getCurrentPosition() / 1000)
						.sendTypeId(524)
						.change_WH(Utils.getRightWH(getBaseContext()),
								Utils.getErrorWH(getBaseContext()), position)
						.setGdtClickId(clickId)
						.setRequestListener(new RequestListener() {
							@Override
							public void success() {
								isSendClick = true;
							}

							@Override
							public void fail() {
								isSendClick = true;
							}
						}).build().sendReportTrack();
			} catch (Throwable e) {

			}

			try {
				if (mVideoView != null
						&& mVideoView.mOnFeedVideoListener != null
						&& mVideoView.getJMobFeedAd() != null) {

					if (mVideoView.mAdEntity.lpgclick != null
							&& !mVideoView.mAdEntity.lpgclick.isEmpty()) {
						mVideoView.mOnFeedVideoListener.onFeedVideoClick(true,
								mVideoView.getJMobFeedAd());
					} else {
						mVideoView.mOnFeedVideoListener.onFeedVideoClick(false,
								mVideoView.getJMobFeedAd());
					}
				}
			} catch (Throwable e) {

			}

			// 全屏视频点击回调
			try {
				if (mVideoView != null
						&& mVideoView.getFullScreenVideoAdListener() != null) {
					// isFirstClick is passed once as true and then cleared, so later clicks report
					// false.
					mVideoView.getFullScreenVideoAdListener()
							.onFullScreenVideolAdClick(mVideoView.isFirstClick);
					mVideoView.isFirstClick = false;
				}
			} catch (Throwable e) {

			}
			Intent intent = null;
			if (mVideoView != null && mVideoView.mAdEntity != null) {
				if (!TextUtils.isEmpty(mVideoView.mAdEntity.dplink)) {
					intent = new Intent(Intent.ACTION_VIEW,
							Uri.parse(mVideoView.mAdEntity.dplink));
				}
			}

			// A deep link is used only when some app can handle it; otherwise the normal landing
			// flow below runs.
			if (intent != null
					&& Utils.deviceCanHandleIntent(
							AdLandScapeVideoActivity.this, intent)) {
				intent.setAction("android.intent.action.VIEW");
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);

				startActivity(intent);

				// Deep-link success sends the kt URLs as a 523 report and ends the click; no
				// 524-style landing step follows.
				new ReportRule.Builder()
						.clickXY(dx, dy, ux, uy)
						.setIsfxy(mVideoView.mAdEntity.isfxy)
						.arrayList(mVideoView.mAdEntity.kt)
						.sendTypeId(523)
						.setRequestListener(new RequestListener() {
							@Override
							public void success() {
								isSendClick = true;
							}

							@Override
							public void fail() {
								isSendClick = true;
							}
						}).build().sendReportTrack();
				return;
			}

			if (scheme.equals("http") || scheme.equals("https")) {
				// 下载类广告直接下载，否则打开落地页
				if (Utils.isAPK(mVideoView.mAdEntity.lpg)
						|| mVideoView.mAdEntity.act == 2) {
					// The record row is pointed at the download URL before the service starts,
					// since startDownLoad passes only the row id.
					DatabaseUtils.updateRecordUrl(
							AdLandScapeVideoActivity.this,
							mVideoView.mAdEntity.lpg, SQId);
					startDownLoad(SQId);
					Utils.showToast(AdLandScapeVideoActivity.this, "继续下载中...请稍候!");
					return;
				}

				toAdActivity();
				return;

			} else {
				// Non-web schemes are converted by Utils.getUrlFromDeepLink first; if no app can
				// handle the result, nothing happens.
				if(mVideoView.mAdEntity != null){
					mVideoView.mAdEntity.lpg = Utils.getUrlFromDeepLink(mVideoView.mAdEntity.lpg);
				}
				Intent intent1 = new Intent();
				intent1.setAction("android.intent.action.VIEW");
				intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent1.setData(Uri.parse(mVideoView.mAdEntity.lpg));
				if (Utils.deviceCanHandleIntent(
						AdLandScapeVideoActivity.this, intent1)) {
					startActivity(intent1);
				}
				return;
			}
		} catch (Exception e) {
			LogUtil.e("try catch -->onTouchClick err.", e);
		}
	}

	/**
	 * Moves a view 0 to 20 px sideways; CycleInterpolator(counts) makes it swing counts times in
	 * each 9 s run, e.g. 6 gives one swing every 1.5 s, repeated 100000 times.
	 */
	@SuppressWarnings("deprecation")
	public static Animation shakeAnimation(int counts) {
		Animation translateAnimation = new TranslateAnimation(0, 20, 0, 0);
		translateAnimation.setInterpolator(new CycleInterpolator(counts));
		translateAnimation.setRepeatCount(100000);
		translateAnimation.setDuration(9000L);
		return translateAnimation;
	}

	@Override
	public void onPageStarted() {

	}

	/**
	 * Opens the page automatically only in wide mode, only if it is hidden, and only the first
	 * time. isTimerShow is set even when nothing was shown, so a page the user had already opened
	 * is not reopened later.
	 */
	@Override
	public void onTimerEnd() { // 定时器通知结束

		if (type == 2
				&& mWebViewRoom.getVisibility() != View.VISIBLE
				&& !isTimerShow.get()) {
			isAutoShow.set(true);
			mWebViewRoom.setVisibility(View.VISIBLE);
			mWebViewRoom.startAnimation(getEnterAnimation());
		}
		isTimerShow.set(true);
	}

	/**
	 * Starts the download service for record row id with the entity's retry, thread and tip
	 * settings; errors are only logged.
	 */
	final void startDownLoad(long id) {
		try {
			Utils.showToast(AdLandScapeVideoActivity.this, "正在下载中...请稍候!");
			Utils.startDownloadService(AdLandScapeVideoActivity.this, id,
					mVideoView.mAdEntity.dtimes, true,
					mVideoView.mAdEntity.threadPool,
					mVideoView.mAdEntity.hidedtip, mVideoView.mAdEntity.pkg);

		} catch (Throwable e) {
			LogUtil.e("start download err.", e);
		}
	}

	/**
	 * Called by the web view for a download link. The URL is kept in downloadStartUrl so onResult
	 * or onError can finish the job after the id-263 task.
	 */
	@Override
	public void onDownloadStart(String url, String userAgent,
			String contentDisposition, String mimetype, long contentLength) {

		clickType = 2;
		downloadStartUrl = url;

		if (mVideoView.mAdEntity.clktype == 1) {
			HttpUtil.AddTaskToQueueHead(Utils.replaceXY(
					mVideoView.mAdEntity.lpg, dx, dy, ux, uy, this.getClass()
							.getName()), 263, new GdtParser(), this);
		} else {
			onDownloadStartClick(downloadStartUrl);
		}
	}

	/**
	 * One-shot guard for downloadlpg.
	 */
	AtomicBoolean isJumpLpg = new AtomicBoolean(false);
	/**
	 * Last download URL from the page, possibly replaced by onResult with the click-id
	 * destination.
	 */
	private String downloadStartUrl;

	/**
	 * Acts only on http(s) URLs that Utils.isAPK accepts: it sends a 524 report, points the record
	 * at the URL and starts the download. Any other URL is ignored; a null URL or missing scheme
	 * is only printed.
	 */
	private void onDownloadStartClick(String url) {
		try {
			String scheme = Uri.parse(url).getScheme().toLowerCase();
			if (scheme.equals("http") || scheme.equals("https")) {
				if (Utils.isAPK(url)) {

					new ReportRule.Builder()
							.arrayList(mVideoView.mAdEntity.lpgclick)
							.clickXY(dx, dy, ux, uy)
							.currentPosition(
									(int) JMMediaManager.getCurrentPosition() / 1000)
							.sendTypeId(524).build().sendReportTrack();

					DatabaseUtils.updateRecordUrl(getBaseContext(), url, SQId);
					startDownLoad(SQId);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The static player hooks run before the framework's own resume and pause handling.
	 */
	@Override
	protected void onResume() {
		Jmvd.onPlayOnResume();
		super.onResume();
	}

	@Override
	protected void onPause() {
		Jmvd.onPlayOnPause();
		super.onPause();
	}

	/**
	 * Returns the player's current height, or 0 once the player is gone.
	 */
	public int getFVideoHeight() {

		if (mVideoView != null) {
			return mVideoView.getHeight();
		}

		return 0;
	}

	/**
	 * Closes the screen. The web view is destroyed. With the fsv extra the player is released
	 * through clearVideo; otherwise the player is handed back in list mode with its state kept,
	 * autoplay restarted and its back view hidden. A 528 close report is then sent from lpgclose.
	 * If anything throws, the player is released and the activity is finished if it is not
	 * already.
	 */
	@SuppressWarnings("deprecation")
	@Override
	public void finishActivity() {
		// Kept for the close report: clearVideo() drops the player.
		AdEntity closeAd = mVideoView == null ? null : mVideoView.mAdEntity;
		try {
			if (mMainRoom != null && mWebView != null) {
				mMainRoom.removeView(mWebView);
				mWebView.destroy();
				mWebView = null;
			}

			// 是否全屏播放视频
			if (mVideoView != null) {
				try {
					if (getIntent().hasExtra(ParserTags.fsv)
							&& getIntent().getStringExtra(ParserTags.fsv)
									.equals(ParserTags.fsv)) {
						clearVideo();
					} else {
						mVideoView.setCanReplace(true);
						mVideoView.currentScreen = Jmvd.SCREEN_WINDOW_LIST;
						mVideoView.setmSwitchParentState(mVideoView.currentState);
						if (mVideoView.isAutoPlay()) {
							AutoPlayManager.getInstance().start();
						}
						if (mVideoView.getBackView() != null) {
							mVideoView.getBackView().setVisibility(
									View.GONE);
						}
					}
				} catch (Throwable e) {
				}
			}

			ReportRule.Builder builder = new ReportRule.Builder();
			if (closeAd != null) {
				builder.arrayList(closeAd.lpgclose).sendTypeId(528)
						.setRequestListener(new RequestListener() {
							@Override
							public void success() {

							}

							@Override
							public void fail() {
							}
						}).build().sendReportTrack();
			}

			finish();
		} catch (Throwable e) {
			clearVideo();
			if (!isFinishing()) {
				finish();
			}
		}
	}

	/**
	 * In the fsv case, back does nothing; only the close and back buttons leave the screen.
	 * Otherwise landscape switches to portrait with a smaller video, and portrait closes the ad.
	 */
	@Override
	public void onBackPressed() {
		Intent intent = getIntent();

		if (intent != null) {
			if (intent.hasExtra(ParserTags.fsv)) {
				if (intent.getStringExtra(ParserTags.fsv).equals(
						ParserTags.fsv)) {
					return;
				}
			}
		}

		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			setFullScreen(false);
			setVideoScreen(false);
		} else {
			finishActivity();
			super.onBackPressed();
		}
	}

	@Override
	public void onVideoPlayCompleted() {

	}

	/**
	 * Continues a click after task 263. When ret is "0" and a click id is present, the id replaces
	 * __CLICK_ID__ in lpgclick and in the record's install, activation and download URLs. Then,
	 * for a tap, the destination link for noxy becomes lpg and onTouchClick runs; for a download,
	 * it becomes downloadStartUrl and onDownloadStartClick runs. click stays empty unless ret was
	 * "0" with an id.
	 */
	@SuppressWarnings("deprecation")
	@Override
	public void onResult(Object obj) {
		TaskEntity taskEntity = (TaskEntity) obj;
		if (263 == taskEntity.taskId) {
			GdtEntity entity = (GdtEntity) taskEntity.outObject;
			String click = "";
			if (!TextUtils.isEmpty(entity.getRet())) {
				if (entity.getRet().equals("0")) {
					if (!TextUtils.isEmpty(entity.getClickid())) {
						// 替换 lpgclick 和下载记录中的 clickid
						mVideoView.mAdEntity.lpgclick = Utils
								.replaceClickId(
										mVideoView.mAdEntity.lpgclick,
										entity.getClickid());

						Record record = DatabaseUtils.getRecordById(
								getBaseContext(), SQId);
						record.setInstallsucc(record.getInstallsucc()
								.replaceAll("__CLICK_ID__",
										entity.getClickid()));
						record.setAppactive(record.getAppactive().replaceAll(
								"__CLICK_ID__", entity.getClickid()));
						record.setDownsucc(record.getDownsucc().replaceAll(
								"__CLICK_ID__", entity.getClickid()));
						DatabaseUtils.updateRecord(getBaseContext(), record,
								SQId);
						click = entity.getClickid();
					}
				}
			}

			if (clickType == ON_TOUCH) {
				if (!TextUtils.isEmpty(entity
						.getDstlink(mVideoView.mAdEntity.noxy))) {
					mVideoView.mAdEntity.lpg = entity
							.getDstlink(mVideoView.mAdEntity.noxy);

					// The destination link may also carry the placeholder, so it is filled with
					// the same click id.
					if (mVideoView.mAdEntity.lpg.contains("__CLICK_ID__")) {
						mVideoView.mAdEntity.lpg = mVideoView.mAdEntity.lpg
								.replaceAll("__CLICK_ID__",
										entity.getClickid());
					}
				}
				onTouchClick(click);

			}
			if (clickType == 2) {
				if (!TextUtils.isEmpty(entity
						.getDstlink(mVideoView.mAdEntity.noxy))) {
					downloadStartUrl = entity
							.getDstlink(mVideoView.mAdEntity.noxy);

					if (downloadStartUrl.contains("__CLICK_ID__")) {
						downloadStartUrl = downloadStartUrl.replaceAll(
								"__CLICK_ID__", entity.getClickid());
					}
				}
				onDownloadStartClick(downloadStartUrl);

			}
		}
	}

	/**
	 * If task 263 fails, the click still proceeds, using the unmodified lpg or download URL and an
	 * empty click id.
	 */
	@Override
	public void onError(Object obj) {
		// 错误信息返回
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
	 * Called only when the activity handles orientation changes itself rather than being
	 * recreated. In wide mode the layout is left as built.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (!isFullVideo) {
			setVideoScreen(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE);
		}
	}

	/**
	 * Switches between landscape with full-screen, no-limits window flags and portrait without
	 * them; the resulting configuration change reaches onConfigurationChanged.
	 */
	public void setFullScreen(boolean enabled) {
		if (enabled) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			WindowManager.LayoutParams attr = getWindow().getAttributes();
			attr.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
			getWindow().setAttributes(attr);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			WindowManager.LayoutParams attr = getWindow().getAttributes();
			attr.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
			getWindow().setAttributes(attr);
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
		}
	}

	/**
	 * Landscape caches the player's size the first time and fills the screen. Portrait reuses that
	 * cached size, or computes a 16:9 size from the shorter screen side. The same params are
	 * applied to the player and to mVideoRoom, so clearVideo must not have run.
	 */
	public void setVideoScreen(boolean landscape) {
		LayoutParams layoutParams;
		if (landscape) {
			mVideoView.currentScreen = Jmvd.SCREEN_WINDOW_FULLSCREEN;
			if (nFullH == 0.0F || nFullW == 0.0F) {
				nFullH = mVideoView.getHeight();
				nFullW = mVideoView.getWidth();
			}
			Jmvd.hideSupportActionBar(this);
			layoutParams = new LayoutParams(
					ScreenUtil
							.getScreenWidth(AdLandScapeVideoActivity.this),
					ScreenUtil
							.getScreenHeight(AdLandScapeVideoActivity.this));
		} else {
			mVideoView.currentScreen = Jmvd.SCREEN_WINDOW_NORMAL;
			if ((nFullW == 0.0F) || (nFullH == 0.0F)) {
				nFullW = Math.min(ScreenUtil
						.getScreenHeight(AdLandScapeVideoActivity.this),
						ScreenUtil
								.getScreenWidth(AdLandScapeVideoActivity.this));
				nFullH = ScreenUtil.getHeightForWidth((int) nFullW,
						ScreenUtil.RATIO_TYPE_16_9);
			}
			layoutParams = new LayoutParams((int) nFullW, (int) nFullH);
		}
		mVideoView.setLayoutParams(layoutParams);
		mVideoRoom.setLayoutParams(layoutParams);
		mVideoView.changeFullScreenButtonState();
	}

	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
	}

	/**
	 * Stops JmvdMgr-side replacement of this player while the screen is hidden; finishActivity
	 * turns it back on when handing the player back.
	 */
	@Override
	protected void onStop() {
		super.onStop();
		if (mVideoView != null) {
			mVideoView.setCanReplace(false);
		}
	}

	/**
	 * Second cleanup pass for the case where finishActivity did not run: destroys a remaining web
	 * view, empties both containers and always clears JmvdMgr's full-screen player.
	 */
	@Override
	protected void onDestroy() {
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
		} catch (Throwable e) {
		}
		super.onDestroy();
	}

	/**
	 * Lets the page report clicks through JavaScript: the alert or confirm message carries the
	 * target URL. Returning true after result.cancel() means no dialog is ever shown, and a
	 * confirm call in the page gets false.
	 */
	private class LPGWebChromeClient extends WebChromeClient {

		@Override
		public void onProgressChanged(WebView view, int newProgress) {

		}

		@Override
		public boolean onJsAlert(WebView view, String url, String message,
				JsResult result) {
			// Only a web address from the page becomes the click target.
			if (!URLUtil.isNetworkUrl(message)) {
				result.cancel();
				return true;
			}
			// The page's URL replaces lpg, and the click then follows the same clktype routing as
			// clickRange.
			mVideoView.mAdEntity.lpg = message;
			clickType = ON_TOUCH;
			if (mVideoView.mAdEntity.clktype == 1) {
				HttpUtil.AddTaskToQueueHead(Utils.replaceXY(
						mVideoView.mAdEntity.lpg, dx, dy, ux, uy, this
								.getClass().getName()), 263, new GdtParser(),
						AdLandScapeVideoActivity.this);
			} else {
				onTouchClick("");
			}

			result.cancel();
			return true;
		}

		@Override
		public boolean onJsConfirm(WebView view, String url, String message,
				JsResult result) {
			LogUtil.d("onJsConfirm --> clk:" + message);
			// Only a web address from the page becomes the click target.
			if (!URLUtil.isNetworkUrl(message)) {
				result.cancel();
				return true;
			}
			clickType = ON_TOUCH;

			mVideoView.mAdEntity.lpg = message;
			if (mVideoView.mAdEntity.clktype == 1) {
				HttpUtil.AddTaskToQueueHead(Utils.replaceXY(
						mVideoView.mAdEntity.lpg, dx, dy, ux, uy, this
								.getClass().getName()), 263, new GdtParser(),
						AdLandScapeVideoActivity.this);
			} else {
				onTouchClick("");
			}

			result.cancel();
			return true;
		}
	}

	/**
	 * Keeps the ad page in place and closes the ad when loading fails.
	 */
	private class LPGClient extends WebViewClient {

		boolean mError = false;

		/**
		 * Both overloads return true, so the web view never follows a link itself; the legacy one
		 * covers older APIs and the request-based one covers N and later.
		 */
		@SuppressWarnings("deprecation")
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			return true;
		}

		@TargetApi(Build.VERSION_CODES.N)
		@Override
		public boolean shouldOverrideUrlLoading(WebView view,
				WebResourceRequest request) {
			return true;
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
		}

		/**
		 * The legacy callback marks any error as a failure.
		 */
		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			mError = true;
		}

		/**
		 * The request-based callback counts only host-lookup failures, and only on API 23 and
		 * later, where getErrorCode is available.
		 */
		@Override
		public void onReceivedError(WebView view,
				WebResourceRequest request, WebResourceError error) {
			super.onReceivedError(view, request, error);
			if (null != error
					&& Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				if (error.getErrorCode() == ERROR_HOST_LOOKUP) {
					mError = true;
				}
			}
		}

		/**
		 * A failed load finishes the whole activity once the page reports it has finished.
		 */
		@Override
		public void onPageFinished(WebView view, String url) {
			if (mError) {
				AdLandScapeVideoActivity.this.finish();
			}
			super.onPageFinished(view, url);
		}
	}

	/**
	 * Opens the ad activity with lpg, whose coordinates are filled in under the "toAdActivity" tag
	 * instead of the class name, along with the deep link, app and button data, and the record row
	 * SQId.
	 */
	@SuppressWarnings("deprecation")
	final void toAdActivity() {
		String rtAdUrl = Utils.replaceXY(mVideoView.mAdEntity.lpg, dx, dy, ux, uy,
				"toAdActivity");
		Utils.goAdActivity(
				AdLandScapeVideoActivity.this,
				rtAdUrl,
				mVideoView.mAdEntity.dplink,
				mVideoView.mAdEntity.appname,
				mVideoView.mAdEntity.pkg,
				mVideoView.mAdEntity.btnsz,
				mVideoView.mAdEntity.btnid,
				mVideoView.mAdEntity.dtimes,
				SQId, 0, false, null, null, 0);
	}

	/**
	 * One-shot flag for onTimerEnd; once set, the timer never shows the page again.
	 */
	AtomicBoolean isTimerShow = new AtomicBoolean(false);

}
