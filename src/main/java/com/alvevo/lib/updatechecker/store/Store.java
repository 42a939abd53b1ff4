/*
 * Enumerates the two supported stores: Google Play and Amazon.
 */
package com.alvevo.lib.updatechecker.store;

/**
 * Store enum
 */
public enum Store {
    GOOGLE_PLAY, AMAZON
}
