/*
 * A single callback with no arguments, so the receiver learns only that the clear happened.
 */
package com.calbetor.listener;

/**
 * Told when the full-screen video player is cleared, so its loader can drop the ready state.
 */
public interface ClearListener {
    void CanClear();
}
