/*
 * Exposes only the provider name, which has no setter here.
 */
package com.selvilio.mobile.entity;

/**
 * A social account linked to a user; the provider is "facebook" or "twitter".
 */
public class Account {
    private String provider;

    public String getProvider() {
        return provider;
    }
}
