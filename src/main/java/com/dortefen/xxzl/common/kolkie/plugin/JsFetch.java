/*
 * Performs an HTTP request described by the page and returns its status and body as a JSON string
 * through the callback. The request is built from the http_ keys and run by an HttpTask, and both
 * the early failure and the finished request answer through callBack.
 */
package com.dortefen.xxzl.common.kolkie.plugin;

import android.text.TextUtils;

import com.dortefen.xxzl.common.http.core.HttpResult;
import com.dortefen.xxzl.common.http.core.HttpTask;
import com.dortefen.xxzl.common.http.core.PostBody;
import com.dortefen.xxzl.common.http.core.ResponseParser;
import com.dortefen.xxzl.common.http.request.HttpCallback;
import com.dortefen.xxzl.common.http.request.HttpRequest;
import com.dortefen.xxzl.common.kolkie.CallBackFunction;
import com.dortefen.xxzl.common.kolkie.Engine;
import com.dortefen.xxzl.common.kolkie.PageInterface;

import org.json.JSONException;
import org.json.JSONObject;

public class JsFetch extends BasePlugin{
    public JsFetch(Engine engine, PageInterface page) {
        super(engine, page);
    }


    @Override
    public String getName() {
        return "NetWork";
    }

    /**
     * Wraps the answer as {"code":...,"data":...}; a missing URL, for instance, gives
     * {"code":404,"data":""}. Nothing is sent when callback is null.
     */
    private void callBack(CallBackFunction callback, int code, String result) {
        if (callback != null) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("code", code);
                jsonObject.put("data",result);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            callback.onResult(jsonObject.toString());
        }
    }

    @Override
    public String handleCommand(String command, JSONObject data, final CallBackFunction callback) {
        // Defaults are method get and one retry; the method is matched without case only when
        // deciding whether to send a body.
        String httpMethod = data.optString("http_method", "get");
        String url = data.optString("http_url", "");
        int httpRetry = data.optInt("http_retry", 1);
        if (TextUtils.isEmpty(url)) {
            callBack(callback, 404, "");
            return "";
        }
        JSONObject header = data.optJSONObject("http_header");
        PostBody postBody;
        // Only post sends a body, built from http_post; every other method sends none.
        if (httpMethod.equalsIgnoreCase("post")) {
            postBody = new PostBody(data.optJSONObject("http_post"));
        } else {
            postBody = null;
        }
        HttpTask httpTask = new HttpTask(new HttpRequest(url, httpMethod, postBody, header), new ResponseParser());
        httpTask.retryCount = httpRetry;
        httpTask.callback = new HttpCallback() {
            @Override
            public void onFinished(HttpTask task, HttpResult result, Object data) {
                // With no HttpResult the answer is code 200 with the parsed data as text, or an
                // empty string when that is null as well.
                if (result != null) {
                    JsFetch.this.callBack(callback, result.code, result.data);
                } else {
                    JsFetch.this.callBack(callback, 200, data != null ? data.toString() : "");
                }
            }
        };
        httpTask.execute();
        return "";
    }
}
