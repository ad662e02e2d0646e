/*
 * A billing-monitor view for a feed ad. When attached to a window it sends the ad's impression
 * URLs, and on click it sends click URLs, then opens a deep link, starts an APK download or opens
 * a landing-page activity. onTouch captures the press and release coordinates, which are later
 * written into URLs and reports. When clktype is 1, a click first requests the landing URL, and
 * the reply re-enters through onResult or onError before opening. setAdEntity must be called
 * before the view is attached or clicked, since every path reads mAdEntity.
 */
package com.calbetor.widget;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.calbetor.feed.JMobFeedAd;
import com.calbetor.listener.OnFeedListener;
import com.calbetor.listener.OnSendReportListener;
import com.calbetor.utils.LogUtil;
import com.altavel.adsdk.entity.AdEntity;
import com.altavel.adsdk.entity.GdtEntity;
import com.altavel.adsdk.net.HttpUtil;
import com.altavel.adsdk.net.TaskEntity;
import com.altavel.adsdk.net.TaskEntity.OnResultListener;
import com.altavel.adsdk.parser.GdtParser;
import com.altavel.adsdk.report.ReportRule;
import com.altavel.adsdk.utils.DatabaseUtils;
import com.altavel.adsdk.utils.Record;
import com.altavel.adsdk.utils.Utils;

/**
 * @desc 计费监测
 */
public class MonitorView extends View implements View.OnClickListener, View.OnTouchListener,
        OnResultListener {
    /**
     * The ad being tracked. Its imp, click and kt lists shrink as reports succeed, and onResult
     * rewrites its lpg, click and clktype.
     */
    AdEntity mAdEntity;
    private OnFeedListener mOnFeedListener;
    private JMobFeedAd mJMobFeedAd;
    private boolean isFirstClick = true;

    public MonitorView(Context context) {
        super(context);
        // Only this constructor sets clickable explicitly, but setOnClickListener in setListener
        // also makes the view clickable.
        setClickable(true);
        setListener();
    }

    public MonitorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setListener();
    }

    public MonitorView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setListener();
    }

    public MonitorView(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        setListener();
    }

    @Override
    protected void onAttachedToWindow() {
        try {
            // If no entity has been set, this throws a NullPointerException, which the catch below
            // logs, and the super call still runs.
            if (mAdEntity.imp != null) {
                new ReportRule.Builder().arrayList(mAdEntity.imp).sendTypeId(523)
                        .setRequestListener(new OnSendReportListener() {
                            @Override
                            public void onSuccess(String s) {
                                // Both the plain URL and its "@@"-suffixed form are removed, so a
                                // reported URL is not sent again on a later attach.
                                mAdEntity.imp.remove(s);
                                mAdEntity.imp.remove(s + "@@");
                            }
                        }).build().sendReportTrack();
                if (mOnFeedListener != null) {
                    // Reports true to the listener when impression URLs still remain in the list
                    // at this point, and false when the list is empty.
                    if (mAdEntity.imp.isEmpty()) {
                        mOnFeedListener.onFeedShow(false, mJMobFeedAd);
                    } else {
                        mOnFeedListener.onFeedShow(true, mJMobFeedAd);
                    }
                }
            }
        } catch (Throwable e) {
            LogUtil.e("MonitorView send imp err. msg:" + e.toString());
        }
        super.onAttachedToWindow();
    }

    private float downX;
    private float downY;
    private float upX;
    private float upY;

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Coordinates come from getX and getY, so they are relative to this view, not the screen.
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = motionEvent.getX();
                downY = motionEvent.getY();
                break;
            case MotionEvent.ACTION_UP:
                upX = motionEvent.getX();
                upY = motionEvent.getY();
                break;
        }
        // Returning false lets the event reach the default handling, so onClick still fires after
        // ACTION_UP and sees these coordinates.
        return false;
    }

    /**
     * Database id of the clicked ad's record. It stays -1 until an insert succeeds and is passed
     * to the ad activity and used by onResult.
     */
    private long sqId = -1;

    private void sendClick() {
        try {
            // A failed insert is ignored, and the click still goes on with the previous sqId.
            sqId = Utils.insertRecord(getContext(), mAdEntity);
        } catch (Throwable ignored) {
        }
        // With clktype 1, the landing URL is requested with task id 263 and parsed by GdtParser,
        // and opening waits for onResult or onError. Any other value opens at once with an empty
        // click id.
        if (mAdEntity.clktype == 1) {
            String url = Utils.replaceXY(mAdEntity.lpg, downX, downY, upX, upY, this.getClass().getName());
            HttpUtil.AddTaskToQueueHead(url,
                    263, new GdtParser(), this);
        } else {
            openMethod(mAdEntity, "");
        }
    }

    private void openMethod(AdEntity ad, String clickId) {
        try {
            // The flag is cleared only when a listener is set. Without a listener, this block runs
            // on every click even when click is null.
            if (mAdEntity.click != null || isFirstClick) {
                // The click report carries the screen sizes, the view's location, the touch
                // coordinates and the click id, which is empty unless onResult obtained one.
                new ReportRule.Builder().arrayList(mAdEntity.click).sendTypeId(524)
                        .change_WH(Utils.getRightWH(getContext()), Utils.getErrorWH(getContext()),
                                Utils.getViewLocation(this)).clickXY(downX, downY, upX, upY).setIsfxy(mAdEntity.isfxy)
                        .setGdtClickId(clickId).setRequestListener(new OnSendReportListener() {
                    @Override
                    public void onSuccess(String s) {
                        mAdEntity.click.remove(s);
                        mAdEntity.click.remove(s + "@@");
                    }


                }).build().sendReportTrack();
                if (mOnFeedListener != null) {
                    mOnFeedListener.onFeedClick(isFirstClick, mJMobFeedAd);
                    isFirstClick = false;
                }
            }
        } catch (Throwable thr) {
            LogUtil.e("MonitorView send click err", thr);
        }
        String afterLink = Utils.replaceXY(ad.lpg, downX, downY, upX, upY, this.getClass()
                .getName());
        try {
            // A deep link is tried first. On success it sends the kt URLs and returns, which skips
            // both the download and the landing page.
            if (!Utils.stringIsEmpty(ad.dplink)) {
                Intent deeplinkIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(ad.dplink));
                boolean canHandle = Utils
                        .deviceCanHandleIntent(getContext(), deeplinkIntent);
                if (canHandle) {
                    deeplinkIntent.setAction("android.intent.action.VIEW");
                    deeplinkIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // The application context is not an activity, which is why
                    // FLAG_ACTIVITY_NEW_TASK is set above.
                    getContext().getApplicationContext().startActivity(deeplinkIntent);
                    new ReportRule.Builder().clickXY(downX, downY, upX, upY).setIsfxy(mAdEntity.isfxy)
                            .arrayList(mAdEntity.kt).sendTypeId(523)
                            .setRequestListener(new OnSendReportListener() {
                                @Override
                                public void onSuccess(String s) {
                                    mAdEntity.kt.remove(s);

                                }
                            }).build().sendReportTrack();
                    return;
                }
            }
        } catch (Throwable e) {
            LogUtil.e("start deeplinkIntent err.", e);
        }

        // The APK check uses the link after the coordinates are substituted, not the raw lpg.
        if (Utils.isAPK(afterLink)) { // 判断是否是一个应用下载
            try {
                // The clone keeps the substituted link in its own record, so the shared entity's
                // lpg is not changed.
                AdEntity downloadAd = (AdEntity) ad.clone();
                downloadAd.lpg = afterLink;
                long id = Utils.insertRecord(getContext(), downloadAd); // 将下载信息存储进数据库
                Utils.startDownloadService(getContext(), id, ad.dtimes, true, ad.threadPool,
                        0, ""); // 开启后台服务下载
            } catch (Throwable thr) {
                LogUtil.e(thr.toString());
            }
            // The toast is shown even if inserting the record or starting the service threw.
            Utils.showToast(getContext(), "正在下载中...请稍候!");
        } else {
            // Non-APK links open the ad activity, which receives sqId and the kt and st lists.
            Utils.goAdActivity(getContext(), afterLink, ad.dplink, null, null, 0, 0, ad.dtimes, sqId, 0, true, null, ad.kt, ad.st);
        }
    }

    @Override
    public void onResult(Object result) {
        try {
            TaskEntity tEntity = (TaskEntity) result;
            // Only replies to the task id 263 request from sendClick are handled.
            if (263 == tEntity.taskId) {
                GdtEntity gdtEntity = (GdtEntity) tEntity.outObject;
                String clickId = "";
                // A click id is used only when ret is "0" and the click id is non-empty. Otherwise
                // the ad still opens, with an empty click id and the old lpg.
                if (!Utils.stringIsEmpty(gdtEntity.getRet()) && gdtEntity.getRet().equals("0")
                        && !Utils.stringIsEmpty(gdtEntity.getClickid())) {
                    // Setting clktype to 0 makes later clicks open directly, without a second
                    // request.
                    mAdEntity.clktype = 0;
                    mAdEntity.click = Utils.replaceClickId(mAdEntity.click, gdtEntity.getClickid());
                    // The stored install, activation and download URLs get the same click id, so
                    // their later reports carry it.
                    Record record = DatabaseUtils.getRecordById(getContext(), sqId);
                    if (record != null) {
                        record.setInstallsucc(record.getInstallsucc().replaceAll("__CLICK_ID__", gdtEntity.getClickid()));
                        record.setAppactive(record.getAppactive().replaceAll("__CLICK_ID__", gdtEntity.getClickid()));
                        record.setDownsucc(record.getDownsucc().replaceAll("__CLICK_ID__", gdtEntity.getClickid()));
                        DatabaseUtils.updateRecord(getContext(), record, sqId);
                    }
                    clickId = gdtEntity.getClickid();
                    String s = gdtEntity.getDstlink(mAdEntity.noxy);
                    if (!Utils.stringIsEmpty(s)) {
                        mAdEntity.lpg = gdtEntity.getDstlink(mAdEntity.noxy);
                        if (mAdEntity.lpg.contains("__CLICK_ID__"))
                            mAdEntity.lpg = mAdEntity.lpg.replaceAll("__CLICK_ID__", gdtEntity.getClickid());
                    }
                }
                // Whether or not a click id was obtained, the click report and the opening step
                // run once per reply.
                openMethod(mAdEntity, clickId);
            }
        } catch (Throwable e) {
            LogUtil.e(e.toString());
        }
    }

    @Override
    public void onError(Object result) {
        try {
            TaskEntity tEntity = (TaskEntity) result;
            if (263 == tEntity.taskId) {
                // A failed request still opens the ad, with an empty click id and the unchanged
                // lpg.
                openMethod(mAdEntity, "");
            }
        } catch (Throwable e) {
            LogUtil.e(e.toString());
        }
    }

    private void setListener() {
        this.setOnClickListener(this);
        this.setOnTouchListener(this);
    }

    @Override
    public void onClick(View view) {
        sendClick();
    }

    public AdEntity getAdEntity() {
        return mAdEntity;
    }

    public void setAdEntity(AdEntity mAdEntity) {
        this.mAdEntity = mAdEntity;
    }

    public void setOnFeedListener(OnFeedListener listener) {
        this.mOnFeedListener = listener;
    }

    public void setJMobFeedAd(JMobFeedAd ajFeed) {
        this.mJMobFeedAd = ajFeed;
    }
}
