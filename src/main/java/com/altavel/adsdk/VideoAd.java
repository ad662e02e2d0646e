/*
 * Loads, caches and launches full-screen video ads through one lazily created shared instance.
 * loadVideoAd passes a request through RuleManage and the in-flight state, then queues an HTTP
 * task; the parsed AdEntity comes back to onResult or onError. After a second RuleManage check,
 * the ad is stored per app id and its video is downloaded into dService.CACHE_FILE, unless a fresh
 * copy is already there. A CountDownTimer races the download, and whichever ends first marks the
 * id ready and posts message 261 to mHandler, which notifies the listener and may autoplay.
 * playVideoAd takes the stored ad, packs its fields into an Intent for InterstitialAdActivity and
 * drops it from both maps. init must run first, because it sets the context and preferences every
 * later step uses.
 */
package com.altavel.adsdk;

import android.content.Context;
import android.content.Intent;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.calbetor.utils.LogUtil;
import com.altavel.adsdk.basic.RuleManage;
import com.altavel.adsdk.entity.AdEntity;
import com.altavel.adsdk.imagecache.AsyncImageLoader;
import com.altavel.adsdk.load.DownloadDispatcher;
import com.altavel.adsdk.load.DownloadListener;
import com.altavel.adsdk.net.ErrorCode;
import com.altavel.adsdk.net.HttpUtil;
import com.altavel.adsdk.net.TaskEntity;
import com.altavel.adsdk.net.AltavelAdAPI;
import com.altavel.adsdk.parser.AdParser;
import com.altavel.adsdk.parser.ParserTags;
import com.altavel.adsdk.report.RuleCheckCallBack;
import com.altavel.adsdk.utils.MD5Util;
import com.altavel.adsdk.utils.PicUtils;
import com.altavel.adsdk.utils.SPHelper;
import com.altavel.adsdk.utils.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Serves as both the download listener and the HTTP result listener, so the ad request and the
 * video download both report back to this instance.
 */
public class VideoAd implements DownloadListener,TaskEntity.OnResultListener {
    /**
     * Global readiness flag that ignores app ids. It is cleared when a load starts or an ad is
     * played, and set when a load finishes.
     */
    static volatile boolean isVideoReady = false;
    Context context;
    AdEntity ad;
    /**
     * Maps an app id (the task's u_appid) to the ad waiting to be played. playVideoAd removes the
     * entry when it starts the ad.
     */
    Map<String, Object> adMap = new HashMap<>();
    /**
     * Per-app readiness. It is false while a request runs, and true once the video is cached, the
     * timer expires or an html-only ad arrives.
     */
    Map<String, Boolean> adIsReadyMap = new HashMap<>();
    private static volatile VideoAd instance;
    VideoAdListener videoAdListener;
    /**
     * Drawable resource id sent to the player as bytes; 0 means nothing is sent.
     */
    private int video_topleft_logo = 0;
    /**
     * One-shot icon override, applied to the next successful response and then cleared.
     */
    private String adLogo;

    boolean autoPlay;
    /**
     * Row id from Utils.insertRecord for the ad being played, passed as sq_id. It keeps its
     * previous value if the insert throws.
     */
    private long sqId = -1;

    String altavelAppid;
    private static final int Default_State = 0;
    private static final int Request_State = 1;
    /**
     * Request_State lasts from queueing a request until a failure, a rule rejection or the ready
     * message resets it. A loadVideoAd call in between is refused.
     */
    int adViewState;
    /**
     * Cap in seconds on how long the download timer may run.
     */
    private long outTime;

    SPHelper ph;
    private CountDownTimer timer;

    private VideoAd() {
    }

    /**
     * Preloads the icon into the same cache directory as the videos. Any exception is swallowed,
     * so a bad icon URL never stops the video load that follows.
     */
    final void downLoadLogo(String url) {
        try {
            AsyncImageLoader.getInstance().init(context).setCache2File(true).setCachedDir(dService.CACHE_FILE);
            AsyncImageLoader.getInstance().preLoadNextImage(url);
        } catch (Exception e) {
        }
    }

    /**
     * Every public entry point works on this single shared instance.
     */
    public static synchronized VideoAd getInstance() {
        if (instance == null) {
            synchronized (VideoAd.class) {
                if (instance == null)
                    instance = new VideoAd();
            }
        }
        return instance;
    }

    private void initTimer() {
        // Ticks every second for totalTime milliseconds. If the download has not finished by then,
        // onFinish reports the ad ready anyway.
        timer = new CountDownTimer(totalTime, 1000) {
            public void onTick(long millisUntilFinished) {
                LogUtil.d("---onTick abs:" + Math.abs(((totalTime-millisUntilFinished)/1000L)) + "s" + "--max :" + totalTime / 1000L + "s");
            }

            public void onFinish() {
                LogUtil.d("--finish");
                // getAndSet turns expiry into a no-op if sendFinish already ran for this load, so
                // ready is posted once.
                if (!isFinish.getAndSet(true)) {
                    isVideoReady = true;
                    if (!Utils.stringIsEmpty(d_AppId)) {
                        adIsReadyMap.put(d_AppId, isVideoReady);
                    }

                    Message message = mHandler.obtainMessage();
                    message.obj = d_AppId;
                    // 261 is the ready message that mHandler handles; obj carries the app id.
                    message.what = 261;
                    mHandler.sendMessage(message);
                    LogUtil.d("out time finish");
                }
            }
        };
        timer.start();
    }

    /**
     * Starts the timeout timer, then either reports at once from the cache or starts a download
     * whose callbacks end in sendFinish.
     */
    final void loadVideo(final AdEntity ad,String d_AppId) {
        if(ad!=null && ad.downloadtime >=1L){
            // Both values are in seconds and the shorter one wins: outTime 110 and downloadtime 30
            // give 30000 ms. With no ad, or a downloadtime below 1, the timer runs 110 s.
            long time = Math.min(outTime, ad.downloadtime);
            totalTime = time * 1000L;
        }else{
            totalTime = 110*1000L;
        }
        this.d_AppId = d_AppId;

        // Reset before the timer is built, so this load's completion can fire once.
        isFinish.set(false);
        initTimer();
        if (ad != null) {
            // downloadSuccess renames a finished download to the bare hash, so this path finds an
            // earlier cached video and skips the download.
            if (Utils.isExistFile(dService.CACHE_FILE + MD5Util.getMD5(ad.vurl))) {
                sendFinish();
            } else {
                // A positive threadPool passes the ad's own thread count to the downloader;
                // otherwise the overload that takes a boolean is used.
                if(ad.threadPool > 0){
                    DownloadDispatcher.getInstance().startDownload(ad.vurl, MD5Util.getMD5(ad.vurl) + Constants.FILE_SUFFIX, dService.CACHE_FILE,ad.threadPool, false, this);
                }else{
                    DownloadDispatcher.getInstance().startDownload(ad.vurl, MD5Util.getMD5(ad.vurl) + Constants.FILE_SUFFIX, dService.CACHE_FILE, true, false, this);
                }
            }

        } else {
            // With no ad there is nothing to wait for. The timer is marked finished and cancelled,
            // so it cannot post a ready message later.
            try {
                isFinish.set(true);
                timer.cancel();
            } catch (Exception e) {
                LogUtil.e(e.toString());
            }
            if (videoAdListener != null) {
                videoAdListener.onVideoAdFailed("ad null");
            }
            adViewState = Default_State;
        }
    }

    /**
     * Handles only task 259, the video ad request. The listener gets the error message, the
     * request state is cleared, and a failure and its time are written for this app id. Any
     * exception, including a failed cast, is caught and printed.
     */
    @Override
    public void onError(Object o) {
        try {
            TaskEntity task = (TaskEntity) o;
            switch (task.taskId) {
                // 执行请求视频广告
                case 259:
                    if (videoAdListener != null) {
                        videoAdListener.onVideoAdFailed(task.errorMsg.errorMessage);
                    }
                    adViewState = Default_State;
                    if (ph != null) {
                        int cont = ph.getInt(altavelAppid + "VCONT", 0);
                        cont = cont + 1;
                        ph.putInt(altavelAppid, "VCONT", cont);
                        ph.putString(altavelAppid + "VTIME", Utils.getDate("yyyy-M-d HH:mm:ss"));
                    }
                    break;
                default:
                    break;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * A res of 0 hands the ad to RuleManage, whose adopt or intercept callback decides the
     * outcome. Any other res is reported as a failure and recorded.
     */
    @Override
    public void onResult(Object o) {
        TaskEntity task = (TaskEntity) o;
        switch (task.taskId) {
            // 执行请求视频广告
            case 259:
                AdEntity adEntity = (AdEntity) task.outObject;
                try {
                    // The one-shot icon from setAdLogo is cleared once used, so later ads keep
                    // their own icon.
                    if (!TextUtils.isEmpty(adLogo)) {
                        adEntity.icon = adLogo;
                        adLogo = null;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (adEntity.res == 0) { //成功
                    try {
                        if (ph != null) {
                            // Server limits are raised to a floor: a noadnum of 2 is stored as 5,
                            // while 8 stays 8. noadwait is stored as at least 1.
                            ph.putInt("video", "NOADNUM", Math.max(adEntity.noadnum, 5));
                            ph.putInt("video", "NOADWAIT", Math.max(adEntity.noadwait, 1));
                            ph.putInt("OPENMDID", adEntity.openmdid);
                            ph.putBoolean("SDCARD", adEntity.issdcard != 0);
                        }
                        if (videoAdListener != null) {
                            videoAdListener.onVideoAdAdd();
                        }
                    } catch (Throwable e) {
                    }
                    final AdEntity outObject = adEntity;
                    RuleCheckCallBack callBack = new RuleCheckCallBack() {
                        @Override
                        public void adopt() {
                            ad = outObject;

                            // This check fails the ad only when a listener is set; with no
                            // listener, loading continues.
                            if (Utils.isNotDeepLink(context, ad.lpg,ad.dplink) && videoAdListener != null) {
                                videoAdListener.onVideoAdFailed(ErrorCode.APP_NOT_FOUND.getMessage());
                                adViewState = Default_State;
                                return;
                            }
                            // 未获取到有效的广告
                            if (Utils.stringIsEmpty(outObject.vurl)) {
                                // An ad with no video URL but with html needs no download and is
                                // ready at once. With neither, it is a failure.
                                if(!Utils.stringIsEmpty(outObject.html)){

                                    if (ph != null) {
                                        // A usable ad resets this app id's failure count and
                                        // failure time.
                                        ph.putInt(altavelAppid + "VCONT", 0);
                                        ph.putString(altavelAppid + "VTIME", "");
                                        ph.putInt("video", "NOADNUM", Math.max(outObject.noadnum, 5));
                                        ph.putInt("video", "NOADWAIT", Math.max(outObject.noadwait, 1));
                                    }
                                    // With an app id, the ad is stored and marked ready with no
                                    // callback. Without one, the global flag is set and the
                                    // listener is told directly.
                                    if (!Utils.stringIsEmpty(task.u_appid)) {
                                        adMap.put(task.u_appid, outObject);
                                        adIsReadyMap.put(task.u_appid, true);
                                    } else {
                                        isVideoReady = true;
                                        if (videoAdListener != null) {
                                            videoAdListener.onVideoAdReady();
                                        }
                                    }
                                }else{

                                    if (videoAdListener != null) {
                                        videoAdListener.onVideoAdFailed(outObject.msg);
                                    }
                                    if (ph != null) {
                                        int cont = ph.getInt(altavelAppid + "VCONT", 0);
                                        cont = cont + 1;
                                        ph.putInt(altavelAppid + "VCONT", cont);
                                        ph.putString(altavelAppid + "VTIME", Utils.getDate("yyyy-M-d HH:mm:ss"));
                                    }
                                }

                                // Every branch that skips the download ends the request here.
                                adViewState = Default_State;
                            } else { // 获取到有效广告，下载
                                if (ph != null) {
                                    ph.putInt(altavelAppid + "VCONT", 0);
                                    ph.putString(altavelAppid + "VTIME", "");
                                    ph.putInt("video", "NOADNUM", Math.max(outObject.noadnum, 5));
                                    ph.putInt("video", "NOADWAIT", Math.max(outObject.noadwait, 1));
                                }

                                // Stored now, but marked ready only when the download or the timer
                                // finishes.
                                if (!Utils.stringIsEmpty(task.u_appid)) {
                                    adMap.put(task.u_appid, outObject);
                                }
                                //超过有效时长,删除缓存文件
                                try {
                                    if (Utils.isExistFile(dService.CACHE_FILE + MD5Util.getMD5(outObject.vurl))) {
                                        long modifyTime = Utils.getFileModifyTime(dService.CACHE_FILE+MD5Util.getMD5(outObject.vurl));
                                        // overtime is in days, and 24L forces long arithmetic: 30
                                        // days is 2,592,000,000 ms, more than an int holds. With
                                        // overtime 3 (259,200,000 ms), a file last modified over
                                        // three days ago is deleted so loadVideo fetches it again.
                                        long validTime = outObject.overtime * 24L * 60 * 60 * 1000;
                                        LogUtil.d("modifyTime:"+modifyTime+"---validTime:"+validTime+"----currentTime:"+System.currentTimeMillis());
                                        if (System.currentTimeMillis() > (modifyTime + validTime)) {
                                            LogUtil.d("----out of time");
                                            Utils.deleteFile(dService.CACHE_FILE + MD5Util.getMD5(outObject.vurl));
                                        }else{
                                            LogUtil.d("---- not out of time");
                                        }
                                    }
                                } catch (Throwable e) {
                                }
                                downLoadLogo(outObject.icon);
                                // u_appid is passed so the finished download marks that id ready.
                                loadVideo(outObject,task.u_appid);
                            }
                        }

                        @Override
                        public void intercept(ErrorCode code) {
                            if (videoAdListener != null) {
                                videoAdListener.onVideoAdFailed(code.getCode());
                            }

                            adViewState = Default_State;

                            if (ph != null) {
                                int cont = ph.getInt(altavelAppid + "VCONT", 0);
                                cont = cont + 1;
                                ph.putInt(altavelAppid + "VCONT", cont);
                                ph.putString(altavelAppid + "VTIME", Utils.getDate("yyyy-M-d HH:mm:ss"));
                            }
                        }
                    };
                    // The callback may run later. Either way, the break below skips the failure
                    // accounting that applies only to a non-zero res.
                    RuleManage.getInstance().Checking(context, adEntity, callBack);
                    break;

                } else if (videoAdListener != null) {
                    if (adEntity.msg != null && !adEntity.msg.isEmpty()) {
                        videoAdListener.onVideoAdFailed(adEntity.msg);
                    } else {
                        videoAdListener.onVideoAdFailed(ErrorCode.FOUND_AD_ERR.getCode());
                    }
                }
                // Reached only for a non-zero res: the request ends, a failure is counted, and the
                // limits are still stored with their floors.
                adViewState = Default_State;
                try {
                    if (ph != null) {
                        int cont = ph.getInt(altavelAppid + "VCONT", 0);
                        cont = cont + 1;
                        ph.putInt(altavelAppid + "VCONT", cont);
                        ph.putString(altavelAppid + "VTIME", Utils.getDate("yyyy-M-d HH:mm:ss"));
                        ph.putInt("video", "NOADNUM", Math.max(adEntity.noadnum, 5));
                        ph.putInt("video", "NOADWAIT", Math.max(adEntity.noadwait, 1));
                    }
                } catch (Throwable e) {

                }

                break;
            default:
                break;
        }
    }

    public VideoAdListener getVideoAdListener() {
        return videoAdListener;
    }

    /**
     * Supplies the context used by the rule checks, the HTTP parameters and playback, and sets ph.
     * While ph is null, every preference write is skipped.
     */
    public VideoAd init(Context context, String key, VideoAdListener videoAdListener) {
        this.context = context;
        // The key is trimmed and lowercased. A null key throws here. loadVideoAd later replaces
        // altavelAppid with the app id exactly as passed.
        this.altavelAppid = key.trim().toLowerCase();
        Utils.deleteByTime(context);
        AdManager.getInstance().initAdManager(context,key);
        ph = SPHelper.getInstance(context);
        setVideoAdListener(videoAdListener);
        return instance;
    }

    /**
     * Reflects whichever load last set or cleared the global flag.
     */
    public boolean isVideoReady() {
        return isVideoReady;
    }

    /**
     * An id never loaded has no entry. Unboxing the null result throws, and the catch turns that
     * into false.
     */
    public boolean isVideoReady(String appId) {
        if (appId == null || adIsReadyMap == null) {
            return false;
        } else {
            try {
                return adIsReadyMap.get(appId);
            } catch (Exception e) {
                return false;
            }
        }
    }

    /**
     * Uses the id stored in altavelAppid, no autoplay and a 110 s cap.
     */
    public void loadVideoAd() {
        loadVideoAd(altavelAppid, false);
    }

    /**
     * 请求广告
     *
     * @param appId
     */

    public void loadVideoAd(String appId) {
        loadVideoAd(appId, false);
    }

    /**
     * 请求广告
     */

    public void loadVideoAd(String appId, boolean autoPlay) {
        loadVideoAd(appId, autoPlay, 110);
    }

    /**
     * Three checks run in order, and each failure ends in onVideoAdFailed: a RuleManage config
     * message, a request already in flight, then the RuleManage send limit. Only after all pass is
     * the id marked not ready and the request queued at the head as task 259, answered through
     * onResult or onError.
     */
    public void loadVideoAd(final String appId, boolean autoPlay, final long outTime) {
        LogUtil.d("appId:"+appId+"---altavelAppId:"+altavelAppid+"---autoPlay:"+autoPlay+"--outTime:"+outTime+"s");
        // These fields are shared, so a call for another id overwrites them, and playVideoAd()
        // with no argument uses the last id set.
        this.altavelAppid = appId;
        this.autoPlay = autoPlay;
        this.outTime = outTime;

        final String mMessage=RuleManage.getInstance().configRight(context,altavelAppid,RuleManage.A_ARR);
        if(!Utils.stringIsEmpty(mMessage)){
            if (videoAdListener != null) {
                videoAdListener.onVideoAdFailed(mMessage);
            }
            return;
        }
        if (adViewState == Request_State) {
            if (videoAdListener != null) {
                videoAdListener.onVideoAdFailed(ErrorCode.REQUEST_STATE_LIMIT.getCode());
            }
            return;
        }

        // The flag is cleared before the send-limit check, so a refused request still drops it.
        isVideoReady = false;
        if (!RuleManage.getInstance().isSend(context,"video",altavelAppid)) {
            if (videoAdListener != null) {
                videoAdListener.onVideoAdFailed(ErrorCode.NOT_SEND_REQUEST_ONEHOUS_LIMIT.getCode());
            }
            return;
        }
        adIsReadyMap.put(appId, false);

        try {
            adViewState = Request_State;
            // Any exception while building or queueing the request ends it at once with a
            // parameter error.
            String params = HttpUtil.createPostParams(context, altavelAppid, "video", 3, 0, 0);
            HttpUtil.AddTaskToQueueHead(AltavelAdAPI.getInstance().getVideoUrl(), appId, params, 259, new AdParser(), this);
        } catch (Exception exception) {
            if (videoAdListener != null) {
                videoAdListener.onVideoAdFailed(ErrorCode.PARAMETER_ERR_LIMIT.getCode());
            }
            adViewState = Default_State;
        }
    }
    /**
     * Timer length in ms; loadVideo sets it before the timer is built.
     */
    long totalTime = 110L;
    String d_AppId = "";
    /**
     * Shared by the timer and the download callbacks, so only the first of them reports ready for
     * the current load.
     */
    AtomicBoolean isFinish = new AtomicBoolean(false);

    /**
     * Runs on a cache hit and after a download succeeds or fails. It marks the id ready, cancels
     * the timer and posts the same 261 message as expiry.
     */
    private void sendFinish() {
        String msg;
        if (!isFinish.get()) {
            isVideoReady = true;
            if (!Utils.stringIsEmpty(d_AppId)) {
                adIsReadyMap.put(d_AppId, isVideoReady);
            }
            try {
                isFinish.set(true);
                timer.cancel();
            } catch (Exception e) {
                LogUtil.e(e.toString());
            }

            Message message = mHandler.obtainMessage();
            message.obj = d_AppId;
            message.what = 261;
            mHandler.sendMessage(message);
            msg = "common finish";
        }else {
            msg =  "already finish";
        }
        LogUtil.d(msg);
    }

    @Override
    public void downloadStart(int taskID, String fileName, String savePath) {

    }

    @Override
    public void downloadProgress(int taskID, int totalSize, int completedSize, String fileName, String savePath) {

    }

    @Override
    public void downloadPause(int taskID, int totalSize, int completedSize) {

    }

    @Override
    public void downloadSuccess(int taskID, String fileName, String dir) {
        File file = new File(dir + fileName);
        LogUtil.d("path:"+file.getAbsolutePath());
        // Cuts the last four characters from the saved name. The result, dir plus the hash, is the
        // path that loadVideo and the expiry check look for.
        File file2 = new File(dir + fileName.substring(0, fileName.length() - 4));
        LogUtil.d("renameTo:"+file.renameTo(file2)+"--"+file2.getAbsolutePath());
        sendFinish();
    }

    @Override
    public void downloadFailed(int taskID, String fileName, String dir, String msg) {
        // A failed download also goes through sendFinish, so the ad is reported ready just as on
        // success.
        sendFinish();
    }

    /**
     * Handler(Callback) binds to the Looper of the thread that builds this instance, so the ready
     * and failure callbacks it sends run on that thread.
     */
    Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            switch (message.what) {
                case 261:
                    adViewState = Default_State;
                    // Adding "" turns a null id into "null", which passes; only an empty id skips
                    // the callback. Autoplay sits inside the listener check, so it needs a
                    // listener.
                    if (!Utils.stringIsEmpty(message.obj + "")) {
                        if (videoAdListener != null) {
                            videoAdListener.onVideoAdReady();
                            if (autoPlay) {
                                playVideoAd();
                            }
                        }
                    }
                    break;
                case 262:
                    adViewState = Default_State;
                    if (!Utils.stringIsEmpty(message.obj + "")) {
                        if (videoAdListener != null) {
                            videoAdListener.onVideoAdFailed("cache failed");
                            return false;
                        }
                    }
                    break;
            }
            return false;
        }
    });


    public void playVideoAd() {
        playVideoAd(altavelAppid);
    }

    /**
     * Replaces the shared current id with appId, then launches its stored ad.
     */
    public void playVideoAd(String appId) {
        LogUtil.d("appId:"+appId+"---altavelAppId:"+altavelAppid);
        this.altavelAppid = appId;
        try {
            // While this id's request is still running and not ready, the call is ignored with no
            // callback. With no request running, an unready id fails with a retry message.
            if (adViewState == Request_State
                    && !isVideoReady(altavelAppid)) {
                return;
            } else if (!isVideoReady(altavelAppid)) {
                if (videoAdListener != null) {
                    videoAdListener.onVideoAdFailed("reload try again!");
                    return;
                }
                return;
            }

            ad = (AdEntity) adMap.get(altavelAppid);

            // A missing context or stored ad ends the call silently.
            if (context == null || ad == null) {
                isVideoReady = false;
                return;
            }

            Intent i = new Intent(context, InterstitialAdActivity.class);
            try {
                // If recording the impression fails, playback still goes ahead.
                sqId = Utils.insertRecord(context, ad);
            } catch (Throwable e) {
            }
            // Only ads with a video URL play; html-only ads fail here with a manifest error code.
            if (!TextUtils.isEmpty(ad.vurl)) {
                i.putExtra("vhtml", ad.vhtml);
                i.putExtra("vurl", ad.vurl);

                i.putExtra("adw", ad.adw);
                i.putExtra("adh", ad.adh);
                i.putExtra("stretch", ad.stretch);
                i.putExtra("lurl", ad.lurl);

                i.putExtra("lpg", ad.lpg);
                i.putExtra("lpgclose", ad.lpgclose);
                // Merges the click URLs into the landing-page click list and removes duplicates.
                // The HashSet loses order: [a, b] plus [b, c] gives a, b and c in any order.
                if (ad.lpgclick != null && ad.click != null) {
                    ad.lpgclick.addAll(ad.click);
                    ad.lpgclick = new ArrayList<String>(new HashSet<String>(ad.lpgclick));
                }
                i.putExtra("lpgclick", ad.lpgclick);

                i.putExtra("vs", ad.vs);
                i.putExtra("vc", ad.vc);
                i.putExtra("vi", ad.vi);

                i.putExtra("kt", ad.kt);
                i.putExtra("keep", ad.keep);
                i.putExtra("imp", ad.imp);
                i.putExtra("pkg", ad.pkg);
                i.putExtra("cname", ad.cname);
                i.putExtra("sq_id", sqId);
                i.putExtra("md5", ad.md5);
                i.putExtra("sin", ad.sin);
                i.putExtra("rpt", ad.rpt);

                i.putExtra("appname", ad.appname);
                i.putExtra("appicon", ad.appicon);
                i.putExtra(ParserTags.clktype, ad.clktype);
                i.putExtra("logo", ad.logo);

                i.putExtra("icon", ad.icon);
                i.putExtra("title", ad.title);
                i.putExtra("txt", ad.txt);
                i.putExtra("starnum", ad.starnum);
                i.putExtra("stardes", ad.stardes);
                i.putExtra("isbox", ad.isbox);
                i.putExtra("maxdelaytime", ad.maxdelaytime);
                if (!ad.pt.isEmpty()) {
                    i.putExtra("pt", ad.pt);
                }

                i.putExtra("lpic", ad.lpic);

                i.putExtra("hidelogo", ad.hidelogo);
                i.putExtra("istouch", ad.istouch);
                // Required by Android when context is not an Activity, such as an application
                // context.
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                if (video_topleft_logo != 0) {
                    i.putExtra("video_topleft_logo",
                            PicUtils.bitmap2Bytes(PicUtils.drawableToBitmap(context.getResources().getDrawable(video_topleft_logo))));
                }

                i.putExtra("playgame", ad.isplaygame);
                i.putExtra(ParserTags.words, ad.words);
                i.putExtra(ParserTags.ad_deeplink, ad.dplink);
                i.putExtra(ParserTags.issuona, ad.issuona);
                i.putExtra(ParserTags.ismute, ad.ismute);
                i.putExtra("isbtn", ad.isbtn);
                i.putExtra("btnid", ad.btnid);
                i.putExtra("logoid", ad.logoid);
                i.putExtra("btnsz", ad.btnsz);
                i.putExtra("dtimes", ad.dtimes);
                i.putExtra("hidedtip", ad.hidedtip);
                i.putExtra("noxy", ad.noxy);
                i.putExtra("isfxy", ad.isfxy);
                i.putExtra("delaytc", ad.delaytc);
                i.putExtra(ParserTags.ishn, ad.ishn);
                i.putExtra(ParserTags.isblur, ad.isblur);
                i.putExtra("act", ad.act);
                context.startActivity(i);
                // The current ad and both map entries are cleared, so each loaded ad plays once
                // and another load is needed to play again.
                ad = null;
                try {
                    adMap.remove(altavelAppid);
                    adIsReadyMap.remove(altavelAppid);
                } catch (Exception e) {

                }
            } else {
                if (videoAdListener != null) {
                    videoAdListener.onVideoAdFailed(ErrorCode.MANIFESTS_ERR.getCode());
                }
            }
            isVideoReady = false;
        } catch (Exception e) {
            if (videoAdListener != null) {
                videoAdListener.onVideoAdFailed(ErrorCode.MANIFESTS_ERR.getCode());
            }
            isVideoReady = false;
        }

    }

    public void setTopLeftLogo(int res) {
        this.video_topleft_logo = res;
    }

    public void setVideoAdListener(VideoAdListener videoAdListener) {
        this.videoAdListener = videoAdListener;
    }

    /**
     * Affects only the next successful ad's icon.
     */
    public void setAdLogo(String url) {
        this.adLogo = url;
    }
}
