/*
 * Sends HTTP GET and POST requests with the SDK's fixed headers and builds the JSON body for ad
 * requests. Callers either call doGet or doPost directly and receive the response stream, or use
 * the AddTaskToQueue methods. Those wrap URL, parameters, task id, parser and listener in a
 * TaskEntity and pass a TaskRunnable to TaskThreadPool.executeUrgent. Task ids come from one
 * static counter guarded by the class lock. createPostParams reads device, app and location data
 * from the static DeviceInfo, AppInfo and GeoInfo holders.
 */
package com.altavel.adsdk.net;

import android.content.Context;
import android.content.res.Configuration;

import com.calbetor.utils.LogUtil;
import com.altavel.adsdk.Constants;
import com.altavel.adsdk.info.AppInfo;
import com.altavel.adsdk.info.DeviceInfo;
import com.altavel.adsdk.info.GeoInfo;
import com.altavel.adsdk.net.TaskEntity.OnResultListener;
import com.altavel.adsdk.parser.ParseInfo;
import com.altavel.adsdk.utils.Utils;

import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class HttpUtil {
	private static final String ALTAVEL_VERSION = "U-Version";
	private static final String ALTAVEL_PKG = "U-Pkg";
	/**
	 * Connecting may take up to 15000 ms and each read up to 20000 ms; a timeout throws inside
	 * doGet or doPost, is logged, and the method returns null.
	 */
	private static final int CONNECT_TIME_OUT_MILLISECOND = 15 * 1000;
	private static final int READ_TIME_OUT_MILLISECOND = 20 * 1000;
	private static HttpUtil instance;
	private static int sTaskId = 0;
	static final int GET = 0;
	static final int POST = 1;

	private HttpUtil() {
	}

	public static HttpUtil getInstance() {
		if (instance == null) {
			instance = new HttpUtil();
		}
		return instance;
	}

	/**
	 * Returns the counter's value and then increments it; when it holds Integer.MAX_VALUE it
	 * resets to 0 first. Ids therefore run from 0 to MAX_VALUE - 1 and restart at 0, never going
	 * negative. Being synchronized, concurrent callers get distinct ids within one cycle.
	 */
	public static synchronized int getTaskId() {
		if (sTaskId == Integer.MAX_VALUE) {
			sTaskId = 0;
		}
		return sTaskId++;
	}

	/**
	 * Percent-encodes every brace, e.g. "a{b}" becomes "a%7Bb%7D"; the two passes can run in
	 * either order because neither replacement contains a brace.
	 */
	private String encodedCurlyBraces(String originUrl) {
		originUrl = replaceSpecialStr("}", "%7D", originUrl);
		originUrl = replaceSpecialStr("{", "%7B", originUrl);
		return originUrl;
	}

	private String replaceSpecialStr(String target, String replacement, String originUrl) {
		try {
			// If an argument is empty or the URL lacks target, the URL comes back unchanged. Any
			// regex error is logged and also gives back the original URL.
			if (Utils.stringIsEmpty(target) || Utils.stringIsEmpty(replacement)) {
				return originUrl;
			} else if (Utils.stringIsEmpty(originUrl)) {
				return originUrl;
			} else if (!originUrl.contains(target)) {
				return originUrl;
			} else {
				// target goes inside a regex character class, so it must be one character that stays
				// literal there, as "{" and "}" do.
				return Pattern.compile("[" + target + "]").matcher(originUrl)
						.replaceAll(replacement);
			}
		} catch (Throwable e) {
			LogUtil.e(e.toString());
			return originUrl;
		}
	}

	/**
	 * Returns the open response stream only for status 200, and the connection is left open then,
	 * so the caller must read and close the stream. Any other status disconnects and returns null,
	 * as does any exception.
	 */
	public InputStream doGet(String url) {
		try {
			// Decoding is only for the log line; a malformed percent sequence throws
			// IllegalArgumentException, which is logged without stopping the request.
			LogUtil.d(URLDecoder.decode(url, "utf-8"));
		} catch (UnsupportedEncodingException | IllegalArgumentException e2) {
			LogUtil.e(e2.toString());
		}
		InputStream outprint = null;
		try {
			// Only the GET path encodes braces; doPost uses its URL exactly as given.
			URL url2 = new URL(encodedCurlyBraces(url));

			HttpURLConnection connection = (HttpURLConnection) url2
					.openConnection();
			connection.setReadTimeout(READ_TIME_OUT_MILLISECOND);
			connection.setConnectTimeout(CONNECT_TIME_OUT_MILLISECOND);
			connection.setRequestMethod("GET");

			connection.setRequestProperty("Connection", "close");
			connection
					.setRequestProperty("Content-Type",
							"application/x-www-form-urlencoded; charset=utf-8");
			connection.setRequestProperty("user-agent",
					DeviceInfo.USER_AGENT);
			connection.setRequestProperty(ALTAVEL_VERSION, Constants.VERSION);
			connection.setRequestProperty(ALTAVEL_PKG,
					AppInfo.packageName);
			connection.setRequestProperty("New-Http", "YES");
			connection.setDoInput(true);
			connection.setUseCaches(false);

			connection.connect();
			if (connection.getResponseCode() == 200) {
				outprint = connection.getInputStream();
				return outprint;
			} else {
				connection.disconnect();
			}
		} catch (Exception e) {
			LogUtil.e(e.toString());

		}

		return outprint;
	}

	/**
	 * Uses the same headers and status handling as doGet, but writes params as the UTF-8 request
	 * body. A null params throws NullPointerException at getBytes, which the catch turns into a
	 * disconnect and a null result.
	 */
	public InputStream doPost(String url, String params) {
		LogUtil.d(url + "--params--" + params);
		InputStream outprint = null;
		HttpURLConnection connection = null;
		try {
			URL url2 = new URL(url);

			connection = (HttpURLConnection) url2
					.openConnection();
			connection.setReadTimeout(READ_TIME_OUT_MILLISECOND);
			connection.setConnectTimeout(CONNECT_TIME_OUT_MILLISECOND);
			connection.setRequestMethod("POST");
			connection.setRequestProperty("Connection", "close");

			connection
					.setRequestProperty("Content-Type",
							"application/x-www-form-urlencoded; charset=utf-8");
			connection.setRequestProperty("user-agent",
					DeviceInfo.USER_AGENT);
			connection.setRequestProperty(ALTAVEL_VERSION, Constants.VERSION);
			connection.setRequestProperty(ALTAVEL_PKG,
					AppInfo.packageName);
			connection.setRequestProperty("New-Http", "YES");
			connection.setDoInput(true);
			connection.setDoOutput(true);
			connection.setUseCaches(false);

			connection.connect();

			OutputStream writer = connection.getOutputStream();
			// The body is written and its stream closed before getResponseCode, because
			// HttpURLConnection must finish sending the request before it can read the status.
			writer.write(params.getBytes("UTF-8"));
			writer.close();
			if (connection.getResponseCode() == 200) {
				outprint = connection.getInputStream();
				return outprint;
			} else {
				connection.disconnect();
			}
		} catch (Exception e) {
			LogUtil.e(e.toString());
			if (connection != null)
				connection.disconnect();
		}

		return outprint;
	}

	/**
	 * GET overload: postParams and u_appid stay null in the queued TaskEntity.
	 */
	public static void AddTaskToQueueHead(String baseUrl, int taskId,
			ParseInfo parseInfo, OnResultListener resultCallBack) {
		AddTaskToQueueHeadGet(baseUrl, taskId, parseInfo, resultCallBack);
	}

	/**
	 * POST without an app id: forwards null as u_appid.
	 */
	public static void AddTaskToQueueHead(String baseUrl, String postParams,
			int taskId, ParseInfo parseInfo, OnResultListener resultCallBack) {
		AddTaskToQueueHeadPost(baseUrl, null, postParams, taskId, parseInfo,
				resultCallBack);
	}
	
	public static void AddTaskToQueueHead(String baseUrl, String u_appid,String postParams,
			int taskId, ParseInfo parseInfo, OnResultListener resultCallBack) {
		AddTaskToQueueHeadPost(baseUrl, u_appid, postParams, taskId, parseInfo,
				resultCallBack);
	}

	public static void AddTaskToQueueHeadGet(String baseUrl, int taskId,
			ParseInfo parseInfo, OnResultListener resultCallBack) {
		AddTaskToQueue(baseUrl, null, taskId, parseInfo, resultCallBack, GET);
	}

	public static void AddTaskToQueueHeadPost(String baseUrl, String u_appid,
			String postParams, int taskId, ParseInfo parseInfo,
			OnResultListener resultCallBack) {
		AddTaskToQueue(baseUrl, u_appid, postParams, taskId, parseInfo, resultCallBack,
				POST);
	}

	/**
	 * Serves only the GET path: the six-argument call in AddTaskToQueueHeadGet matches this
	 * overload, passing null as postParams and leaving u_appid at its null default.
	 */
	private static void AddTaskToQueue(String baseUrl, String postParams,
			int taskId, ParseInfo parseInfo, OnResultListener resultCallBack,
			int httpMethod) {
		TaskEntity taskEntity = new TaskEntity();
		taskEntity.baseUrl = baseUrl;
		taskEntity.taskId = taskId;
		taskEntity.postParams = postParams;
		taskEntity.httpMethod = httpMethod;
		taskEntity.parseInfo = parseInfo;
		taskEntity.resultCallBack = resultCallBack;
		taskEntity.entityObject = null;
		TaskRunnable taskRunnable = new TaskRunnable(taskEntity);
		TaskThreadPool.getInstance().executeUrgent(taskRunnable);
	}
	
	/**
	 * POST variant, identical to the overload above except that it also stores u_appid.
	 */
	private static void AddTaskToQueue(String baseUrl,String u_appid, String postParams,
			int taskId, ParseInfo parseInfo, OnResultListener resultCallBack,
			int httpMethod) {
		TaskEntity taskEntity = new TaskEntity();
		taskEntity.baseUrl = baseUrl;
		taskEntity.taskId = taskId;
		taskEntity.postParams = postParams;
		taskEntity.httpMethod = httpMethod;
		taskEntity.parseInfo = parseInfo;
		taskEntity.resultCallBack = resultCallBack;
		taskEntity.entityObject = null;
		taskEntity.u_appid = u_appid;
		TaskRunnable taskRunnable = new TaskRunnable(taskEntity);
		TaskThreadPool.getInstance().executeUrgent(taskRunnable);
	}

	/**
	 * Builds the ad request body as a JSON string with app id, slot id, SDK version, ad type,
	 * requested width and height, orientation, and device, app and geo objects. Any exception,
	 * including a null context, is logged and yields an empty string rather than null.
	 */
	public static String createPostParams(Context mContext, String appId,
			String slotId, int adType, int adw, int adh) {
		try {
			JSONObject json = new JSONObject();
			json.put("appid", appId);
			json.put("slotid", slotId);
			json.put("vsdk", Constants.V_SDK);
			json.put("adt", adType);
			json.put("adw", adw);
			json.put("adh", adh);
			// dso is 1 only for landscape; portrait and every other orientation value send 2.
			if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
				json.put("dso", 1);// 横屏
			} else {
				json.put("dso", 2);// 竖屏
			}
			// Must run before DeviceInfo.device is read on the next line, so the device object
			// reflects this context.
			DeviceInfo.initDeviceInfo(mContext);
			json.put("device", DeviceInfo.device);
			json.put("app", AppInfo.app);
			json.put("geo", GeoInfo.loc);
			return json.toString();
		} catch (Exception e) {
			LogUtil.e(e.toString());
		}
		return "";
	}

}
