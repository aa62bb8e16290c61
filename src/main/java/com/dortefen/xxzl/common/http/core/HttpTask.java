/*
 * Each execute starts a new thread. The thread calls send until an attempt returns a result or the
 * attempts run out, then posts the outcome to the callback on the main thread. send opens a
 * connection, copies the request's method, headers and body onto it, and leaves reading the
 * response to the parser.
 */
package com.dortefen.xxzl.common.http.core;

import android.os.Handler;
import android.os.Looper;

import com.dortefen.xxzl.common.http.request.HttpCallback;
import com.dortefen.xxzl.common.http.request.HttpRequest;

import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Iterator;

/**
 * Runs a request off the main thread, trying up to retryCount times, and reports on the main
 * thread: the result, or a failure (code -1) with the last error.
 */
public class HttpTask {
    /**
     * A value below 1 still gives one attempt.
     */
    public int retryCount = 1;
    public HttpCallback callback;
    private final HttpRequest request;
    private final ResponseParser parser;

    public HttpTask(HttpRequest request, ResponseParser parser) {
        this.request = request;
        this.parser = parser;
    }

    public void execute() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpResult result = null;
                Exception error = null;
                // Only IOException is retried. With retryCount 3 and two timeouts, the third
                // attempt's result ends the loop. A parser returning null also leads to another
                // attempt.
                for (int i = 0; i < Math.max(1, retryCount) && result == null; i++) {
                    try {
                        result = send();
                    } catch (IOException e) {
                        error = e;
                    }
                }
                // On failure the body holds the last error's text, or "null" when every attempt
                // returned null without throwing.
                final HttpResult finalResult = result != null ? result : new HttpResult(-1, String.valueOf(error));
                // The extra data is the last error on failure and null on success.
                final Object data = result == null ? error : null;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // The callback is read only when the post runs, so one set after execute
                        // is still used.
                        if (callback != null) {
                            callback.onFinished(HttpTask.this, finalResult, data);
                        }
                    }
                });
            }
        }).start();
    }

    private HttpResult send() throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(request.url).openConnection();
        try {
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            // The method is upper-cased, so "post" also works.
            connection.setRequestMethod(request.method.toUpperCase());
            if (request.headers != null) {
                for (Iterator<String> keys = request.headers.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    connection.setRequestProperty(key, request.headers.optString(key));
                }
            }
            if (request.body != null) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", request.body.contentType());
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(request.body.bytes());
                }
            }
            // The parser gets the connection before the finally block disconnects it, so it must
            // finish reading inside parse.
            return parser.parse(connection);
        } finally {
            connection.disconnect();
        }
    }
}
