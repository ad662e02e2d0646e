/*
 * Sends a batch of tracking requests and reports how the batch went. A Builder gathers the URLs,
 * macro values and listeners, and build wraps that same Builder without copying it.
 * sendReportTrack fills each URL through fill and hands it to HttpUtil.AddTaskToQueueHead. It then
 * counts the answers in done and failed until every URL has answered, and finish tells the result
 * listeners. An empty batch still finishes, as a success.
 */
package com.altavel.adsdk.report;

import android.os.Handler;
import android.os.Looper;

import com.calbetor.listener.OnSendReportListener;
import com.calbetor.utils.LogUtil;
import com.altavel.adsdk.Constants;
import com.altavel.adsdk.net.HttpUtil;
import com.altavel.adsdk.net.TaskEntity;
import com.altavel.adsdk.parser.ClickParser;
import com.altavel.adsdk.utils.Utils;

import java.util.ArrayList;

/**
 * Sends a list of tracking URLs (GET, one task each) with their macros filled: the click id, the
 * touch coordinates, and the screen size part swapped for the view's. Listeners hear back on the
 * main thread: an OnSendReportListener once per URL that succeeded (with the URL as the caller
 * gave it, so callers can drop it from their lists), the two result listeners once at the end.
 */
public class ReportRule {

	/**
	 * Told once when all the URLs are sent: true if every one of them succeeded.
	 */
	public interface RequestListener {
		void onReqResult(boolean isSucc);
	}

	private final Builder builder;
	/**
	 * These are never reset, so each ReportRule counts the answers of one sendReportTrack call
	 * only. A second call would push done past the total, and finish would not run again.
	 */
	private int done, failed;

	private ReportRule(Builder builder) {
		this.builder = builder;
	}

	public void sendReportTrack() {
		final ArrayList<String> urls = builder.urls;
		LogUtil.d("report " + builder.sendTypeId + " at " + builder.currentPosition + "s: " + urls);
		// With no URLs, no answer would ever reach count, so finish is posted directly. failed is
		// 0 there, so the listeners hear success.
		if (urls.isEmpty()) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					finish();
				}
			});
			return;
		}
		for (final String url : urls) {
			HttpUtil.AddTaskToQueueHead(fill(url), builder.sendTypeId, new ClickParser(),
					new TaskEntity.OnResultListener() {
						@Override
						public void onResult(Object outObject) {
							if (builder.sendReportListener != null) {
								builder.sendReportListener.onSuccess(url);
							}
							count(true, urls.size());
						}

						@Override
						public void onError(Object errorMsg) {
							count(false, urls.size());
						}
					});
		}
	}

	/**
	 * Fills in the click id first, then the coordinates, then the size. Each step runs only when
	 * its value was set. An empty click id, no clickXY with isfxy not 1, or a null rightWH leaves
	 * that part of the URL as it was.
	 */
	String fill(String url) {
		if (!Utils.stringIsEmpty(builder.clickId)) {
			url = url.replace(Constants.CLICKID, builder.clickId);
		}
		// isfxy asks for the coordinate macros to be filled even when no touch was passed.
		if (builder.hasXY || builder.isfxy == 1) {
			// Without clickXY the four coordinates are still 0f, so isfxy 1 fills the coordinate
			// macros with zeros.
			url = Utils.replaceXY(url, builder.dx, builder.dy, builder.ux, builder.uy, "");
		}
		if (builder.rightWH != null) {
			url = Utils.getChangeUrl(url, builder.rightWH, builder.errorWH, builder.viewWH);
		}
		return url;
	}

	private void count(boolean ok, int total) {
		done++;
		if (!ok) {
			failed++;
		}
		// Example: three URLs, one of which errors. done reaches 3 on the last answer, whatever
		// order they arrive in, and failed is 1, so onReqResult(false) and fail() are called.
		if (done == total) {
			finish();
		}
	}

	private void finish() {
		if (builder.reqResultListener != null) {
			builder.reqResultListener.onReqResult(failed == 0);
		}
		if (builder.requestListener != null) {
			if (failed == 0) {
				builder.requestListener.success();
			} else {
				builder.requestListener.fail();
			}
		}
	}

	/**
	 * Every setter returns the Builder for chaining. The three setRequestListener overloads differ
	 * only in parameter type, so a bare setRequestListener(null) does not compile; cast the null
	 * to pick one.
	 */
	public static class Builder {
		private final ArrayList<String> urls = new ArrayList<String>();
		private int sendTypeId, isfxy, currentPosition;
		private boolean hasXY;
		private float dx, dy, ux, uy;
		private String clickId, rightWH, errorWH, viewWH;
		private OnSendReportListener sendReportListener;
		private RequestListener reqResultListener;
		private com.altavel.adsdk.report.RequestListener requestListener;

		/**
		 * Copies the list, since the listeners remove sent URLs from the caller's own list.
		 */
		public Builder arrayList(ArrayList urls) {
			// This appends, so calling it twice joins both lists. Each entry is turned into a
			// string with toString, and nulls and empty strings are dropped, so ["a", null, "",
			// "b"] gives two URLs. Duplicates are kept and each is sent.
			if (urls != null) {
				for (Object url : urls) {
					if (url != null && !Utils.stringIsEmpty(url.toString())) {
						this.urls.add(url.toString());
					}
				}
			}
			return this;
		}

		public Builder sendTypeId(int sendTypeId) {
			this.sendTypeId = sendTypeId;
			return this;
		}

		public Builder setIsfxy(int isfxy) {
			this.isfxy = isfxy;
			return this;
		}

		/**
		 * Used only in the log line of sendReportTrack.
		 */
		public Builder currentPosition(int currentPosition) {
			this.currentPosition = currentPosition;
			return this;
		}

		public Builder clickXY(float dx, float dy, float ux, float uy) {
			this.dx = dx;
			this.dy = dy;
			this.ux = ux;
			this.uy = uy;
			this.hasXY = true;
			return this;
		}

		/**
		 * The screen size part of a URL (either way round) is replaced by the view's size.
		 */
		public Builder change_WH(String rightWH, String errorWH, String viewWH) {
			this.rightWH = rightWH;
			this.errorWH = errorWH;
			this.viewWH = viewWH;
			return this;
		}

		public Builder setGdtClickId(String clickId) {
			this.clickId = clickId;
			return this;
		}

		public Builder setRequestListener(OnSendReportListener listener) {
			this.sendReportListener = listener;
			return this;
		}

		public Builder setRequestListener(RequestListener listener) {
			this.reqResultListener = listener;
			return this;
		}

		public Builder setRequestListener(com.altavel.adsdk.report.RequestListener listener) {
			this.requestListener = listener;
			return this;
		}

		public ReportRule build() {
			return new ReportRule(this);
		}
	}
}
