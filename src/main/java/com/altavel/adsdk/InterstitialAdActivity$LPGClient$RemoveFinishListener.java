package com.altavel.adsdk;

import com.calbetor.listener.OnSendReportListener;

import java.util.ArrayList;

class InterstitialAdActivity$LPGClient$RemoveFinishListener implements OnSendReportListener{
					private final ArrayList lpgclick;

					InterstitialAdActivity$LPGClient$RemoveFinishListener(ArrayList lpgclick) {
						this.lpgclick = lpgclick;
					}

					@Override
					public void onSuccess(String id) {
						try {
							// A null list is skipped, and failures are swallowed.
							if(lpgclick!=null) lpgclick.remove(id);
						} catch (Throwable e) {
						}
						
					}
				}
