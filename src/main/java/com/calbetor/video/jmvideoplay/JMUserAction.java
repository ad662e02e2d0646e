/*
 * One callback carrying an event code, the URL and a screen value.
 */
package com.calbetor.video.jmvideoplay;

/**
 * Receives the player's user events (Jmvd.onEvent codes) with the URL and screen they concern.
 */
public interface JMUserAction {

    void onEvent(int type, Object url, int screen);
}
