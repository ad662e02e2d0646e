/*
 * Checked exception whose only constructor requires a message string.
 */
package com.meizu.gamesdk.update2;

public class UpgradeException extends Exception {
    public UpgradeException(String message) {
        super(message);
    }
}
