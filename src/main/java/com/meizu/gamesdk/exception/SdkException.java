/*
 * Checked exception with only the implicit no-argument constructor, so it carries no message.
 */
package com.meizu.gamesdk.exception;

public class SdkException extends Exception {
    private static final long serialVersionUID = 1L;
}
