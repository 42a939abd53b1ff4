package com.alvevo.lib.updatechecker.net;

import java.io.IOException;
import java.io.InputStream;

/**
 * Abstraction over the HTTP layer so the transport can be swapped without touching callers.
 */
public interface HttpClient {

    /**
     * Make any 'GET' request to a given URL,
     * getting their response result 'as is' as InputStream returned from a HTTP call.
     *
     * @throws IOException if the request fails for any reason
     */
    InputStream makeHttpCall(String urlString) throws IOException;
}
