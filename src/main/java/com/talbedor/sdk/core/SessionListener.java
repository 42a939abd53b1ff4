/*
 * Lets the event code ask for the session id and filter repeated events without knowing how
 * sessions are stored or refreshed.
 */
package com.talbedor.sdk.core;

/**
 * What EventDispatcher and J8Event need from the session keeper: the current session id, the
 * per-session filter for repeated events, and the foreground and background hooks.
 */
interface SessionListener {
    String getSessionId();

    boolean shouldSendEvent(J8Event event);

    void refreshSession();

    void saveState();
}
