package com.dortefen.xxzl.common.http.core;

/** The status code and body of a response. */
public class HttpResult {
    public final int code;
    public final String data;

    public HttpResult(int code, String data) {
        this.code = code;
        this.data = data;
    }
}
