/*
 * Carries one HTTP task from HttpUtil to TaskRunnable: URL, method, body, task id, parser and
 * listener, plus fields for its output and error.
 */
package com.altavel.adsdk.net;

import com.altavel.adsdk.parser.ParseInfo;

public class TaskEntity {

	public String baseUrl;
	public int taskId;
	public Object entityObject = null;
	/**
	 * Holds HttpUtil.GET (0) or HttpUtil.POST (1).
	 */
	public int httpMethod;
	public String postParams;
	public OnResultListener resultCallBack;
	public ParseInfo parseInfo = null;
	public Object outObject;
	public ErrorMsg errorMsg;
	public String u_appid;// 默认为null

	public interface OnResultListener {
		public void onResult(Object task);

		public void onError(Object task);
	}
}
