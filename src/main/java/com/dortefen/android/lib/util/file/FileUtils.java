package com.dortefen.android.lib.util.file;

import android.content.Context;
import android.os.StatFs;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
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

	/** The asset at path, read as UTF-8 text. */
	public static String getFromAssets(Context context, String path) throws FileNotFoundException {
		try (InputStream in = context.getAssets().open(path)) {
			return readText(in);
		} catch (FileNotFoundException e) {
			throw e;
		} catch (IOException e) {
			FileNotFoundException unread = new FileNotFoundException(path);
			unread.initCause(e);
			throw unread;
		}
	}

	/** The rest of the stream, read as UTF-8 text; the stream stays open. */
	public static String readText(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		for (int n; (n = in.read(buffer)) != -1; ) {
			out.write(buffer, 0, n);
		}
		return out.toString("UTF-8");
	}
}
