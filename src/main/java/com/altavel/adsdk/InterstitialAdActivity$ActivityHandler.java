package com.altavel.adsdk;

import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.altavel.adsdk.utils.PicUtils;
import com.altavel.adsdk.utils.Utils;

/**
 * handler 通知处理类
 */
class InterstitialAdActivity$ActivityHandler extends Handler {
	private final InterstitialAdActivity activity;

	InterstitialAdActivity$ActivityHandler(InterstitialAdActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message message) {
		super.handleMessage(message);
		// Message 0 attaches the close button, and message 1 counts the wait down once per second.
		switch (message.what) {
		case 0:
			try {
				float density = activity.getResources().getDisplayMetrics().density;
				int bottomDis=(int)(0.0*density);
				int distance=(int)(23.0*density);
				int s=Utils.getBtnsz(distance, activity.btnsz, density);
				FrameLayout.LayoutParams  cb_params= new FrameLayout.LayoutParams(s,s, Gravity.RIGHT | Gravity.TOP);
				// Fixed 12 px top and right margins, raw pixels.
				cb_params.setMargins(bottomDis, 12, 12, bottomDis);
				try {
					// A drawn close button is swapped in when no asset image matches btnsz.
					if (PicUtils.loadImageFromAsserts(activity, activity.btnsz) == null) {
						
						activity.contentView.removeView(activity.closeButton);
						activity.closeButton=Utils.getDrawCloseView(activity, activity.btnsz);
					}
				
				} catch (Throwable e) {

				}
				activity.closeButton.setTag("closebutton");
				activity.contentView.addView(activity.closeButton,cb_params);
				activity.contentView.requestLayout();
				// Called after the button is added, so it is already in the layout with its tag.
				activity.notch(true);
				
			} catch (Exception e) {
			}

			break;
		case 1:
			try {
				// Counting runs only while waitsec is not negative. The next tick is posted only
				// while tv_waitsec exists.
				if (!(activity.waitsec < 0)) {
					if (activity.tv_waitsec != null) {
						activity.waitsec--;
						if (activity.waitsec < 10) {
							// Single digits are padded, e.g. 5 shows as 05秒.
							activity.tv_waitsec.setText("0" + activity.waitsec + "秒");
						} else {
							activity.tv_waitsec.setText(activity.waitsec + "秒");
						}
						activity.mHandler.sendEmptyMessageDelayed(1, 1000L);// 1秒处理一次
					}
					break;
				}
			} catch (Exception ex) {
			}
			break;
		}
	}
}
