package com.qihoo360.replugin.e;

/**
 * Stand-in for the plugin framework's plugin info (RePlugin-like PluginInfo): what the framework
 * stand-in {@link com.qihoo360.replugin.f_2} read from an installed plugin file.
 */
public final class a_2 {
    public final String name;
    public final int versionCode;
    public final String versionName;
    public final String path;
    public boolean active;

    public a_2(String name, int versionCode, String versionName, String path) {
        this.name = name;
        this.versionCode = versionCode;
        this.versionName = versionName;
        this.path = path;
    }

    @Override
    public String toString() {
        return "PluginInfo{name=" + name + ", versionCode=" + versionCode + ", versionName=" + versionName
                + ", path=" + path + ", active=" + active + '}';
    }
}
