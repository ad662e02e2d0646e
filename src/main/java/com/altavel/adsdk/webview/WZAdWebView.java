package com.altavel.adsdk.webview;

import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.DownloadListener;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.calbetor.utils.LogUtil;
import com.altavel.adsdk.AdBannerListener;
import com.altavel.adsdk.InterstitialAdListener;
import com.altavel.adsdk.InterstitialAdStateListener;
import com.altavel.adsdk.SplashAdListener;
import com.altavel.adsdk.entity.AdEntity;
import com.altavel.adsdk.info.DeviceInfo;
import com.altavel.adsdk.report.ReportRule;
import com.altavel.adsdk.utils.Utils;

import java.util.ArrayList;

/**
 * Description : 这个类用于扩展WebView
 * //这个是不在webview中打开apk的
 */
public class WZAdWebView extends WebView implements View.OnTouchListener, DownloadListener, JavaScriptInterface.WebViewOnClickCallBack {
    //专门用于处理点击事件的类

    JavaScriptInterface jsAgent;
    private WZAdWebViewCallback webClick;

    public WZAdWebView(Context context) {
        super(context);
        this.setAnimationCacheEnabled(true);
        this.setDrawingCacheEnabled(true);
        this.setOverScrollMode(View.OVER_SCROLL_NEVER);
        this.setHorizontalScrollBarEnabled(false);
        this.setVerticalScrollBarEnabled(false);
        this.setVerticalScrollbarOverlay(false);
        CookieManager.getInstance().setAcceptCookie(true);
        WebSettings ws = this.getSettings();
        ws.setPluginState(WebSettings.PluginState.ON);

        WebSettings.ZoomDensity zoomDensity = WebSettings.ZoomDensity.MEDIUM;
        switch (DeviceInfo.densityDpi) {
            case DisplayMetrics.DENSITY_HIGH:
                zoomDensity = WebSettings.ZoomDensity.FAR;
                break;
            case DisplayMetrics.DENSITY_MEDIUM:
                zoomDensity = WebSettings.ZoomDensity.MEDIUM;
                break;
            case DisplayMetrics.DENSITY_LOW:
                zoomDensity = WebSettings.ZoomDensity.CLOSE;
                break;
        }
        ws.setDefaultZoom(zoomDensity);

        ws.setJavaScriptEnabled(true);

        ws.setDefaultTextEncodingName("utf-8");

        ws.setJavaScriptCanOpenWindowsAutomatically(true);

        ws.setGeolocationEnabled(true);
        ws.setAllowFileAccess(true);
        ws.setSaveFormData(true);

        ws.setAppCacheEnabled(true);
        ws.setCacheMode(WebSettings.LOAD_NO_CACHE);


        ws.setLightTouchEnabled(true);
        ws.setLoadWithOverviewMode(true);

        ws.setUseWideViewPort(true);
        ws.setLoadsImagesAutomatically(true);

        ws.setBlockNetworkImage(false);
        ws.setBlockNetworkLoads(false);

        ws.setSupportZoom(true);
        ws.setBuiltInZoomControls(true);

        ws.setDomStorageEnabled(true);
        ws.setDatabaseEnabled(true);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            ws.setDatabasePath("/data/data/" + context.getPackageName() + "/databases/");
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ws.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        /** 设置缓存 的内存大小*/
        ws.setAppCacheMaxSize(80 * 1024 * 1024);
        ws.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        ws.setRenderPriority(WebSettings.RenderPriority.HIGH);
        jsAgent = new JavaScriptInterface(context);
        jsAgent.setWebViewOnClickCallBack(this);
        this.addJavascriptInterface(jsAgent, "wzad");
        this.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        this.setDownloadListener(this);
        this.setOnTouchListener(this);
    }

    public AdEntity ad;
    // the ad's lpg as given, with its touch placeholders, so each touch fills in its own coordinates
    private String lpg;


    float dx,dy,ux,uy;
    private String replace(String lpg) {
        return Utils.replaceXY(lpg, dx, dy, ux, uy,getClass().getName());
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                dx = event.getX();
                dy = event.getY();
                break;
            case MotionEvent.ACTION_UP:
                ux = event.getX();
                uy = event.getY();
                if (ad != null) {
                    ad.lpg = replace(lpg);
                }
                jsAgent.setTouchCoordinate(dx, dy, ux, uy);
                break;
            default:
                break;
        }
        return false;
    }


    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {

    }


    @Override
    public void onWebViewClick(View v, ArrayList<String> clickUrlList,String gdtclickId) {
        try {

            if (null != webClick) {
                webClick.onWebViewClick(WZAdWebView.this, true);
            }
            ArrayList<String> urls = new ArrayList<>();
            if (null != ad && ad.click != null) {
                urls = ad.click;
            }
            urls = Utils.getReportUrls(urls, clickUrlList);
            new ReportRule.Builder()
                    .arrayList(urls)
                    .sendTypeId(524)
                    .change_WH(Utils.getRightWH(getContext()), Utils.getErrorWH(getContext()),Utils.getViewLocation(WZAdWebView.this))
                    .clickXY(dx, dy, ux, uy)
                    .setIsfxy(ad.isfxy)
                    .setGdtClickId(gdtclickId)
                    .build()
                    .sendReportTrack();
        }catch(Throwable e){
            LogUtil.e(e.toString());
        }
    }


    public void setWebClick(WZAdWebViewCallback callback) {
        this.webClick = callback;
    }

    public void setInterstitialAdListener(InterstitialAdListener interstitialAdListener) {
        if (jsAgent != null) {
            jsAgent.setInterstitialAdListener(interstitialAdListener);
        }
    }

    public void setInterstitialAdStateListener(String appid, InterstitialAdStateListener interstitialAdStateListener) {
        if (jsAgent != null) {
            jsAgent.setInterstitialAdStateListener(appid, interstitialAdStateListener);
        }
    }

    public void setBannerListener(AdBannerListener adBannerListener) {
        if (jsAgent != null) {
            jsAgent.setBannerListener(adBannerListener);
        }
    }

    public void setAd(AdEntity ad) {
        if (jsAgent != null && ad != null) {
            this.ad = ad;
            this.lpg = ad.lpg;
            jsAgent.setAd(ad);
        }

    }

    public void setSplashListener(SplashAdListener splashAdListener) {
        if (jsAgent != null) {
            jsAgent.setSplashAdListener(splashAdListener);
        }
    }


}
