/*
 * Carries out each extractor Request as one HttpURLConnection exchange: it sets the method and
 * headers, writes any request body, then reads the status and the body as UTF-8 text into a
 * Response with the message, header fields and final url.
 */
package org.schabi.newpipe.cli;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

import org.schabi.newpipe.extractor.downloader.Downloader;
import org.schabi.newpipe.extractor.downloader.Request;
import org.schabi.newpipe.extractor.downloader.Response;

/** The downloader that Main hands to NewPipe.init: plain HTTP through HttpURLConnection. */
public class SimpleDownloader extends Downloader {
    @Override
    public Response execute(Request request) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(request.url()).openConnection();
        connection.setRequestMethod(request.httpMethod());
        if (request.headers() != null) {
            for (Map.Entry<String, List<String>> header : request.headers().entrySet()) {
                for (String value : header.getValue()) {
                    // addRequestProperty, unlike setRequestProperty, keeps earlier values, so a
                    // key with several values is sent once per value.
                    connection.addRequestProperty(header.getKey(), value);
                }
            }
        }
        byte[] data = request.dataToSend();
        if (data != null) {
            // Output must be enabled before getOutputStream, which otherwise throws a
            // ProtocolException.
            connection.setDoOutput(true);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(data);
            }
        }
        int code = connection.getResponseCode();
        // An error status has its body on the error stream, which may be absent.
        InputStream in = code >= 400 ? connection.getErrorStream() : connection.getInputStream();
        // Stays empty when an error status comes with no error stream.
        String body = "";
        if (in != null) {
            try (in) {
                body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        }
        // getURL gives the address after any redirects the connection followed.
        return new Response(code, connection.getResponseMessage(), connection.getHeaderFields(), body,
                connection.getURL().toString());
    }
}
