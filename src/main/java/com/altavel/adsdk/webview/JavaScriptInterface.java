package com.altavel.adsdk.webview;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;

import com.calbetor.listener.OnSendReportListener;
import com.calbetor.utils.LogUtil;
import com.altavel.adsdk.AdBannerListener;
import com.altavel.adsdk.InterstitialAd;
import com.altavel.adsdk.InterstitialAdListener;
import com.altavel.adsdk.InterstitialAdStateListener;
import com.altavel.adsdk.SplashAdListener;
import com.altavel.adsdk.entity.AdEntity;
import com.altavel.adsdk.entity.GdtEntity;
import com.altavel.adsdk.net.HttpUtil;
import com.altavel.adsdk.net.TaskEntity;
import com.altavel.adsdk.parser.GdtParser;
import com.altavel.adsdk.report.ReportRule;
import com.altavel.adsdk.utils.AppUtils;
import com.altavel.adsdk.utils.DatabaseUtils;
import com.altavel.adsdk.utils.Record;
import com.altavel.adsdk.utils.Utils;

import java.util.ArrayList;

/**
 * Description : 这个类专门用于暴露一些内部方法给网页调用
 */
public class JavaScriptInterface implements TaskEntity.OnResultListener {
    private Context mContext;

    private float dx=-999,dy=-999,ux=-999,uy=-999;
    private AdBannerListener adBannerListener;
    private InterstitialAdListener interstitialAdListener;
    private SplashAdListener splashAdListener;
    private String appid;
    private WebViewOnClickCallBack webViewOnClickCallBack;
    private InterstitialAdStateListener interstitialAdStateListener;

    public JavaScriptInterface(Context context) {
        this.mContext = context;
    }

    AdEntity ad;
    private String clickUrlStr;
    private long sqId=-1;
    private String last_lpg;

    private void openClickTarget(final String clickUrls, final String gdtclickId) {
        try {
            last_lpg = Utils.replaceXY(last_lpg, dx, dy, ux, uy,getClass().getName());
            // 首先尝试使用dplink打开
            if (!TextUtils.isEmpty(ad.dplink)) {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(ad.dplink));
                    if (Utils.deviceCanHandleIntent(mContext, intent)) {
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                        mContext.startActivity(intent);
                        //上报dplink启动
                        new ReportRule.Builder()
                                .clickXY(dx, dy, ux, uy)
                                .setIsfxy(ad.isfxy)
                                .arrayList(ad.kt)
                                .setRequestListener(new OnSendReportListener() {
                                    @Override
                                    public void onSuccess(String url) {
                                        ad.kt.remove(url);
                                    }})
                                .sendTypeId(523)
                                .build()
                                .sendReportTrack();
                        if(webViewOnClickCallBack!=null){
                            webViewOnClickCallBack.onWebViewClick(null,Utils.string2List(clickUrls),gdtclickId);
                        }
                        return;
                    }
                } catch (Exception e) {
                    LogUtil.e(e.toString());
                }
            }
            if (ad.act==2) {
                if (!Utils.isAPK(last_lpg)) {
                    try {
                        sqId = Utils.insertRecord(mContext, this.ad);
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }

                    Utils.goAdActivity(mContext, last_lpg, this.ad.dplink, null, null,
                            this.ad.btnsz, this.ad.btnid, this.ad.dtimes, sqId, 0,false,this.ad.ad_type,null,0);
                } else {

                    try {
                        long id = Utils.insertRecord(mContext, this.ad);
                        DatabaseUtils.updateRecordUrl(mContext, last_lpg, id);
                        Utils.startDownloadService(mContext, id,
                                this.ad.dtimes, true, this.ad.threadPool,0,"");

                    } catch (Throwable e) {
                        LogUtil.e("start download err.", e);
                    }
                    Utils.showToast(mContext, "正在下载中...请稍候!");
                }
            } else if(ad.act==3){
                // act2:启动目标url或下载 act3：启动pkg包名的app
                    String pkg=this.ad.pkg;
                    if(AppUtils.isPkgInstalled(mContext,pkg)){
                        Utils.startAppByPkg(mContext,pkg);
                    }else {
                    try {
                        long id = Utils.insertRecord(mContext, this.ad);
                        Utils.startDownloadService(mContext, id,
                                this.ad.dtimes, true, this.ad.threadPool,0,"");
                    } catch (Throwable e) {
                        LogUtil.e("start download err.", e);
                    }
                    Utils.showToast(mContext, "正在下载中...请稍候!");
                }


            }else if(ad.act==4){
            //act为4时启动activity
                Utils.goActivity(mContext,last_lpg);
            }
            else {
                boolean openedByDplink = false;
                if (!TextUtils.isEmpty(ad.dplink)) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(ad.dplink));
                    if (Utils.deviceCanHandleIntent(mContext, intent)) {
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                        mContext.startActivity(intent);
                        openedByDplink = true;
                    }
                }
                if (!openedByDplink) {
                    if (!Utils.isAPK(last_lpg)) {
                        Utils.goAdActivity(mContext, last_lpg, this.ad.dplink, null, null,
                                this.ad.btnsz, this.ad.btnid, this.ad.dtimes, sqId, 0,false,this.ad.ad_type,ad.kt,this.ad.st);
                    } else {

                        try {
                            long id = Utils.insertRecord(mContext, this.ad);
                            DatabaseUtils.updateRecordUrl(mContext, last_lpg, id);
                            Utils.startDownloadService(mContext, id,
                                    this.ad.dtimes, true, this.ad.threadPool,0,"");

                        } catch (Throwable e) {
                            LogUtil.e(e.toString());
                        }
                        Utils.showToast(mContext, "正在下载中...请稍候!");
                    }
                }
            }

            if (webViewOnClickCallBack != null) {
                webViewOnClickCallBack.onWebViewClick(null,Utils.string2List(clickUrls),gdtclickId);
            }
        }catch(Exception e){
            LogUtil.e(e.toString());
        }
    }

    /**
     * 供js调用
     * @param clickUrlStr
     */
    @JavascriptInterface
    public void adWebClick(String clickUrlStr){
        this.clickUrlStr=clickUrlStr;
        if(adBannerListener!=null){
            adBannerListener.onAdClick();
        }
        if(splashAdListener!=null){
            splashAdListener.onSplashAdClick();
        }

        if(Utils.stringIsEmpty(appid)){
            if(interstitialAdListener!=null){
                interstitialAdListener.onInterstitialAdClick();
            }
        }else if(interstitialAdStateListener!=null){
            interstitialAdStateListener.onInterstitialAdClick(appid);
        }

        changeUrlAndLpgByClickType(clickUrlStr);
    }



    /**
     * 根据clktype判断要用哪个lpg
     * 如果clktype==1,则需要根据clickid请求接口获取lpg
     * @param clickUrlStr 需要上报的url列表
     */
    private void changeUrlAndLpgByClickType(String clickUrlStr) {
        LogUtil.d(clickUrlStr);
        // 如果为广点通则请求接口，获取跳转
        if (ad.clktype==1) {
            HttpUtil.AddTaskToQueueHead(Utils.replaceXY(this.ad.lpg, dx, dy, ux, uy,getClass().getName()),
                    263,new GdtParser(),this);
        }else{
            //否则点击使用当前url
            openClickTarget(clickUrlStr,"");
        }
    }

    /**
     * 上报展示url列表
     * 供js调用
     *
     * @param clickUrlStr
     */
    @JavascriptInterface
    public void setShowUrl(String clickUrlStr) {

        try {
            ArrayList<String> urls = new ArrayList<>();
            if (ad!=null&&null != ad.imp) {
                urls = ad.imp;
            }
            urls = Utils.getReportUrls(urls, Utils.string2List(clickUrlStr));
            new ReportRule.Builder().setIsfxy(this.ad.isfxy).arrayList(urls).sendTypeId(523).build().sendReportTrack();
        }catch(Exception e){
            LogUtil.e(e.toString());
        }
    }

    public void setTouchCoordinate(float dx,float dy,float ux,float uy){
        this.dx=dx;
        this.dy=dy;
        this.ux=ux;
        this.uy=uy;
    }


    @Override
    public void onError(Object o) {
        TaskEntity taskEntity=(TaskEntity)o;
        //请求接口失败，使用当前的url
        if(263==taskEntity.taskId){
            openClickTarget(clickUrlStr,"");
        }
    }

    @Override
    public void onResult(Object o) {
        TaskEntity taskEntity=(TaskEntity)o;
        if (263 == taskEntity.taskId) {
            String clkid = "";
            GdtEntity gdtEntity = (GdtEntity) taskEntity.outObject;
            if(!TextUtils.isEmpty(gdtEntity.getRet())&&gdtEntity.getRet().equals("0")&&!TextUtils.isEmpty(gdtEntity.getClickid())&&ad!=null) {
                clickUrlStr = clickUrlStr.replaceAll("__CLICK_ID__", gdtEntity.getClickid());
                this.ad.lpgclick = Utils.replaceClickId(this.ad.lpgclick,gdtEntity.getClickid());
                this.ad.lpgclose = Utils.replaceClickId(this.ad.lpgclose,gdtEntity.getClickid());
                this.ad.downsucc = Utils.replaceClickId(this.ad.downsucc,gdtEntity.getClickid());
                this.ad.installsucc = Utils.replaceClickId(this.ad.installsucc,gdtEntity.getClickid());
                this.ad.appactive = Utils.replaceClickId(this.ad.appactive,gdtEntity.getClickid());
                Record record=DatabaseUtils.getRecordById(mContext, sqId);
                record.setInstallsucc(record.getInstallsucc().replaceAll("__CLICK_ID__",gdtEntity.getClickid()));
                record.setAppactive(record.getAppactive().replaceAll("__CLICK_ID__",gdtEntity.getClickid()));
                record.setDownsucc(record.getDownsucc().replaceAll("__CLICK_ID__",gdtEntity.getClickid()));
                DatabaseUtils.updateRecord(mContext,record,sqId);
                this.last_lpg = gdtEntity.getDstlink(this.ad.noxy);
                if (this.last_lpg.contains("__CLICK_ID__")) {
                    this.last_lpg = this.last_lpg.replaceAll("__CLICK_ID__", gdtEntity.getClickid());
                }

                clkid = gdtEntity.getClickid();

            }
            openClickTarget(clickUrlStr,clkid);
        }

    }

    public void setSplashAdListener(SplashAdListener splashAdListener) {
        this.splashAdListener = splashAdListener;
    }
    @JavascriptInterface
    public void splashDismiss() {
        if (splashAdListener != null) {
            splashAdListener.onSplashAdDismiss();
        }
    }
    @JavascriptInterface
    public void splashFinish(){
        if (splashAdListener != null) {
            splashAdListener.onSplashAdDismiss();
        }
    }
    public void setInterstitialAdListener(InterstitialAdListener interstitialAdListener) {
        this.interstitialAdListener = interstitialAdListener;
        // 此方法用于插屏.

        try{
            if(InterstitialAd.interstitialAdCloseListener==null){
                InterstitialAd.interstitialAdCloseListener=interstitialAdListener;
            }


        }catch (Throwable e){
            LogUtil.e("setInterstitialAdListener erro. ",e);
        }
    }

    public void setInterstitialAdStateListener(String appid, InterstitialAdStateListener interstitialAdStateListener) {
        this.appid=appid;
        this.interstitialAdStateListener = interstitialAdStateListener;
    }
    public void setBannerListener(AdBannerListener adBannerListener) {
        this.adBannerListener = adBannerListener;

    }


    public void setAd(AdEntity ad) {
        this.ad=ad;
        this.last_lpg=ad.lpg;
        try {
            sqId = Utils.insertRecord(mContext, this.ad);
        }catch(Throwable e){

        }
    }

    public void setWebViewOnClickCallBack(WebViewOnClickCallBack webViewOnClickCallBack) {
        this.webViewOnClickCallBack = webViewOnClickCallBack;
    }

    public interface WebViewOnClickCallBack{
        public void onWebViewClick(View v,ArrayList<String> clickUrlList,String gdt_clickId);
    }
}
