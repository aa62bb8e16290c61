/*
 * Reads one finished connection into an HttpResult of status and body text. A status of 400 or
 * more, such as 404, reads the error stream instead of the input stream.
 */
package com.dortefen.xxzl.common.http.core;

import com.dortefen.android.lib.util.file.FileUtils;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;

/** Reads a response's status and body text. */
public class ResponseParser {

    public HttpResult parse(HttpURLConnection connection) throws IOException {
        int code = connection.getResponseCode();
        InputStream in = code >= 400 ? connection.getErrorStream() : connection.getInputStream();
        String body = "";
        // Either stream can be null, and the body then stays empty.
        if (in != null) {
            try (InputStream stream = in) {
                body = FileUtils.readText(stream);
            }
        }
        return new HttpResult(code, body);
    }
}
