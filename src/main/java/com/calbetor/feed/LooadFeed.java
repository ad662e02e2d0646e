/*
 * Requests feed ads from the ad server one at a time until a target count is reached, then reports
 * the collected list or a failure message to a LooadFeedListener. init or initLoad first copies
 * settings from a FeedSlot. load then checks local rules and queues one HTTP request, and the
 * response comes back through onResult or onError. Each of these either calls load again for the
 * next ad or finishes the batch. count and ads are shared across these callbacks for the current
 * batch, and values stored through SPHelper record consecutive failures and server-sent throttling
 * limits.
 */
package com.calbetor.feed;

import android.content.Context;
import android.text.TextUtils;

import com.calbetor.builder.FeedSlot;
import com.calbetor.utils.LogUtil;
import com.calbetor.video.jmvideoplay.JMobVideoPlayer;
import com.calbetor.widget.MonitorView;
import com.altavel.adsdk.AdManager;
import com.altavel.adsdk.basic.RuleManage;
import com.altavel.adsdk.entity.AdEntity;
import com.altavel.adsdk.net.ErrorCode;
import com.altavel.adsdk.net.HttpUtil;
import com.altavel.adsdk.net.TaskEntity;
import com.altavel.adsdk.net.AltavelAdAPI;
import com.altavel.adsdk.parser.AdParser;
import com.altavel.adsdk.report.RuleCheckCallBack;
import com.altavel.adsdk.utils.SPHelper;
import com.altavel.adsdk.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class LooadFeed implements TaskEntity.OnResultListener {
    /**
     * Requests issued in the current batch; load increments it after queueing each one and refuses
     * once it reaches mFlnum.
     */
    int count = 0;
    Context mContext;
    String mAppId;
    /**
     * Target number of ads for the batch, first taken from the slot's count and then replaced by
     * any positive flnum the server returns.
     */
    int mFlnum;
    LooadFeedListener mLooadFeedListener;
    /**
     * Ads collected so far in the batch; created on the first response and cleared by
     * load(listener) and loadAgain.
     */
    ArrayList ads;
    boolean mAuToPlay;
    boolean mMute;
    /**
     * Stays null until init or initLoad finishes, so every write through it is guarded.
     */
    SPHelper ph;
    /**
     * Default image size of 300 by 300 sent with each request unless the slot gives a positive
     * width or height.
     */
    private int mWidth = 300;
    private int mHeight = 300;
    /**
     * Either fvideo or feed, chosen from the slot type; it names the request slot and is the key
     * for the server's throttling values.
     */
    String slotid;

    @Override
    public void onError(Object obj) {
        try {
            TaskEntity taskEntity = (TaskEntity) obj;
            // Only responses carrying the request id 259 used in load are handled; others are
            // ignored.
            if (taskEntity.taskId == 259) {
                if (ph != null) {
                    // A failed request bumps the app's consecutive failure counter and records the
                    // time, the same bookkeeping the other failure paths do.
                    ph.putInt(mAppId + "NCONT", ph.getInt(mAppId + "NCONT", 0) + 1);
                    ph.putString(mAppId, "NTIME", Utils.getDate("yyyy-M-d HH:mm:ss"));
                }
                // A transport error still counts toward the batch, so the loop retries until count
                // reaches mFlnum and then delivers any ads already gathered instead of the error.
                if (count < mFlnum) {
                    load();
                } else {
                    if (mLooadFeedListener != null) {
                        if (ads != null && !ads.isEmpty()) {
                            mLooadFeedListener.onSuccess(ads);
                        } else {
                            // An empty error message is replaced, so onFail never receives an
                            // empty text from this path.
                            if (Utils.stringIsEmpty(taskEntity.errorMsg.errorMessage))
                                taskEntity.errorMsg.errorMessage = "no ad data";
                            mLooadFeedListener.onFail(taskEntity.errorMsg.errorMessage);
                        }
                    }
                }
            }
        } catch (Throwable e) {
        }
    }

    @Override
    public void onResult(Object obj) {
        try {
            // count can exceed mFlnum after adopt below has lowered mFlnum from a server flnum; in
            // that case it restarts at zero.
            if (count > mFlnum) {
                count = 0;
            }
            if (ads == null) {
                ads = new ArrayList();
            }
            TaskEntity taskEntity = (TaskEntity) obj;
            if (taskEntity.taskId == 259) {
                final AdEntity adEntity = (AdEntity) taskEntity.outObject;
                // A res of 0 leads to rule checking of the returned entity; any other value takes
                // the no-ad path in the else branch.
                if (adEntity.res == 0) {
                    try {
                        if (ph != null) {
                            // Server throttling values are stored per slot with floors: NOADNUM at
                            // least 5 and NOADWAIT at least 1, so a reply of 0 and 0 is stored as
                            // 5 and 1.
                            ph.putInt(slotid, "NOADNUM", Math.max(adEntity.noadnum, 5));
                            ph.putInt(slotid, "NOADWAIT", Math.max(adEntity.noadwait, 1));
                            ph.putInt("OPENMDID", adEntity.openmdid);
                            ph.putBoolean("SDCARD", adEntity.issdcard != 0);
                        }
                    } catch (Throwable e) {
                    }
                    // The entity must pass RuleManage's checks before it becomes an ad: intercept
                    // treats it like a miss, and adopt builds and stores it.
                    RuleManage.getInstance().Checking(mContext, adEntity, new RuleCheckCallBack() {
                        @Override
                        public void intercept(ErrorCode intercept) {
                            // A rejected ad still used up one request, so the batch continues or
                            // ends with what was collected, failing with the rule's code only when
                            // nothing was collected.
                            if (count < mFlnum) {
                                load();
                            } else {
                                if (mLooadFeedListener != null) {
                                    if (ads != null && !ads.isEmpty()) {
                                        mLooadFeedListener.onSuccess(ads);
                                    } else {
                                        mLooadFeedListener.onFail(intercept.getCode());
                                    }
                                }
                            }
                            if (ph != null) {
                                ph.putInt(mAppId + "NCONT", ph.getInt(mAppId + "NCONT", 0) + 1);
                                ph.putString(mAppId, "NTIME", Utils.getDate("yyyy-M-d HH:mm:ss"));
                            }
                        }

                        @Override
                        public void adopt() {
                            // When this check is true and a listener exists, the whole batch ends
                            // with APP_NOT_FOUND, no ad is added and no further request is made;
                            // without a listener the ad is built anyway.
                            if (Utils.isNotDeepLink(mContext, adEntity.lpg, adEntity.dplink)) {
                                if (mLooadFeedListener != null) {
                                    mLooadFeedListener.onFail(ErrorCode.APP_NOT_FOUND.getCode());
                                    return;
                                }
                            }
                            JMobFeedData jMobFeedData = new JMobFeedData();
                            if (!Utils.stringIsEmpty(adEntity.title))
                                jMobFeedData.setTitle(adEntity.title);
                            if (!Utils.stringIsEmpty(adEntity.txt))
                                jMobFeedData.setDescription(adEntity.txt);
                            // act 2 marks an app ad, and only then are the landing URL and package
                            // copied as download details.
                            if (adEntity.act == 2)
                                jMobFeedData.setApp(true);
                            else
                                jMobFeedData.setApp(false);
                            AppInfoData appInfoData = new AppInfoData();
                            if (!TextUtils.isEmpty(adEntity.icon)) {
                                appInfoData.iconUrl = adEntity.icon;
                                jMobFeedData.setIconUrl(adEntity.icon);
                            }
                            if (adEntity.act == 2 && !TextUtils.isEmpty(adEntity.lpg)) {
                                appInfoData.downloadUrl = adEntity.lpg;
                                if (!TextUtils.isEmpty(adEntity.pkg))
                                    appInfoData.pkgName = adEntity.pkg;
                            }
                            jMobFeedData.setAppInfoData(appInfoData);

                            // Up to three image URLs are collected in img, img2, img3 order,
                            // skipping empty ones; one image sets type 1, two or three set type 2,
                            // and none leaves the type at its default 0.
                            ArrayList urls = new ArrayList();
                            if (!Utils.stringIsEmpty(adEntity.img))
                                urls.add(adEntity.img);
                            if (!Utils.stringIsEmpty(adEntity.img2))
                                urls.add(adEntity.img2);
                            if (!Utils.stringIsEmpty(adEntity.img3))
                                urls.add(adEntity.img3);
                            if (urls.size() == 1) {
                                jMobFeedData.setType(1);
                            }
                            if (urls.size() > 1) {
                                jMobFeedData.setType(2);
                            }
                            jMobFeedData.setImageUrls(urls);
                            if (!urls.isEmpty()) jMobFeedData.setImageUrl((String) urls.get(0));
                            // A clickable MonitorView carries the raw entity and a back-reference
                            // to this ad; it is what getAdView returns to the app.
                            MonitorView emptyView = new MonitorView(mContext);
                            emptyView.setClickable(true);
                            emptyView.setAdEntity(adEntity);
                            emptyView.setJMobFeedAd(jMobFeedData);
                            jMobFeedData.setEmptyView(emptyView);

                            // Only the fvideo slot gets a video player, which also makes the ad
                            // type 3 and applies the slot's autoplay and mute settings.
                            if (slotid.equals("fvideo")) {
                                JMobVideoPlayer jMobVideoPlayer = new JMobVideoPlayer(mContext);
                                jMobVideoPlayer.setAutoPlay(mAuToPlay);
                                jMobVideoPlayer.setMute(mMute);
                                jMobVideoPlayer.setAdEntity(adEntity, jMobFeedData, 1);
                                jMobFeedData.setJMobVideoPlayer(jMobVideoPlayer);
                                jMobFeedData.setType(3);
                            }

                            ads.add(jMobFeedData);
                            // A positive flnum from the server overrides the caller's count:
                            // asking for 1 with flnum 3 leaves count 1 below 3, so two more
                            // requests follow before onSuccess.
                            if (adEntity.flnum > 0) {
                                mFlnum = adEntity.flnum;
                            }
                            if (count < mFlnum) {
                                load();
                            } else {
                                if (mLooadFeedListener != null) {
                                    mLooadFeedListener.onSuccess(ads);
                                }
                            }
                            if (ph != null) {
                                // A delivered ad clears the failure counter and its time, and
                                // refreshes the throttling values with the same floors as above.
                                ph.putInt(mAppId + "NCONT", 0);
                                ph.putString(mAppId, "NTIME", "");
                                ph.putInt(slotid, "NOADNUM", Math.max(adEntity.noadnum, 5));
                                ph.putInt(slotid, "NOADWAIT", Math.max(adEntity.noadwait, 1));
                            }
                        }
                    });

                } else {
                    // A no-ad reply also consumes a request; when the batch ends, collected ads
                    // take priority over the failure, then the server's msg, then FOUND_AD_ERR.
                    if (count < mFlnum) {
                        load();
                    } else {
                        if (mLooadFeedListener != null) {
                            if (!ads.isEmpty()) {
                                mLooadFeedListener.onSuccess(ads);
                            } else {
                                if (adEntity.msg != null && !adEntity.msg.isEmpty()) {
                                    mLooadFeedListener.onFail(adEntity.msg);
                                } else {
                                    mLooadFeedListener.onFail(ErrorCode.FOUND_AD_ERR.getCode());
                                }

                            }
                        }
                    }
                    // Unlike the success path, this adds one to the failure counter instead of
                    // clearing it.
                    if (ph != null) {
                        ph.putInt(mAppId + "NCONT", ph.getInt(mAppId + "NCONT", 0) + 1);
                        ph.putString(mAppId, "NTIME", Utils.getDate("yyyy-M-d HH:mm:ss"));
                        ph.putInt(slotid, "NOADNUM", Math.max(adEntity.noadnum, 5));
                        ph.putInt(slotid, "NOADWAIT", Math.max(adEntity.noadwait, 1));
                    }
                }
            }
        } catch (Throwable e) {
        }
    }

    /**
     * Performs one request of the batch and relies on init or initLoad having set mContext, mAppId
     * and slotid. Each early return reports to the listener, but an exception is swallowed without
     * any callback.
     */
    final void load() {
        try {
            // A non-empty message from the configuration check stops the request and is passed to
            // onFail unchanged.
            String msg = RuleManage.getInstance().configRight(mContext, mAppId, RuleManage.O_ARR);
            if (!Utils.stringIsEmpty(msg)) {
                if (mLooadFeedListener != null) {
                    mLooadFeedListener.onFail(msg);
                }
                return;
            }
            // 请求次数限制
            if (count >= mFlnum) {
                // With mFlnum 0 the very first call fails here, since count starts at 0.
                if (mLooadFeedListener != null) {
                    mLooadFeedListener.onFail("request num limit");
                }
                return;
            }

            // 是否频率高无需再请求
            if (!RuleManage.getInstance().isSend(mContext, slotid, mAppId)) {
                if (mLooadFeedListener != null) {
                    mLooadFeedListener.onFail(ErrorCode.NOT_SEND_REQUEST_ONEHOUS_LIMIT.getCode());
                }
                return;
            }

            // The request is queued at the head of HttpUtil's queue with this object as listener,
            // and count is raised only after queueing succeeded.
            String data = HttpUtil.createPostParams(mContext, mAppId, slotid, 1, mWidth, mHeight);
            HttpUtil.AddTaskToQueueHead(AltavelAdAPI.getInstance().getXUrl(), data, 259, new AdParser(), this);
            count++;
        } catch (Throwable e) {
        }
    }

    /**
     * Starts a fresh batch with the current listener and settings, discarding any collected ads.
     */
    public void loadAgain() {
        count = 0;
        if (ads != null) ads.clear();
        load();
    }

    /**
     * Same as loadAgain but first replaces the listener; this is how loading starts after init,
     * which never loads by itself.
     */
    public void load(LooadFeedListener looadFeedListener) {
        mLooadFeedListener = looadFeedListener;
        count = 0;
        if (ads != null) ads.clear();
        load();
    }

    /**
     * Configures without loading and without reporting bad input: a null slot, empty app id or
     * null context just return. The frequency check runs before any field is stored and always
     * uses the feed slot name, even for fvideo, so a throttled call leaves the previous settings
     * in place.
     */
    public void init(FeedSlot feedSlot) {
        if (feedSlot == null) return;
        try {
            if (Utils.stringIsEmpty(feedSlot.getAppId()))
                return;
            if (feedSlot.getContext() == null)
                return;
            if (count < 0)
                count = 0;

            if (!Utils.stringIsEmpty(feedSlot.getSlotType()) && feedSlot.getSlotType().equals("fvideo")) {
                slotid = feedSlot.getSlotType();
                count = 0;
            } else {
                slotid = "feed";
            }
            // 是否频率高无需再请求
            if (!RuleManage.getInstance().isSend(feedSlot.getContext().getApplicationContext(), "feed", feedSlot.getAppId())) {
                return;
            }
            mContext = feedSlot.getContext();
            mAppId = feedSlot.getAppId();
            mFlnum = feedSlot.getCount();
            if (feedSlot.getAdImageWidth() > 0)
                mWidth = feedSlot.getAdImageWidth();
            if (feedSlot.getAdImageHeight() > 0)
                mHeight = feedSlot.getAdImageHeight();
            mAuToPlay = feedSlot.getAuToPlay();
            mMute = feedSlot.getMute();
            AdManager.getInstance().initAdManager(mContext, mAppId);
            ph = SPHelper.getInstance(mContext);
        } catch (Throwable e) {
            LogUtil.e(e.toString());
            // Only a listener set by an earlier load call can hear about this exception.
            if (mLooadFeedListener != null) {
                mLooadFeedListener.onFail(e.getMessage());
            }
        }
    }

    /**
     * Validates the slot, reporting each problem through onFail, stores its settings and starts
     * the first request; a null listener makes it return at once.
     */
    public void initLoad(FeedSlot feedSlot, LooadFeedListener looadFeedListener) {
        if (looadFeedListener == null) return;
        try {
            mLooadFeedListener = looadFeedListener;
            if (feedSlot == null) {
                looadFeedListener.onFail("feedSlot is null.");
                return;
            }
            if (Utils.stringIsEmpty(feedSlot.getAppId())) {
                looadFeedListener.onFail(ErrorCode.APPID_ERRO.getMessage());
                return;
            }
            if (feedSlot.getContext() == null) {
                looadFeedListener.onFail("context is null.");
                return;
            }
            if (count < 0) {
                count = 0;
            }
            if (!Utils.stringIsEmpty(feedSlot.getSlotType()) && feedSlot.getSlotType().equals("fvideo")) {
                slotid = feedSlot.getSlotType();
                count = 0;
            } else {
                slotid = "feed";
            }

            // Context, app id, count and image size are stored before the frequency check, so a
            // throttled call still replaces them, while autoplay, mute and the SPHelper are set
            // only after the check passes.
            mContext = feedSlot.getContext();
            mAppId = feedSlot.getAppId();
            mFlnum = feedSlot.getCount();
            if (feedSlot.getAdImageWidth() > 0)
                mWidth = feedSlot.getAdImageWidth();
            if (feedSlot.getAdImageHeight() > 0)
                mHeight = feedSlot.getAdImageHeight();

            // 是否频率高无需再请求
            if (!RuleManage.getInstance().isSend(mContext, "feed", mAppId)) {
                if (mLooadFeedListener != null) {
                    mLooadFeedListener.onFail(ErrorCode.NOT_SEND_REQUEST_ONEHOUS_LIMIT.getCode());
                }
                return;
            }
            mAuToPlay = feedSlot.getAuToPlay();
            mMute = feedSlot.getMute();
            AdManager.getInstance().initAdManager(mContext, mAppId);
            ph = SPHelper.getInstance(mContext);
            load();
        } catch (Throwable e) {
            LogUtil.e(e.toString());
            if (mLooadFeedListener != null) {
                mLooadFeedListener.onFail(e.getMessage());
            }
        }
    }

    /**
     * Receives the outcome of a batch: onSuccess gets the list of JMobFeedData ads collected, and
     * onFail gets a message or error code.
     */
    public interface LooadFeedListener {
        void onSuccess(List feedAds);

        void onFail(String msg);
    }
}
