/*
 * Holds three local checks on one lazily created singleton that keeps no state of its own.
 * configRight reads the host's PackageInfo, isSend reads failure counts and times from SPHelper,
 * and Checking reports on a returned ad through a callback. Each check stops at the first
 * condition that fails, so only one reason is ever reported. Callers pass the A_ARR, B_ARR and
 * O_ARR tables to configRight, and the three rows of each table line up with the activities,
 * services and providers read from the manifest.
 */
package com.altavel.adsdk.basic;

import android.content.Context;
import android.content.pm.ComponentInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.calbetor.utils.LogUtil;
import com.altavel.adsdk.entity.AdEntity;
import com.altavel.adsdk.net.ErrorCode;
import com.altavel.adsdk.report.RuleCheckCallBack;
import com.altavel.adsdk.utils.AppUtils;
import com.altavel.adsdk.utils.SPHelper;
import com.altavel.adsdk.utils.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The SDK's local rules: whether the host app is set up for a kind of ad (configRight), whether a
 * slot may send a request after its failures (isSend), and whether a returned ad may be shown
 * (Checking).
 */
public class RuleManage {
	/**
	 * Both permissions must be requested in the manifest. A missing one yields MANIFESTS_ERR, not
	 * one of the component-specific codes.
	 */
	private static final String[] PERMISSIONS = {"android.permission.INTERNET",
			"android.permission.ACCESS_NETWORK_STATE"};
	private static final String[] SERVICES = {"com.altavel.adsdk.DownloadService",
			"com.altavel.adsdk.gdService"};
	private static final String[] PROVIDERS = {"com.altavel.adsdk.AltaVelFileProvider"};

	/**
	 * The components each kind of ad needs in the manifest: activities, services, providers.
	 * A: interstitial and video ads; B: full-screen video; O: feed ads.
	 */
	public static final String[][] A_ARR = {{"com.altavel.adsdk.AdActivity",
			"com.altavel.adsdk.InterstitialAdActivity"}, SERVICES, PROVIDERS};
	public static final String[][] B_ARR = {{"com.altavel.adsdk.AdActivity",
			"com.calbetor.activity.AdVideoActivity", "com.calbetor.activity.AdLandScapeVideoActivity"},
			SERVICES, PROVIDERS};
	public static final String[][] O_ARR = {{"com.altavel.adsdk.AdActivity",
			"com.calbetor.activity.AdVideoActivity"}, SERVICES, PROVIDERS};

	private static RuleManage instance;

	private RuleManage() {
	}

	/**
	 * This method is synchronized so that two threads calling it at once cannot each create their
	 * own instance.
	 */
	public static synchronized RuleManage getInstance() {
		if (instance == null) {
			instance = new RuleManage();
		}
		return instance;
	}

	/**
	 * Returns "" when the app id is set and the manifest holds the permissions and the components
	 * of arr, else the ErrorCode code of the first thing missing.
	 */
	public String configRight(Context context, String appId, String[][] arr) {
		if (Utils.stringIsEmpty(appId)) {
			return ErrorCode.MANIFESTS_ID_ERR.getCode();
		}
		PackageInfo info;
		try {
			// All four flags are needed; without a flag the matching PackageInfo array stays null,
			// and declares then reports every component of that kind as missing.
			info = context.getPackageManager().getPackageInfo(context.getPackageName(),
					PackageManager.GET_PERMISSIONS | PackageManager.GET_ACTIVITIES
							| PackageManager.GET_SERVICES | PackageManager.GET_PROVIDERS);
		} catch (PackageManager.NameNotFoundException e) {
			return ErrorCode.MANIFESTS_ERR.getCode();
		}
		// requestedPermissions is null when the manifest asks for no permissions. The empty list
		// used instead makes the first PERMISSIONS check fail.
		List<String> permissions = info.requestedPermissions == null ? new ArrayList<String>()
				: Arrays.asList(info.requestedPermissions);
		for (String permission : PERMISSIONS) {
			if (!permissions.contains(permission)) {
				return ErrorCode.MANIFESTS_ERR.getCode();
			}
		}
		// This order must match the rows of A_ARR, B_ARR, O_ARR and codes: row 0 holds activities,
		// row 1 services and row 2 providers.
		ComponentInfo[][] declared = {info.activities, info.services, info.providers};
		ErrorCode[] codes = {ErrorCode.MANIFESTS_A_ERR, ErrorCode.MANIFESTS_DS_ERR,
				ErrorCode.MANIFESTS_FP_ERR};
		// arr may have at most three rows, one per entry in declared. Fewer rows simply check
		// fewer kinds of component.
		for (int kind = 0; kind < arr.length; kind++) {
			for (String name : arr[kind]) {
				if (!declares(declared[kind], name)) {
					LogUtil.e("manifest lacks " + name);
					return codes[kind].getCode();
				}
			}
		}
		return "";
	}

	private boolean declares(ComponentInfo[] components, String name) {
		if (components != null) {
			for (ComponentInfo component : components) {
				// The name is compared with the fully qualified class name the package manager
				// reports, so entries in arr must be written in full.
				if (name.equals(component.name)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * After NOADNUM failures in a row (slot+"NOADNUM", default 5) a slot sends again only once
	 * NOADWAIT hours (slot+"NOADWAIT", default 1) have passed since the last failure. The failure
	 * count and time are kept under appId + ICONT/ITIME (interst), VCONT/VTIME (video),
	 * CCONT/CTIME (cvideo) or NCONT/NTIME (the feed slots).
	 */
	public boolean isSend(Context context, String slot, String appId) {
		// Any slot other than interst, video or cvideo uses the N keys, so all feed slots share
		// one failure count and one failure time.
		String kind = "interst".equals(slot) ? "I" : "video".equals(slot) ? "V"
				: "cvideo".equals(slot) ? "C" : "N";
		SPHelper sp = SPHelper.getInstance(context);
		// Example with the defaults: with four stored failures, 4 is below 5, so the request goes
		// out without the time being read.
		if (sp.getInt(appId + kind + "CONT", 0) < sp.getInt(slot + "NOADNUM", 5)) {
			return true;
		}
		String last = sp.getString(appId + kind + "TIME", "");
		// A count at the limit with no recorded time still lets the request through.
		if (Utils.stringIsEmpty(last)) {
			return true;
		}
		try {
			// The slot stays blocked while isWithinHours places the last failure within NOADWAIT
			// hours of now. Once that window has passed, it sends again. If any exception is
			// thrown while comparing the dates, the request is allowed.
			return !Utils.isWithinHours(last, Utils.getDate(Utils.DATE_FORMAT), sp.getInt(slot + "NOADWAIT", 1));
		} catch (Exception e) {
			return true;
		}
	}

	/**
	 * An ad is dropped with PKG_RULE_LIMIT when one of its denypkg packages is installed or one of
	 * its havepkg packages is not (lists split at ","), and with MATERIAL_ERR when it has neither
	 * html, image nor video.
	 */
	public void Checking(Context context, AdEntity ad, RuleCheckCallBack callBack) {
		// Material is checked first, so an ad with no html, img or vurl is refused with
		// MATERIAL_ERR even if its package rules would also fail.
		if (Utils.stringIsEmpty(ad.html) && Utils.stringIsEmpty(ad.img) && Utils.stringIsEmpty(ad.vurl)) {
			callBack.intercept(ErrorCode.MATERIAL_ERR);
			return;
		}
		if (!Utils.stringIsEmpty(ad.denypkg)) {
			// Each name is trimmed, so "a, b" checks a and b. An empty piece left by a trailing
			// comma is still passed to isPkgInstalled.
			for (String pkg : ad.denypkg.split(",")) {
				if (AppUtils.isPkgInstalled(context, pkg.trim())) {
					callBack.intercept(ErrorCode.PKG_RULE_LIMIT);
					return;
				}
			}
		}
		if (!Utils.stringIsEmpty(ad.havepkg)) {
			for (String pkg : ad.havepkg.split(",")) {
				if (!AppUtils.isPkgInstalled(context, pkg.trim())) {
					callBack.intercept(ErrorCode.PKG_RULE_LIMIT);
					return;
				}
			}
		}
		// adopt runs only when every check has passed; each refusal calls intercept once and
		// returns.
		callBack.adopt();
	}
}
