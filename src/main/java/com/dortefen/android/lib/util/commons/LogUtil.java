/*
 * Builds log tags with a fixed prefix, and writes a text string to a named file in a log folder
 * under external storage, replacing what the file held before.
 */
package com.dortefen.android.lib.util.commons;

import android.os.Environment;

import com.dortefen.android.lib.util.file.FileUtils;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 类描述：日志记录功能类
 * 
 */
public class LogUtil {

	/**
	 * 作用:生成以58_开头的LogTag
	 * @param clazz
	 * @return
	 */
	public static String makeLogTag(Class<?> clazz) {
		return "58_" + clazz.getSimpleName();
	}

	/**
	 * The folder is created first if it is absent. The write happens only when external storage is
	 * mounted, and any exception during it is caught and ignored, so a failed write gives no sign
	 * to the caller.
	 */
	public static void write2log(String log, String logname) {
		File myFile = new File(Environment.getExternalStorageDirectory() + "/"
				+ UtilLibConstant.LOG_FILE_STORAGE, logname);
		String path = Environment.getExternalStorageDirectory() + "/"
				+ UtilLibConstant.LOG_FILE_STORAGE;
		File file = new File(path);
		if (!file.exists()) {
			file.mkdirs();
		}
		String state = Environment.getExternalStorageState();
		if (state.equals(Environment.MEDIA_MOUNTED)) { // check the sdcard is
														// mount
			try {
				FileOutputStream outputStream = new FileOutputStream(myFile);
				FileUtils.save(outputStream, log); // write the file
			} catch (Exception e) {
			}
		}
	}
}
