package com.altavel.adsdk.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Fields hold raw collections, so their elements are untyped and must be cast on read. Serializing
 * an instance also requires every element put into them to be serializable.
 */
public class AdEntity implements Serializable, Cloneable {
	// 播放素材标记，0 FOR NOTHING,1 FOR VIDEO,2 FOR IMG,3 FOR NEXT
	public int res = -1;
	public String img, img2, img3, logo, icon, iaction,pkg;
	// 标题和描述
	public String title, txt, dplink;
	public String msg;
	public String vurl, md5, vmd5, vhtml;
	public String adlogo, html;
	// 后续再重定向
	public ArrayList click = new ArrayList();

	/**
	 * Declared with a String type argument but stored in a raw ArrayList field, so nothing stops
	 * non-String elements.
	 */
	public ArrayList imp = new ArrayList<String>();
	public HashMap pt = new HashMap();
	public ArrayList lpgclick = new ArrayList();
	public ArrayList lpgclose = new ArrayList();
	public ArrayList vs = new ArrayList();
	public ArrayList vc = new ArrayList();
	public ArrayList vi = new ArrayList();
	public ArrayList fvt = new ArrayList();
	public ArrayList downsucc = new ArrayList();// 下载完成
	public ArrayList installsucc = new ArrayList();// 安装完成
	public ArrayList kt = new ArrayList();
	// 停留时间
	public int dtimes, adt, adh, adw;
	public ArrayList appactive = new ArrayList();
	// 视频类型描述
	public String ad_type;
	//是否是H5动画广告，Y/N
	public boolean ishn;
	// app广告位控制
	public int clktype;

	public String lpg;
	public String appname;
	public String appicon;
	public String lpic;
	public ArrayList cname = new ArrayList();

	// 是否下载
	public boolean isdrop;
	// app是否可用
	public boolean isplaygame;
	public int noxy = 0;// 0. 需要校验替换IMEI,Idfa,;1. 不需要；不传
	// 域名替换数组
	public ArrayList ruleurl = new ArrayList();
	// 跳转到lp page ，再点击 “count down”时跳转广告lurl
	public String lurl;
	// 是否使用高斯模糊化
	public boolean isblur = true;
	//SDCard缓存清理功能开关，1/0
	public int issdcard;
	//SDCard缓存清理功能开关关时，最大缓存时长(单位小时)
	public long maxdelaytime=20;
	//移除上期缓存 1/0
	public int stretch = 1;
	/* 下载限制 */
	public long downloadtime = 110;
	public int videosize = 10;
	/* App设定 */
	public int threadPool = -1;  //线程池策略
	public int overtime = 7;
	public int noadnum = 5;// 没有广告大于5次次数
	public int noadwait = 1;
	public long vdeltm = 3600l; // 刷新间隔
	public ArrayList words = new ArrayList();
	//悬浮窗
	public int isfxy = 0;
	//自动截屏
	public int autoscreen = 0;
	//应用市场评分
	public int starnum = 5;
	//应用描述
	public String stardes = "83万人评分";
	//播放结束后使用图片做循环
	public int isbox = 1;
	//点击视频后的语音内容
	public int vcclick = 0;
	//广告素材展示倒计时使用
	public int duration;
	//开屏就绪延时跳转
	public int delaytc = 3;
	//锁屏使用
	public int openmdid = 1;
	//敏感点击
	public int sin;
	//手机型号含有以下字段的手机上敏感点击监测无效
	public String denypkg;
	//手机必须包含字段的手机上才有敏感点击监测
	public String havepkg;
	//落地页广告素材展示前多少秒开始统计点击
	public int waitsec;
	//1.有卸载时弹窗 0.没有卸载时弹窗
	public int rpt;
	//1.点击后跳转到开发者的scheme 0.否
	public int gotomi;
	//Native模板表ID
	public int logoid;
	//广告点击区域， 1,全屏点击; 2,点击素材; 3,点击标题; 4,点击按钮 5,点击icon
	public int btnid;
	//广告点击按钮宽度
	public int btnsz;
	//1.有按钮 0.无按钮
	public int isbtn;
	//角标样式
	public int flnum;
	//弹窗广告顶部图标是否隐藏（不隐藏1，隐藏:0)
	public int hidelogo;
	public int hidedtip;
	//开屏广告播放视频时是否允许js映射(0:不允许 1:允许)
	public int issuona;
	//是否静音
	public int ismute;
	public int act;
	public int istouch;
	public int keep;
	public int st;
	public boolean isautoplay = true;
	public boolean isjump = true;

	/**
	 * This is a shallow copy. The clone shares every ArrayList and HashMap with the original, so
	 * adding to click or imp on one shows up on the other.
	 */
	@Override
	public Object clone() {
		AdEntity o = null;
		// The class implements Cloneable, so super.clone does not throw here and the null return
		// is not reached.
		try {
			o = (AdEntity) super.clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();

		}
		return o;
	}

}
