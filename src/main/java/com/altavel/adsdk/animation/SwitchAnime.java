/*
 * Builds the entrance Animation for a view from a type code fixed at construction. The view slides
 * in from the left, from the right or from below, fades in, or scales up from its centre, and each
 * animation runs DURATION ms after a delay the caller chooses. Instances come only through
 * SwitchAnimeFactory inside this package, because the constructor is package-private.
 */
package com.altavel.adsdk.animation;

import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

/**
 * 切换动画: how a view enters, by type (see SwitchAnimeFactory).
 */
public class SwitchAnime {
    private static final long DURATION = 500L;
    private final int type;

    SwitchAnime(int type) {
        this.type = type;
    }

    /** 进入动画, started after startOffset ms. */
    public Animation getSwitchInAnime(int startOffset) {
        Animation anime;
        switch (type) {
            case SwitchAnimeFactory.TYPE_SLIDE_LEFT:
                // A from-X of -1 relative to self starts the view one full width to the left of
                // its laid-out place and moves it to its place.
                anime = new TranslateAnimation(Animation.RELATIVE_TO_SELF, -1f, Animation.RELATIVE_TO_SELF, 0f,
                        Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f);
                break;
            case SwitchAnimeFactory.TYPE_SLIDE_RIGHT:
                anime = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0f,
                        Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f);
                break;
            case SwitchAnimeFactory.TYPE_FADE:
                anime = new AlphaAnimation(0f, 1f);
                break;
            case SwitchAnimeFactory.TYPE_SCALE:
                // Both pivots are at 0.5 of the view's own size, so it grows from zero to full
                // size around its centre.
                anime = new ScaleAnimation(0f, 1f, 0f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                break;
            // TYPE_SLIDE_UP and any unknown type land here: the view starts one own height below
            // its place and rises into it.
            default:
                anime = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                        Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0f);
                break;
        }
        anime.setDuration(DURATION);
        anime.setStartOffset(startOffset);
        return anime;
    }
}
