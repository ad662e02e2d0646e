/*
 * Loads and shows interstitial ads. init normalizes the app id, registers it with AdManager and
 * builds the shared AdWebClient. loadInterstitialAd passes a chain of gates, then queues a request
 * with this object as its result listener. onResult loads the returned HTML into a fresh
 * WZAdWebView, whose load-finish callback sets isLoaded and signals ready; failures are counted in
 * SPHelper. showInterstitialAd then wraps frontWebView in an AdActivityContentWrapper, starts
 * InterstitialAdActivity, sends an impression report and clears isLoaded. adViewState, isLoaded,
 * frontWebView, adEntity and sqId are shared across these steps, so calls go construct, load, wait
 * for ready, then show.
 */
package com.altavel.adsdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.altavel.adsdk.basic.RuleManage;
import com.altavel.adsdk.entity.AdEntity;
import com.altavel.adsdk.net.ErrorCode;
import com.altavel.adsdk.net.HttpUtil;
import com.altavel.adsdk.net.TaskEntity;
import com.altavel.adsdk.net.TaskEntity.OnResultListener;
import com.altavel.adsdk.net.AltavelAdAPI;
import com.altavel.adsdk.parser.AdParser;
import com.altavel.adsdk.report.ReportRule;
import com.altavel.adsdk.report.RuleCheckCallBack;
import com.altavel.adsdk.utils.HtmlUtil;
import com.altavel.adsdk.utils.NetworkUtil;
import com.altavel.adsdk.utils.PicUtils;
import com.altavel.adsdk.utils.SPHelper;
import com.altavel.adsdk.utils.ScreenUtil;
import com.altavel.adsdk.utils.Utils;
import com.altavel.adsdk.webview.AdWebClient;
import com.altavel.adsdk.webview.WZAdWebView;
import com.altavel.adsdk.webview.WZAdWebViewCallback;

/**
 * Implements OnResultListener so HttpUtil's task queue can deliver request outcomes to onResult
 * and onError, matched by task id 259.
 */
public class InterstitialAd implements OnResultListener {
	/**
	 * Request_State holds from the moment a request is queued until onResult, onError or a rule
	 * callback resets it; while it holds, both loading and showing are refused.
	 */
	private static final int Request_State = 1;
	private static final int Default_State = 0;
	
	/**
	 * Static, so it is shared by every instance; each close wrapper sets it to null, but only when
	 * interstitialAdListener is non-null.
	 */
	public static InterstitialAdListener interstitialAdCloseListener;
	Context context;
	// 尺寸
	int adSize = -1   ;

	SPHelper ph;
	String altavelAppid;
	AdWebClient adWebClient;
	boolean isLoaded;
	// 状态
	int adViewState;
	/**
	 * The WebView from the latest load or show. Every wrapper returns it as the activity's
	 * content, so it must be built before the activity starts.
	 */
	WZAdWebView frontWebView;
	AdEntity adEntity;
	String adLogo;
	InterstitialAdListener interstitialAdListener;
	private AdActivityContentWrapper wrapper;
	InterstitialAdStateListener interstitialAdStateListener;
	/**
	 * Skips init, so context, ph, altavelAppid and adWebClient keep their default values.
	 */
	public InterstitialAd() {}

	public InterstitialAd(Context context, String appid) {
		init(context, appid,null);
	}
	public InterstitialAd(Context context, String appid,InterstitialAdStateListener interstitialAdStateListener) {
		init(context, appid,interstitialAdStateListener);
	}

	/**
	 * 0 means no logo. When non-zero, each show converts this drawable resource to bytes and
	 * passes it to the activity under "video_topleft_logo".
	 */
	int drawable_vide_topleft_logo=0;
	public void setAdLogo(String adLogo) {this.adLogo =  adLogo;}
	public void setTopLeftLogo(int  drawable_vide_topleft_logo) {this.drawable_vide_topleft_logo =  drawable_vide_topleft_logo;}

	/**
	 * Passed unchanged to HtmlUtil.changeCloseTime on every load, so a value set after loading has
	 * no effect on HTML that is already loaded.
	 */
	int closeTime =-1;
	public void setCloseTime(int closeTime) {this.closeTime = closeTime;}
	public void setInterstitialAdListener(InterstitialAdListener interstitialAdListener) {
		this.interstitialAdListener = interstitialAdListener;
	}

	// 插屏关闭按钮更大
	public void setCLoseBtnBig() { Constants.CLOSE_BUTTON=38;}

	// 必须在init之后调用，否则无效
	public void showPushInterstitialAd(final Context context, final AdEntity ad) {
		// Every failure here is swallowed. Nothing is shown and no listener is called.
		try {
			String html = ad.html;
			// Builds and loads its own WebView; the activity is started only from the load-finish
			// callback below, and isLoaded and adViewState are left untouched.
			frontWebView = new WZAdWebView(context);
			frontWebView.setAd(ad);
			// A client of its own, so later loads keep adWebClient's isLoaded and ready callback.
			final AdWebClient pushClient = new AdWebClient(context);
			pushClient.callback = new WZAdWebViewCallback() {
				@Override
				public void onPageStarted() {
				}

				@Override
				public void onWebViewLoadFinish(WebView wv) {
					// Unlike the wrappers in showInterstitialAd, this one does not destroy
					// frontWebView on close.
					AdActivityContentWrapper wrapper = new AdActivityContentWrapper() {

						// 弹出的广告页面关闭，会回调该方法。
						@Override
						public void stopContent() {
							super.stopContent();
							if (interstitialAdListener != null) {
								interstitialAdListener.onInterstitialAdClose();
								if (interstitialAdCloseListener != null) {
									interstitialAdCloseListener = null;
								}
							}
						}

						@Override
						public ViewGroup.LayoutParams getContentLayoutParams() {
							// Layout reads the instance's context field, not the context argument.
							// In landscape the width is the shorter screen side minus 55 px, and
							// the height keeps the AdSize aspect: a 1920x1080 screen with a
							// 300x250 size gives width 1025, scale 3.4167 and height 854.
							try {
								int orientation = InterstitialAd.this.context.getResources()
									.getConfiguration().orientation;
								if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
									DisplayMetrics metrics = InterstitialAd.this.context
										.getResources().getDisplayMetrics();
									int srcWidth = metrics.widthPixels;
									int srcHeight = metrics.heightPixels;
									int width = 0;
									int height = 0;
									if (srcWidth >= srcHeight) {
										float scale = (float) ((srcHeight - 55) / (AdSize
											.getAdWidth(adSize) * 1.0));
										width = srcHeight - 55;
										height = (int) (AdSize.getAdHeight(adSize) * scale);
									} else {
										float scale = (float) ((srcWidth - 55) / (AdSize
											.getAdWidth(adSize) * 1.0));
										width = srcWidth - 55;
										height = (int) (AdSize.getAdHeight(adSize) * scale);
									}
									FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(width, height,
										Gravity.CENTER);
									return param;
								} else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
									DisplayMetrics metrics = InterstitialAd.this.context
										.getResources().getDisplayMetrics();
									float density = InterstitialAd.this.context
										.getResources().getDisplayMetrics().density;
									// Portrait converts the AdSize dimensions by density and
									// clamps them to the screen width minus 10. For example,
									// 360x300 at density 3 on a 1000 px wide screen gives 1080 >
									// 1000, so width becomes 990, scale 2.75 and height 825.
									int width = (int) (AdSize.getAdWidth(adSize) * density);
									int height = (int) (AdSize.getAdHeight(adSize) * density);
									if (width > metrics.widthPixels) {
										width = metrics.widthPixels - 10;
										float scale = (float) ((metrics.widthPixels - 10) / (AdSize
											.getAdWidth(adSize) * 1.0));
										height = (int) (AdSize.getAdHeight(adSize) * scale);
									}
									FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(width, height,
										Gravity.CENTER);
									return param;
								}
							} catch (Exception e) {
							}
							// Reached for orientations other than landscape or portrait, or after
							// any exception above, and falls back to the wrapper's default params.
							return super.getContentLayoutParams();
						}

						@Override
						public void done() {

						}

						@Override
						public View getContentView(Activity activity) {
							return frontWebView;
						}
					};
					final Bundle args = new Bundle();
					if (drawable_vide_topleft_logo != 0) {
						args.putByteArray("video_topleft_logo", PicUtils.bitmap2Bytes(PicUtils
							.drawableToBitmap(context.getResources().getDrawable(
								drawable_vide_topleft_logo))));
					}
					// Started only after the HTML has finished loading, so the activity receives a
					// WebView that already has content.
					InterstitialAdActivity.startPushActivity(context, wrapper, args);

					// The impression report goes out as soon as the activity is started, using the
					// ad's imp list.
					new ReportRule.Builder().setIsfxy(ad.isfxy).arrayList(ad.imp)
						.sendTypeId(523).build().sendReportTrack();

				}

				@Override
				public void onWebViewClick(WebView wv, boolean intercepted) {

				}
			};
			// Zoom is off and the background is transparent, so only the ad's own HTML is visible
			// over the activity.
			frontWebView.getSettings().setSupportZoom(false);
			// 设置WebView背景透明
			frontWebView.setBackgroundColor(Color.TRANSPARENT);
			frontWebView.setWebViewClient(pushClient);
			pushClient.setAdEntity(ad);

			// Both rewrites run before loading, so closeTime and adLogo must be set before this
			// call.
			html = HtmlUtil.changeCloseTime(closeTime, html);
			html = HtmlUtil.changeAdLogo(adLogo, html);

			frontWebView.loadDataWithBaseURL("", html, "text/html", "UTF-8", "");
			// Overwrites adEntity, so a later showInterstitialAd(Activity) sizes, records and
			// reports against this push ad.
			adEntity = ad;
		} catch (Throwable e) {
		}
	};

	/**
	 * Used by showInterstitialAd(Activity) and the two-argument overload; the push path and the
	 * three-argument overload use a fixed 55 instead.
	 */
	int margin = 55;

	final int getMargin() {
		return margin;
	}

	public void setMargin(int margin) {
		this.margin = margin;
	}
	private void init(final Context context, String appid, InterstitialAdStateListener istAdListener) {
		this.context = context;
		interstitialAdStateListener=istAdListener;
		ph = SPHelper.getInstance(context);
		// 没有设置尺寸时使用默认插屏尺寸
		if (adSize == -1) {
			// Runs before any request, so loadInterstitialAd always sends a concrete width and
			// height.
			adSize = AdSize.getFixInterstitial();
		}
		NetworkUtil net = NetworkUtil.getInstance(context);
		// An offline start still assigns adWebClient and altavelAppid, which only init sets;
		// loadInterstitialAd reports the network error itself.
		if (!net.isConnected()) {
			if (interstitialAdListener != null) {
				interstitialAdListener.onInterstitialAdFailed("Network Error");
			}
		}
		// Spaces are removed and the id is lowercased, so "Ab C1" becomes "abc1"; this value
		// prefixes the SPHelper keys below. A null appid throws here.
		altavelAppid = appid.replace(" ", "").toLowerCase();
		AdManager.getInstance().initAdManager(context, altavelAppid);
		// Shared by the load path and the protected show overloads; its callback is what sets
		// isLoaded.
		adWebClient = new AdWebClient(context);
		adWebClient.callback = new WZAdWebViewCallback() {

			@Override
			public void onWebViewLoadFinish(WebView wv) {
				// This callback fires for any WebView that uses adWebClient, including those built
				// by the protected show overloads.
				isLoaded = true;
				adViewState = Default_State;
				if (interstitialAdListener != null) {
					interstitialAdListener.onInterstitialAdReady();
				}
			}

			@Override
			public void onPageStarted() {
			}

			@Override
			public void onWebViewClick(WebView wv, boolean intercepted) {
				// An intercepted click broadcasts the close action through the instance's context,
				// not the WebView's.
				if (intercepted) {
					try {
						Intent intent = new Intent();
						intent.setAction("com.altavel.adsdk.clocseInterstitialAdActivity");
						InterstitialAd.this.context.sendBroadcast(intent);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}

		};
		Utils.deleteByTime(context);
	}
	// 广告是否准备好
	public boolean isInterstitialAdReady() {
		// True from load finish until a successful show clears it.
		return isLoaded;
	}

	/**
	 * Gates run in a fixed order: config, network, frequency gap, pending request, then
	 * RuleManage.isSend. Each failure reports its code and returns before any state changes.
	 */
	public void loadInterstitialAd() {
		try {
			// 先查下参数有误
			String configError = RuleManage.getInstance().configRight(context, altavelAppid,
				RuleManage.A_ARR);
			if (!Utils.stringIsEmpty(configError)) {
				if (interstitialAdListener != null) {
					interstitialAdListener.onInterstitialAdFailed(configError);
				}
				return;
			}
			// A failure here still reports through interstitialAdListener, which is unset while
			// init runs from a constructor.
			NetworkUtil net = NetworkUtil.getInstance(context);
			if (!net.isConnected()) {
				if (interstitialAdListener != null) {
					interstitialAdListener.onInterstitialAdFailed("Network Error");
				}
				return;
			}
			// AdManager.insertT is static, so the gap applies across all instances. Math.abs also
			// blocks when insertT lies ahead of the clock. With GAP at 30000 ms, a load 10 s after
			// the last one fails.
			if (Math.abs(AdManager.insertT - System.currentTimeMillis()) < Constants.GAP) {
				if (interstitialAdListener != null) {
					interstitialAdListener.onInterstitialAdFailed(ErrorCode.APP_FREQUENCY_LIMIT
						.getCode());
				}
				return;
			}
			// Refuses a second load while the first is still pending, so task 259 never has two
			// outstanding requests from this instance.
			if (adViewState == Request_State) {
				if (interstitialAdListener != null) {
					interstitialAdListener
						.onInterstitialAdFailed(ErrorCode.REQUEST_STATE_LIMIT.getCode());
				}
				return;
			}
			if (!RuleManage.getInstance().isSend(context, "interst", altavelAppid)) {
				if (interstitialAdListener != null) {
					interstitialAdListener
						.onInterstitialAdFailed(ErrorCode.NOT_SEND_REQUEST_ONEHOUS_LIMIT
							.getCode());
				}
				return;
			}
			// The timestamp is set before queuing, so even a request that later fails counts
			// toward the gap.
			AdManager.insertT = System.currentTimeMillis();
			// Clearing isLoaded here means a previously loaded ad can no longer be shown once a
			// new request starts.
			isLoaded = false;
			adViewState = Request_State;
			// 请求参数
			String adp = HttpUtil.createPostParams(context, altavelAppid,
				"interst", 1,  AdSize.getAdWidth(adSize),
				AdSize.getAdHeight(adSize));
			// 请求路径
			String url = AltavelAdAPI.getInstance().getXUrl();
			// Added at the head of the queue with id 259, which onResult and onError check;
			// AdParser is expected to leave an AdEntity in outObject.
			HttpUtil.AddTaskToQueueHead(url, adp, 259,
				new AdParser(), this);
		} catch (Throwable e) {
			// Resetting the state keeps later loads from being blocked by REQUEST_STATE_LIMIT,
			// though insertT may already be stamped.
			e.printStackTrace();
			adViewState = Default_State;
			if (interstitialAdListener != null) {
				interstitialAdListener.onInterstitialAdFailed(ErrorCode.PARAMETER_ERR_LIMIT
					.getCode());
			}

		}

	}
	
	
	/**
	 * Only task 259 is handled. It resets the state, increments the count under appid + "ICONT"
	 * (default 0, so the first failure stores 1) and stores the current time under appid +
	 * "ITIME".
	 */
	@Override
	public void onError(Object task) {
		try {
			TaskEntity entity = (TaskEntity) task;
			if (entity.taskId == 259) {
				if (interstitialAdListener != null) {
					interstitialAdListener.onInterstitialAdFailed(entity.errorMsg.errorMessage);
				}
				adViewState = Default_State;
				// 增加次数
				if(ph!=null){
					int cot = ph.getInt(altavelAppid + "ICONT", 0);
					ph.putInt(altavelAppid + "ICONT", ++cot);
					// 重置请求时间
					String tm = Utils.getDate("yyyy-M-d HH:mm:ss");
					ph.putString(altavelAppid + "ITIME", tm);
				}

			}
		} catch (Throwable e) {
			e.printStackTrace();
		
		}

	}

	/**
	 * A zero res goes through the rule check; any other res is a failure with the same bookkeeping
	 * as onError.
	 */
	@Override
	public void onResult(Object task) {

		TaskEntity entity = (TaskEntity) task;
		if (entity.taskId == 259) {
			final AdEntity outObject = (AdEntity) entity.outObject;
			// Tags the entity as "interst" before the rule check and the WebView read it.
			outObject.ad_type ="interst";
			if (outObject.res == 0) {
				try {
					if(ph!=null){
						// Math.max sets floors, so a server value of 2 for noadnum is stored as 5,
						// and 0 for noadwait is stored as 1.
						ph.putInt("interst", "NOADNUM", Math
							.max(outObject.noadnum, 5));
						ph.putInt("interst", "NOADWAIT", Math
							.max(outObject.noadwait, 1));
						ph.putInt("OPENMDID", outObject.openmdid);
						ph.putBoolean("SDCARD", outObject.issdcard != 0);
					}

				} catch (Throwable e) {
				}

				// The state listener is told the ad is ready here, before the rule check and
				// before any HTML loads, so it can fire for an ad that adopt or intercept later
				// drops.
				if(interstitialAdStateListener!=null){
					interstitialAdStateListener.onInterstitialAdReady(entity.u_appid);
				}
				RuleManage.getInstance().Checking(context, outObject, new RuleCheckCallBack() {

					@Override
					public void adopt() {
						// An ad whose target app is missing is dropped, with APP_NOT_FOUND to a
						// listener when one is set.
						if (Utils.isNotDeepLink(context, outObject.lpg, outObject.dplink)) {
							// Resetting the state lets the next load pass the pending-request
							// gate.
							adViewState = Default_State;
							if (interstitialAdListener != null) {
								interstitialAdListener
									.onInterstitialAdFailed(ErrorCode.APP_NOT_FOUND.getCode());
							}
							return;
						}
						// Acceptance clears the failure count and time stored by onError and
						// intercept.
						if (ph != null) {
							ph.putInt(altavelAppid, "ICONT", 0);
							ph.putString(altavelAppid, "ITIME", "");
							ph.putInt("interst", "NOADNUM", Math
								.max(outObject.noadnum, 5));// 不能小于5
							ph.putInt("interst", "NOADWAIT", Math
								.max(outObject.noadwait, 1));// 不能小于1
						}
						String html = outObject.html;
						// Builds a fresh WebView for each accepted response and replaces the
						// previous reference.
						frontWebView = new WZAdWebView(context);
						frontWebView.setAd(outObject);
						frontWebView.getSettings().setSupportZoom(false);
						// 设置WebView背景透明
						frontWebView.setBackgroundColor(Color.TRANSPARENT);
						// Using the shared adWebClient means the load finish sets isLoaded and
						// fires onInterstitialAdReady; setWebClick routes clicks to the same
						// callback.
						frontWebView.setWebViewClient(adWebClient);
						frontWebView.setInterstitialAdListener(interstitialAdListener);
						adWebClient.setAdEntity(outObject);
						frontWebView.setWebClick(adWebClient.callback);
						html = HtmlUtil.changeCloseTime(closeTime, html);
						html = HtmlUtil.changeAdLogo(adLogo, html);
						frontWebView.loadDataWithBaseURL("", html, "text/html", "UTF-8", "");
						// showInterstitialAd later reads adEntity for sizing, the record insert
						// and the report.
						adEntity = outObject;
					}

					@Override
					public void intercept(ErrorCode errorCode) {
						// Same bookkeeping as onError: reset the state, report the code, then bump
						// the count and stamp the time.
						adViewState = Default_State;
						if (interstitialAdListener != null) {
							interstitialAdListener.onInterstitialAdFailed(errorCode.getCode());
						}
						// 增加次数
						if (ph != null) {
							int cot = ph.getInt(altavelAppid + "ICONT", 0);
							ph.putInt(altavelAppid + "ICONT", ++cot);
							// 重置请求时间
							String tm = Utils.getDate("yyyy-M-d HH:mm:ss");
							ph.putString(altavelAppid + "ITIME", tm);
						}

					}
				});
			} else {
				adViewState = Default_State;
				if (interstitialAdListener != null) {
					// A null or empty msg maps to FOUND_AD_ERR; a non-empty one maps to
					// AD_NOT_FOUND.
					interstitialAdListener
						.onInterstitialAdFailed(outObject.msg != null
							&& !outObject.msg.isEmpty() ? ErrorCode.AD_NOT_FOUND.getCode()
							: ErrorCode.FOUND_AD_ERR.getCode());
				}
				try{
					// 增加次数
					if(ph!=null){
						int cot = ph.getInt(altavelAppid + "ICONT", 0);
						ph.putInt(altavelAppid + "ICONT", ++cot);
						// 重置请求时间
						String tm = Utils.getDate("yyyy-M-d HH:mm:ss");
						ph.putString(altavelAppid + "ITIME", tm);

						// The floors from the success path are also applied when no ad is
						// returned.
						ph.putInt("interst", "NOADNUM",
							Math.max(outObject.noadnum, 5));// 不能小于5
						ph.putInt("interst", "NOADWAIT",
							Math.max(outObject.noadwait, 1));// 不能小于1
					}


				}catch (Throwable e){}

			}
		}
	}

	public void showInterstitialAd(Activity activity) {
		// While a request is pending, or with no loaded ad that is not yet shown, this returns
		// with no callback.
		if (adViewState == Request_State || !isLoaded) {
			return;
		}
		// Stored in a field. Closing destroys frontWebView, which was built by onResult.
		wrapper = new AdActivityContentWrapper() {

			// 弹出的广告页面关闭，会回调该方法。
			@Override
			public void stopContent() {
				super.stopContent();
				if (interstitialAdListener != null) {
					interstitialAdListener.onInterstitialAdClose();
					if (interstitialAdCloseListener != null) {
						interstitialAdCloseListener = null;
					}
				}
				// Runs after the listener is notified, so the close callback can still use
				// frontWebView.
				try {
					// The WebView is destroyed on close. Afterwards frontWebView is null, so each
					// later show needs a fresh load.
					if (frontWebView != null) {
						frontWebView.removeAllViews();
						frontWebView.destroy();
						frontWebView = null;
					}
				}catch (Throwable e){}
			}

			@Override
			public ViewGroup.LayoutParams getContentLayoutParams() {
				try {
					Configuration configuration = context.getResources().getConfiguration();
					DisplayMetrics metrics = context.getResources().getDisplayMetrics();
					float density = context.getResources().getDisplayMetrics().density;

					int orientation = configuration.orientation;
					// Landscape starts as in the push path but uses margin. If the ad has its own
					// adw and adh, those are scaled by the same factor and reduced by margin, and
					// they are accepted only when the height fits the screen height.
					if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
						int srcWidth = metrics.widthPixels;
						int srcHeight = metrics.heightPixels;
						int width = 0;
						int height = 0;
						float scale;
						if (srcWidth >= srcHeight) {
							scale = (srcHeight - margin) / (AdSize
								.getAdWidth(adSize) * 1.0F);
							width = srcHeight - getMargin();
							height = (int) (AdSize.getAdHeight(adSize) * scale);
						} else {
							scale = (srcWidth - getMargin()) / (AdSize
								.getAdWidth(adSize) * 1.0F);
							width = srcWidth - getMargin();
							height = (int) (AdSize.getAdHeight(adSize) * scale);
						}

						// Example: a 2000x1000 screen with margin 55 and AdSize width 300 gives
						// scale 3.15; an ad of 320x200 gives 1008-55 = 953 by 630-55 = 575, and
						// since 575 < 1000 it is used.
						if (adEntity.adw > 0 && adEntity.adh > 0) {
							int w = (int) (adEntity.adw * scale)
								- getMargin();
							int h = (int) (adEntity.adh * scale)
								- getMargin();
							if (h < metrics.heightPixels) {
								width = w;
								height = h;
							}
						}
						FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(width, height,	Gravity.CENTER);
						return param;
					} else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
							// In portrait, density doubles as the scale factor: after the width
							// clamp it is replaced by the clamp ratio, and the adw/adh branch
							// below uses that value.
							int width = (int) (AdSize.getAdWidth(adSize) * density);
							int height = (int) (AdSize.getAdHeight(adSize) * density);
						if (width > metrics.widthPixels) {
							width = metrics.widthPixels - 10;
							density = (metrics.widthPixels - 10) / (AdSize
								.getAdWidth(adSize) * 1.0F);
							height = (int) (AdSize.getAdHeight(adSize) * density);
						}

						// Example: density 2.5 with an ad of 400x300 and margin 55 gives 945x695,
						// which is kept on a 1080 px wide screen because only the width is
						// checked.
						if (adEntity.adw > 0 && adEntity.adh > 0) {
							int w = (int) (adEntity.adw * density)
								- getMargin();
							int h = (int) (adEntity.adh * density)
								- getMargin();
							if (w < metrics.widthPixels) {
								width = w;
								height = h;
							}
						}
						FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(width, height,	Gravity.CENTER);
						return param;

					}
				}catch (Exception e){}

				// Reached for other orientations, or when an exception occurs, such as adEntity
				// being null.
				return super.getContentLayoutParams();
			}

			@Override
			public void done() {

			}

			@Override
			public View getContentView(Activity activity) {
				return frontWebView;
			}

		};
		try{
			// On failure sqId keeps its previous value, which starts at -1; it is passed to the
			// activity as "sq_id".
			sqId = Utils.insertRecord(context, adEntity);
		}catch (Throwable e){}
		// Every step shares one try, so an exception after the activity starts silently skips the
		// report, the isLoaded reset and onInterstitialAdShow.
		try {
			final Bundle args = new Bundle();
			if (drawable_vide_topleft_logo != 0) {
				args.putByteArray("video_topleft_logo", PicUtils.bitmap2Bytes(PicUtils.drawableToBitmap(context.getResources().getDrawable(drawable_vide_topleft_logo))));
			}
			args.putLong("sq_id", sqId);
			args.putInt("waitsec", adEntity.waitsec);
			InterstitialAdActivity.startActivity(activity, wrapper, args);
			new ReportRule.Builder().setIsfxy(adEntity.isfxy).arrayList(adEntity.imp)
				.sendTypeId(523).build().sendReportTrack();
			// Clearing isLoaded after starting the activity means each loaded ad can be shown
			// through this method at most once.
			isLoaded = false;
			if (interstitialAdListener != null) {
				interstitialAdListener.onInterstitialAdShow();
			}
		}catch (Throwable e){}

	}
	
	/**
	 * Loads and shows in one call: the activity starts right after loadDataWithBaseURL is issued,
	 * without waiting for the load finish and without checking isLoaded or adViewState.
	 */
	protected void showInterstitialAd(final Activity activity, final AdEntity ad2) {
		String html = ad2.html;
		frontWebView = new WZAdWebView(context);
		frontWebView.setAd(ad2);
		frontWebView.getSettings().setSupportZoom(false);
		// 设置WebView背景透明
		frontWebView.setBackgroundColor(Color.TRANSPARENT);
		// Using adWebClient means the later load finish sets isLoaded back to true, after this
		// method has cleared it.
		frontWebView.setWebViewClient(adWebClient);
		frontWebView.setInterstitialAdListener(interstitialAdListener);
		frontWebView.setWebClick(adWebClient.callback);
		adWebClient.setAdEntity(ad2);
		html = HtmlUtil.changeCloseTime(closeTime, html);
		html = HtmlUtil.changeAdLogo(adLogo, html);
		frontWebView.loadDataWithBaseURL("", html, "text/html", "UTF-8", "");
		adEntity = ad2;
		// Unlike showInterstitialAd(Activity), this wrapper's layout uses adw and adh as given,
		// unscaled.
		wrapper = new AdActivityContentWrapper() {

				// 弹出的广告页面关闭，会回调该方法。
				@Override
				public void stopContent() {
					super.stopContent();
					if (interstitialAdListener != null) {
						interstitialAdListener.onInterstitialAdClose();
						if (interstitialAdCloseListener != null) {
							interstitialAdCloseListener = null;
						}
					}
					if (frontWebView != null) {
						frontWebView.removeAllViews();
						frontWebView.destroy();
						frontWebView = null;
					}
				}

				@Override
				public ViewGroup.LayoutParams getContentLayoutParams() {
					try {
						int orientation = context.getResources().getConfiguration().orientation;
						if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
							DisplayMetrics metrics = InterstitialAd.this.context.getResources().getDisplayMetrics();
							int srcWidth = metrics.widthPixels;
							int srcHeight = metrics.heightPixels;
							int width=0;int height=0;
							if (srcWidth >= srcHeight) {
								float scale = (float) ((srcHeight - getMargin()) / (AdSize.getAdWidth(adSize)*1.0));
								width = srcHeight - getMargin();
								height = (int) (AdSize.getAdHeight(adSize) * scale);
							} else {
								float scale = (float) ((srcWidth - getMargin()) / (AdSize.getAdWidth(adSize)*1.0));
								width = srcWidth - getMargin();
								height = (int) (AdSize.getAdHeight(adSize) * scale);
							}
							// A positive adw and adh replace the computed size outright; when
							// Constants.video_interstitia_full is 0, the full screen size
							// overrides both.
							if (ad2.adw > 0 && ad2.adh > 0) {
								width = ad2.adw;
								height = ad2.adh;
							}
							if(Constants.video_interstitia_full==0){
								width  = ScreenUtil.getScreenWidth(context);
								height = ScreenUtil.getScreenHeight(context);
							}
							FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(width, height,
								Gravity.CENTER);
							return param;
						}else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
							DisplayMetrics metrics = InterstitialAd.this.context.getResources().getDisplayMetrics();
							float density = InterstitialAd.this.context.getResources().getDisplayMetrics().density;
							int width = (int) (AdSize.getAdWidth(adSize) * density);
							int height = (int) (AdSize.getAdHeight(adSize) * density);
							if (width > metrics.widthPixels) {
								float scale = (float) ((metrics.widthPixels - 10) / (AdSize
									.getAdWidth(adSize) * 1.0));
								width = metrics.widthPixels - 10;
								height = (int) (AdSize.getAdHeight(adSize) * scale);
							}
							// Portrait has no full-screen override and, unlike the landscape
							// branch, does not check video_interstitia_full.
							if (ad2.adw > 0 && ad2.adh > 0) {
								width = ad2.adw;
								height = ad2.adh;
							}
							FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(width, height,
								Gravity.CENTER);
							return param;
						}
					}catch (Exception e){}

					return super.getContentLayoutParams();
				}

				@Override
				public void done() {

				}

				@Override
				public View getContentView(Activity activity) {
					return frontWebView;
				}

		};

		// Only the record insert is guarded; any exception from here on propagates to the caller.
		try{
			sqId = Utils.insertRecord(context, adEntity);
		}catch (Throwable e){}
			final Bundle args = new Bundle();
			if (drawable_vide_topleft_logo != 0) {
				args.putByteArray("video_topleft_logo", PicUtils.bitmap2Bytes(PicUtils.drawableToBitmap(context.getResources().getDrawable(drawable_vide_topleft_logo))));
			}
			// The activity receives the ad's own size and flags, as well as the record id.
			args.putInt("adw", ad2.adw);
			args.putInt("adh", ad2.adh);
			args.putInt("waitsec", ad2.waitsec);
			args.putInt("noxy", ad2.noxy);
			args.putInt("isfxy", ad2.isfxy);
			args.putLong("sq_id",sqId);
			// This flag is set under the same condition that makes the landscape layout fill the
			// screen.
			if(context.getResources().getConfiguration().orientation==Configuration.ORIENTATION_LANDSCAPE&&Constants.video_interstitia_full==0){
				args.putBoolean("video_interstitia_full",true);
			}
		InterstitialAdActivity.startActivity(activity, wrapper, args);
		new ReportRule.Builder().setIsfxy(ad2.isfxy).arrayList(ad2.imp)
			.sendTypeId(523).build().sendReportTrack();
			// Cleared before the page finishes loading, which lets adWebClient's callback set it
			// again.
			isLoaded = false;
			if (interstitialAdListener != null) {
			interstitialAdListener.onInterstitialAdShow();
			}
	}
	/**
	 * Shared by the show overloads; the three-argument overload neither sets it nor passes it on.
	 */
	private long sqId=-1;

	/**
	 * Reports through interstitialAdStateListener, tagged with appId, instead of
	 * interstitialAdListener, and skips the record insert.
	 */
	protected void showInterstitialAd(final Activity activity, final AdEntity ad2,final String appId) {
		String html = ad2.html;
		frontWebView = new WZAdWebView(context);
		frontWebView.setAd(ad2);
		frontWebView.getSettings().setSupportZoom(false);
		// 设置WebView背景透明
		frontWebView.setBackgroundColor(Color.TRANSPARENT);
		frontWebView.setWebViewClient(adWebClient);
		// The WebView gets the state listener and appId, so its own callbacks report with that id.
		frontWebView.setInterstitialAdStateListener(appId, interstitialAdStateListener);
		frontWebView.setWebClick(adWebClient.callback);
		adWebClient.setAdEntity(ad2);
		html = HtmlUtil.changeCloseTime(closeTime, html);
		html = HtmlUtil.changeAdLogo(adLogo, html);
		frontWebView.loadDataWithBaseURL("", html, "text/html", "UTF-8", "");
		adEntity = ad2;
		wrapper = new AdActivityContentWrapper() {

			// 弹出的广告页面关闭，会回调该方法。
			@Override
			public void stopContent() {
				super.stopContent();
				if (interstitialAdStateListener != null) {
					interstitialAdStateListener.onInterstitialAdClose(appId);
				}
				if (frontWebView != null) {
					frontWebView.removeAllViews();
					frontWebView.destroy();
					frontWebView = null;
				}
			}

			@Override
			public ViewGroup.LayoutParams getContentLayoutParams() {
				try {
					int orientation = context.getResources().getConfiguration().orientation;
					if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
						DisplayMetrics metrics = InterstitialAd.this.context.getResources().getDisplayMetrics();
						int srcWidth = metrics.widthPixels;
						int srcHeight = metrics.heightPixels;
						int width=0;int height=0;
						if (srcWidth >= srcHeight) {
							// Landscape uses a fixed 55 rather than margin. A positive adw and adh
							// are scaled by 0.75, so 800x600 becomes 600x450; the full-screen
							// check below can then override that.
							float scale = (float) ((srcHeight - 55) / (AdSize.getAdWidth(adSize)*1.0));
							width = srcHeight - 55;
							height = (int) (AdSize.getAdHeight(adSize) * scale);
						} else {
							float scale = (float) ((srcWidth - 55) / (AdSize.getAdWidth(adSize)*1.0));
							width = srcWidth - 55;
							height = (int) (AdSize.getAdHeight(adSize) * scale);
						}
						if (ad2.adw > 0 && ad2.adh > 0) {
							width = (int) (ad2.adw * .75);
							height = (int) (ad2.adh * .75);
						}
						if(Constants.video_interstitia_full==0){
							width  = ScreenUtil.getScreenWidth(context);
							height = ScreenUtil.getScreenHeight(context);
						}
						FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(width, height,
							Gravity.CENTER);
						return param;
					}else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
						DisplayMetrics metrics = InterstitialAd.this.context.getResources().getDisplayMetrics();
						float density = InterstitialAd.this.context.getResources().getDisplayMetrics().density;
						int width = (int) (AdSize.getAdWidth(adSize) * density);
						int height = (int) (AdSize.getAdHeight(adSize) * density);
						if (width > metrics.widthPixels) {
							float scale = (float) ((metrics.widthPixels - 10) / (AdSize
								.getAdWidth(adSize) * 1.0));
							width = metrics.widthPixels - 10;
							height = (int) (AdSize.getAdHeight(adSize) * scale);
						}
						if (ad2.adw > 0 && ad2.adh > 0) {
							width = ad2.adw;
							height = ad2.adh;
						}
						FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(width, height,
							Gravity.CENTER);
						return param;
					}
				}catch (Exception e){
					// Unlike the other wrappers, a layout exception here is reported to the state
					// listener before the default params are returned.
					if(interstitialAdStateListener!=null){
						interstitialAdStateListener.onInterstitialAdFailed(e.toString(),appId);
					}
				}

				return super.getContentLayoutParams();
			}

			@Override
			public void done() {

			}

			@Override
			public View getContentView(Activity activity) {
				return frontWebView;
			}

		};
		// This bundle carries no "sq_id", since this path inserts no record.
		final Bundle args = new Bundle();
		if (drawable_vide_topleft_logo != 0) {
			args.putByteArray("video_topleft_logo", PicUtils.bitmap2Bytes(PicUtils.drawableToBitmap(context.getResources().getDrawable(drawable_vide_topleft_logo))));
		}
		args.putInt("adw", ad2.adw);
		args.putInt("adh", ad2.adh);
		args.putInt("waitsec", ad2.waitsec);
		args.putInt("noxy", ad2.noxy);
		args.putInt("isfxy", ad2.isfxy);
		if(context.getResources().getConfiguration().orientation==Configuration.ORIENTATION_LANDSCAPE&&Constants.video_interstitia_full==0){
			args.putBoolean("video_interstitia_full",true);
		}
		// As in the two-argument overload, the activity starts without waiting for the HTML to
		// finish loading.
		InterstitialAdActivity.startActivity(activity, wrapper, args);

		new ReportRule.Builder().setIsfxy(ad2.isfxy).arrayList(ad2.imp)
			.sendTypeId(523).build().sendReportTrack();
		// Cleared after the report. The state listener's show callback gets appId so a caller that
		// serves several ids can tell them apart.
		isLoaded = false;
		if (interstitialAdStateListener != null) {
			interstitialAdStateListener.onInterstitialAdShow(appId);
		}
	}

}
