/*
 * Base class whose two callbacks default to doing nothing, so a subclass overrides only the events
 * it handles.
 */
package com.melrivel.roundtable.mobile.net.websocket;

/**
 * Listener for the host's websocket. Every callback is empty, so a user overrides only what it
 * needs. They run on OkHttp's websocket thread, not the main thread.
 */
public abstract class Airfone {

    public void onOpen() {
    }

    public void onMessage(String text) {
    }
}
