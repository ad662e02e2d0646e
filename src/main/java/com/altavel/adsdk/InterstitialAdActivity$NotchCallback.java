package com.altavel.adsdk;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.calbetor.notchtools.core.NotchProperty;
import com.calbetor.notchtools.core.OnNotchCallBack;
import com.calbetor.utils.LogUtil;
import com.altavel.adsdk.utils.PicUtils;
import com.altavel.adsdk.utils.ScreenUtil;
import com.altavel.adsdk.utils.Utils;
import com.altavel.adsdk.video.VideoPlayerView;

import java.util.Random;

/**
 * Re-lays out the countdown, logo, close button and sound controls below the notch. Each view is
 * found by its tag, removed, and re-added with new params.
 */
class InterstitialAdActivity$NotchCallback implements OnNotchCallBack{
					private final InterstitialAdActivity activity;

					InterstitialAdActivity$NotchCallback(InterstitialAdActivity activity) {
						this.activity = activity;
					}

					@Override
					public void onNotchPropertyCallback(NotchProperty property) {
						try {
						LogUtil.d("notchProperty:"+property.getMarginTop());
						VideoPlayerView videoPlayerView=activity.videoPlayerView;
						if(videoPlayerView!=null){
							// Views are found by tag, and any that are missing are skipped.
							TextView tv_time=(TextView)videoPlayerView.findViewWithTag("countdowntextview");
							if(tv_time!=null){
								try {
									// The countdown is only re-added if it was attached, so a
									// detached one stays detached.
									if(tv_time.getParent()!=null){
										videoPlayerView.removeView(tv_time);
										FrameLayout.LayoutParams tv_params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.LEFT | Gravity.TOP);
										GradientDrawable drawable = new GradientDrawable();
										drawable.setColor(0x33000000);
										drawable.setShape(GradientDrawable.RECTANGLE);
										drawable.setCornerRadius(ScreenUtil.dip2px(activity, 15.0F));
										tv_time.setBackground(drawable);
										tv_time.setTextColor(Color.WHITE);
										tv_time.setPadding(5, 5, 5, 5);
										// A notch margin of 0 falls back to 15 px, used for both
										// left and top.
										int mt=property.getMarginTop()!=0?property.getMarginTop():15;
										tv_params.setMargins(mt, mt, 0, 0);
										videoPlayerView.addView(tv_time,tv_params);
									}
									
								} catch (Throwable e) {
									LogUtil.e(e.toString());
								}
							}
						}
						if(activity.contentView!=null){
							float density = activity.getResources().getDisplayMetrics().density;
							// This is always 0, so the left and bottom margins below are zero.
							int bottomDis=(int)(0.0*density);
							ImageView adLogoIv=(ImageView)activity.contentView.findViewWithTag("logoImage");
							if(adLogoIv!=null){
								activity.contentView.removeView(adLogoIv);
								// The logo is a fixed 100x40 px, not scaled by density.
								FrameLayout.LayoutParams fl_logo = new FrameLayout.LayoutParams(100,40, Gravity.BOTTOM| Gravity.LEFT);
								adLogoIv.setTag("logoImage");
								activity.contentView.addView(adLogoIv,fl_logo);
							}
							View closebutton=activity.contentView.findViewWithTag("closebutton");
							if(closebutton!=null){
								activity.contentView.removeView(closebutton);
								int mt=property.getMarginTop()!=0?property.getMarginTop():15;
								// The base size is 23dp, e.g. 69 px at density 3. getBtnsz may
								// change it according to btnsz.
								int distance=(int)(23.0*density);
								int s=Utils.getBtnsz(distance, activity.btnsz, density);
								FrameLayout.LayoutParams  cb_params= new FrameLayout.LayoutParams(s,s);
								// Each callback puts the close button at top start or top end at
								// random.
								Random random = new Random();
								if (random.nextBoolean()) {
									cb_params.gravity = Gravity.START | Gravity.TOP;
								} else {
									cb_params.gravity = Gravity.END | Gravity.TOP;
								}
								// The left margin is half the top margin, e.g. 15 gives margins of
								// 7, 15, 15, 0.
								cb_params.setMargins(mt/2,mt, mt, bottomDis);
								try {
									// With no asset image for btnsz, a drawn button replaces the
									// found one. If the check fails, the original button is kept.
									if (PicUtils.loadImageFromAsserts(activity, activity.btnsz) == null) {
										
										activity.contentView.removeView(closebutton);
										closebutton=Utils.getDrawCloseView(activity,activity.btnsz);
									}
								} catch (Throwable e) {

								}
								// The tag is set again so a later callback can find the button.
								closebutton.setTag("closebutton");
								activity.contentView.addView(closebutton,cb_params);
							}
							TextView sound_bg=(TextView)activity.contentView.findViewWithTag("sound_bg");
							if(sound_bg!=null){
								activity.contentView.removeView(sound_bg);
								int mt=property.getMarginTop()!=0?property.getMarginTop():15;
								int distance=(int)(23.0*density);
								// The sound background and the checkbox get the same 23dp
								// top-right square, so they overlap.
								FrameLayout.LayoutParams  sb_params= new FrameLayout.LayoutParams(distance,distance);					
								sb_params.gravity= Gravity.RIGHT | Gravity.TOP;
								sb_params.setMargins(bottomDis,mt, mt, bottomDis);
								GradientDrawable drawable = new GradientDrawable();
								drawable.setColor(0x33000000);
								drawable.setShape(GradientDrawable.RECTANGLE);
								drawable.setCornerRadius(ScreenUtil.dip2px(activity, 10.0F));
								sound_bg.setBackground(drawable);
								sound_bg.setTag("sound_bg");
								activity.contentView.addView(sound_bg,sb_params);
							}					
							CheckBox checkBox =(CheckBox)activity.contentView.findViewWithTag("sound_mute");
							if(checkBox!=null){
								activity.contentView.removeView(checkBox);
								int mt=property.getMarginTop()!=0?property.getMarginTop():15;
								int distance=(int)(23.0*density);
								FrameLayout.LayoutParams  sb_params= new FrameLayout.LayoutParams(distance,distance);
								sb_params.gravity= Gravity.RIGHT | Gravity.TOP;
								sb_params.setMargins(bottomDis,mt, mt, bottomDis);
								// Padding is in raw pixels.
								checkBox.setPadding(5, 5, 5, 5);
								checkBox.setTag("sound_mute");
								activity.contentView.addView(checkBox,sb_params);
							}
				
						}
						
				
						} catch (Throwable e) {
						}
					}
		    }
