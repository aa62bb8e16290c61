/*
 * Downloads one file over HTTP into a loadingImg directory in the app's internal files area,
 * always starting from byte zero and replacing any earlier copy. The constructor creates the
 * directory with a .nomedia marker and fixes the target name. requestResources writes into
 * name.download; after a complete read it deletes the old target and renames the new file onto it.
 * A Handler, if one is given, receives 11 on success and 9 when the attempts ran out. picFile and
 * picFastFile are static lookups for an already saved image in a given directory.
 */
package com.dortefen.android.lib.util.file;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;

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

/**
 * 下载文件,每次重新下载并覆盖已有文件
 */
public class DownFileUtils {
    private static final String TAG = "DownFileUtils";

    private File mDirectory;

    private String mFileName;

    /**
     * 下载文件构造
     */
    public DownFileUtils(Context context, String fileName) {
        String target = context.getFilesDir() + File.separator + "loadingImg";
        File toret = new File(target);
        createDirectory(toret);
        mDirectory = toret;
        mFileName = fileName;
    }

    /**
     * Tries loading_img.jpg first, then loading_img.png, and returns the first path that exists,
     * or null when neither does; the directory is supplied by the caller.
     */
    public static String picFile(String dir) {
        if (new File(dir + File.separator + "loading_img" + ".jpg").exists()) {
            return dir + File.separator + "loading_img" + ".jpg";
        } else if (new File(dir + File.separator + "loading_img" + ".png").exists()) {
            return dir + File.separator + "loading_img" + ".png";
        } else {
            return null;
        }
    }

    /**
     * Same lookup as picFile, for the fast_speak_img base name.
     */
    public static String picFastFile(String dir) {
        if (new File(dir + File.separator + "fast_speak_img" + ".jpg").exists()) {
            return dir + File.separator + "fast_speak_img" + ".jpg";
        } else if (new File(dir + File.separator + "fast_speak_img" + ".png").exists()) {
            return dir + File.separator + "fast_speak_img" + ".png";
        } else {
            return null;
        }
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
        // Blocks for up to timer attempts; no progress messages are sent, only the final success
        // or failure code.
        HttpURLConnection conn = null;
        long curSize = 0l; // 本次下载的大小
        long initSize = 0l; // 之前已下载的大小
        InputStream is = null; // 网络带过来的数据
        OutputStream os = null; // 写进本地文件
        timer = timer <= 0 ? 1 : timer;
        File saveFile = getFile(mFileName + ".download");
        // A leftover partial file is deleted, so initSize stays 0 and every call downloads the
        // whole file again.
        if (saveFile.exists()) {
            saveFile.delete();
            saveFile = getFile(mFileName + ".download");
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
                // A stalled read fails the attempt instead of blocking it.
                conn.setReadTimeout(20000);
                // 4.设置请求方式
                conn.setRequestMethod("GET");
                // 设置断点
                conn.setRequestProperty("Range", "bytes=" + (initSize + curSize) + "-");
                conn.setRequestProperty("Connection", "Keep-Alive");

                // 5.得到响应码
                int code = conn.getResponseCode();

                LOGGER.w(TAG, "&&&&&&&&&&&&&code = " + code + "; i=" + i + "; curSize=" + curSize);

                // The server answers the range with 206, or with 200 and the whole file while
                // nothing has been written yet. Any other answer moves to the next attempt.
                if (code == HttpURLConnection.HTTP_PARTIAL
                        || (code == HttpURLConnection.HTTP_OK && initSize + curSize == 0)) {
                    // 6.读取文件的总大小(缺少该头时抛出异常并重试)
                    Long.parseLong(conn.getHeaderField("content-length"));
                    is = new BufferedInputStream(conn.getInputStream());
                    // Appending lets a retry within this call continue after curSize: with 300
                    // bytes written, the next attempt asks for bytes=300- and must get 206,
                    // because a 200 then would carry the whole file and is skipped.
                    os = new BufferedOutputStream(new FileOutputStream(saveFile, true));
                    // 7.读取数据并追加写入文件
                    byte[] buffer = new byte[1024];
                    int len = 0;
                    while (true) {
                        if ((len = is.read(buffer)) <= 0)
                            break;
                        os.write(buffer, 0, len);
                        curSize += len;
                        // An interrupt stops the copy and leaves the partial .download file, which
                        // the next call deletes.
                        if (Thread.currentThread().isInterrupted()) {
                            isContinue = false;
                            break;
                        }
                    }
                    // 8.关闭资源
                    is.close();
                    os.close();
                    if (isContinue) {
                        // The previous copy is removed first so that the rename moves the new file
                        // into a free name.
                        if (getFile(mFileName).exists()) {
                            getFile(mFileName).delete();
                        }
                        saveFile.renameTo(getFile(mFileName));
                        isSuccess = true;
                        // Success is signalled only after the rename call.
                        if (handler != null) {
                            handler.sendEmptyMessage(11); // 11下载成功
                        }
                        isSuccess = true;
                    }
                }
                // 9.断开连接
                conn.disconnect();
            } catch (Exception e) {
                // Timeouts, a missing content-length or a malformed URL land here; the attempt's
                // streams and connection are closed, and the loop retries with the Range offset at
                // curSize.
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
        // Message 9 means the attempts ran out; an interrupted call reports nothing.
        if (isContinue && !isSuccess && handler != null) {
            handler.sendEmptyMessage(9); // 9下载不成功
        }
    }

    /**
     * 判断路径是否存在,不存在则创建
     */
    private static final void createDirectory(File target) {
        // The mkdirs result and the state of the directory and its two parents are only logged;
        // whether creation worked is decided by the final check.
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
        // If the .nomedia marker is missing, it is created; an IOException becomes
        // IllegalStateException, which makes the constructor fail.
        File nomedia = new File(target, ".nomedia");
        if (!nomedia.exists()) {
            try {
                LOGGER.d(TAG, "Created file: " + nomedia + " " + nomedia.createNewFile());
            } catch (IOException e) {
                LOGGER.d(TAG, "Unable to create .nomedia file for some reason.", e);
                throw new IllegalStateException("Unable to create nomedia file.");
            }
        }
        // Throws when the target is not a directory or the marker is still absent.
        if (!(target.isDirectory() && nomedia.exists())) {
            throw new RuntimeException("Unable to create storage directory and nomedia file.");
        }
    }

    /**
     * Resolves a name inside loadingImg without checking that it exists; used with mFileName and
     * mFileName.download.
     */
    public File getFile(String key) {
        return new File(mDirectory.toString() + File.separator + key);
    }

}
