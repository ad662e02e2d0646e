/*
 * Handles the user's answer in the upgrade dialog. On confirm it shows a non-cancelable dialog
 * that holds the progress view. A new thread then downloads and installs the update through the
 * manager's stored provider and info, feeding progress to callback, and finally schedules the
 * app's launch activity and kills the process. On cancel it clears the stored check time and kills
 * the process at once.
 */
package com.meizu.gamesdk.update2;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.meizu.gamesdk.exception.ProgressCallback;
import com.meizu.gamesdk.upgrade.UpgradeDialog;

final class UpgradeConfirmListener implements UpgradeDialog.UpgradeListener {
    final Context context;
    final ProgressCallback callback;
    final UpdateManager updateManager;
    private ProgressView progressView;

    UpgradeConfirmListener(UpdateManager updateManager, Context context, ProgressView progressView, ProgressCallback callback) {
        this.progressView = progressView;
        this.context = context;
        this.updateManager = updateManager;
        this.callback = callback;
    }

    @Override
    public final void onConfirm() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
        float density = context.getResources().getDisplayMetrics().density;
        // Converts 68dp to pixels, rounding to the nearest: at density 2.0, 68 * 2 + 0.5 = 136.5,
        // which the cast turns into 136.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) ((68.0f * density) + 0.5f));
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        // A 30dp margin on every side, with the same rounding: density 3.0 gives 90.5, so 90 px.
        int margin = (int) ((30.0f * density) + 0.5f);
        layoutParams.setMargins(margin, margin, margin, margin);
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setGravity(Gravity.CENTER_VERTICAL);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.addView(progressView, layoutParams);
        builder.setView(linearLayout);
        // Not cancelable, so the user cannot leave while the download runs before the process is
        // killed.
        builder.setCancelable(false);
        builder.create().getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION);
        builder.show();
        new Thread(new Runnable() {
            @Override
            public final void run() {
                // Blocks this thread until the download and install call returns. It needs
                // updateProvider and updateInfo already set on the manager. Only an installed
                // update marks the check time; else the relaunched app checks again.
                if (UpdateDownloader.downloadAndInstall(context, updateManager.updateProvider.getLocator(), updateManager.updateInfo, callback)) {
                    UpdateDownloader.markCheckTime(context);
                }
                // Schedule a relaunch of the app shortly, then kill the current process
                String packageName = context.getPackageName();
                // FLAG_CANCEL_CURRENT drops any earlier pending intent with the same request code,
                // so only this relaunch stays scheduled.
                PendingIntent relaunch = PendingIntent.getActivity(context, 123456, context.getApplicationContext().getPackageManager().getLaunchIntentForPackage(packageName), PendingIntent.FLAG_CANCEL_CURRENT);
                ((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).set(AlarmManager.RTC, System.currentTimeMillis() + 100, relaunch);
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        }).start();
    }

    @Override
    public final void onCancel() {
        // Unlike confirm, no relaunch is scheduled here; the process just ends once the check time
        // is cleared.
        UpdateDownloader.clearCheckTime(this.context);
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
