/*
 * Prepares the page files for one root and then starts the page: the constructor works out the
 * external and cache directories and runs a CheckTask. The task reads the index from the external
 * directory and copies the bundled assets over it when that index is missing, older than the
 * assets' index by the version comparator, lacks res, or lists a file whose MD5 does not match. It
 * then calls startEngine with the index's home and version, which hands the entry file to the
 * activity once. resolveUrl turns relative paths into file URLs under the external directory.
 */
package com.dortefen.xxzl.common.kolkie;

import android.app.Activity;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.dortefen.xxzl.common.KolkieActivity;
import com.dortefen.xxzl.common.task.BaseTask;
import com.dortefen.xxzl.common.utils.FileUtils;
import com.dortefen.xxzl.common.utils.IndexLoader;
import com.dortefen.xxzl.common.utils.Logger;

import java.io.File;
import java.util.Iterator;

import org.json.JSONObject;

/**
 * 核心引擎
 */

public class Engine {
    private KolkieActivity activity;
    private String cacheRootDir; //缓存目录
    private String externalRootDir;
    /**
     * Set by the first startEngine call so later calls are ignored; runCheck relies on this
     * because it can reach startEngine twice.
     */
    private boolean started = false;
    /**
     * Default comparator: walks the dot-separated parts left to right and says whether current is
     * older than newest. For "1.2" vs "1.10", part 1 compares length 1 with length 2, so 1.2 is
     * older; for "1.2" vs "1.2.1" current runs out first and counts as older; "1.2.1" vs "1.2" is
     * not older, and equal strings give false.
     */
    private VersionComparator versionComparator = new VersionComparator() {
        @Override
        public boolean isOlder(String current, String newest) {
            String[] oldVersions = current.split("\\.");
            String[] newVersions = newest.split("\\.");
            int length = Math.max(oldVersions.length, newVersions.length);
            boolean isOld = false;
            for (int i = 0; i < length; i++) {
                if (oldVersions.length <= i) {
                    isOld = true;
                    break;
                } else if (newVersions.length <= i) {
                    break;
                }
                // A longer numeric part is the larger number, so 10 comes after 9.
                int order = oldVersions[i].length() != newVersions[i].length()
                        ? oldVersions[i].length() - newVersions[i].length() : oldVersions[i].compareTo(newVersions[i]);
                // Equal parts move on to the next one; the first differing part decides, and a
                // negative order means current is the older version.
                if (order == 0) {
                    continue;
                } else {
                    isOld = order < 0;
                    break;
                }
            }
            return isOld;
        }
    }; //文件版本比较器
    /**
     * Version read from the index, set only when startEngine runs, so it is null before that.
     */
    private String version;
    private String root;//根目录

    public Engine(KolkieActivity activity, String root) {
        this.activity = activity;
        this.root = root;
        externalRootDir = KolkieDirs.getRootDir(activity) + File.separator + this.root;
        cacheRootDir = this.activity.getCacheDir().getAbsolutePath() + File.separator + this.root;
        checkUpdate();
    }

    /**
     * started is set before the activity is checked, so if the activity is already destroyed or
     * finishing the engine still counts as started and nothing is loaded.
     */
    private void startEngine(String relativePath, String version) {
        if (started) {
            return;
        }
        this.version = version;
        started = true;
        Logger.log("Engine", "start");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed()) {
            return;
        }
        if (activity.isFinishing()) return;
        //relativePath 页面入口文件
        activity.loadUrl(relativePath);
    }

    private void checkUpdate() {
        Logger.log("Engine", "check");
        new CheckTask(this).execute();  //检查文件版本
    }

    public Activity getActivity() {
        return activity;
    }

    public String resolveUrl(String url) {
        Uri uri = Uri.parse(url);
        if (TextUtils.isEmpty(uri.getScheme())) {
            url = "file://" + externalRootDir + "/" + url;
        }
        return url;
    }

    /**
     * The check reads the comparator through getVersionComparator at the moment it compares
     * versions, so a replacement only has effect if set before that point.
     */
    public void setVersionComparator(VersionComparator versionComparator) {
        this.versionComparator = versionComparator;
    }

    public String getExternalRootDir() {
        return externalRootDir;
    }

    public String getRoot() {
        return root;
    }

    public String getCacheRootDir() {
        return cacheRootDir;
    }

    public String getVersion() {
        return this.version;
    }


    public VersionComparator getVersionComparator() {
        return versionComparator;
    }

    public interface VersionComparator {
        boolean isOlder(String current, String newest);
    }


    private class CheckTask extends BaseTask {
        private Engine engine;

        public CheckTask(Engine engine) {
            this.engine = engine;
        }

        /**
         * Each key of res is a path relative to the external root and its object holds the
         * expected md5; the first mismatch, compared without case, ends the check with false, and
         * an empty res passes.
         */
        private boolean checkFiles(JSONObject res) {
            Iterator<String> keys = res.keys();
            while (keys.hasNext()) {
                String filePath = keys.next();
                JSONObject fileObject = res.optJSONObject(filePath);
                Logger.log("Engine", "file check " + filePath);
                String md5 = FileUtils.md5(getExternalRootDir() + File.separator + filePath);
                if (!md5.equalsIgnoreCase(fileObject.optString("md5"))) {//检验
                    Logger.log("Engine", "file check result" + md5 + "  remote=" + fileObject.optString("md5"));
                    return false;
                }
            }
            return true;
        }

        /**
         * Copies the root's assets into the external directory and then reads the copied index, so
         * callers get the index that matches the fresh files.
         */
        private JSONObject syncIndex() {
            //将资源文件从assets拷贝到根目录下
            FileUtils.copyAssets(getActivity(), getRoot(), getExternalRootDir());
            return IndexLoader.load(getActivity(), getExternalRootDir() + File.separator + "index");
        }

        private JSONObject loadAssetIndex() {
            return IndexLoader.load(getActivity(), "file:///android_asset/" + getRoot() + "/index");
        }

        /**
         * When the external directory does not exist yet the assets are copied first; otherwise
         * the index already there is read, and runCheck treats a null result as a missing index.
         */
        private JSONObject loadIndex() {
            if (!new File(getExternalRootDir()).exists()) {
                return syncIndex();
            } else {
                //存在就加载根目录下的index
                return IndexLoader.load(getActivity(), getExternalRootDir() + File.separator + "index");
            }
        }

        //更新数据校验
        protected Boolean runCheck() {
            Logger.log("Engine", "start check " + System.currentTimeMillis());
            JSONObject index = null;
            // shouldUpdate records that the files were just copied, which skips the MD5 check
            // since fresh copies are not verified again.
            boolean shouldUpdate = false;
            index = loadIndex();
            if (index == null) {
                Logger.log("Engine", "index not found");
                index = syncIndex();//拷贝assets下的文件，并读取index
                shouldUpdate = true;
            } else {
                Logger.log("Engine", "start assets check " + System.currentTimeMillis());
                JSONObject assetIndex = loadAssetIndex();//读取assets下对应root的index

                Logger.log("Check", "assets version" + assetIndex.optString("version"));
                Logger.log("Check", "fileversion version " + index.optString("version"));
                // Copies again only when the external index's version is older than the bundled
                // one by the comparator; an equal or newer external version is kept.
                if (engine.getVersionComparator().isOlder(index.optString("version"), assetIndex.optString("version"))) {
                    Logger.log("Check", "should update folder");
                    index = syncIndex();//更新拷贝
                    shouldUpdate = true;
                }
            }

            Logger.log("Engine", index.toString());
            if (!shouldUpdate) {//更新校验
                Logger.log("Engine", "start sign check " + System.currentTimeMillis());
                if (index.optJSONObject("res") == null) {//资源文件配置项为空
                    Logger.log("Engine", "res not found");
                    //重新更新拷贝
                    index = syncIndex();
                    shouldUpdate = true;
                }

                JSONObject resObject = index.optJSONObject("res");
                // All files match, so the engine starts here; the startEngine call after this
                // block then does nothing because started is already true.
                if (!shouldUpdate && checkFiles(resObject)) {//校验成功直接启动引擎
                    Logger.log("Engine", "file check true");
                    startEngine(index.optString("home"), index.optString("version"));
                } else if (!shouldUpdate) {//校验md5失败了，重新拷贝一次
                    Logger.log("Engine", "file check false");
                    // After a mismatch the assets are copied once more and the engine starts below
                    // from the copied index without checking it again.
                    index = syncIndex();
                }
                Logger.log("Engine", "finish sign check " + System.currentTimeMillis());
            }
            Logger.log("Engine", "finish check " + System.currentTimeMillis());

            // Reached on every path; this is the call that starts the engine whenever the files
            // were copied.
            startEngine(index.optString("home"), index.optString("version"));
            return null;
        }

        @Override
        protected Object doInBackground() {
            return runCheck();
        }
    }
}
