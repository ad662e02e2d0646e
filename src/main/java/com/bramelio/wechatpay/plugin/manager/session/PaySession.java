/*
 * Process-wide payment state, reached through getInstance and created once by SessionHolder. It
 * keeps the current and previous Activity, the Context, config callback, loading dialog, token,
 * channel and a set of status flags. Callers share this single object, so state written by one
 * caller is seen by all others.
 */
package com.bramelio.wechatpay.plugin.manager.session;

import android.app.Activity;
import android.content.Context;

import com.bramelio.wechatpay.plugin.manager.config.callback.ConfigCallback;
import com.bramelio.wechatpay.plugin.view.LoadingDialog;

public final class PaySession {
    private Activity activity;
    private Context context;
    private ConfigCallback configCallback;
    private Activity lastActivity;
    private LoadingDialog loadingDialog;
    private boolean mainThread = false;
    private boolean prepared = false;
    private boolean permissionsAdded = false;
    private boolean inited = false;
    private boolean paying = false;
    private boolean legalPayChannelType = false;
    private boolean pluginSupportPayChannelType = false;
    private boolean wechatInstalled = false;
    private boolean started = false;
    private String token;
    private String channel;

    /**
     * Only SessionHolder makes one.
     */
    PaySession() {
    }

    public final void setActivity(Activity activity) {
        this.activity = activity;
    }

    public static PaySession getInstance() {
        return SessionHolder.instance;
    }

    /**
     * Resets the per-payment flags, drops both Activity references and dismisses any loading
     * dialog. inited, prepared, started, token, channel, context, configCallback and the
     * loadingDialog reference itself keep their values.
     */
    public final void clearAll() {
        this.mainThread = false;
        this.permissionsAdded = false;
        this.paying = false;
        this.legalPayChannelType = false;
        this.pluginSupportPayChannelType = false;
        this.wechatInstalled = false;
        this.activity = null;
        this.lastActivity = null;
        if (this.loadingDialog != null) {
            this.loadingDialog.dismiss();
        }
        // Only a hint to the runtime, for example to reclaim the released Activities; collection
        // is not forced.
        System.gc();
    }

    public final Context getContext() {
        return this.context;
    }

    public final Activity getActivity() {
        return this.activity;
    }

    public final LoadingDialog getLoadingDialog() {
        return this.loadingDialog;
    }

    public final ConfigCallback getConfigCallback() {
        return this.configCallback;
    }

    public final Activity getLastActivity() {
        return this.lastActivity;
    }

    public final String getToken() {
        return this.token;
    }

    public final String getChannel() {
        return this.channel;
    }

    /**
     * Keys have no separators, so each value runs into the next key, as in
     * "isMainThread=falseisAddAllPermission=false". paying, prepared and started are left out.
     */
    public final String toString() {
        return "isMainThread=" + this.mainThread + "isAddAllPermission=" + this.permissionsAdded + "isInited=" + this.inited + "isLegalPayChannelType=" + this.legalPayChannelType + "isPluginSupportPayChannelType=" + this.pluginSupportPayChannelType + "isWechatInstalled=" + this.wechatInstalled;
    }
}
