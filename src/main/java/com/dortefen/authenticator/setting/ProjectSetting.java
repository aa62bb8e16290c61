/*
 * Holds mutable global settings: feature switches, service addresses and local storage folders.
 * Each storage path is built once, when the class loads, by joining the shared base directory with
 * a folder name, so changing a folder name later does not update its path.
 */
package com.dortefen.authenticator.setting;

import com.dortefen.authenticator.util.Constant;

public class ProjectSetting {
    public static final String TAG = "ProjectSetting";

    public static boolean TEST_WEBCACHE_IO = false;
    /**
     * These three switches start false, as unset static booleans do.
     */
    public static boolean HOT_APP_IO;
    public static boolean CLIENT_UPDATE_IO;
    public static boolean CACHE_IO;// 是否是用缓存
    public static boolean GEO_DEBUG = false;// GEO_DEBUG 调试用

    /**
     * Null until assigned, like the other URL fields without an initializer.
     */
    public static String HTTP_COOKIES_DOMAIN;// http cookies domain
    public static String HTTP_API_DOMAIN = "http://www.baidu.com"; // http api domain
    public static String PUBLISH_ASSISTANT_API_DOMAIN;
    public static String USER_LOGIN_URL;
    public static String USER_REG_URL;
    public static String MY_TRANS_URL;
    public static String MORE_HOTAPP_URL;
    public static String PUBLISH_CAMERA_IMAGE = "appcamera";// 用于相机拍照上传的时候存储图片的目录
    /**
     * With a base directory D, this gives D/appcamera.
     */
    public static String CAMERA_IMAGE_STORAGE = Constant.StorageConstant.MAIMAITI_DIRPATH + "/"
            + PUBLISH_CAMERA_IMAGE;
    public static String LOG_FILE = "logfile";// 用于记录log记录的存储目录
    public static String LOG_FILE_STORAGE = Constant.StorageConstant.MAIMAITI_DIRPATH + "/"
            + LOG_FILE;
    public static String APK_FILE = "apkfile";// app更新的apk的下载目录
    public static String APK_FILE_STORAGE = Constant.StorageConstant.MAIMAITI_DIRPATH + "/"
            + APK_FILE;

    public static final String MAP_ZOOM_PLATFORM = "1";
    public static final String MAP_ZOOM_DEFAULT_VERSION = "1";
}
