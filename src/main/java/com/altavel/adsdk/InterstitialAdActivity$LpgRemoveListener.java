package com.altavel.adsdk;

import com.calbetor.listener.OnSendReportListener;

class InterstitialAdActivity$LpgRemoveListener implements OnSendReportListener{
					private final InterstitialAdActivity activity;

					InterstitialAdActivity$LpgRemoveListener(InterstitialAdActivity activity) {
						this.activity = activity;
					}

					@Override
					public void onSuccess(String id) {
						try {
							// Drops the reported id from the pending list, and any failure is
							// swallowed.
							activity.lpgclick.remove(id);
						} catch (Throwable e) {
						}
					}
				
			}
