/*
 * A scribe Token subclass so access tokens travel under the app's own type.
 */
package com.alvevo.lib.twitter;

import org.scribe.model.Token;

/**
 * A Twitter access token and its secret.
 */
public class TwitterToken extends Token {

    public TwitterToken(String token, String secret) {
        super(token, secret);
    }
}
