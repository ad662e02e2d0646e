/*
 * Builds request URLs from the current Constants hosts, and through HQ queues a lookup that may
 * replace those hosts. HQ puts its task at the head of HttpUtil's queue, parses the answer with
 * HQParser, and receives the callbacks on this singleton. URLs built before the answer arrives
 * still use the old hosts.
 */
package com.altavel.adsdk.net;

import android.content.Context;
import android.net.Uri;

import com.calbetor.utils.LogUtil;
import com.altavel.adsdk.Constants;
import com.altavel.adsdk.entity.HQEntity;
import com.altavel.adsdk.parser.HQParser;
import com.altavel.adsdk.utils.Utils;

/**
 * The ad server's addresses. The HQ lookup asks the rule host for the ad and video hosts and,
 * when it answers ret 0, puts them in Constants.X_HOST and V_HOST.
 */
public class AltavelAdAPI implements TaskEntity.OnResultListener {
	private static AltavelAdAPI instance;

	private AltavelAdAPI() {
	}

	public static synchronized AltavelAdAPI getInstance() {
		if (instance == null) {
			instance = new AltavelAdAPI();
		}
		return instance;
	}

	public String getXUrl() {
		return Constants.X_HOST + Constants.GET;
	}

	public String getVideoUrl() {
		return Constants.V_HOST + Constants.VIDEO;
	}

	public void HQ(Context context, String appId) {
		// The appId is URI-encoded so characters such as & or = cannot break the query string.
		HttpUtil.AddTaskToQueueHead(Constants.HQ_URL + Constants.Altavel_Appid + "=" + Uri.encode(appId),
				Constants.HQ_RULE, new HQParser(), this);
	}

	@Override
	public void onResult(Object outObject) {
		// The callback receives the TaskEntity itself, whose outObject holds what HQParser
		// returned.
		HQEntity hq = (HQEntity) ((TaskEntity) outObject).outObject;
		LogUtil.d(hq.toString());
		if (hq.getRet() == 0) {
			// An empty host in the answer keeps the current one, so a partial answer changes only
			// the hosts it names.
			if (!Utils.stringIsEmpty(hq.getHxapi())) {
				Constants.X_HOST = hq.getHxapi();
			}
			if (!Utils.stringIsEmpty(hq.getHvapi())) {
				Constants.V_HOST = hq.getHvapi();
			}
		}
	}

	@Override
	public void onError(Object errorMsg) {
		LogUtil.e("HQ " + ((TaskEntity) errorMsg).errorMsg);
	}
}
