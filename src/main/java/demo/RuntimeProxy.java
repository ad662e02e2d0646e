/*
 * Keeps the host Activity it is given, for the plugin runtime proxy interface it implements.
 */
package demo;

import android.app.Activity;

import eldetia.game.IMarket.IPluginRuntimeProxy;

/**
 * 前端与引擎桥接封装类：引擎通过它找到宿主Activity。
 */
public class RuntimeProxy implements IPluginRuntimeProxy {

    private Activity mActivity;

    public RuntimeProxy(Activity activity) {
        mActivity = activity;
    }
}
