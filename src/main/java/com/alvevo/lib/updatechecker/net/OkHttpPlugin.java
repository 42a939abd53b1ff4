/*
 * Implements the HttpClient GET contract with OkHttp. Each makeHttpCall builds a fresh client with
 * 5-second connect, write and read timeouts, builds a request for the URL, executes it
 * synchronously and returns the response body's byte stream.
 */
package com.alvevo.lib.updatechecker.net;

import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.TimeUnit;

public class OkHttpPlugin implements HttpClient {

    /**
     * Connect timeout in seconds, applied in createHttpClient; IO_TIMEOUT_SECONDS covers both
     * write and read.
     */
    public static final int CONNECTION_TIMEOUT_SECONDS = 5;
    public static final int IO_TIMEOUT_SECONDS = 5;

    @Override
    public InputStream makeHttpCall(String url) throws IOException {
        OkHttpClient httpClient = createHttpClient();
        Request request = createRequest(url);
        Response response = httpClient.newCall(request).execute();

        // The caller receives the open body stream and is responsible for closing it.
        return response.body().byteStream();
    }

    private OkHttpClient createHttpClient() {
        OkHttpClient httpClient = new OkHttpClient();

        httpClient.setConnectTimeout(CONNECTION_TIMEOUT_SECONDS, TimeUnit.SECONDS);
        httpClient.setWriteTimeout(IO_TIMEOUT_SECONDS, TimeUnit.SECONDS);
        httpClient.setReadTimeout(IO_TIMEOUT_SECONDS, TimeUnit.SECONDS);

        return httpClient;
    }

    private Request createRequest(String url) {
        return new Request.Builder()
                .url(url)
                .build();
    }
}
