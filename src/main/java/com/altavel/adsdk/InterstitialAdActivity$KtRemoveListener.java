package com.altavel.adsdk;

import com.calbetor.listener.OnSendReportListener;

class InterstitialAdActivity$KtRemoveListener implements OnSendReportListener{
						private final InterstitialAdActivity activity;

						InterstitialAdActivity$KtRemoveListener(InterstitialAdActivity activity) {
							this.activity = activity;
						}

						@Override
						public void onSuccess(String id) {
							// This remove has no try or null check, so a failure here reaches the
							// caller.
							activity.kt.remove(id);
						}
					
				}
