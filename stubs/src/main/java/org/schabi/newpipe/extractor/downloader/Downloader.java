// Stand-in for the extractor library, which no registry here serves: only what the bridge calls.
package org.schabi.newpipe.extractor.downloader;

import java.io.IOException;
import java.util.Map;

public abstract class Downloader {
    private static final String YOUTUBE = "https://www.youtube.com";

    public abstract Response execute(Request request) throws IOException;

    /**
     * GETs a youtube.com url, on the host that the system property youtube.url names when it is
     * set. An error status becomes an IOException carrying the server's message.
     */
    public Response get(String url) throws IOException {
        String host = System.getProperty("youtube.url");
        if (host != null && url.startsWith(YOUTUBE)) {
            url = host + url.substring(YOUTUBE.length());
        }
        Response response = execute(new Request("GET", url, Map.of(), null));
        // The library's get returns any status; this stub throws instead.
        if (response.responseCode() >= 400) {
            throw new IOException(response.responseBody());
        }
        return response;
    }
}
