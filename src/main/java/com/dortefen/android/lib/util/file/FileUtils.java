package com.dortefen.android.lib.util.file;

import android.os.StatFs;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;

public class FileUtils {

	/** Writes the text as UTF-8 and closes the stream. */
	public static void save(OutputStream outputStream, String content) throws IOException {
		try {
			outputStream.write(content.getBytes("UTF-8"));
		} finally {
			outputStream.close();
		}
	}

	/** The bytes free to the app on the file system that holds dir. */
	public static long getCapability(File dir) {
		StatFs stat = new StatFs(dir.getPath());
		return stat.getAvailableBytes();
	}
}
