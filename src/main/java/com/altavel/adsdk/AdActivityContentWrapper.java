/*
 * Base for supplying custom content to an ad screen: subclasses must build the content view and
 * implement done, while the defaults center the view at its own size, allow closing, and do
 * nothing on start or stop.
 */
package com.altavel.adsdk;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public abstract class AdActivityContentWrapper {
    public ViewGroup.LayoutParams getContentLayoutParams() {
        FrameLayout.LayoutParams lpCenter = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        return lpCenter;
    }

    public boolean shouldClose() {
        return true;
    }

    public void startContent() {
    }

    public void stopContent() {
    }

    public abstract View getContentView(Activity activity);

    public abstract void done();
}
