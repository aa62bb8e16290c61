/*
 * Hands a native routine the URL to open, the activity chosen to open it, the user serial and file
 * paths under the app's files directory. startObserve runs the steps in order: copySo loads the
 * native library, getUserSerial reads the serial by reflection, getComponent picks the handling
 * activity, and init builds the paths and makes the native call. The pid returned by the native
 * call is kept in mObserverProcessPid. Nothing happens below API 14, and a positive pid blocks
 * further starts until stopObserve kills that process.
 */
package com.dortefen.android.lib.util.commons;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;

/**
 * 卸载监听。
 */
public class UninstallObserverUtil {

    private static final String TAG = "UninstallObserverUtil";

    private static final String DEFAULT_OBSERVED_FILE = "observedFile";
    private static final String DEFAULT_LOCK_FILE = "lockFile";

    /**
     * Set only after a library load succeeds, so a failed load is tried again on the next start.
     */
    private static boolean isCopy = false;

    /**
     * Stays -1 before any start and below API 14. A 0 from init means no activity resolved the
     * URL; since startObserve only checks for a positive pid, a later call tries again.
     */
    private static int mObserverProcessPid = -1;

    /**
     * 加载so，loadLibrary失败时从jar资源中拷贝so到files目录后再加载。
     */
    private static void copySo(final Context ctx) {
        // copySo is private and only the synchronized startObserve calls it, so two threads never
        // load the library at once.
        if (!isCopy) {
            try {
                System.loadLibrary("UninstallObserverUtil");
            } catch (Error e) {
                File libFile = new File(ctx.getFilesDir() + "/lib/libUninstallObserverUtil.so");
                // An earlier extracted copy is reused as it is; only a missing file is copied from
                // the jar's armeabi resource.
                if (!libFile.exists()) {
                    final String soName = "/lib/armeabi/libUninstallObserverUtil.so";
                    final File soParentFile = libFile.getParentFile();
                    soParentFile.mkdirs();
                    try {
                        final InputStream is = UninstallObserverUtil.class.getResourceAsStream(soName);
                        copyFile(is, libFile);
                    } catch (IOException ex) {
                        // No partial copy is kept for later starts; the load's own error is raised.
                        ex.printStackTrace();
                        libFile.delete();
                        throw e;
                    }
                }
                // Loads by absolute path, bypassing the search path that loadLibrary used and
                // failed on.
                System.load(libFile.getAbsolutePath());
            }
            isCopy = true;
        }
    }

    /**
     * 监听卸载.
     *
     * @param context    上下文
     * @param url        自定义的uri
     */
    public synchronized static void startObserve(final Context context, final String url) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            // A positive pid means a watcher was started and not stopped, so a repeated call
            // returns without starting a second process.
            if (mObserverProcessPid > 0) {
                LOGGER.d(TAG, "duplicate observation!!!");
                return;
            }
            copySo(context);
            // The library must be loaded before the native init, or calling it throws
            // UnsatisfiedLinkError.
            mObserverProcessPid  = init(context, getUserSerial(context), url);
            LOGGER.d(TAG, "mObserverProcessPid = " + mObserverProcessPid);
        }
    }

    /**
     * Resets the pid to -1 after killing, so a later startObserve can start a new watcher.
     */
    @Deprecated
    public synchronized static void stopObserve() {
        if (mObserverProcessPid > 0) {
            android.os.Process.killProcess(mObserverProcessPid);
            mObserverProcessPid = -1;
        }
    }

    /**
     * Every argument is a String; userSerial may be null below API 17 or when the reflective
     * lookup fails.
     */
    private native static int init(String userSerial, String url,
                                String packageDir,
                                String filesPath,
                                String observedFile,
                                String lockFile,
                                String component);

    /**
     * Returns 0 without any native call when no activity handles the URL. Null or empty file names
     * fall back to the defaults, and every name is placed inside the files directory. With files
     * dir F, a null observedFile gives F/observedFile and a lockFile of "a" gives F/a.
     */
    private static int init(final Context context, final String userSerial,
                                    final String url,
                                    final String observedFile,
                                    final String lockFile) {
        final String component = getComponent(context,url);
        LOGGER.d(TAG, "compenent = " + component);
        if (component == null) {
            return 0;
        }
        final String filesDir = context.getFilesDir().getAbsolutePath();
        // The parent of the files directory is the app's own data directory.
        final String packageDir = context.getFilesDir().getParent();

        final String finalObservedFile;
        if (TextUtils.isEmpty(observedFile)) {
            finalObservedFile = filesDir + "/" + DEFAULT_OBSERVED_FILE;
        } else {
            finalObservedFile = filesDir + "/" + observedFile;
        }

        final String finalLockFile;
        if (TextUtils.isEmpty(lockFile)) {
            finalLockFile = filesDir + "/" + DEFAULT_LOCK_FILE;
        } else {
            finalLockFile = filesDir + "/" + lockFile;
        }

        LOGGER.d(TAG, "userSerial = " + userSerial + ", url = " + url
                + ", packageDir = " + packageDir + ", filesDir = " + filesDir
                + ", observedFile = " + finalObservedFile);

        return init(userSerial, url, packageDir, filesDir, finalObservedFile,finalLockFile, component);

    }

    /**
     * Returns package/activity for the first system-app match, else the first non-system match,
     * else null. For matches in the order user app U, system S1, system S2, the result is S1, even
     * though U came first.
     */
    private static String getComponent(final Context context, final String url) {
        String sysComp = null;
        String insComp = null;
        final PackageManager pm = context.getPackageManager();
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        Uri contentUrl = Uri.parse(url);
        intent.setData(contentUrl);
        intent.addCategory("android.intent.category.BROWSABLE");
        List<ResolveInfo> list = pm.queryIntentActivities(intent, 0);
        for (ResolveInfo resolveInfo : list) {
            LOGGER.d(TAG, "activity name = " + resolveInfo.activityInfo.name);
            // FLAG_SYSTEM marks activities that belong to preinstalled system apps.
            if ((resolveInfo.activityInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) > 0) {
                if (sysComp == null) {
                    sysComp = resolveInfo.activityInfo.packageName + "/" + resolveInfo.activityInfo.name;
                }
            } else {
                if (insComp == null) {
                    insComp = resolveInfo.activityInfo.packageName + "/" + resolveInfo.activityInfo.name;
                }
            }
        }
        if (sysComp != null) {
            insComp = sysComp;
        }
        return insComp;
    }

    /**
     * Passing null for both names selects DEFAULT_OBSERVED_FILE and DEFAULT_LOCK_FILE.
     */
    private static int init(final Context context,
                                    final String userSerial,
                                    final String url) {
        return init(context, userSerial, url, null, null);
    }


    /**
     * 获取当前用户的序列号
     */
    private static String getUserSerial(final Context ctx) {
        // Stays null below API 17, when the user service is absent, or when any reflective step
        // throws.
        String userSerial = null;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            userSerial = null;
        } else {
            final Object userManager = ctx.getSystemService("user");
            if (userManager == null) {
                LOGGER.e(TAG, "userManager not exsit !!!");
            } else {
                try {
                    final Method myUserHandleMethod = android.os.Process.class.getMethod("myUserHandle");
                    // myUserHandle is static, so the receiver passed to invoke is ignored.
                    final Object myUserHandle = myUserHandleMethod.invoke(android.os.Process.class);
                    final Method getSerialNumberForUser = userManager.getClass().getMethod("getSerialNumberForUser",
                            myUserHandle.getClass());
                    // The boxed Long is unboxed and written as its decimal string.
                    final long serial = (Long) getSerialNumberForUser.invoke(userManager, myUserHandle);
                    userSerial = String.valueOf(serial);
                } catch (NoSuchMethodException ex) {
                    LOGGER.e(TAG, "", ex);
                } catch (IllegalArgumentException ex) {
                    LOGGER.e(TAG, "", ex);
                } catch (IllegalAccessException ex) {
                    LOGGER.e(TAG, "", ex);
                } catch (InvocationTargetException ex) {
                    LOGGER.e(TAG, "", ex);
                }
            }
        }
        return userSerial;
    }

    /**
     * Overwrites out with the whole stream in 4 KB chunks. Closing the buffered wrapper also
     * closes input.
     */
    public static void copyFile(InputStream input, File out) throws IOException {
        // FileOutputStream truncates an existing file, so old content is replaced rather than
        // appended to.
        if (!out.exists()) {
            out.createNewFile();
        }
        BufferedInputStream inBuff = new BufferedInputStream(input);
        FileOutputStream fileOut = new FileOutputStream(out);
        BufferedOutputStream outBuff = new BufferedOutputStream(fileOut);
        byte[] buffer = new byte[1024 * 4];

        int len = 0;
        try {
            while ((len = inBuff.read(buffer)) != -1) {
                outBuff.write(buffer, 0, len);
            }
            //刷新缓冲输出流
            outBuff.flush();
        } finally {
            //关闭流
            inBuff.close();
            outBuff.close();
            fileOut.close();
        }
    }


}
