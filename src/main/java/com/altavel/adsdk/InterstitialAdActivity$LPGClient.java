package com.altavel.adsdk;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.calbetor.utils.LogUtil;
import com.altavel.adsdk.entity.GdtEntity;
import com.altavel.adsdk.net.HttpUtil;
import com.altavel.adsdk.net.TaskEntity;
import com.altavel.adsdk.net.TaskEntity$OnResultListener;
import com.altavel.adsdk.parser.GdtParser;
import com.altavel.adsdk.report.ReportRule$Builder;
import com.altavel.adsdk.utils.DatabaseUtils;
import com.altavel.adsdk.utils.Record;
import com.altavel.adsdk.utils.Utils;

import java.util.ArrayList;
import java.util.Iterator;

class InterstitialAdActivity$LPGClient extends WebViewClient implements TaskEntity$OnResultListener {
    private WebView view;
    private String url;
    final InterstitialAdActivity this$0;

    InterstitialAdActivity$LPGClient(InterstitialAdActivity paramInterstitialAdActivity) {
        this.this$0 = paramInterstitialAdActivity;
    }

    private boolean openMethod(ArrayList localArrayList, String clickId) {
        try {
            if (this.this$0.isOnTouch) {
                return true;
            }
            if (VideoAd.getInstance().getVideoAdListener() != null) {
                VideoAd.getInstance().getVideoAdListener().onVideoPageClick();
            }

            if (!Utils.stringIsEmpty(this.this$0.ad_deeplink)) {
                Intent localIntent = new Intent("android.intent.action.VIEW", Uri.parse(this.this$0.ad_deeplink));
                if (Utils.deviceCanHandleIntent(this.this$0.context, localIntent)) {
                    localIntent.setAction("android.intent.action.VIEW");
                    localIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                    this.this$0.context.startActivity(localIntent);
                    new ReportRule$Builder().arrayList(localArrayList).
                            clickXY(this.this$0.dx, this.this$0.dy, this.this$0.ux,
                                    this.this$0.uy).
                            setIsfxy(this.this$0.isfxy).
                            change_WH(Utils.getRigthWH(this.this$0.context),
                                    Utils.getErroWH(this.this$0.context),
                                    Utils.getViewLocation(this.this$0.adWebView)).currentPosition(this.this$0.currentPosition)
                            .sendTypeId(524).setGdtClickId(clickId)
                            .setRequestListener(new InterstitialAdActivity$LPGClient$1(this, localArrayList)).build().sendReportTrack();
                    this$0.finishActivity();
                    return true;
                }
            }
            String str1 = Uri.parse(this.url).getScheme().toLowerCase();

            if ((str1.equals("http")) || (str1.equals("https"))) {
                if ((Utils.isAPK(this.url)) || (this.this$0.act == 2)) {
                    new ReportRule$Builder().arrayList(localArrayList).
                            clickXY(this.this$0.dx, this.this$0.dy, this.this$0.ux,
                                    this.this$0.uy).setIsfxy(this.this$0.isfxy).
                            change_WH(Utils.getRigthWH(this.this$0.context), Utils.getErroWH(this.this$0.context),
                                    Utils.getViewLocation(this.this$0.adWebView)).currentPosition(this.this$0.currentPosition)
                            .sendTypeId(524).setGdtClickId(clickId)
                            .setRequestListener(new InterstitialAdActivity$LPGClient$2(this, localArrayList)).build().sendReportTrack();

                    DatabaseUtils.updateRecordUrl(this.this$0.context, this.url, InterstitialAdActivity.databaseId);
                    this$0.startDownLoad(InterstitialAdActivity.databaseId);
                    return false;
                }

                if (this.this$0.isSendClick) {
                    this.this$0.isSendClick = false;
                    new ReportRule$Builder().arrayList(localArrayList).
                            clickXY(this.this$0.dx, this.this$0.dy, this.this$0.ux,
                                    this.this$0.uy).setIsfxy(this.this$0.isfxy).
                            change_WH(Utils.getRigthWH(this.this$0.context), Utils.getErroWH(this.this$0.context),
                                    Utils.getViewLocation(this.this$0.adWebView)).currentPosition(this.this$0.currentPosition)
                            .sendTypeId(524).setGdtClickId(clickId)
                            .setRequestListener(new InterstitialAdActivity$LPGClient$3(this, localArrayList)).build().sendReportTrack();
                }
                String str2 = Utils.replaceXY(url, this.this$0.dx,
                        this.this$0.dy, this.this$0.ux,
                        this.this$0.uy, "openMethod");
                Utils.goAdActivity(this.this$0.context, str2, this.this$0.ad_deeplink,
                        this.this$0.appname, this.this$0.pkg,
                        this.this$0.btnsz, this.this$0.btnid, this.this$0.dtimes, InterstitialAdActivity.databaseId, 0, false,
                        null, null, 0);

                this.this$0.finishActivity();

                return true;
            }
            if (str1.equals("tel")) {
                new ReportRule$Builder().arrayList(localArrayList).
                        clickXY(this.this$0.dx, this.this$0.dy, this.this$0.ux,
                                this.this$0.uy).setIsfxy(this.this$0.isfxy).
                        change_WH(Utils.getRigthWH(this.this$0.context), Utils.getErroWH(this.this$0.context),
                                Utils.getViewLocation(this.this$0.adWebView)).currentPosition(this.this$0.currentPosition)
                        .sendTypeId(524).setGdtClickId(clickId).build().sendReportTrack();
                Utils.goActivity(this.this$0.context, this.url);
                return true;
            }
            if (str1.equals("sms")) {
                new ReportRule$Builder().arrayList(localArrayList).
                        clickXY(this.this$0.dx, this.this$0.dy, this.this$0.ux,
                                this.this$0.uy).setIsfxy(this.this$0.isfxy).
                        change_WH(Utils.getRigthWH(this.this$0.context), Utils.getErroWH(this.this$0.context),
                                Utils.getViewLocation(this.this$0.adWebView)).currentPosition(this.this$0.currentPosition)
                        .sendTypeId(524).setGdtClickId(clickId).build().sendReportTrack();
                Utils.goActivity(this.this$0.context, this.url);
                return true;
            }
            new ReportRule$Builder().arrayList(localArrayList).
                    clickXY(this.this$0.dx, this.this$0.dy, this.this$0.ux,
                            this.this$0.uy).setIsfxy(this.this$0.isfxy).
                    change_WH(Utils.getRigthWH(this.this$0.context), Utils.getErroWH(this.this$0.context),
                            Utils.getViewLocation(this.this$0.adWebView)).currentPosition(this.this$0.currentPosition)
                    .sendTypeId(524).setGdtClickId(clickId).build().sendReportTrack();
            Intent localIntent = new Intent("android.intent.action.VIEW", Uri.parse(this.url));
            if (Utils.deviceCanHandleIntent(this.this$0.context, localIntent)) {
                this.this$0.context.startActivity(localIntent);
                this$0.finishActivity();
                return true;
            }
            this.url = Utils.getUrlFromDepLink(this.url);
            LogUtil.d(this.url);
            this.view.loadUrl(this.url);
            return true;
        } catch (Exception localException) {
            LogUtil.e(localException.toString());
        }
        return super.shouldOverrideUrlLoading(this.view, this.url);
    }

    @Override
    public void onError(Object localObject) {
        TaskEntity localTaskEntity = (TaskEntity) localObject;
        if (263 == localTaskEntity.taskId) {
            openMethod(this.this$0.lpgclick, "");
        }
    }

    @Override
    public void onPageFinished(WebView paramWebView, String paramString) {
        super.onPageFinished(paramWebView, paramString);
        LogUtil.d("show blur image");
        this.this$0.setVideoBlurBackground();
    }

    @Override
    public void onPageStarted(WebView paramWebView, String paramString, Bitmap paramBitmap) {
        super.onPageStarted(paramWebView, paramString, paramBitmap);
    }

    @Override
    public void onResult(Object localObject) {
        TaskEntity localTaskEntity = (TaskEntity) localObject;
        if (263 == localTaskEntity.taskId) {
            GdtEntity localGdtEntity = (GdtEntity) localTaskEntity.outObject;
            String str2 = "";
            ArrayList localArrayList = new ArrayList();
            String str1;
            if ((!TextUtils.isEmpty(localGdtEntity.getRet())) && (localGdtEntity.getRet().equals("0")) && (!TextUtils.isEmpty(localGdtEntity.getClickid()))) {
                // Fill the returned click id into the report urls, the landing url and the stored record
                Iterator localIterator = this.this$0.lpgclick.iterator();
                while (localIterator.hasNext()) {
                    str1 = (String) localIterator.next();
                    localArrayList.add(str1.replaceAll("__CLICK_ID__", localGdtEntity.getClickid()));
                }
                this.this$0.lpgclick = Utils.replaceClickId(this.this$0.lpgclick, localGdtEntity.getClickid());
                str2 = localGdtEntity.getClickid();
                if (!Utils.stringIsEmpty(localGdtEntity.getDstlink(this.this$0.noxy))) {
                    this.url = Utils.replaceXY(localGdtEntity.getDstlink(this.this$0.noxy),
                            this.this$0.dx, this.this$0.dy, this.this$0.ux,
                            this.this$0.uy, "openMethod");
                    if (this.url.contains("__CLICK_ID__")) {
                        this.url = this.url.replaceAll("__CLICK_ID__", localGdtEntity.getClickid());
                    }
                }
                Record r = DatabaseUtils.getRecordById(this.this$0.context, InterstitialAdActivity.databaseId);
                r.setInstallsucc(r.getInstallsucc().replaceAll("__CLICK_ID__", localGdtEntity.getClickid()));
                r.setAppactive(r.getAppactive().replaceAll("__CLICK_ID__", localGdtEntity.getClickid()));
                r.setDownsucc(r.getDownsucc().replaceAll("__CLICK_ID__", localGdtEntity.getClickid()));
                DatabaseUtils.updateRecord(this.this$0.context, r, InterstitialAdActivity.databaseId);
            } else {
                localArrayList = this.this$0.lpgclick;
            }
            str1 = str2;
            openMethod(localArrayList, str1);
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView paramWebView, String paramString) {
        LogUtil.d("ad.clktype ----:" + this.this$0.clktype + "--url:" + paramString);
        this.view = paramWebView;
        this.url = paramString;
        if (Utils.stringIsEmpty(this.this$0.vlpg)) {
            this.this$0.vlpg = paramString;
        }

        if (this.this$0.isMove.get()) {
            LogUtil.d("isMove:" + this.this$0.isMove.get() + "--不做处理");
            return true;
        }

        if (1 == this.this$0.clktype) {
            if (!this.this$0.isBoxClick.get()) {
                HttpUtil.AddTaskToQueueHead(Utils.replaceXY(this.this$0.vlpg,
                        this.this$0.dx, this.this$0.dy,
                        this.this$0.ux, this.this$0.uy,
                        getClass().getName()), 263, new GdtParser(), this.this$0);
                return true;
            } else {
                this.this$0.hasTouched();
                return true;
            }
        } else {
            return openMethod(this.this$0.lpgclick, "");
        }
    }
}
