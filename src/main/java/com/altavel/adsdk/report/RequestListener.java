/*
 * A two-outcome callback; finish calls exactly one of its methods per send.
 */
package com.altavel.adsdk.report;

/**
 * Told once, on the main thread, when all of a ReportRule's tracking URLs are sent: success if
 * every one of them answered 200, else fail.
 */
public interface RequestListener {
	void success();

	void fail();
}
