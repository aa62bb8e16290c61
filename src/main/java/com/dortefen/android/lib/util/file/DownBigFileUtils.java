/*
 * Downloads large files over HTTP into a directory under external storage, and resumes from what
 * an earlier call left behind. getDefaultInstance hands out one instance per directory name. Each
 * URI maps through getKey to a file name inside that directory. requestResources streams bytes
 * into name.download with a Range request and renames it to the plain name after the body has been
 * read, so exists and getRealPath look at the renamed file. Progress goes to an optional Handler
 * with what code 10, and failure with code 9.
 */
package com.dortefen.android.lib.util.file;

import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import com.dortefen.android.lib.util.commons.LOGGER;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * 下载大文件
 */
public class DownBigFileUtils {
    private static final String TAG = "DownBigFileUtils";

    private File mStorageDirectory;

    /**
     * Instances keyed by directory name; entries are never removed, so each name keeps one
     * instance for the life of the process.
     */
    private static final Map<String, DownBigFileUtils> sMap = new HashMap<String, DownBigFileUtils>();

    /**
     * Synchronized so that concurrent callers asking for the same name share one instance.
     */
    public static synchronized DownBigFileUtils getDefaultInstance(String fileName) {
        DownBigFileUtils target = sMap.get(fileName);
        if (null == target) {
            target = new DownBigFileUtils(fileName);
            sMap.put(fileName, target);
        }
        return target;
    }

    private DownBigFileUtils(String fileName) {
        // The directory sits directly under the external storage root; createDirectory throws if
        // it or its .nomedia file cannot be made, so construction fails instead of returning an
        // instance without a usable directory.
        File toret = new File(Environment.getExternalStorageDirectory() + File.separator
                + fileName);
        createDirectory(toret);
        mStorageDirectory = toret;
    }

    /**
     * 下载资源至本地，设置重新下载数为5
     * 
     * @param uri
     *            下载地址
     */
    public void requestResources(Uri uri) {
        requestResources(uri, null);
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
        requestResources(uri, handler, 5);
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
        // Blocks on network I/O for up to timer attempts, and returns once the file is renamed
        // into place, the attempts run out, or the calling thread is interrupted.
        HttpURLConnection conn = null;
        long curSize = 0l; // 本次下载的大小
        long initSize = 0l; // 之前已下载的大小
        InputStream is = null; // 网络带过来的数据
        OutputStream os = null; // 写进本地文件
        // Zero or negative counts still make one attempt.
        timer = timer <= 0 ? 1 : timer;
        // A leftover .download file from an earlier call is kept, and its length becomes the
        // resume offset, so the request continues where that call stopped.
        File saveFile = getFile(getKey(uri) + ".download");
        if (saveFile.exists()) {
            initSize = saveFile.length();
        }
        boolean isContinue = true, isSuccess = false;
        for (int i = 0; i < timer && isContinue && !isSuccess; i++) {
            LOGGER.w(TAG, "&&&&&&&&&&&&& i=" + i + "; curSize=" + curSize);
            if (Thread.currentThread().isInterrupted()) {
                isContinue = false;
                break;
            }
            try {
                // 1.生成URL
                URL url = new URL(uri.toString());
                // 2.打开connection
                conn = (HttpURLConnection) url.openConnection();
                // 3.设置参数(连接超时时间)
                conn.setConnectTimeout(5000);
                // 4.设置请求方式
                conn.setRequestMethod("GET");
                // 设置断点
                conn.setRequestProperty("Range", "bytes=" + (initSize + curSize) + "-");
                conn.setRequestProperty("Connection", "Keep-Alive");
                // 5.得到响应码
                int code = conn.getResponseCode();
                LOGGER.w(TAG, "&&&&&&&&&&&&&code = " + code + "; i=" + i + "; curSize=" + curSize);
                // Only 206 Partial Content is read; any other code writes nothing and the loop
                // moves on to the next attempt.
                if (code == HttpURLConnection.HTTP_PARTIAL) {
                    // 6.获取文件的总大小
                    long totalSize = Long.parseLong(conn.getHeaderField("content-length"));
                    is = new BufferedInputStream(conn.getInputStream());
                    os = new BufferedOutputStream(new FileOutputStream(saveFile, true));
                    // 7.读取数据并追加写入文件,同时回调进度
                    byte[] buffer = new byte[1024];
                    int len = 0;
                    while (true) {
                        if (handler != null) {
                            // The percentage counts from the resume offset: with 400 bytes already
                            // on disk, a content-length of 600 and 300 bytes read so far, it is
                            // 700 * 100 / 1000 = 70. Queued progress messages are removed first so
                            // the handler sees only the latest value.
                            Message msg = handler.obtainMessage(10, (curSize + initSize) * 100 / (totalSize + initSize));
                            handler.removeMessages(10);
                            handler.sendMessage(msg);
                        }
                        if ((len = is.read(buffer)) <= 0)
                            break;
                        os.write(buffer, 0, len);
                        curSize += len;
                        // Checked after each write of up to 1 KB, so an interrupt stops the copy
                        // quickly; the partial .download file stays on disk and the next call
                        // resumes from its length.
                        if (Thread.currentThread().isInterrupted()) {
                            isContinue = false;
                            break;
                        }
                    }
                    // 8.关闭资源
                    is.close();
                    os.close();
                    // The rename happens only when the read loop ended without an interrupt.
                    if (isContinue) {
                        saveFile.renameTo(getFile(getKey(uri)));
                        isSuccess = true;
                    }
                }
                // 9.断开连接
                conn.disconnect();
            } catch (Exception e) {
                // Any failure, including a missing content-length header, closes what was opened
                // and falls through to the next attempt; curSize keeps the bytes already appended,
                // so the next Range starts after them.
                LOGGER.w(TAG, "Exception=" + e.getMessage());
                if (os != null) {
                    try {
                        os.close();
                    } catch (IOException e1) {
                    }
                }
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e1) {
                    }
                }
                if (conn != null) {
                    conn.disconnect();
                }
            }
        }
        // Message 9 is sent only when the attempts ran out; an interrupted call sends nothing.
        if (isContinue && !isSuccess && handler != null) {
            handler.sendEmptyMessage(9); // 9下载不成功
        }
    }

    /**
     * 判断文件是否已经下载
     */
    public boolean exists(Uri uri) {
        return getFile(getKey(uri)).exists();
    }

    /**
     * 得到URI的真实路径
     */
    public String getRealPath(Uri uri) {
        return mStorageDirectory.toString() + File.separator + getKey(uri);
    }

    private String getKey(Uri uri) {
        String path = uri.toString();
        int i = path.indexOf("?");
        if (i != -1) {
            path = path.substring(0, i);
        }
        i = path.lastIndexOf("/");
        if (i > 0 && i < path.length() - 1) {
            path = path.substring(i + 1);
        }
        return Uri.encode(path);
    }

    /**
     * 判断路径是否存在,不存在则创建
     */
    private static final void createDirectory(File target) {
        // The mkdirs result and the state of the directory and its two parent levels are only
        // logged; the checks below decide success.
        if (!target.exists()) {
            // 如果该目录不存在,则创建
            LOGGER.d(TAG, "Trying to create storageDirectory: " + target.mkdirs());
            LOGGER.d(TAG, "Exists: " + target + " " + target.exists());
            LOGGER.d(TAG, "State: " + Environment.getExternalStorageState());
            LOGGER.d(TAG, "Isdir: " + target + " " + target.isDirectory());
            LOGGER.d(TAG, "Readable: " + target + " " + target.canRead());
            LOGGER.d(TAG, "Writable: " + target + " " + target.canWrite());
            File home = target.getParentFile();
            LOGGER.d(TAG, "Exists: " + home + " " + home.exists());
            LOGGER.d(TAG, "Isdir: " + home + " " + home.isDirectory());
            LOGGER.d(TAG, "Readable: " + home + " " + home.canRead());
            LOGGER.d(TAG, "Writable: " + home + " " + home.canWrite());
            home = home.getParentFile();
            LOGGER.d(TAG, "Exists: " + home + " " + home.exists());
            LOGGER.d(TAG, "Isdir: " + home + " " + home.isDirectory());
            LOGGER.d(TAG, "Readable: " + home + " " + home.canRead());
            LOGGER.d(TAG, "Writable: " + home + " " + home.canWrite());
        }
        // The .nomedia file keeps the Android media scanner from indexing the downloads.
        File nomedia = new File(target, ".nomedia");
        if (!nomedia.exists()) {
            try {
                LOGGER.d(TAG, "Created file: " + nomedia + " " + nomedia.createNewFile());
            } catch (IOException e) {
                LOGGER.d(TAG, "Unable to create .nomedia file for some reason.", e);
                throw new IllegalStateException("Unable to create nomedia file.");
            }
        }
        if (!(target.isDirectory() && nomedia.exists())) {
            throw new RuntimeException("Unable to create storage directory and nomedia file.");
        }
    }

    /**
     * Joins the key to the storage directory without checking that the file exists.
     */
    public File getFile(String key) {
        return new File(mStorageDirectory.toString() + File.separator + key);
    }

}
