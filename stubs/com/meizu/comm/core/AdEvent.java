package com.meizu.comm.core;

/**
 * Part of the Meizu ad core stand-in: an event a controller hands to its AdEventListener, a type
 * (1 ads loaded, 2 load failed) and its arguments (the ad list or the AdError).
 */
public final class AdEvent {

    public static final int LOADED = 1;
    public static final int FAILED = 2;

    private final int type;
    private final Object[] args;

    public AdEvent(int type, Object... args) {
        this.type = type;
        this.args = args;
    }

    public int getType() {
        return type;
    }

    public Object[] getArgs() {
        return args;
    }
}
