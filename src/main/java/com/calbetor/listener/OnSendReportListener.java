/*
 * A single callback that receives the URL of each successful report.
 */
package com.calbetor.listener;

/**
 * Told once for each tracking URL that was sent successfully.
 */
public interface OnSendReportListener {
    void onSuccess(String url);
}
