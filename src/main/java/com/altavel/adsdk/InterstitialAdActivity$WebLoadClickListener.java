package com.altavel.adsdk;

import android.view.View;

class InterstitialAdActivity$WebLoadClickListener implements View.OnClickListener {
		private final InterstitialAdActivity activity;

		InterstitialAdActivity$WebLoadClickListener(InterstitialAdActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			// Loads the current value of vlpg on each click.
			activity.adWebView.loadUrl(activity.vlpg);
		}
	}
