package com.meizu.comm.core;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import com.meizu.ads.nativead2.ExpressNativeAd;

/**
 * Part of the Meizu ad core stand-in: one express native ad, a placeholder view naming its block
 * id with a close button ("关闭"). render() makes it live: a click on it, its close button and its
 * first attach to a window reach the interaction listener. destroy() takes its view out of its parent
 * and makes it dead: a later render() fails.
 */
class PlaceholderExpressNativeAd implements ExpressNativeAd {

    private final FrameLayout mediaView;
    private final View adView;
    private final Button closeButton;
    private NativeAdInteractionListener listener;
    private boolean shown;
    private boolean destroyed;

    PlaceholderExpressNativeAd(Activity activity, String blockId, int index) {
        mediaView = new FrameLayout(activity);
        adView = AdService.placeholder(activity, "信息流广告", blockId + " #" + index, Color.rgb(200, 120, 20));
        mediaView.addView(adView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        closeButton = AdService.addCloseButton(mediaView);
    }

    @Override
    public void setInteractionListener(NativeAdInteractionListener listener) {
        this.listener = listener;
    }

    @Override
    public View getMediaView() {
        return mediaView;
    }

    @Override
    public void render() {
        if (destroyed) {
            if (listener != null) {
                listener.onRenderFail(1, "Ad was destroyed.");
            }
            return;
        }
        adView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onAdClick();
                }
            }
        });
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeFromParent();
                if (listener != null) {
                    listener.onAdClosed();
                }
            }
        });
        mediaView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                onShow();
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
        if (listener != null) {
            listener.onRenderSuccess();
        }
        if (mediaView.isAttachedToWindow()) {
            onShow();
        }
    }

    private void onShow() {
        if (!shown && !destroyed && listener != null) {
            shown = true;
            listener.onAdShow();
        }
    }

    private void removeFromParent() {
        if (mediaView.getParent() instanceof ViewGroup) {
            ((ViewGroup) mediaView.getParent()).removeView(mediaView);
        }
    }

    @Override
    public void destroy() {
        destroyed = true;
        removeFromParent();
        adView.setOnClickListener(null);
        closeButton.setOnClickListener(null);
    }
}
