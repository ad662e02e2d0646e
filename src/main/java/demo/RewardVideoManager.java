/*
 * Wraps one reward video ad and reports its outcomes to the script side as strings passed to
 * JSBridge.videoCallback. init builds the ad against MainActivity.instance, starts a load and
 * starts a timer that keeps retrying the load. play shows the ad only when it is ready and
 * otherwise reports "onFail". The listener turns load, show and close events into callbacks.
 * rewardVideoAd and timer are set only in init, so destroy needs init to have run first or it
 * dereferences a null timer.
 */
package demo;

import android.util.Log;
import android.widget.Toast;

import com.meizu.ads.rewardvideo.RewardVideoAd;
import com.meizu.ads.rewardvideo.RewardVideoAdListener;

import java.util.Timer;
import java.util.TimerTask;

public class RewardVideoManager {


    /**
     * Built when the class loads; callers reach the manager through this field.
     */
    public static RewardVideoManager instance=new RewardVideoManager();
    private RewardVideoAd rewardVideoAd;
    private Timer timer;

    public void init(){
        rewardVideoAd = new RewardVideoAd(MainActivity.instance, AdConfig.REWARD_VIDEO_BLOCK_ID, new RewardVideoListener());
        rewardVideoAd.loadAd();
        // Reload the ad every 30 seconds while it is not ready, until destroy()
        timer = new Timer();
        // The delay is 0, so the first check runs right away and may issue a second loadAd while
        // the first is still pending.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // An exception escaping a TimerTask ends the Timer thread and cancels later runs,
                // so it is caught here to keep the retries going.
                try{
                    if(rewardVideoAd != null && !rewardVideoAd.isReady())
                        rewardVideoAd.loadAd();
                }catch (Exception e){
                    e.printStackTrace();

                }
            }
        }, 0, 30000);

    }
    public void destroy(){
        // Only the retry timer stops; rewardVideoAd stays, so play still works afterwards if an ad
        // had loaded.
        timer.cancel();
    }
    public void play(){
         if(rewardVideoAd != null && rewardVideoAd.isReady())
             rewardVideoAd.showAd();
         else
             JSBridge.videoCallback("onFail");
    }

    /**
     * Static, so it holds no reference to the manager and reports only through static JSBridge
     * calls.
     */
    private static class RewardVideoListener implements RewardVideoAdListener {
        @Override
        public void onAdLoaded() {
            Log.e("RewardVideoActivity", "激励视频加载成功");
        }

        @Override
        public void onNoAd(final int errorCode, final String errorMessage) {
            // Load failure and onAdError both send "onVideoError", so the script side cannot tell
            // them apart.
            JSBridge.videoCallback("onVideoError");
            Log.e("RewardVideoActivity", "激励视频加载失败:" + errorCode + " " + errorMessage);
        }

        @Override
        public void onAdShow() {
            Log.e("RewardVideoActivity", "激励视频展示");
        }

        @Override
        public void onAdClicked() {
            Log.e("RewardVideoActivity", "激励视频被点击");
        }

        @Override
        public void onAdClosed(boolean isRewardValid) {
            Log.e("RewardVideoActivity", "激励视频被关闭:" + isRewardValid);
            // The reward flag picks the callback, and the toast appears only when the reward is
            // valid.
            if (isRewardValid) {
                JSBridge.videoCallback("onSuccess");
                Toast.makeText(MainActivity.instance, "观看完成，获取奖励", Toast.LENGTH_LONG).show();
            }else {
                JSBridge.videoCallback("onAdClose");
            }

        }

        @Override
        public void onAdError(final int errorCode, final String errorMessage) {
            JSBridge.videoCallback("onVideoError");
            Log.e("RewardVideoActivity", "激励视频失败:" + errorCode + " " + errorMessage);
        }
    }
}
