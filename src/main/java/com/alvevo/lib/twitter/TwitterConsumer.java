/*
 * Builds the scribe OAuth 1.0a service from the consumer key, secret and callback URL. Twitter's
 * endpoints are the default, and a server named in the system property replaces them.
 */
package com.alvevo.lib.twitter;

import org.scribe.builder.ServiceBuilder;
import org.scribe.builder.api.DefaultApi10a;
import org.scribe.builder.api.TwitterApi;
import org.scribe.model.Token;
import org.scribe.oauth.OAuthService;

/**
 * The app's Twitter consumer key, secret and callback URL. The OAuth endpoints are Twitter's,
 * unless the system property {@value #SERVER_PROPERTY} names another OAuth 1.0a server (a
 * stand-in on this machine).
 */
public class TwitterConsumer {

    public static final String SERVER_PROPERTY = "alvevo.twitter.oauth.server";

    private final String key;
    private final String secret;
    private final String callbackUrl;

    public TwitterConsumer(String key, String secret, String callbackUrl) {
        this.key = key;
        this.secret = secret;
        this.callbackUrl = callbackUrl;
    }

    OAuthService createService() {
        // Read on every call and never cached, so changing the property affects the next service
        // built.
        final String server = System.getProperty(SERVER_PROPERTY);
        ServiceBuilder builder = new ServiceBuilder().apiKey(key).apiSecret(secret).callback(callbackUrl);
        if (server == null) {
            return builder.provider(TwitterApi.class).build();
        }
        return builder.provider(new DefaultApi10a() {
            @Override
            public String getRequestTokenEndpoint() {
                return server + "/oauth/request_token";
            }

            @Override
            public String getAccessTokenEndpoint() {
                return server + "/oauth/access_token";
            }

            @Override
            public String getAuthorizationUrl(Token requestToken) {
                // Only the request token goes on the authorization page; in OAuth 1.0a the
                // callback is sent when the request token is obtained.
                return server + "/oauth/authorize?oauth_token=" + requestToken.getToken();
            }
        }).build();
    }
}
