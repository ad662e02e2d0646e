/*
 * Names the five entrance types and hands out SwitchAnime objects for them. randomAnimeType draws
 * uniformly from 0 to TYPE_SCALE, so it depends on the types staying consecutive from zero.
 */
package com.altavel.adsdk.animation;

import java.util.Random;

/**
 * 切换动画工厂: picks an entrance type and gives its SwitchAnime.
 */
public class SwitchAnimeFactory {
    public static final int TYPE_SLIDE_UP = 0;
    public static final int TYPE_SLIDE_LEFT = 1;
    public static final int TYPE_SLIDE_RIGHT = 2;
    public static final int TYPE_FADE = 3;
    public static final int TYPE_SCALE = 4;

    public static int randomAnimeType() {
        return new Random().nextInt(TYPE_SCALE + 1);
    }

    public static SwitchAnime getSwitchAnimation(int type) {
        return new SwitchAnime(type);
    }
}
