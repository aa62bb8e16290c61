/*
 * Runs a background update check and an on-demand download as a plugin command handler.
 * handleCommand sends "checkUpdate" to check, which on a worker task reads the local index file.
 * It then fetches the remote index through getRemoteManifest into the cache directory, and
 * checkInternal lists resources whose md5 differs or is missing locally. A check that finds files
 * stores its result in mCheckResult, and any other action hands that stored result to the shared
 * DownloadProcessor, so a download depends on an earlier check that found updates. mHashtable
 * marks a root path while a check for it is running.
 */
package com.dortefen.xxzl.common.kolkie.update;

import com.dortefen.xxzl.common.base.FileTarget;
import com.dortefen.xxzl.common.base.Task;
import com.dortefen.xxzl.common.kolkie.CallBackFunction;
import com.dortefen.xxzl.common.kolkie.Engine;
import com.dortefen.xxzl.common.kolkie.PageInterface;
import com.dortefen.xxzl.common.kolkie.plugin.BasePlugin;
import com.dortefen.xxzl.common.net.client.HttpTask;
import com.dortefen.xxzl.common.net.request.HttpRequest;
import com.dortefen.xxzl.common.utils.FileUtils;
import com.dortefen.xxzl.common.utils.Trace;

import java.io.File;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;

import org.json.JSONObject;

public class UpdateManager extends BasePlugin {

    private Engine mEngine;
    /**
     * Maps a root path to true while a check for it is in progress; check reads it, checkInternal
     * sets it, and the task removes it when done, even after an exception.
     */
    private Hashtable<String, Boolean> mHashtable = new Hashtable<>();

    private DownloadProcessor mDownloadProcessor = DownloadProcessor.getInstance();
    /**
     * Set only when a check finds updates; later non-check commands download this result.
     */
    private UpdateCheckResult mCheckResult;

    public UpdateManager(Engine engine, PageInterface page) {
        super(engine, page);
        mEngine = engine;
    }

    @Override
    public String getName() {
        return null;
    }

    @Override
    public String handleCommand(final String action, JSONObject args, final CallBackFunction callback) {

        // The match ignores case, and every other action string, whatever it is, starts a
        // download.
        if (action.equalsIgnoreCase("checkUpdate")) {
            check(callback);
        } else {
            DownloadProcessor.DownloadListener listener = new DownloadProcessor.DownloadListener() {
                @Override
                public void onUnzip(boolean installed) {
                    callback.onResult(String.format("{\"unzip\":%s}", installed));
                }

                @Override
                public void onFinish(boolean download) {
                    callback.onResult(String.format("{\"finish\":%s}", download));
                }

                @Override
                public void onProgress(long contentLength, long current) {
                    // Called repeatedly, so one command can produce several results; e.g.
                    // contentLength 1000 and current 400 give
                    // {"in":true,"size":1000,"download":400}.
                    callback.onResult(String.format("{\"in\":true,\"size\":%d,\"download\":%d}", contentLength, current));
                }
            };
            mDownloadProcessor.download(mCheckResult, listener);
        }
        return null;
    }

    /**
     * 增量更新的检查
     */
    private UpdateCheckResult checkInternal(String localRootPath, JSONObject manifest) {

        // Returns null when this path is already marked, which check reports as no updates.
        Boolean state = mHashtable.get(localRootPath);
        if (state != null && state) {
            return null;
        }
        mHashtable.put(localRootPath, true);

        // The local manifest's "manifest" field is the remote base URL; the timestamp query makes
        // each request URL different.
        String base = manifest.optString("manifest");
        JSONObject index = getRemoteManifest(base + "/index?t=" + System.currentTimeMillis(), mEngine.getCacheRootDir());
        Trace.error("Update", "更新失败");
        if (index == null)
            return null; //空的话代表更新失败

        ArrayList<UpdateFileItem> updateFiles = new ArrayList<UpdateFileItem>();

        Trace.debug("Update", "manifest" + "  start match");

        //版本匹配时逐个比对文件的 md5
        if (mEngine.getVersionComparator().matches(manifest.optString("version"), index.optString("version"))) {

            //res 下面为文件
            JSONObject resLocal = manifest.optJSONObject("res");
            JSONObject resMainfest = index.optJSONObject("res");
            if (resMainfest != null) {
                Iterator<String> iterator = resMainfest.keys();
                while (iterator != null && iterator.hasNext()) {
                    String libName = iterator.next();
                    Trace.debug("Update", libName + "  start match");
                    JSONObject localLib = resLocal == null ? null : resLocal.optJSONObject(libName);
                    JSONObject currentLib = resMainfest.optJSONObject(libName);
                    // Files present remotely but absent locally are queued with the remote md5 and
                    // size; when the local manifest has no res object, every remote entry is
                    // queued.
                    if (localLib == null) {
                        UpdateFileItem updateFileItem = new UpdateFileItem();
                        updateFileItem.setName(libName);
                        updateFileItem.setMd5(currentLib.optString("md5"));
                        updateFileItem.setSize(currentLib.optLong("size"));
                        updateFiles.add(updateFileItem);
                        Trace.debug("Update", libName + "  not found");
                        continue;
                    }
                    // The md5 comparison ignores case; matching entries are skipped, and local
                    // entries absent from the remote index are never considered.
                    if (!localLib.optString("md5").equalsIgnoreCase(currentLib.optString("md5"))) {
                        Trace.debug("Update", libName + "  not equal");
                        UpdateFileItem updateFileItem = new UpdateFileItem();
                        updateFileItem.setName(libName);
                        updateFileItem.setMd5(currentLib.optString("md5"));
                        updateFileItem.setSize(currentLib.optLong("size"));
                        updateFiles.add(updateFileItem);
                    }
                }
            }
        }
        Trace.debug("Update", "check result " + updateFiles.size());
        // If the versions did not match, the file list is empty, yet a result is still returned.
        return new UpdateCheckResult(base, mEngine.getCacheRootDir(), mEngine.getExternalRootDir(), updateFiles);
    }

    /**
     * 在后台检查更新，结束后清除检查标记
     */
    public void check(final CallBackFunction callback) {

        // A check already running for the same directory makes this call return without invoking
        // the callback.
        Boolean state = mHashtable.get(mEngine.getExternalRootDir());
        if (state != null && state) {
            return;
        }

        Task task = new Task() {
            protected Integer runCheck() {
                try {
                    JSONObject manifestJSON = FileUtils.readJson(mEngine.getActivity(), mEngine.getExternalRootDir() + File.separator + "index");
                    UpdateCheckResult updateCheckResult = checkInternal(mEngine.getExternalRootDir(), manifestJSON);
                    if (updateCheckResult != null && updateCheckResult.hasUpdates()) {
                        long size = 0;
                        // Sums the declared sizes, e.g. items of 100 and 250 bytes report
                        // {"hasNew":1,"size":350}.
                        for (UpdateFileItem item : updateCheckResult.getFiles()) {
                            size += item.getSize();
                        }
                        mCheckResult = updateCheckResult;
                        callback.onResult(String.format("{\"hasNew\":1,\"size\":%d}", size));
                    } else {
                        // Also reached when the index fetch fails or a check was already marked;
                        // an unreadable local index gives the same answer below.
                        callback.onResult("{\"hasNew\":0}");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    callback.onResult("{\"hasNew\":0}");
                }
                // Placed after the try/catch so the mark set in checkInternal is cleared whether
                // the check succeeded, returned null or threw.
                mHashtable.remove(mEngine.getExternalRootDir());
                return null;
            }

            @Override
            protected Object doInBackground() {
                return runCheck();
            }
        };
        task.execute();
    }

    private JSONObject getRemoteManifest(String url, String filepath) {
        Trace.debug("Update", "检测更新");
        // The remote index is written to the index file under filepath and read back from that
        // file only when the task reports no error; otherwise null signals a failed fetch.
        HttpTask httpTask = new HttpTask(new HttpRequest(url, "GET", null, null), new FileTarget(filepath + File.separator + "index"));
        httpTask.execute();
        if (httpTask.getError() == null) {
            Trace.debug("Update", "manifest finish");
            return FileUtils.readJson(mEngine.getActivity(), filepath + File.separator + "index");
        } else {
            return null;
        }
    }
}
