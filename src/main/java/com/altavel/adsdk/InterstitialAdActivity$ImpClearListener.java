package com.altavel.adsdk;

import com.calbetor.listener.OnSendReportListener;

class InterstitialAdActivity$ImpClearListener implements OnSendReportListener{
					private final InterstitialAdActivity activity;

					InterstitialAdActivity$ImpClearListener(InterstitialAdActivity activity) {
						this.activity = activity;
					}

					@Override
					public void onSuccess(String id) {
						// Clears every pending impression on success, whatever id is reported.
						activity.imp.clear();
					}
				
			}
