/*
 * Serves a small body from a JDK HttpServer on a free localhost port and checks that
 * OkHttpPlugin.makeHttpCall returns that body as a stream. It then checks that the same call
 * throws IOException once the server has stopped.
 */
package com.alvevo.lib.updatechecker.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OkHttpPluginTest {

    @Test
    public void getsTheBodyOfAUrlAndThrowsWhenTheCallFails() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/version", exchange -> {
            // The body echoes the request method, so the assertion also proves the plugin sends
            // GET.
            byte[] body = ("version 2.1 for " + exchange.getRequestMethod()).getBytes(StandardCharsets.UTF_8);
            // Headers with the exact length must go out before the body is written.
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        String url = "http://localhost:" + server.getAddress().getPort() + "/version";
        try (InputStream body = new OkHttpPlugin().makeHttpCall(url)) {
            assertEquals("version 2.1 for GET", new String(body.readAllBytes(), StandardCharsets.UTF_8));
        } finally {
            // In finally, so the port is freed even if the assertion fails; after this nothing
            // listens on the url.
            server.stop(0);
        }

        try {
            new OkHttpPlugin().makeHttpCall(url);
            fail("a call to a server that is gone must throw");
        } catch (IOException expected) {
            // the caller sees the failure as an IOException
        }
    }
}
