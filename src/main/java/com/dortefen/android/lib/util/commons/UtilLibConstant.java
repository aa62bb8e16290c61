/*
 * Shared constants for the utility library: user-facing error messages, preference, column and log
 * keys, file and directory names, photo limits, download status codes, and the keys and URI of a
 * preference content provider. Most are compile-time constants. Several paths and both date
 * formats, however, are plain static fields computed once when their class is initialized, so a
 * later change to a source field does not reach values already built from it. Nested holder
 * classes group related keys, and four of them are empty.
 */
package com.dortefen.android.lib.util.commons;

import android.net.Uri;

import java.io.File;
import java.text.SimpleDateFormat;

public final class UtilLibConstant {

    /**
     * 地图搜索
     */
    public static final class LocationLib {

    }

    /**
     * 照相部分
     */
    public static final class CameraLib {

    }

    /**
     * Upper bound for photo file size, the counterpart of the minimum below, which is stated in
     * bytes.
     */
    public static final int MAX_PHOTO_FILE_SIZE = 2000000;

    public static final int MIN_FILE_SIZE_IN_BYTES = 100;

    /**
     * Default and high photo quality settings; the high value is 20 above the default.
     */
    public static final int PHOTO_QUANLITY_META = 70;

    public static final int PHOTO_QUANLITY_META_HIGH = 90;

    /**
     * 更新模块常量
     */
    public static final class UpgradeLib {

    }


    /**
     * Messages shown to users in Chinese, so editing them changes the visible text.
     */
    public final static String DATA_EXCEPTION = "数据错误，请反馈一下吧";

    public final static String SERVER_EXCEPTION = "系统出问题了，正在抢修";

    public final static String NET_EXCEPTION = "网络有问题，请重试";

    public final static String RETRY_EXCEPTION = "网络连接失败，请重试。";

    /**
     * Key strings: the writer and the reader of the same data must use the same constant, or
     * lookups miss.
     */
    public static final String CATEGORYNAME = "categoryname";

    public static final String CITYDIRNAME = "citydirname";

    public static final String DIRNAME = "dirname";


    /**
     * 通用功能
     */
    public static final class CommonsLib {

    }

    /**
     * 通用功能
     */
    public static final class UtilLib {

        /**
         * Changing a preference key's value leaves data saved under the old key unreachable.
         */
        public static final String PREFERENCE_DUMPCATCHER_CLIENT             = "dumpcatcher_client";//是否开启dump采集

        public static final String PREFERENCE_DEVICES_DID = "devices_did";//存放deviceid

        /**
         * Keys for a latitude and longitude pair.
         */
        public static final String LAT = "lat";
        public static final String LON = "lon";

    }

    /**
     * 数据库相关常量
     */
    public static final int DATABASE_VERSION = 67;

    /**
     * Each value must equal the column name used when the table was created, so changing one here
     * alone leaves queries out of step with existing tables.
     */
    public static final String DB_COL_PHONE = "phone";

    public static final String DB_COL_WARNING = "warning";

    public static final String DB_COL_PRICE = "price";

    public static final String DB_COL_TITLE = "title";

    public static final String DB_COL_IMAGEARRAY = "imagearray";

    public static final String DB_COL_DESCRIPTION = "description";

    public static final String DB_COL_CONTACT = "contact";

    public static final String DB_COL_CATEGORYDIRNAME = "categorydirname";

    /**
     * DB_COL_CITYDIRNAME and CITYDIRNAME share the value citydirname, as do DB_COL_CATEGORYNAME
     * and CATEGORYNAME, so either constant yields the same key.
     */
    public static final String DB_COL_CITYDIRNAME = "citydirname";

    public static final String DB_COL_CATEGORYNAME = "categoryname";

    public static final String DB_COL_UPDATETIME = "updatetime";

    public static final String DB_COL_IMNUMBER = "imnumber";

    public static final String DB_COL_CLICKCOUNT = "clickcount";

    public static final String DB_COL_INFOID = "infoid";

    public static final String DB_COL_COMPANY_MAP = "company_map";

    public static final String DB_COL_DISTANCE = "distance";

    public static final String DB_COL_WEBURL = "weburl";

    public static final String DB_COL_COORDINATE = "coordinate";

    public static final String DB_COL_COMPANYDESC = "companydesc";

    public static final String DB_COL_DATAMAP = "datamap";

    public static final String DB_COL_COMPANYINFO = "companyinfo";

    public static final String DB_COL_CATE_NAME = "cate_name";

    public static final String DB_COL_CATE_ID = "cate_id";

    public static final String DB_COL_ID = "id";

    public static final String DB_COL_PRICE_LABEL_NAME = "price_label_name";

    public static final String DB_COL_PRICE_DES = "price_des";

    public static final String DB_COL_TYPE = "type";

    public static final String DB_COL_DATA = "data";

    public static final String DB_COL_LOCATION_DATA = "location_data";

    public static final String DB_COL_TABLE = "collect";

    /**
     * Month-day plus 24-hour time with no year. The field is non-final, so any code can replace
     * the shared instance.
     */
    public static SimpleDateFormat COLLECT_DATEFORMAT = new SimpleDateFormat("MM-dd HH:mm");

    /**
     * MP3下载储存的地址
     */
    public static String MP3_DIRPATH = "apputils";

    public static String MP3_NAME = "appmp3";

    /**
     * Built once at class initialization as apputils/appmp3; reassigning MP3_DIRPATH or MP3_NAME
     * later does not change it. LOG_FILE_STORAGE (apputils/logfile) and
     * PUBLISH_CAMERA_IMAGE_STORAGE (apputils/appcamera) follow the same rule.
     */
    public static String MP3_STORAGE = MP3_DIRPATH + "/" + MP3_NAME;

    public static String LOG_FILE = "logfile";

    public static String LOG_FILE_STORAGE = MP3_DIRPATH + "/" + LOG_FILE;

    public static String AF = "ANDROID";

    /**
     * 启动图下载
     */
    public static final String DOWNLOAD_LOADING_PATH = "loadingImg";

    public static final String DOWNSUFFIX = ".download";

    /**
     * A file with this name tells the Android media scanner to skip the directory that holds it.
     */
    public static final String NOMEDIA = ".nomedia";

    public static final String DOWNLOAD_LOADING_PIC_NAME = "loading_img";

    public static final String DOWNLOAD_FAST_LOADING_PIC_NAME = "fast_speak_img";

    /**
     * Three distinct consecutive codes, 9 to 11, so a single switch on the value can tell failure,
     * progress and success apart.
     */
    public static final int DOWNLOAD_FAILED = 9;

    public static final int UPDATE_DOWNLOAD_PROGRESS = 10;

    public static final int DOWNLOAD_SUCCESS = 11;

    /**
     * 发布拍照
     */
    public final static String PUBLISH_CAMERA_IMAGE = "appcamera";

    /**
     * 服务器域名
     */
    public static String HTTP_API_DOMAIN;

    /**
     * 发布拍照sdcard路径
     */
    public final static String PUBLISH_CAMERA_IMAGE_STORAGE = UtilLibConstant.MP3_DIRPATH + "/" + PUBLISH_CAMERA_IMAGE;

    /**
     * 统计用户ID参数名
     */
    public static final String IMEI = "imei";

    public static final String INFOTYPE = "infotype";

    public static final String INFODATA = "infodata";

    /**
     * 设置常量
     */
    public static final String SETTING_BROW_HISTORY_KEY = "brow_history_key";

    /**
     * Compared as exact strings, so they must stay as written to match values saved earlier.
     */
    public static final String SETTING_BROW_HISTORY_OPEN = "brow_history_open";

    public static final String SETTING_BROW_HISTORY_CLOSE = "brow_hisory_close";

    /**
     * 用户操作行为记录模块常量
     */
    public static final class UserTraceLib {

        /**
         * Keys for the fields of one action log entry.
         */
        public static final String ACTIONLOG_ACTIONNAME = "action_name";

        public static final String ACTIONLOG_URL = "action_url";

        public static final String ACTIONLOG_CATE = "actionlog_cate";

        public static final String ACTIONLOG_ADDRESS = "actionlog_address";

        public static final String ACTIONLOG_PAGETYPE = "actionlog_pagetype";

        public static final String ACTIONLOG_OPERATE = "actionlog_operate";

        public static final String ACTIONLOG_REQUEST = "actionlog_request";

        public static final String ACTIONLOG_COOKIEID = "actionlog_cookieid";

        public static final String ACTIONLOG_TRACKURL = "actionlog_trackurl";

        public static final String ACTIONLOG_SEND_ENTER_APP = "actionlog_send_enter_app";

        public static final String ACTIONLOG_FORCESEND = "actionlog_forcesend";

        public static final String ACTIONLOG_SEND_PROCESS = "actionlog_send_process";


        /**消费者启动广播**/
        public static final String ACTIONLOG_ALARM_SEND = "com.dortefen.intent.actionlog.SEND";

        /**备份指定压缩日志文件名**/
        public static final String ACTIONLOG_BACKUP = "actionlog_backup";

        /**发送请求指定压缩日志文件名**/
        public static final String ACTIONLOG_SEND = "actionlog_send";

        /**写入bundle指定压缩日志文件名**/
        public static final String ACTIONLOG_WRITE_BUNDLE = "actionlog_write_bundle";


        //==== actionlog 方法中的参数和HttpApi的参数，以key为变量值 保持一致
        public static final String BUNDLE_CONTENT = "bundle_content";

        public static final String CONTENT = "content";

        public static final String CITY_ID = "hybrid_city_id";

        public static final String CITY_NAME = "hybrid_city_name";

        public static final String LOCATION_TEXT = "location_text";

        public static final String USERID = "USERID";

        /**
         * Fourteen digits with the year first and no separators, so names built from it sort by
         * time as plain text. The path constants below read CommonApplication.sDatadir when
         * UserTraceLib is first initialized, so that field must be set before then; if it is null,
         * the paths begin with the text null.
         */
        public static SimpleDateFormat sLogDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");

        /**二级(存储)目录路径[临时存放的日志列表文件]**/
        public static final String LOG_HISTORY_PATH = CommonApplication.sDatadir + File.separator + "tracehistory";

        /**二级(存储)目录路径[最新一条的日志列表文件]**/
        public static final String LOG_NEW_PATH = CommonApplication.sDatadir + File.separator + "new";

        /**二级(存储)目录路径[当前处理中的日志列表文件]**/
        public static final String LOG_DIR_PATH = CommonApplication.sDatadir + File.separator + "traceDir";

        /**二级(存储)目录全路径文件名[旧版本日志原文件]**/
        public static final String ACTIONLOG_PATH = CommonApplication.sDatadir + "/Action_Log.txt";

        /**二级(存储)目录全路径文件名[旧版本拼装最新一条待发送的日志文件]**/
        public static String sBusiLogFileName = CommonApplication.sDatadir + "/actionlog.txt";

        /**二级(存储)目录全路径文件名[旧版本压缩后最新一条待发送的日志文件]**/
        public static String sBuisLogzipFileName = CommonApplication.sDatadir + "/logfile.zip";

        /**二级(存储)目录全路径文件名[新版本压缩后最新一条待发送的日志文件]**/
        public static String BuisLogzipFileName = CommonApplication.sDatadir + "/ActionLogfile.zip";

    }

    /**
     * preference的跨进程通信
     */
    public static final class PreferencesCP {
        public static final String AUTHORITY = "com.dortefen.android.provider.preference";
        /**
         * AUTHORITY with a content scheme and a trailing slash, so path segments can be appended
         * directly.
         */
        public static final Uri BASE_URI = Uri.parse("content://" + AUTHORITY + "/");
        /**
         * Each CODE_ int shares its suffix with a TYPE_ string: 1 boolean, 2 int, 3 long, 4
         * string.
         */
        public static final int CODE_BOOLEAN = 1;
        public static final int CODE_INT = 2;
        public static final int CODE_LONG = 3;
        public static final int CODE_STRING = 4;
        public static final String TYPE_BOOLEAN = "boolean";
        public static final String TYPE_INT = "int";
        public static final String TYPE_LONG = "long";
        public static final String TYPE_STRING = "string";
        /**
         * Keys naming the preference file, the entry key and the value, plus one value key per
         * type.
         */
        public static final String SHARED_NAME = "shared_name";
        public static final String KEY = "key";
        public static final String VALUE = "value";
        public static final String VALUE_BOOLEAN = "value_boolean";
        public static final String VALUE_INT = "value_int";
        public static final String VALUE_LONG = "value_long";
        public static final String VALUE_STRING = "value_string";
    }
}
