/*
 * Wraps a DownBigFileUtils that may be absent, and forwards each call to it when present. When it
 * is null, each method does nothing or returns a neutral value, so callers need no null check of
 * their own.
 */
package com.dortefen.android.lib.util.file;

import android.net.Uri;
import android.os.Handler;

import java.io.File;

/**
 * 下载大文件
 */
public class DownBigFileUtilsWrap {
    private DownBigFileUtils mDownBigFileUtils;

    /**
     * 下载大文件构造
     * 
     * @param mDownBigFileUtils
     *            实际执行下载的对象
     */
    public DownBigFileUtilsWrap(DownBigFileUtils mDownBigFileUtils) {
        this.mDownBigFileUtils = mDownBigFileUtils;
    }

    /**
     * Leaves the delegate null: downloads are then skipped, and the lookups return false, "" or
     * null.
     */
    public DownBigFileUtilsWrap() {
        this.mDownBigFileUtils = null;
    }

    /**
     * 下载资源至本地，设置重新下载数为5
     * 
     * @param uri
     *            下载地址
     */
    public void requestResources(Uri uri) {
        if (mDownBigFileUtils != null) {
            mDownBigFileUtils.requestResources(uri);
        }
    }

    /**
     * 下载资源至本地，设置重新下载数为5
     * 
     * @param uri
     *            下载地址
     * @param handler
     *            下载过程回调
     */
    public void requestResources(Uri uri, Handler handler) {
        if (mDownBigFileUtils != null) {
            mDownBigFileUtils.requestResources(uri, handler);
        }
    }

    /**
     * 下载资源至本地
     * 
     * @param uri
     *            下载地址
     * @param handler
     *            下载过程回调
     * @param timer
     *            尝试下载的次数
     */
    public void requestResources(Uri uri, Handler handler, int timer) {
        if (mDownBigFileUtils != null) {
            mDownBigFileUtils.requestResources(uri, handler, timer);
        }
    }

    /**
     * 判断文件是否已经下载
     */
    public boolean exists(Uri uri) {
        // With no delegate, reports every file as not downloaded.
        if (mDownBigFileUtils != null) {
            return mDownBigFileUtils.exists(uri);
        }
        return false;
    }

    /**
     * 得到URI的真实路径
     */
    public String getRealPath(Uri uri) {
        if (mDownBigFileUtils != null) {
            return mDownBigFileUtils.getRealPath(uri);
        }
        return "";
    }

    /**
     * Returns null without a delegate, so callers must check the result before using it.
     */
    public File getFile(String key) {
        if (mDownBigFileUtils != null) {
            return mDownBigFileUtils.getFile(key);
        }
        return null;
    }
}
