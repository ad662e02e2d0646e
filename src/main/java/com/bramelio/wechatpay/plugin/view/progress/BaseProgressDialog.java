/*
 * A title-less dialog built in steps: setStyle picks the style, then prepare builds a dark
 * vertical layout holding a progress bar and a white label. setLabel works before or after
 * prepare, because the text is kept in a field and applied once the label view exists. Every
 * setter returns this so calls can be chained.
 */
package com.bramelio.wechatpay.plugin.view.progress;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A small dialog with a progress indicator in the chosen style and an optional label under it.
 */
public class BaseProgressDialog extends Dialog {
    private ProgressStyle style;
    private TextView labelView;
    private String label;

    public BaseProgressDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Back presses do not dismiss it, so it has to be closed in code.
        setCancelable(false);
    }

    public BaseProgressDialog setStyle(ProgressStyle style) {
        this.style = style;
        return this;
    }

    /**
     * Builds the content in the chosen style; call it after setStyle.
     */
    public BaseProgressDialog prepare() {
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        root.setBackgroundColor(Color.DKGRAY);
        root.setPadding(40, 40, 40, 40);
        ProgressBar progressBar = new ProgressBar(getContext());
        // Only SPIN_INDETERMINATE makes the bar indeterminate; a style left null gives a
        // determinate bar.
        progressBar.setIndeterminate(style == ProgressStyle.SPIN_INDETERMINATE);
        root.addView(progressBar);
        labelView = new TextView(getContext());
        labelView.setTextColor(Color.WHITE);
        root.addView(labelView);
        setContentView(root);
        // Applies a label given before prepare, which setLabel could only store while labelView
        // was still null.
        setLabel(label);
        return this;
    }

    public BaseProgressDialog setLabel(String label) {
        this.label = label;
        if (labelView != null) {
            labelView.setText(label);
            // Null or empty text hides the label, so the layout then holds only the bar.
            labelView.setVisibility(label == null || label.isEmpty() ? View.GONE : View.VISIBLE);
        }
        return this;
    }

    public BaseProgressDialog getDialog() {
        return this;
    }
}
