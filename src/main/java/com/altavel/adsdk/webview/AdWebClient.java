package com.altavel.adsdk.webview;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.altavel.adsdk.entity.AdEntity;
import com.altavel.adsdk.report.ReportRule;
import com.altavel.adsdk.utils.Utils;

/**
 * Description : 这个用于扩展WebViewClient
 */
public class AdWebClient extends WebViewClient {
    private Context context;
    private AdEntity adEntity;
    private long sqId=-1;
    public WZAdWebViewCallback callback;
    public void setContext(Context context){
        this.context=context;
    }
    public AdWebClient(Context context){
        super();
        this.context=context;

    }
    public void setAdEntity(AdEntity adEntity){
        this.adEntity=adEntity;
    }
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url){
        return false;
    }

    @Override
    public void onLoadResource(WebView view, String url) {
        super.onLoadResource(view,url);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        if(callback!=null){
            callback.onWebViewLoadFinish(view);
        }
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        if(url.equals("about:blank")){
            return;
        }

        if(callback!=null){
            callback.onPageStarted();
        }

        try{
            new ReportRule.Builder()
                    .arrayList(adEntity.click)
                    .setIsfxy(adEntity.isfxy)
                    .sendTypeId(524)
                    .change_WH(Utils.getRightWH(context), Utils.getErrorWH(context),Utils.getViewLocation(view))
                    .build()
                    .sendReportTrack();
            Uri uri = Uri.parse(url);
            String scheme = uri.getScheme().toLowerCase();
            if (scheme.equals("http") || scheme.equals("https")) {
                if (Utils.isAPK(url)) {
                    try {
                        {
                            long id = Utils.insertRecord(context, adEntity);
                            Utils.startDownloadService(context, id,
                                    adEntity.dtimes, true, adEntity.threadPool,0,"");
                        }
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                    Utils.showToast(context, "正在下载中...请稍候!");
                } else {
                    try {
                        sqId = Utils.insertRecord(context, adEntity);
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }

                    Utils.goAdActivity(context, url, adEntity.dplink, null, null,
                            adEntity.btnsz, adEntity.btnid, adEntity.dtimes, sqId,0,false,adEntity.ad_type,adEntity.kt,adEntity.st);

                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        super.onPageStarted(view, url, favicon);
    }
}
