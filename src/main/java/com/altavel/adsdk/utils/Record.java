/*
 * Holds one row of the record table as plain fields with setters, with getters only for the url
 * and the three report lists.
 */
package com.altavel.adsdk.utils;

/**
 * A click or download record (DatabaseUtils). The report lists (downsucc, installsucc,
 * appactive, cname) are joined with "@@" and read back as "" when empty.
 */
public class Record {
    /**
     * These fields are package-private, so DatabaseUtils reads them directly; code outside the
     * package can only set most of them.
     */
    String url, pkgName, iaction, apkmd5, appname, appicon;
    /**
     * These start as "", the same value DatabaseUtils.text gives a NULL column, so a new Record
     * and one read back agree.
     */
    String cname = "", downsucc = "", installsucc = "", appactive = "";
    /**
     * Stored in INTEGER columns; 0 until set.
     */
    int sin, rpt;

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public void setPkgName(String pkgName) {
        this.pkgName = pkgName;
    }

    public void setCname(String cname) {
        this.cname = cname;
    }

    public void setIaction(String iaction) {
        this.iaction = iaction;
    }

    public void setDownsucc(String downsucc) {
        this.downsucc = downsucc;
    }

    public String getDownsucc() {
        return downsucc;
    }

    public void setInstallsucc(String installsucc) {
        this.installsucc = installsucc;
    }

    public String getInstallsucc() {
        return installsucc;
    }

    public void setAppactive(String appactive) {
        this.appactive = appactive;
    }

    public String getAppactive() {
        return appactive;
    }

    public void setApkmd5(String apkmd5) {
        this.apkmd5 = apkmd5;
    }

    public void setSin(int sin) {
        this.sin = sin;
    }

    public void setRpt(int rpt) {
        this.rpt = rpt;
    }

    public void setAppname(String appname) {
        this.appname = appname;
    }

    public void setAppicon(String appicon) {
        this.appicon = appicon;
    }
}
