package com.altavel.adsdk;

import android.widget.FrameLayout;

import com.altavel.adsdk.utils.PicUtils;
import com.altavel.adsdk.utils.Utils;

class InterstitialAdActivity$CloseButtonRunnable implements Runnable{
		private final InterstitialAdActivity activity;
		/**
		 * The layout params used to attach the close button.
		 */
		private final FrameLayout.LayoutParams button;

		InterstitialAdActivity$CloseButtonRunnable(InterstitialAdActivity activity, FrameLayout.LayoutParams button) {
			this.activity = activity;
			this.button = button;
		}

		@Override
		public void run() {
		    try {
				// A drawn button is used when no asset image matches btnsz. If the check fails,
				// the existing button is kept.
				if (PicUtils.loadImageFromAsserts(activity, activity.btnsz) == null) {				
					activity.relativeLayout.removeView(activity.closeButton);
					activity.closeButton=Utils.getDrawCloseView(activity, activity.btnsz);		
				}			
			} catch (Throwable e) {

			}
		    
			// Adds the close button first, then removes the wait countdown it replaces.
			activity.relativeLayout.addView(activity.closeButton, button);
			activity.relativeLayout.removeView(activity.tv_waitsec);
		}
	}
