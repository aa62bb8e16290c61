/*
 * Keeps static APN state for the whole process and uses it to decide whether a request goes
 * through the system's default proxy. setApn records the current network type, and setHttpProxy
 * applies or removes the proxy on a request. loopExecuteHttpRequest runs a request with up to two
 * retries: on a wml content type, an HTML body, a 307, a 502 or a missing entity, and also on
 * errors or unexpected statuses when a wap APN is active. The loop returns the last response
 * together with any body it read, and HttpBase.executeHttpRequest then interprets them.
 */
package com.dortefen.authenticator.http;

import android.net.Proxy;
import android.text.TextUtils;
import android.util.Log;

import com.dortefen.android.lib.util.commons.CommException;

import java.io.IOException;
import java.net.UnknownHostException;

import org.apache.http.Header;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.util.EntityUtils;

/**
 * GPRS代理设置
 */
public class HttpExecutor {

	private static final String TAG = "NetworkProxy";

	/**
	 * Static, so every client in the process shares one APN setting.
	 */
	private static int mApn = 0;
	private static String mApnName;

	private static final int RETRY_COUNT = 2;

	public static final int APN_NOTSET = 0;
	public static final int APN_CMWAP = 1; // 中国移动
	public static final int APN_CMNET = 2; // 中国移动
	public static final int APN_UNIWAP = 3; // 中国联通
	public static final int APN_UNINET = 4; // 中国联通
	public static final int APN_CTWAP = 5; // 中国电信
	public static final int APN_CTNET = 6; // 中国电信
	public static final int APN_3GWAP = 7; // 3g网络

	public static int getApn() {
		return mApn;
	}

	public static String getApnName() {
		return mApnName;
	}

	public static void setApn(String apn) {
		// Matching ignores case, and only the four wap names give a value other than APN_NOTSET;
		// mApnName keeps the name exactly as passed. Example: "CMWAP" becomes APN_CMWAP, while
		// "cmnet" becomes APN_NOTSET.
		mApnName = apn;
		if (apn == null || apn.length() == 0) {
			mApn = APN_NOTSET;
		} else {
			apn = apn.toLowerCase();

			int newApn = APN_NOTSET;
			if ("cmwap".equals(apn)) {
				newApn = APN_CMWAP;
			} else if ("uniwap".equals(apn)) {
				newApn = APN_UNIWAP;
			} else if ("ctwap".equals(apn)) {
				newApn = APN_CTWAP;
			} else if ("3gwap".equals(apn)) {
				newApn = APN_3GWAP;
			}

			if (mApn != newApn) {
				mApn = newApn;
			}
		}
	}

	public static void setHttpProxy(HttpRequestBase r) {
		// Wap APNs route through the system default proxy. Every other value removes any proxy
		// left on the request by an earlier attempt.
		switch (mApn) {
		case APN_CMWAP:
		case APN_UNIWAP:
		case APN_CTWAP:
		case APN_3GWAP:
			Log.d(TAG, "apn------------" + mApn);
			setupNetwork(r);
			break;
		case APN_CMNET:
		case APN_NOTSET:
		case APN_UNINET:
		case APN_CTNET:
		default:
			removeProxy(r);
			break;
		}
	}

	public static Object[] loopExecuteHttpRequest(HttpClient client,
			HttpRequestBase r) throws CommException, IOException {
		return loopExecuteHttpRequest(client, r, false);
	}

	public static Object[] loopExecuteHttpRequest(HttpClient client,
			HttpRequestBase r, boolean isHtml) throws CommException,
			IOException {

		setHttpProxy(r);

		HttpResponse resp = null;
		String str = null;

		// count tracks retries, and the loop exits once it exceeds RETRY_COUNT, so a request runs
		// at most three times.
		int count = 0;
		while (true) {
			boolean doRetry = false;
			boolean needSwitch = false;
			Header contenttypeHeader;
			Exception failure = null;
			try {
				resp = HttpExecutor.executeHttpRequest(client, r);
				contenttypeHeader = resp.getEntity().getContentType();
				if (contenttypeHeader != null) {
					String contentType = contenttypeHeader.getValue();
					if (contentType != null) {
						// indexOf greater than 0 means a match at the very start of the content
						// type does not count.
						if (contentType.indexOf("vnd.wap.wml") > 0) {
							doRetry = true;
						}
					}
				}

				int code = resp.getStatusLine().getStatusCode();
				switch (code) {
				case HttpStatus.SC_OK:
				case HttpStatus.SC_CREATED:
					if (!isHtml) {
						str = EntityUtils.toString(resp.getEntity());
						if (str != null && str.length() > 0) {
							// Any of "<html", "<Html" or "<HTML" in a 200 or 201 body triggers a
							// retry. If retries run out, str still holds that body.
							if (str.indexOf("<html") < 0
									&& str.indexOf("<Html") < 0
									&& str.indexOf("<HTML") >= 0) {
								doRetry = true;
							} else if (str.indexOf("<html") >= 0
									|| str.indexOf("<Html") >= 0) {
								doRetry = true;
								break;
							}
						}
					}
					break;
				case HttpStatus.SC_MOVED_PERMANENTLY:
				case HttpStatus.SC_MOVED_TEMPORARILY:
					// 301 and 302 leave the loop with the response so HttpBase can follow the
					// location header.
					break;
				case HttpStatus.SC_TEMPORARY_REDIRECT: // 重定向
					doRetry = true;
					break;
				case HttpStatus.SC_BAD_GATEWAY: // 网关错误
					doRetry = true;
					break;
				default:
					// Any other status, such as 404 or 500, asks for an APN switch; on non-wap
					// APNs that just ends the loop with this response.
					needSwitch = true;
					break;
				}

			} catch (NullPointerException e) {
				// A missing entity makes getContentType throw NullPointerException, and that is
				// retried without an APN switch.
				doRetry = true;
			} catch (CommException e) {
				failure = e;
				needSwitch = true;
			} catch (IOException e) {
				failure = e;
				needSwitch = true;
			}

			if (needSwitch) {
				// Under APN_CMWAP, APN_UNIWAP and APN_3GWAP the proxy is reapplied before
				// retrying, and under APN_CTWAP the request is retried as it is. Otherwise a
				// stored exception is rethrown at once, and a bad status clears the proxy and ends
				// the loop, because doRetry stays false.
				switch (mApn) {
				case APN_CMWAP:
				case APN_UNIWAP:
				case APN_3GWAP:
					setupNetwork(r);
					doRetry = true;
					break;
				case APN_CTWAP:
					doRetry = true;
					break;
				default:
					if (failure != null) {
						if (failure instanceof CommException) {
							throw (CommException) failure;
						} else if (failure instanceof IOException) {
							throw (IOException) failure;
						}
					}
					removeProxy(r);
					break;
				}
			}

			if (doRetry) {
				count++;
				// When retries run out, the loop stops without consuming the last response, so the
				// caller can still read its entity. An exception caught under a wap APN is then
				// not rethrown, and resp holds the last response received or null.
				if (count > RETRY_COUNT) {
					break;
				}
			} else {
				break;
			}
			// Before each retry the old entity is consumed to release the connection, the thread
			// waits 200 ms, and r.reset() prepares the request to be executed again.
			try {
				if (resp != null && resp.getEntity() != null) {
					resp.getEntity().consumeContent();
				}
				Thread.sleep(200);
			} catch (Exception e) {
			}
			r.reset();
		}

		// Index 0 is the last HttpResponse or null, and index 1 is a body read on a 200 or 201 or
		// null. The body may be left over from an earlier attempt.
		return new Object[] { resp, str };
	}

	private static HttpResponse executeHttpRequest(final HttpClient client,
			final HttpRequestBase httpRequest) throws IOException,
			CommException {
		HttpResponse response;

		try {
			client.getConnectionManager().closeExpiredConnections();
			response = client.execute(httpRequest);
		} catch (UnknownHostException e) {
			throw new CommException("无法连接至服务器");
		} catch (IOException e) {
			httpRequest.abort();
			throw e;
		}

		return response;
	}

	private static void setupNetwork(HttpRequestBase httpRequestOrigin) {
		String proxyHost = Proxy.getDefaultHost();
		int proxyPort = Proxy.getDefaultPort();
		// The proxy is set only when the system reports a host and a port other than -1; otherwise
		// the request keeps whatever route it had.
		if (!TextUtils.isEmpty(proxyHost) && proxyPort != -1) {
			HttpHost proxy = new HttpHost(proxyHost, proxyPort);
			httpRequestOrigin.getParams().setParameter(
					ConnRoutePNames.DEFAULT_PROXY, proxy);
		}
	}

	private static void removeProxy(HttpRequestBase httpRequestOrigin) {
		httpRequestOrigin.getParams().removeParameter(
				ConnRoutePNames.DEFAULT_PROXY);
	}
}
