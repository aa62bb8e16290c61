/*
 * Turns a JSON object into a request body: bytes() encodes its text as UTF-8, and contentType()
 * names that same encoding.
 */
package com.dortefen.xxzl.common.http.core;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

/** A post's body: the JSON object as UTF-8 text. */
public class PostBody {
    private final JSONObject json;

    public PostBody(JSONObject json) {
        this.json = json;
    }

    public String contentType() {
        return "application/json; charset=utf-8";
    }

    public byte[] bytes() {
        // A null object is sent as the empty object "{}".
        return (json == null ? "{}" : json.toString()).getBytes(StandardCharsets.UTF_8);
    }
}
