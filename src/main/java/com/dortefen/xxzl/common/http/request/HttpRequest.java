/*
 * Holds one request in four public final fields that the constructor sets once. The fields cannot
 * be reassigned, but the body and header objects they point to can still change.
 */
package com.dortefen.xxzl.common.http.request;

import com.dortefen.xxzl.common.http.core.PostBody;

import org.json.JSONObject;

/** One request: URL, method, body for a post, and headers. */
public class HttpRequest {
    public final String url;
    public final String method;
    public final PostBody body;
    public final JSONObject headers;

    public HttpRequest(String url, String method, PostBody body, JSONObject headers) {
        this.url = url;
        this.method = method;
        this.body = body;
        this.headers = headers;
    }
}
