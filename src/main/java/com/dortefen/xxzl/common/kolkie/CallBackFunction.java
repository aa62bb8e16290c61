/*
 * Single-method callback through which native handlers hand a string result back to the calling
 * page.
 */
package com.dortefen.xxzl.common.kolkie;

/**
 * 回调
 */

public interface CallBackFunction {
    void onResult(String data);
}
