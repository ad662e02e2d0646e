/*
 * Loads, caches and launches one full-screen video ad through a process-wide singleton. A load
 * call validates the slot, passes rule checks and queues an ad request (task 259), whose reply
 * arrives in onResult or onError. On a usable ad it deletes an expired cached video, then
 * downloads the video to a .tmp file and preloads the icon. A countdown timer races the download:
 * whichever finishes first sets isFinish, marks the ad ready and posts message 261, which notifies
 * the listener and may auto-play. showFullScreenVideoAd then builds the player and starts a
 * portrait or landscape video activity, while adViewState rejects a new load as long as a request
 * is in flight.
 */
package com.calbetor.fullscreenvideo;

import android.content.Context;
import android.content.Intent;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;

import com.calbetor.activity.AdLandScapeVideoActivity;
import com.calbetor.activity.AdVideoActivity;
import com.calbetor.builder.AdSlot;
import com.calbetor.listener.ClearListener;
import com.calbetor.listener.OnFullScreenVideoAdListener;
import com.calbetor.utils.LogUtil;
import com.calbetor.video.jmvideoplay.JMMediaManager;
import com.calbetor.video.jmvideoplay.JMUtils;
import com.calbetor.video.jmvideoplay.JMobVideoPlayer;
import com.calbetor.video.jmvideoplay.JmvdMgr;
import com.altavel.adsdk.AdManager;
import com.altavel.adsdk.DownloadService;
import com.altavel.adsdk.basic.RuleManage;
import com.altavel.adsdk.dService;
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
import com.altavel.adsdk.utils.SPHelper;
import com.altavel.adsdk.utils.ScreenUtil;
import com.altavel.adsdk.utils.Utils;

import java.io.File;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Acts as both the result listener for the ad request and the download listener for the video
 * file, so both network phases report back into this one object.
 */
public class LoadFullScreenVideo implements DownloadListener, TaskEntity.OnResultListener {

    /**
     * The ad chosen by the last successful request; showFullScreenVideoAd reads it, so it must be
     * set before showing.
     */
    AdEntity ad;
    /**
     * Context taken from the AdSlot; it is reused later for the player and screen orientation even
     * when showFullScreenVideoAd is given another context.
     */
    Context mContext;
    String mAppId;
    /**
     * Always set to the fixed slot key "cvideo" on load; it namespaces the NOADNUM and NOADWAIT
     * preferences.
     */
    String slotid;
    SPHelper ph;
    /**
     * out time
     */
    private long outTime;
    OnFullScreenVideoAdListener listener;
    /**
     * Width and height are only overwritten by positive slot values, so on this shared instance a
     * later load without sizes keeps the previous request's sizes (initially 0).
     */
    private int mWidth;
    private int mHeight;
    /**
     * Holds Default_State (0) or Request_State (1); Request_State makes any new load fail with
     * "loading video" until a result, failure or message 261 resets it.
     */
    protected int adViewState;
    /**
     * When true, message 261 shows the ad right after onFullScreenVideoAdReady, using the load
     * context.
     */
    boolean autoPlay;
    /**
     * no sound when playing
     */
    private boolean mMute;
    private CountDownTimer timer;
    private JMobVideoPlayer mJMobVideoPlayer;

    /**
     * Private so instances come only from getInstance; the no-argument Handler binds to the looper
     * of the thread that first calls getInstance, and all listener callbacks below run on that
     * thread.
     */
    private LoadFullScreenVideo() {
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    // 261 is posted by sendFinish or by the timer's onFinish once the video is
                    // cached, the download fails or time runs out; it ends the request state.
                    case 261:
                        adViewState = Default_State;
                        if (listener != null) {
                            listener.onFullScreenVideoAdReady();
                            if (autoPlay) {
                                showFullScreenVideoAd(mContext);
                            }
                        }
                        break;
                    case 262:
                        adViewState = Default_State;
                        if (listener != null) {
                            listener.onFullScreenVideoAdFail("cache failed");
                        }
                        break;
                }
            }
        };
    }


    /**
     * Set when a finish is posted and cleared again when showing starts or the player signals
     * CanClear, so a loaded ad can be shown once.
     */
    boolean isVideoReady = false;
    final int Default_State = 0;
    final int Request_State = 1;
    Handler mHandler;

    /**
     * Reflects only the download/timeout outcome, not whether the request itself succeeded, since
     * a failed video download also sets it.
     */
    public boolean isFullScreenVideoReady() {
        return isVideoReady;
    }

    /**
     * Defaults to no auto-play and a 110-second download limit.
     */
    public void loadFullScreenVideoAd(AdSlot adSlot, OnFullScreenVideoAdListener listener) {
        loadFullScreenVideoAd(adSlot, false, listener);
    }

    public void loadFullScreenVideoAd(AdSlot adSlot, boolean isAutoPlay, OnFullScreenVideoAdListener listener) {
        loadFullScreenVideoAd(adSlot, isAutoPlay, 110, listener);
    }

    /**
     * Checks run in order: busy state, null slot, empty app id, null context, remote config, then
     * the hourly send limit; the first failing check reports its message and stops. A null
     * listener returns silently because every result is delivered through it.
     */
    public void loadFullScreenVideoAd(AdSlot adSlot, boolean isAutoPlay, long outTime, OnFullScreenVideoAdListener listener) {
        if (listener == null) return;
        try {
            this.listener = listener;
            this.autoPlay = isAutoPlay;
            this.outTime = outTime;
            // The listener, autoPlay and outTime were already replaced above, so a rejected call
            // still redirects callbacks of the request in flight to the new listener.
            if (adViewState == Request_State) {
                listener.onFullScreenVideoAdFail("loading video");
            } else if (adSlot == null) {
                listener.onFullScreenVideoAdFail("adSlot null.");
            } else if (Utils.stringIsEmpty(adSlot.getAppId())) {
                listener.onFullScreenVideoAdFail(ErrorCode.APPID_ERRO.getMessage());
            } else if (adSlot.getContext() == null) {
                listener.onFullScreenVideoAdFail("context null");
            } else {
                slotid = "cvideo";
                mContext = adSlot.getContext();
                mAppId = adSlot.getAppId();
                mMute = adSlot.getMute();
                AdManager.getInstance().initAdManager(mContext,mAppId);
                // A non-empty string from configRight is treated as the failure reason; an empty
                // one means loading may continue.
                String msg = RuleManage.getInstance().configRight(mContext,mAppId,RuleManage.B_ARR);
                if(!Utils.stringIsEmpty(msg)){
                    listener.onFullScreenVideoAdFail(msg);
                    return;
                }

                if (adSlot.getAdImageWidth() > 0) mWidth = adSlot.getAdImageWidth();
                if (adSlot.getAdImageHeight() > 0) mHeight = adSlot.getAdImageHeight();
                if(!RuleManage.getInstance().isSend(mContext,slotid,mAppId)){
                    listener.onFullScreenVideoAdFail(ErrorCode.NOT_SEND_REQUEST_ONEHOUS_LIMIT.getCode());
                    return;
                }
                ph =  SPHelper.getInstance(mContext);
                // ph must be set before load, since onResult and onError only update counters when
                // ph is not null.
                load();

            }
        } catch (Throwable e) {
            listener.onFullScreenVideoAdFail(e.getMessage());
        }
    }

    /**
     * Releases any playing media and clears the previously registered full-screen player before
     * asking for a new ad.
     */
    private void load() {
        try {
            JMMediaManager.instance().releaseMediaPlayer();
            JmvdMgr.clearFullScreenVideo();
        } catch (Throwable e) {
            LogUtil.e(e.toString());
        }
        try {
            adViewState = Request_State;
            // Repeats the hourly-limit check, returning to the caller with adViewState left as
            // Request_State.
            if (!RuleManage.getInstance().isSend(mContext, slotid, mAppId)) {
                if (listener != null) listener.onFullScreenVideoAdFail(ErrorCode.NOT_SEND_REQUEST_ONEHOUS_LIMIT.getCode());
                LogUtil.d(ErrorCode.NOT_SEND_REQUEST_ONEHOUS_LIMIT.getCode());
                return;
            }
            String data = HttpUtil.createPostParams(mContext, mAppId, slotid, 1,mWidth,mHeight);
            // Task id 259 is the marker that onResult and onError check; the request is put at the
            // head of the queue so it runs before other pending tasks.
            HttpUtil.AddTaskToQueueHead(AltavelAdAPI.getInstance().getXUrl(), mAppId, data, 259, new AdParser(), this);
        } catch (Throwable e) {
            // A failure while building or queueing the request returns to Default_State without
            // notifying the listener.
            adViewState = Default_State;
        }
    }


    /**
     * show fullscreen video
     *
     * @param context context used to start the video activity
     */
    public void showFullScreenVideoAd(Context context) {
        // A null context returns without any callback.
        if (context == null) return;
        try {
            if (isVideoReady) {
                isVideoReady = false;
            }
            mJMobVideoPlayer = new JMobVideoPlayer(mContext);
            mJMobVideoPlayer.setUserCurrent(false);

            // The player calls CanClear when it is done, which drops readiness so the same ad
            // cannot be shown twice.
            mJMobVideoPlayer.setClearListener(new ClearListener() {
                @Override
                public void CanClear() {
                    isVideoReady = false;
                }
            });
            mJMobVideoPlayer.setMute(mMute);
            // Registers the player globally so load can release and clear it before the next
            // request.
            JmvdMgr.setFullScreenVideo(mJMobVideoPlayer);
            mJMobVideoPlayer.setAdEntity(ad, null, 0);
            if (listener != null) {
                mJMobVideoPlayer.setFullScreenVideoAdListener(listener);
            }
            boolean isLand = ScreenUtil.isLandScape(mContext);
            Intent intent = new Intent();
            // The landscape activity is used only when the device is currently in landscape and
            // the ad's autoscreen equals 1; every other case uses the portrait activity.
            intent.setClass(context, isLand && ad.autoscreen == 1 ? AdLandScapeVideoActivity.class : AdVideoActivity.class);
            intent.putExtra(ParserTags.adentity, ad);
            intent.putExtra(ParserTags.fsv, ParserTags.fsv);
            // NEW_TASK lets startActivity work when context is not an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            if (listener != null) listener.onFullScreenVideoAdFail(e.getMessage());
        }
    }


    @Override
    public void onError(Object object) {
        try {
            TaskEntity taskEntity = (TaskEntity) object;
            if (taskEntity.taskId == 259) {
                if (listener != null) listener.onFullScreenVideoAdFail(taskEntity.errorMsg.errorMessage);
                adViewState = Default_State;
                if(ph!=null) {
                    ph.putInt(mAppId, "CCONT", ph.getInt(mAppId,"CCONT",0) + 1);
                    ph.putString(mAppId, "CTIME", Utils.getDate("yyyy-M-d HH:mm:ss"));
                }
            }
        } catch (Throwable e) {
            LogUtil.e(e.toString());
        }
    }


    @Override
    public void onResult(Object object) {
        final TaskEntity taskEntity = (TaskEntity) object;
        if (taskEntity.taskId == 259) {
            final AdEntity outObject = (AdEntity) taskEntity.outObject;
            // A res of 0 means an ad was returned; any other value takes the failure branch, which
            // reports outObject.msg or FOUND_AD_ERR when that message is null or empty.
            if (outObject.res == 0) {
                try {
                    if (ph != null) {
                        // Server values are clamped from below: NOADNUM is at least 5 and NOADWAIT
                        // at least 1, so a reply with 0 and 0 stores 5 and 1.
                        ph.putInt(slotid, "NOADNUM", Math.max(outObject.noadnum, 5));
                        ph.putInt(slotid, "NOADWAIT", Math.max(outObject.noadwait, 1));
                        ph.putInt("OPENMDID", outObject.openmdid);
                        ph.putBoolean("SDCARD", outObject.issdcard != 0);
                    }
                } catch (Throwable e) {
                    LogUtil.e(e.toString());
                }
                // RuleManage decides whether the ad may be used, calling either adopt or
                // intercept.
                RuleManage.getInstance().Checking(mContext, outObject, new RuleCheckCallBack() {
                    @Override
                    public void adopt() {
                        // Fails with APP_NOT_FOUND when isNotDeepLink reports that the ad's deep
                        // link cannot be used for its landing page.
                        if (Utils.isNotDeepLink(mContext, outObject.lpg,outObject.dplink) && listener != null) {
                            listener.onFullScreenVideoAdFail(ErrorCode.APP_NOT_FOUND.getCode());
                            adViewState = Default_State;
                            return;
                        }
                        if (ph != null) {
                            // A usable ad resets the failure counter to 0 and clears its time
                            // stamp.
                            ph.putInt(mAppId, "CCONT", 0);
                            ph.putString(mAppId, "CTIME", "");
                            ph.putInt(slotid, "NOADNUM", Math.max(outObject.noadnum, 5));
                            ph.putInt(slotid, "NOADWAIT", Math.max(outObject.noadwait, 1));
                        }

                        try {

                            if (Utils.isExistFile(dService.CACHE_FILE + MD5Util.getMD5(outObject.vurl))) {
                                long modifyTime = Utils.getFileModifyTime(dService.CACHE_FILE + MD5Util.getMD5(outObject.vurl));
                                // overtime is a lifetime in days converted to milliseconds; for
                                // overtime 3 this gives 3 × 86,400,000 = 259,200,000 ms, and a
                                // file modified more than that long ago is deleted so it is
                                // downloaded again.
                                long validTime = outObject.overtime * 24L * 60 * 60 * 1000;
                                LogUtil.d("modifyTime:" + modifyTime + "---validTime:" + validTime + "----currentTime:" + System.currentTimeMillis());
                                if (System.currentTimeMillis() > (modifyTime + validTime)) {
                                    LogUtil.d("----out of time");
                                    Utils.deleteFile(dService.CACHE_FILE + MD5Util.getMD5(outObject.vurl));
                                } else {
                                    LogUtil.d("valid");
                                }
                            }
                            ad = outObject;

                            // Resets the saved playback position for the cached file path to 0, so
                            // the new ad plays from the start.
                            JMUtils.saveProgress(mContext, new File(dService.CACHE_FILE + MD5Util.getMD5(outObject.vurl)).getAbsolutePath(), 0L);
                        } catch (Throwable e) {
                        }
                        // The video download starts the completion timer; the icon is preloaded
                        // independently and does not affect readiness.
                        downLoadVideo();
                        downLoadLogo();
                    }

                    @Override
                    public void intercept(ErrorCode errorCode) {
                        // A rejected ad reports the rule's error code and counts as a failure in
                        // CCONT and CTIME.
                        if (listener != null)
                            listener.onFullScreenVideoAdFail(errorCode.getCode());
                        adViewState = Default_State;
                        if(ph!=null) {
                            ph.putInt(mAppId, "CCONT", ph.getInt(mAppId,"CCONT",0) + 1);
                            ph.putString(mAppId, "CTIME", Utils.getDate("yyyy-M-d HH:mm:ss"));
                        }
                    }
                });
            } else {
                if (listener != null)
                    listener.onFullScreenVideoAdFail(outObject.msg == null || outObject.msg.isEmpty() ? ErrorCode.FOUND_AD_ERR.getCode() : outObject.msg);
                adViewState = Default_State;
                try {
                    if(ph!=null) {
                        ph.putInt(mAppId, "CCONT", ph.getInt(mAppId,"CCONT",0) + 1);
                        ph.putString(mAppId, "CTIME", Utils.getDate("yyyy-M-d HH:mm:ss"));

                        ph.putInt(slotid, "NOADNUM", Math.max(outObject.noadnum, 5));
                        ph.putInt(slotid, "NOADWAIT", Math.max(outObject.noadwait, 1));
                    }
                }catch(Throwable e){LogUtil.e(e.toString());}
            }
        }
    }


    /**
     * download logo
     */
    final void downLoadLogo() {
        try {
            // The image loader is set to cache files in DownloadService's cache directory before
            // the icon is requested.
            AsyncImageLoader.getInstance().init(mContext).setCache2File(true).setCachedDir(DownloadService.CACHE_FILE);
            AsyncImageLoader.getInstance().preLoadNextImage(ad.icon);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * download video 
     */
    long totalTime = 110 * 1000;
    /**
     * Ensures only the first of the timer, download success, download failure or cache hit posts
     * message 261.
     */
    AtomicBoolean isFinish = new AtomicBoolean(false);
    final void downLoadVideo() {
        // For example, outTime 110 and downloadtime 30 give 30,000 ms; a null ad or a downloadtime
        // below 1 gives 110,000 ms, and outTime 20 with downloadtime 30 gives 20,000 ms.
        totalTime = (ad == null || ad.downloadtime < 1 ? 110 : Math.min(outTime, ad.downloadtime)) * 1000;
        isFinish.set(false);
        // The timer starts before the cache check, so a cache hit must cancel it through
        // sendFinish.
        initTimer();

        if (ad != null) {
            // The cached name is the MD5 of the video URL without the .tmp suffix, the name
            // downloadSuccess renames to, so a present file means a finished earlier download.
            if (Utils.isExistFile(dService.CACHE_FILE + MD5Util.getMD5(ad.vurl))) {
                sendFinish();
            } else {
                // A positive threadPool selects the overload that takes a thread count; otherwise
                // the boolean overload is used.
                if (ad.threadPool > 0) {
                    DownloadDispatcher.getInstance().startDownload(ad.vurl, MD5Util.getMD5(ad.vurl) + ".tmp", dService.CACHE_FILE, ad.threadPool, false, this);
                } else {
                    DownloadDispatcher.getInstance().startDownload(ad.vurl, MD5Util.getMD5(ad.vurl) + ".tmp", dService.CACHE_FILE, true, false, this);
                }
            }
        } else {
            try {
                // Marks the run finished and stops the timer so it cannot later report a ready
                // state for a missing ad.
                isFinish.set(true);
                timer.cancel();
            } catch (Exception e) {
                LogUtil.e(e.toString());
            }
            if (listener != null)
                listener.onFullScreenVideoAdFail("ad null");
        }
    }



    /**
     *  init timer
     */
    private void initTimer() {

        // Ticks every 1000 ms only for logging; for totalTime 30,000 a tick with 20,000 ms left
        // logs "abs:10s--max :30s".
        timer = new CountDownTimer(totalTime, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                LogUtil.d("---onTick abs:" + Math.abs((totalTime - millisUntilFinished) / 1000) + "s--max :" + totalTime / 1000 + "s");
            }

            @Override
            public void onFinish() {
                LogUtil.d("--finish");
                // getAndSet makes the timeout report ready only if no download result has done so,
                // so a slow download still results in a ready callback when time runs out.
                if (!isFinish.getAndSet(true)) {
                    isVideoReady = true;
                    mHandler.sendEmptyMessage(261);
                    LogUtil.d("out time finish");
                }
            }
        };
        timer.start();
    }

    @Override
    public void downloadStart(int downloadTaskId, String name, String savePath) {

    }

    @Override
    public void downloadProgress(int downloadTaskId, int percent, int kbps, String name, String savePath) {

    }

    @Override
    public void downloadSuccess(int downloadTaskId, String name, String savePath) {

        // The downloaded file ends in ".tmp"; cutting the last 4 characters gives the final MD5
        // name that later cache checks look for.
        File f = new File(savePath + name);
        LogUtil.d("path:" + f.getAbsolutePath());
        File newFile = new File(savePath + name.substring(0, name.length() - 4));
        LogUtil.d("renameTo:" + f.renameTo(newFile) + "--" + newFile.getAbsolutePath());
        // sendFinish is called whether or not the rename succeeded.
        sendFinish();
    }

    @Override
    public void downloadPause(int downloadTaskId, int percent, int kbps) {

    }

    /**
     * finish download
     */
    private void sendFinish() {
        // When already finished, for example after a timeout, a late download result is only
        // logged.
        if (!isFinish.get()) {
            isVideoReady = true;
            try {
                isFinish.set(true);
                timer.cancel();
            } catch (Exception e) {
                LogUtil.e(e.toString());
            }
            // Message 261 moves the ready callback onto the handler's thread instead of running it
            // on the download thread.
            mHandler.sendEmptyMessage(261);
            LogUtil.d("common finish");
        } else {
            LogUtil.d("already finish");
        }
    }


    @Override
    public void downloadFailed(int downloadTaskId, String msg, String name, String savePath) {
        // A failed download is still reported as ready rather than as a failure.
        sendFinish();//avoid no callbacks
    }


    /**
     * volatile makes the instance written inside the lock visible to threads that read it in
     * getInstance.
     */
    private volatile static LoadFullScreenVideo instance = null;

    /**
     * The method is synchronized as well as double-checked, so only one thread at a time can run
     * it and the instance is created once.
     */
    public static synchronized LoadFullScreenVideo getInstance() {
        if (instance == null) {
            synchronized (LoadFullScreenVideo.class) {
                if (instance == null) {
                    instance = new LoadFullScreenVideo();
                }
            }
        }
        return instance;
    }
}
