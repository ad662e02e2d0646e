package com.meizu.comm.core;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Part of the Meizu ad core stand-in: a full-screen dialog holding a placeholder ad and a
 * close button ("关闭").
 */
class AdDialog extends Dialog {

    final TextView adView;
    final Button closeButton;

    AdDialog(Activity activity, String kind, String blockId, int color) {
        super(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        setCancelable(false);
        FrameLayout root = new FrameLayout(activity);
        adView = AdService.placeholder(activity, kind, blockId, color);
        root.addView(adView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        closeButton = AdService.addCloseButton(root);
        setContentView(root);
    }

    void onClose(final Runnable action) {
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                action.run();
            }
        });
    }
}
