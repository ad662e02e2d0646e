package com.altavel.adsdk;

import com.calbetor.listener.OnSendReportListener;

import java.util.ArrayList;

class InterstitialAdActivity$LPGClient$ClickRemoveListener implements OnSendReportListener{
			/**
			 * Holds the list passed in, so removals change the caller's list.
			 */
			private final ArrayList lpgclick;

			InterstitialAdActivity$LPGClient$ClickRemoveListener(ArrayList lpgclick) {
				this.lpgclick = lpgclick;
			}

			@Override
			public void onSuccess(String id) {
				try {
					// Failures are swallowed so the report callback doesn't throw.
					lpgclick.remove(id);
				} catch (Throwable e) {
				}
			}
		
	}
