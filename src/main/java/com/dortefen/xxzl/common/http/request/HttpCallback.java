package com.dortefen.xxzl.common.http.request;

import com.dortefen.xxzl.common.http.core.HttpResult;
import com.dortefen.xxzl.common.http.core.HttpTask;

/** Hears how a task ended: its result, or none and what went wrong. */
public interface HttpCallback {
    void onFinished(HttpTask task, HttpResult result, Object data);
}
