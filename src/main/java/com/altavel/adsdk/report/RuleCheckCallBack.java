/*
 * A two-outcome callback: adopt carries no data, while intercept carries the ErrorCode that
 * explains the drop.
 */
package com.altavel.adsdk.report;

import com.altavel.adsdk.net.ErrorCode;

/**
 * The verdict of RuleManage.Checking on one ad: adopt shows it, intercept drops it with a code.
 */
public interface RuleCheckCallBack {
	void adopt();

	void intercept(ErrorCode errorCode);
}
