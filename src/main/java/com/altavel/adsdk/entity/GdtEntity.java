/*
 * Plain holder for the three fields of a click-id response, filled through setters and read back
 * through getters.
 */
package com.altavel.adsdk.entity;

/**
 * The click-id answer of a clktype 1 click: ret "0" when it holds the landing link and click id.
 */
public class GdtEntity {
	/**
	 * ret is kept as a String, so callers compare it with the text "0", not the number 0.
	 */
	private String ret;
	private String dstlink;
	private String clickid;

	public String getRet() {
		return ret;
	}

	public void setRet(String ret) {
		this.ret = ret;
	}

	/**
	 * The link as the server gave it, whatever the ad's noxy setting.
	 */
	public String getDstlink(int noxy) {
		return dstlink;
	}

	public void setDstlink(String dstlink) {
		this.dstlink = dstlink;
	}

	public String getClickid() {
		return clickid;
	}

	public void setClickid(String clickid) {
		this.clickid = clickid;
	}
}
