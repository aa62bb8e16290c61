/*
 * Downloads a resource over HTTP on the caller's thread and stores its body in a disk cache keyed
 * by the URI without its query string. A single shared instance, created when the class loads,
 * owns one HTTP client and one cache. exists, isRequestDown and getRealPath look up the same key,
 * so they see what requestImage stored.
 */
package com.dortefen.android.lib.util.commons;

import android.net.Uri;

import com.dortefen.android.lib.util.file.BaseDiskCache;
import com.dortefen.android.lib.util.file.DiskCache;

import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;

/**
 * 增加一个预取声音实现
 * 
 * */

public class NoThreadDownImageUtils {

	private HttpClient mHttpClient;

	private DiskCache mResourceCache;

	private NoThreadDownImageUtils() {
		// 取MP3声音
		mResourceCache = new BaseDiskCache("childtongyao", "shijingmp3");
		mHttpClient = RemoteResourceFetcher.createHttpClient();
	}

	/**
	 * 
	 * @param uri
	 */
	public void requestImage(Uri uri) {

		HttpGet method = null;

		InputStream input = null;
		try {

			method = new HttpGet(uri.toString());
			method.addHeader("Accept-Encoding", "gzip");

			// The request runs synchronously, so the calling thread waits here until the response
			// arrives.
			HttpResponse response = mHttpClient.execute(method);

			HttpEntity entity = response.getEntity();
			input = RemoteResourceFetcher.getUngzippedContent(entity);

			// Only a found resource is cached; an error page is not.
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				mResourceCache.store(getKey(uri), input);
			}

		} catch (IOException e) {
			LOGGER.e("Exception", "", e);
		} finally {
			// Because this is in a finally block, the response stream is closed whether the store
			// succeeded, was skipped or threw.
			if (input != null) {
				try {
					input.close();
				} catch (IOException e) {
				}
			}
		}

	}

	private final static NoThreadDownImageUtils mNoThreadDownImageUtils = new NoThreadDownImageUtils();

	public static NoThreadDownImageUtils getDefaultInstance() {
		return mNoThreadDownImageUtils;
	}

	/**
	 * 判断文件是否存在
	 * 
	 * @param uri
	 * @return
	 */
	public boolean exists(Uri uri) {

		return mResourceCache.exists(getKey(uri));
	}

	/**
	 * 判断是否已请求下载
	 * 
	 * @param uri
	 * @return
	 */
	public boolean isRequestDown(Uri uri) {

		return mResourceCache.isRequestDown(getKey(uri));
	}

	/**
	 * 获得真实路径，多了一次 取Url的操作
	 * 
	 * @param uri
	 * @return
	 */
	public String getRealPath(Uri uri) {

		return mResourceCache.getRealPath(getKey(uri));
	}

	/**
	 * Everything from the first '?' onward is dropped, then the rest is URI-encoded. For example,
	 * a/b.mp3?t=1 and a/b.mp3?t=2 map to the same cache key.
	 */
	private String getKey(Uri uri) {
		String requestPath = uri.toString();
		// URL中是否存在?,存在删除
		int parentheseIndex = requestPath.indexOf("?");
		if (parentheseIndex != -1) {

			requestPath = requestPath
					.substring(0, parentheseIndex);
		}
		return Uri.encode(requestPath);
	}
}
