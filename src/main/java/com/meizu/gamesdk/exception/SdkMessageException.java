/*
 * Checked exception whose only constructor requires a message, passed on to Exception.
 */
package com.meizu.gamesdk.exception;

public class SdkMessageException extends Exception {
    private static final long serialVersionUID = 1L;

    public SdkMessageException(String message) {
        super(message);
    }
}
