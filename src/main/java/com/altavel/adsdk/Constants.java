/*
 * Holds the values the SDK shares: integer message codes, ad type codes, request query keys,
 * server hosts and paths, timing values and the download status texts shown to users. Most fields
 * are static final, but X_HOST, V_HOST, ISGDT, CLOSE_BUTTON and video_interstitia_full are plain
 * static fields, so any code may change them and every reader then sees the new value.
 */
package com.altavel.adsdk;

public class Constants {
    /**
     * Same digits as VERSION in numeric form; the two are separate literals, so a version change
     * must edit both.
     */
    public final static int V_SDK =60207;

    /**
     * MSG_SUCCESS is 0, and the other message codes run from 0x0101 to 0x0107, each distinct.
     */
    public final static int MSG_SUCCESS = 0;
    public final static int MSG_DISMISS = 0x0102;
    public final static int MSG_SHOW_AD = 0x0101;
    public final static int MSG_REQUES_AD = 0x0103;
    public final static int MSG_TRACK = 0x0104;
    public final static int MSG_LOAD_FINISH =0x0105;
    public final static int MSG_LOAD_ERROR = 0x0106;
    public final static int MSG_REQUES_LPG = 0x0107;


    /**
     * 0x100 is 256, and each nonzero MSG_ code above equals this base plus 1 to 7.
     */
    public  final static int ACTION_BASE=0x100;
    public final static String URL_ABOUT_BLANK = "about:blank";
    public final static String HQ_URL = "http://q.sample-tracker.example/q/hq.php?";  //高清规则
    /**
     * Not final, so other code may point it at another server at run time.
     */
    public static String X_HOST = "http://api.sample-ads.example";
    public static  String V_HOST = "http://v.sample-ads.example";

    public static final String VERSION = "60207";

    //广告展示渠道标识
    public static final String DSO = "dso";
   //----------------广告模版---------------------监控id--------
    public static final String CLICKID = "__CLICK_ID__";
    public static final int HQ_RULE = 267; //高清规则
    public static final String ACTION_START_UP = "altavel_action_start_up";
    /**
     * Non-final int with no initializer, so it reads 0 until some code assigns it.
     */
    public static int video_interstitia_full;
    public static final int Anime_Duration = 1000;// 动画显示时间

    public static String ISGDT = "isgdt";// 是否gdt

    public static final long DISMISS_DELAY = 5000;// 视频广告跳过显示时间
    public static final String MSG_DOWNLOADED = "已下载完成,点击请安装!";
    public static final String MSG_INSTLLED = "已安装成功,点击进入!";


    public static final String MSG_DOWNLOAD_TIPS = "已下载 ";
    public static final String MSG_DOWNLOAD_PAUSS = "您当前在非WIFI网络环境下，已暂停下载";
    public static final String MSG_DOWNLOADING = "正在下载中...请稍候!";

    public static final String MSG_CONTINUE_DOWNLOADING = "继续下载中...请稍候!";


    public static final long GAP = 6000;

    public static final int CLOSE_BUTTON_PADDING = 0;

    public static int CLOSE_BUTTON = 32;

    public static final String APP = "app";
    public static final String DEVICE = "device";



    public static final String Altavel_Appid = "appid";
    public static final String Altavel_Slotid = "slotid";

    public static final String GET = "/phone/get.php";

    public static final String FILE_SUFFIX = ".tmp";




    public static final String GEO = "geo";
    public static final String VIDEO = "/phone/video.php";

    //video相关 视频或者老式类型
    public static final String VSDK ="vsdk";

    /**
     * Values for the adt key; SPLASH and HTML_AD are both 4, so a check for one also matches the
     * other.
     */
    public static final int AD_TYPE_BANNER = 0;
    public static final int AD_TYPE_POSTER = 1;  //全屏  老式
    public static final int AD_TYPE_SPLASH = 4; //开屏 代替html广告
    public static final int AD_TYPE_VIDEO = 3;
    public static final int AD_TYPE_FILL = 5; //填充
    public static final int AD_TYPE_FVIDEO  =6; //插屏视频
    public static final int AD_TYPE_HTML_AD  =4;

    public static final int AD_ACTIVITY_CLOSE_BUTTON  =26;

    public static final String AD_TYPE = "adt";
    public static final String AD_WIDTH = "adw";
    public static final String AD_HEIGHT = "adh";

    public static final String IT_CLK_PNT_DOWN_X = "IT_CLK_PNT_DOWN_X";
    public static final String IT_CLK_PNT_DOWN_Y = "IT_CLK_PNT_DOWN_Y";
    public static final String IT_CLK_PNT_UP_X = "IT_CLK_PNT_UP_X";
    public static final String IT_CLK_PNT_UP_Y = "IT_CLK_PNT_UP_Y";



    /**
     * 15 * 60 * 1000 = 900000, fifteen minutes counted in milliseconds.
     */
    public static final long FIFTEEN_MINUTES = 15 * 60 * 1000; //15
}
