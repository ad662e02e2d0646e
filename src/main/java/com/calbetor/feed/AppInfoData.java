/*
 * Plain holder for an app advertisement's package name, display name, icon URL, download URL and
 * extra text; toString prints every field for logging.
 */
package com.calbetor.feed;

public class AppInfoData {
    public String pkgName;
    public String appName;
    public String iconUrl;
    public String downloadUrl;
    public String ext;

    @Override
    public String toString() {
        return "AppInfoData{" +
                "appName='" + appName + '\'' +
                ", downloadUrl='" + downloadUrl + '\'' +
                ", pkgName='" + pkgName + '\'' +
                ", iconUrl='" + iconUrl + '\'' +
                ", ext='" + ext + '\'' +
                '}';
    }
}
