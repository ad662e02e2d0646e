package com.meizu.comm.core;

/**
 * Part of the Meizu ad core stand-in: receives a controller's events.
 */
public interface AdEventListener {

    void onEvent(AdEvent event);
}
