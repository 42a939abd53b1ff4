/*
 * Stand-in for the Tumblr and Twitter OAuth 1.0a sign-in services, which cannot be had here: a
 * small HTTP server on this machine with their three endpoints. /oauth/request_token issues a
 * request token for the callback it is given, /oauth/authorize approves it at once (no user page)
 * and redirects to the callback with a verifier, and /oauth/access_token swaps a request token and
 * its verifier for an access token and secret. Signatures are not checked.
 */
package com.alvevo.stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class OAuthSignInServer {

    private static final Pattern PARAMETER = Pattern.compile("(\\w+)=\"([^\"]*)\"");

    private final HttpServer server;
    private final Map<String, String> callbacks = new ConcurrentHashMap<>();
    private final Map<String, String> verifiers = new ConcurrentHashMap<>();
    private int issued;

    public OAuthSignInServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/oauth/request_token", this::requestToken);
        server.createContext("/oauth/authorize", this::authorize);
        server.createContext("/oauth/access_token", this::accessToken);
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private synchronized String next(String prefix) {
        return prefix + (++issued);
    }

    private void requestToken(HttpExchange exchange) throws IOException {
        Map<String, String> oauth = oauthParameters(exchange);
        String token = next("request-");
        callbacks.put(token, oauth.getOrDefault("oauth_callback", "oob"));
        answer(exchange, 200, "oauth_token=" + token + "&oauth_token_secret=" + next("request-secret-")
                + "&oauth_callback_confirmed=true");
    }

    private void authorize(HttpExchange exchange) throws IOException {
        String query = exchange.getRequestURI().getQuery();
        String token = query == null ? null : query.replaceAll(".*oauth_token=([^&]*).*", "$1");
        String callback = token == null ? null : callbacks.get(token);
        if (callback == null) {
            answer(exchange, 404, "unknown request token");
            return;
        }
        String verifier = next("verifier-");
        verifiers.put(token, verifier);
        exchange.getResponseHeaders().add("Location", callback + (callback.contains("?") ? "&" : "?")
                + "oauth_token=" + token + "&oauth_verifier=" + verifier);
        answer(exchange, 302, "");
    }

    private void accessToken(HttpExchange exchange) throws IOException {
        Map<String, String> oauth = oauthParameters(exchange);
        String verifier = verifiers.remove(String.valueOf(oauth.get("oauth_token")));
        if (verifier == null || !verifier.equals(oauth.get("oauth_verifier"))) {
            answer(exchange, 401, "invalid verifier");
            return;
        }
        callbacks.remove(oauth.get("oauth_token"));
        answer(exchange, 200, "oauth_token=" + next("access-") + "&oauth_token_secret=" + next("access-secret-"));
    }

    private static Map<String, String> oauthParameters(HttpExchange exchange) {
        Map<String, String> parameters = new HashMap<>();
        String header = exchange.getRequestHeaders().getFirst("Authorization");
        if (header != null) {
            Matcher matcher = PARAMETER.matcher(header);
            while (matcher.find()) {
                parameters.put(matcher.group(1), URLDecoder.decode(matcher.group(2), StandardCharsets.UTF_8));
            }
        }
        return parameters;
    }

    private static void answer(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
