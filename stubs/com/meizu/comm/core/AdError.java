package com.meizu.comm.core;

/**
 * Part of the Meizu ad core stand-in: a failure's code and message.
 */
public final class AdError {

    private final int code;
    private final String message;

    public AdError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
