/*
 * Shows the upgrade confirmation dialog as soon as the activity is created, filling it from the
 * update info on the UpdateManager singleton. Confirming hands control to UpgradeConfirmListener,
 * together with a ProgressView and a callback that feeds progress into it.
 */
package com.meizu.gamesdk.update2;

import android.app.Activity;
import android.os.Bundle;

import com.meizu.gamesdk.upgrade.UpgradeDialog;

/**
 * 该Activity在使用前务必进行参数初始化，因为参数在UpdateManager单例里持有
 */
public class UpgradeActivity extends Activity{
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        UpdateManager manager = UpdateManager.getInstance();

        // A null updateInfo makes UpgradeDialog throw when it reads the description.
        UpgradeDialog dialog = new UpgradeDialog(this, manager.updateInfo);
        final ProgressView progressView = new ProgressView(this);
        ProgressViewCallback progressListener = new ProgressViewCallback(progressView);
        dialog.setListener(new UpgradeConfirmListener(manager, this, progressView, progressListener));
        dialog.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
