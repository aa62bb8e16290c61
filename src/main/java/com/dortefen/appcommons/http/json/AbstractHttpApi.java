package com.dortefen.appcommons.http.json;

import android.content.Context;
import android.net.Proxy;

import com.dortefen.android.lib.util.commons.BaseType;
import com.dortefen.android.lib.util.commons.CommException;
import com.dortefen.android.lib.util.commons.LOGGER;
import com.dortefen.android.lib.util.commons.LogUtil;
import com.dortefen.android.lib.util.commons.SharePersistentUtils;
import com.dortefen.android.lib.util.commons.StringUtils;
import com.dortefen.android.lib.util.network.EntityUtils;
import com.dortefen.android.lib.util.network.NetworkProxy;
import com.dortefen.appcommons.error.CommParseException;
import com.dortefen.appcommons.parsers.json.JSONUtils;
import com.dortefen.appcommons.parsers.json.Parser;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpParams;

/**
 * Abstract implementation of an HTTP API. Provides generic methods for doing
 * HTTP requests.
 */
@SuppressWarnings("deprecation")
public abstract class AbstractHttpApi implements HttpApi {

	private static final String TAG = LogUtil.makeLogTag(AbstractHttpApi.class);
	private DefaultHttpClient mHttpClient;
	private Context mContext;
	public AbstractHttpApi(DefaultHttpClient httpClient,
			String clientVersion, Context context) {
		mHttpClient = httpClient;
		mContext = context;
	}

	public BaseType doHttpGetRequest(String url, Parser<? extends BaseType> parser,
			NameValuePair... nameValuePairs) throws IOException,
			CommException {
		HttpGet httpRequest = createHttpGet(url, nameValuePairs);
		return executeHttpRequest(httpRequest, parser);
	}

	public BaseType doHttpPostRequest(String url, Parser<? extends BaseType> parser,
			NameValuePair... nameValuePairs) throws IOException,
			CommException {
		HttpPost httpRequest = createHttpPost(url, nameValuePairs);
		return executeHttpRequest(httpRequest, parser);
	}

	/**
	 * Create the HttpGet with the {@link NameValuePair}.
	 * 
	 * @param url
	 *            to create the httpGet
	 * @param nameValuePairs
	 * @return standard HttpGet
	 */
	@Override
	public HttpGet createHttpGet(String url, NameValuePair... nameValuePairs) {
		LOGGER.d(TAG, "creating HttpGet for: " + url);
		// Pairs whose value is null are left out entirely. Empty-string values are kept.
		String query = URLEncodedUtils.format(stripNulls(nameValuePairs), "UTF-8");
		// With no parameters, the URL is used as given, with no trailing '?'.
		query = (query == null) || query.length() == 0 ? "" : '?' + query;
		HttpGet httpGet = new HttpGet(url + query);
		// Asks the server to close the connection after this one response rather than keep it open
		// for reuse.
		httpGet.setHeader("Connection", "close");
		LOGGER.d(TAG, "Created: " + httpGet.getURI());
		return httpGet;
	}

	/**
	 * Create the HttpPost with the {@link NameValuePair}.
	 * 
	 * @param url
	 *            to create the httpPost
	 * @param nameValuePairs
	 * @return standard HttpPost
	 */
	@Override
	public HttpPost createHttpPost(String url, NameValuePair... nameValuePairs) {
		LOGGER.d(TAG, "creating HttpPost for: " + url);
		HttpPost httpPost = new HttpPost(url);
		try {
			httpPost.setEntity(new UrlEncodedFormEntity(
					stripNulls(nameValuePairs), "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			// UTF-8 is a charset every Java platform must support.
			throw new IllegalArgumentException(
					"Unable to encode http parameters.");
		}
		LOGGER.d(TAG, "Created: " + httpPost);
		return httpPost;
	}

	/**
	 * Execute an HTTP request for String.
	 * 
	 * @param httpRequest
	 *            The request to execute.
	 * @return The parsed BaseType.
	 * @throws CommException
	 *             if there was an error communicating with the server.
	 */
	@SuppressWarnings("resource")
	private BaseType executeHttpRequest(HttpRequestBase httpRequest,
			Parser<? extends BaseType> parser, int forwardTime) throws IOException,
			CommException {
		String status = null;
		// The value returned here reaches the 200 and 304 callbacks as their type argument.
		if (mHttpRequestLinstener != null) {
			status = mHttpRequestLinstener.beforeRequest(httpRequest);
		}
		
		Object[] objs = NetworkProxy.loopExecuteHttpRequest(mHttpClient,
				httpRequest);

		HttpResponse response = (HttpResponse) objs[0];
		String regnerateResponseStr = (String) objs[1];
		
		// A null response means NetworkProxy produced no answer at all, so no status can be read.
		if (response == null) {
			throw new CommException("不能连接服务器, 重试...");
    	}
		
		int statusCode = response.getStatusLine().getStatusCode();

		LOGGER.d(TAG, "statusCode " + statusCode);
		try {
			switch (statusCode) {
			case 200:
			case 201:
				// objs[1] is a response string already produced by NetworkProxy. When it is
				// present, it is used instead of reading the entity.
				String str = regnerateResponseStr == null ? EntityUtils.toString(response.getEntity()) : regnerateResponseStr;
				// get cookies, save the ppu uid
				List<Cookie> cookies = mHttpClient.getCookieStore().getCookies();
				if (!cookies.isEmpty()) {
					for (int i = 0; i < cookies.size(); i++) {
						Cookie cookie = cookies.get(i);
						if ("PPU".equals(cookie.getName())) {
							LOGGER.d(TAG,"Cookie : " + cookie.getName());

							// The PPU value is split on '&' and each part on '='. For example,
							// "UID=123&x=y" yields the part "UID" with the value "123".
							String[] ppu = cookie.getValue().split("\\&");
							for (int j = 0; j < ppu.length; j++) {
								LOGGER.d(TAG, "Cookie PPU part " + j);

								String[] ppu_uid = ppu[j].split("\\=");
								if ("UID".equals(ppu_uid[0]) && ppu_uid.length > 1) {
									LOGGER.d(TAG, "Cookie PPU UID : " + ppu[j]);
									// save userid
									String userid = SharePersistentUtils
											.getString(mContext,
													"USERID");
									// A stored USERID is never overwritten, so the first UID saved
									// stays until something else clears it.
									if (StringUtils.isEmpty(userid)) {
										SharePersistentUtils.saveString(
												mContext, "USERID",
												ppu_uid[1]);
										LOGGER.d(TAG, "Cookie save UID : " + ppu_uid[1]);
									}
								}
							}
						}
					}
				} else {
					LOGGER.d(TAG, "Cookie: Null");
				}

				try {
					// The body is already held in str, so aborting only releases the connection.
					// Any failure while aborting is ignored.
					httpRequest.abort();
				} catch (Exception e) {

				}
				
				LOGGER.d(TAG, "return str : " + str);
				// The listener sees the raw string before parsing. A CommParseException from
				// consume2 is caught below.
				if (mHttpRequestLinstener != null) {
					mHttpRequestLinstener.onHttpResponse200(httpRequest, response, str, status);
				}
				return JSONUtils.consume2(parser, str);
			case 304:
				// Whatever the listener returns is the result, including its default null.
				if (mHttpRequestLinstener != null) {
					return mHttpRequestLinstener.onHttpResponse304(httpRequest, response, parser, status);
				}
				// without a listener a 304 is followed like a redirect
			case 301:
			case 302:
			case 307:
				String location = null;
				if (response.containsHeader("location")) {
					Header h1 = response.getFirstHeader("location");
					location = h1.getValue();
				}
				
				// Once the budget is used up, the redirect is not followed. The body and every
				// header go into the logged exception instead.
				if (forwardTime <= 0) {
					String message = EntityUtils.toString(response.getEntity());
					StringBuilder strBuff = new StringBuilder();
					Header[] hs = response.getAllHeaders();
					if (hs != null && hs.length > 0) {
						for (int i=0; i <hs.length; i++) {
							Header h2 = hs[i];
							strBuff.append("Header " + i + "=>" + h2.getName() + "=" + h2.getValue() + "\n");
						}
					}
					httpRequest.abort();
					throw new CommException(response.getStatusLine().toString(),
							message).sendLogToService(httpRequest.getURI()
							.toString(),
							response.getStatusLine().toString() + "#"
									+ NetworkProxy.getApn() + ","
									+ NetworkProxy.getApnName() + "; redirect url: " + location + ";\n message: " + message + ";\n " + strBuff.toString());
				}
				try {
					// This is the same object as httpRequest, not a copy. The caller's request
					// ends up pointing at the last redirect target. Each hop re-enters the private
					// method, so beforeRequest runs again for every hop.
					HttpRequestBase forwardRequest =	httpRequest;
					// A relative location is resolved against the request's URI. Without a Location
					// header, location is null and resolve throws. The catch below reports that as a
					// CommException with the redirect url shown as null.
					URI uri = httpRequest.getURI().resolve(location);
					forwardRequest.setURI(uri);
					return executeHttpRequest(forwardRequest, parser, forwardTime - 1);
				} catch (CommException e) {
					// The followed request's own error, already reported, goes on unchanged.
					throw e;
				} catch (IOException e) {
					throw e;
				} catch (Exception e) {
					httpRequest.abort();
					throw new CommException(response.getStatusLine()
							.toString()).sendLogToService(
							httpRequest.getURI().toString(),
							response.getStatusLine().toString() + "#"
									+ NetworkProxy.getApn() + ","
									+ NetworkProxy.getApnName() + "; redirect url: " + location + "; \n" + e.toString());
				}
			case 400:
				httpRequest.abort();
				throw new CommException(response.getStatusLine().toString(),
						EntityUtils.toString(response.getEntity()))
						.sendLogToService(
								httpRequest.getURI().toString(),
								response.getStatusLine().toString() + "#"
										+ NetworkProxy.getApn() + ","
										+ NetworkProxy.getApnName());
			case 401:
				httpRequest.abort();
				throw new CommException(response.getStatusLine().toString(),
						EntityUtils.toString(response.getEntity()))
						.sendLogToService(
								httpRequest.getURI().toString(),
								response.getStatusLine().toString() + "#"
										+ NetworkProxy.getApn() + ","
										+ NetworkProxy.getApnName());
			case 404:
				// For 404, 500, 408 and 504, the body is discarded. For 400, 401 and the default
				// case, the body is read into the exception message instead.
				response.getEntity().consumeContent();
				httpRequest.abort();
				throw new CommException(response.getStatusLine().toString())
						.sendLogToService(
								httpRequest.getURI().toString(),
								response.getStatusLine().toString() + "#"
										+ NetworkProxy.getApn() + ","
										+ NetworkProxy.getApnName());
			case 500:
				response.getEntity().consumeContent();
				httpRequest.abort();
				throw new CommException("服务器正在维护：" + statusCode + ", 重试...")
						.sendLogToService(
								httpRequest.getURI().toString(),
								response.getStatusLine().toString() + "#"
										+ NetworkProxy.getApn() + ","
										+ NetworkProxy.getApnName());
			case 408:// 请求超时
				response.getEntity().consumeContent();
				httpRequest.abort();
				throw new CommException("请求超时:" + statusCode)
						.sendLogToService(
								httpRequest.getURI().toString(),
								response.getStatusLine().toString() + "#"
										+ NetworkProxy.getApn());
			case 504:// 网关请求超时
				response.getEntity().consumeContent();
				httpRequest.abort();
				throw new CommException("网关请求超时：" + statusCode)
						.sendLogToService(
								httpRequest.getURI().toString(),
								response.getStatusLine().toString() + "#"
										+ NetworkProxy.getApn() + ","
										+ NetworkProxy.getApnName());
			// The content type is read only for the log. A missing entity or header is logged and
			// does not stop the throw.
			default:
				String contentType = null;
				try {
					Header header = response.getEntity().getContentType();
					contentType = header.getValue();
				} catch (Exception e) {
					LOGGER.e("AbstractHttpApi", "HTTP Code: " + statusCode, e);
				}
				httpRequest.abort();
				throw new CommException("不能连接服务器: " + statusCode + ", 重试...",
						EntityUtils.toString(response.getEntity()))
						.sendLogToService(
								httpRequest.getURI().toString(),
								response.getStatusLine().toString() + "#"
										+ NetworkProxy.getApn() + ","
										+ NetworkProxy.getApnName() 
										+ "; contentType = " + contentType);
			}
		} catch (CommParseException e) {
			// parsing the response failed: release the request and rethrow
			try {
				// The header is read only to see whether it can be. On failure, the parse
				// exception itself is logged, then the request is aborted and e is rethrown
				// unchanged.
				Header header = response.getEntity().getContentType();
				header.getValue();
			} catch (Exception e1) {
				LOGGER.e("AbstractHttpApi", "HTTP Code: " + statusCode, e);
			}
			httpRequest.abort();
			throw e;
		}
	}

	/**
	 * Execute an HTTP request for String. Follows up to 3 redirects.
	 * 
	 * @param httpRequest
	 *            The request to execute.
	 * @return The parsed BaseType.
	 * @throws CommException
	 *             if there was an error communicating with the server.
	 */
	protected BaseType executeHttpRequest(HttpRequestBase httpRequest,
			Parser<? extends BaseType> parser) throws IOException, CommException {
		// The redirect budget is 3. The count drops with each hop (3, 2, 1, 0), so three redirects
		// are followed and a fourth 3xx response is thrown as an error.
		return executeHttpRequest(httpRequest, parser, 3);
	}

	/**
	 * Execute an HTTP request without parse is as {@link #executeHttpRequest}
	 * 
	 * @param httpRequest
	 * @return the content of the HTTP entity.
	 * @throws IOException
	 * @throws CommException
	 */
	protected String executeHttpRequestWithoutParse(HttpRequestBase httpRequest)
			throws IOException, CommException {
		// This path goes straight to the client. It follows no redirects, calls no listener and
		// skips NetworkProxy, so a 3xx status lands in the default case.
		HttpResponse response = executeHttpRequest(httpRequest);
		int statusCode = response.getStatusLine().getStatusCode();

		String str;
		switch (statusCode) {
		case 200:
		case 201:
			str = EntityUtils.toString(response.getEntity());
			return str;
		case 400:
			LOGGER.d(TAG, "HTTP Code: 400");
			throw new CommException(response.getStatusLine().toString(),
					EntityUtils.toString(response.getEntity()));
		case 401:
			response.getEntity().consumeContent();
			LOGGER.d(TAG, "HTTP Code: 401");
			throw new CommException(response.getStatusLine().toString());
		case 404:
			response.getEntity().consumeContent();
			LOGGER.d(TAG, "HTTP Code: 404");
			throw new CommException(response.getStatusLine().toString());
		case 500:
			response.getEntity().consumeContent();
			LOGGER.e("AbstractHttpApi", "HTTP Code: 500");
			throw new CommException("server is down, try again later.");
		default:
			LOGGER.d(TAG, "Default case for status code reached: "
					+ response.getStatusLine().toString());
			response.getEntity().consumeContent();
			throw new CommException("can't connect to server: " + statusCode
					+ ", try again later..");
		}
	}

	/**
	 * Util for configuring a HttpRequestBase with the correct proxy settings.
	 * 
	 * @param httpRequestOrigin
	 *            The source httprequest, it won't be changed
	 * @param usrDefault
	 *            use the system default proxy when one is set
	 * @return a copy of the request routed through the proxy
	 */
	public static final HttpRequestBase setProxy(
			HttpRequestBase httpRequestOrigin, boolean usrDefault) {
		HttpRequestBase httpRequest = null;
		try {
			// The clone is what gets changed, so the caller's request keeps its own URI, headers
			// and params.
			httpRequest = (HttpRequestBase) httpRequestOrigin.clone();
		} catch (Exception e) {
		}
		if (usrDefault) {
			String proxyHost = Proxy.getDefaultHost();
			int proxyPort = Proxy.getDefaultPort();
			LOGGER.d(TAG, "proxy: " + proxyHost + ":" + proxyPort);
			// A null host or a port of -1 means no system proxy is set. In that case, the code
			// falls through to the URI rewrite below.
			if (proxyHost != null && proxyPort != -1) {
				HttpHost httpHost = new HttpHost(proxyHost, proxyPort);
				HttpParams httpParams = httpRequest.getParams();
				httpParams.setParameter("http.route.default-proxy",
						httpHost);
				httpRequest.setParams(httpParams);
				return httpRequest;
			}
		}
		String uri = httpRequest.getURI().toString();
		if (uri.startsWith("http://")) {
			uri = uri.substring(7);
		}

		String host;
		String file;
		int index = uri.indexOf('/');
		if (index != -1) {
			host = uri.substring(0, index);
			file = uri.substring(index);
		} else {
			host = uri;
			file = "";
		}
		// route through the WAP gateway, passing the real host in a header
		try {
			httpRequest.setURI(new URI("http://" + "10.0.0.172:80" + file));
			httpRequest.setHeader("X-Online-Host", host);
		} catch (Exception e) {
		}
		return httpRequest;
	}

	HttpResponse executeHttpRequest(HttpRequestBase httpRequest)
			throws IOException, CommException {
		try {
			// Closing expired pooled connections first keeps this request from being sent over one
			// of them.
			mHttpClient.getConnectionManager().closeExpiredConnections();
			return mHttpClient.execute(httpRequest);
		} catch (UnknownHostException e) {
			throw new CommException("无法连接至服务器");
		} catch (IOException e) {
			// Aborting releases the connection before the IOException reaches the caller.
			httpRequest.abort();
			throw e;
		}
	}

	/**
	 * Returns a new list, which is empty when no pairs are passed.
	 */
	protected List<NameValuePair> stripNulls(NameValuePair... nameValuePairs) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		for (int i = 0; i < nameValuePairs.length; i++) {
			NameValuePair param = nameValuePairs[i];
			if (param.getValue() != null) {
				LOGGER.d(TAG, "Param: " + param);
				params.add(param);
			}
		}
		return params;
	}
	
	
	/**
	 * There is one listener per instance. It applies to every request made after it is set.
	 */
	private HttpRequestLinstener mHttpRequestLinstener;

	public HttpRequestLinstener getHttpRequestLinstener() {
		return mHttpRequestLinstener;
	}

	public void setHttpRequestLinstener(HttpRequestLinstener httpRequestLinstener) {
		this.mHttpRequestLinstener = httpRequestLinstener;
	}

	/**
	 * Every hook has a do-nothing default, so a subclass overrides only the callbacks it needs.
	 */
	public abstract static class HttpRequestLinstener {
		
		/**
		 * Called before the request is executed.
		 * 
		 * @param nativeRequest
		 * @return a value handed to the response callbacks, null by default
		 */
		public String beforeRequest(HttpRequestBase nativeRequest) {
			return null;
		}
		
		/**
		 * Called on a 304 response.
		 * 
		 * @param nativeRequest
		 * @param httpResponse
		 * @param parser
		 * @param type the value returned by {@link #beforeRequest}
		 * @return the result to use, null by default
		 */
		public BaseType onHttpResponse304(HttpRequestBase nativeRequest,
				HttpResponse httpResponse, Parser<? extends BaseType> parser, String type) {
			return null;
		}
		
		/**
		 * Called on a 200 or 201 response before it is parsed.
		 * 
		 * @param nativeRequest
		 * @param httpResponse
		 * @param regnerateResponseStr the response content
		 * @param type the value returned by {@link #beforeRequest}
		 */
		public void onHttpResponse200(HttpRequestBase nativeRequest,
				HttpResponse httpResponse, String regnerateResponseStr, String type) {
		}
	}
}
