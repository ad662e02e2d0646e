/*
 * Holds the ad app key and the block IDs that the ad code reads. BannerManager,
 * InterstitialManager and SplashAdActivity pass the banner, interstitial and splash IDs to the ad
 * SDK when they build their ads. The fields are public static and not final, so they can be
 * reassigned at run time.
 */
package demo;

public final class AdConfig {

    /**
     * 此处请更换为您的应用的APP_KEY
     */
    public static String APP_KEY = "YOUR_MEIZU_ADS_APP_KEY";

    public static String BLOCK_ID_1 = "12137";

    public static String BLOCK_ID_2 = "49085";

    public static String BLOCK_ID_3 = "73088";

    /**
     * Banner广告的代码位ID
     */
    public static String BANNER_BLOCK_ID = "93572";

    public static String BLOCK_ID_4 = "79554";

    /**
     * 开屏广告的代码位ID
     */
    public static String SPLASH_BLOCK_ID = "10202";

    public static String BLOCK_ID_5 = "16916";

    /**
     * 插屏广告的代码位ID
     */
    public static String INTERSTITIAL_BLOCK_ID = "72821";

    public static String BLOCK_ID_6 = "98241";

    /**
     * 激励视频广告的代码位ID
     */
    public static String REWARD_VIDEO_BLOCK_ID = "70915";
}
