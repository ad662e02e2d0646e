package com.altavel.adsdk;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

class InterstitialAdActivity$WebChromeListener extends WebChromeClient{
			private final InterstitialAdActivity activity;

			InterstitialAdActivity$WebChromeListener(InterstitialAdActivity activity) {
				super();
				this.activity = activity;
			}

			@Override
			public void onProgressChanged(WebView view, int newProgress) {// 当进度改变的时候回调
				super.onProgressChanged(view, newProgress);
				// getShowUrl runs once, when the page finishes loading and waitsec is 0. isShowUrl
				// is cleared afterwards.
				if(newProgress==100){
					if(activity.isShowUrl&&activity.waitsec==0){
						activity.adWebView.loadUrl("javascript:getShowUrl()");
						activity.isShowUrl=false;
					}
				}
			}
		}
