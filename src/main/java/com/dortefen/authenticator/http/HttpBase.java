/*
 * Sends requests through an Apache HttpClient and turns responses into a parsed BaseType, a body
 * string or the raw response. Every request the client sends first passes an interceptor that adds
 * an imei header taken from DeviceInfoUtils. executeHttpRequest goes through HttpExecutor's
 * retrying, proxy-aware loop and follows redirects by recursion. The other two execute methods
 * make a single attempt and map any status other than 200 or 201 to CommException. createHttpGet
 * and createHttpPost build the requests these methods take, dropping any parameter whose value is
 * null.
 */
package com.dortefen.authenticator.http;

import android.content.Context;
import android.util.Log;

import com.dortefen.android.lib.util.commons.BaseType;
import com.dortefen.android.lib.util.commons.CommException;
import com.dortefen.appcommons.error.CommParseException;
import com.dortefen.authenticator.util.DeviceInfoUtils;
import com.dortefen.authenticator.util.LogUtil;
import com.dortefen.authenticator.util.NetUtils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpException;
import org.apache.http.HttpRequest;
import org.apache.http.HttpRequestInterceptor;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;

public class HttpBase {

	private static final String TAG = LogUtil.makeLogTag(HttpBase.class);

	/**
	 * When passed in, the client is shared with the creator. The interceptor is added to the
	 * client itself, so it applies to every request that client sends, not only those made here.
	 */
	private DefaultHttpClient mHttpClient;
	private Context mContext;

	public HttpBase(Context context, DefaultHttpClient httpClient) {
		this.mHttpClient = httpClient;
		// httpInterceptor is a field initializer, and Java runs those before the constructor body,
		// so it is already non-null here. When the delegating constructor is used, the initializer
		// runs inside this constructor all the same.
		this.mHttpClient.addRequestInterceptor(httpInterceptor);
		this.mContext = context;

	}

	public HttpBase(Context context) {
		this(context, HttpClientUtils.createHttpClient());
	}

	/**
	 * Looks the value up through mContext on each request instead of caching it.
	 */
	private HttpRequestInterceptor httpInterceptor = new HttpRequestInterceptor() {

		@Override
		public void process(HttpRequest request, HttpContext context)
				throws HttpException, IOException {

			request.addHeader("imei", DeviceInfoUtils.getImei(mContext));

			Log.d(TAG, "httpInterceptor intercepted.");
		}
	};

	/**
	 * Returns the parsed body on 200 or 201, or the result of a followed redirect. A missing
	 * response (status 0) throws CommException, while every other status falls through to the
	 * default case and ends in a null return. A CommParseException from parsing is rethrown as
	 * CommException with the same message.
	 */
	public BaseType executeHttpRequest(HttpRequestBase httpRequest,
			Parser<? extends BaseType> parser) throws IOException,
			CommException {

		NetUtils.isNetworkAvailable(mContext);

		int statusCode = 0;
		HttpResponse response = null;
		String str = null;

		// objs[0] is the last HttpResponse, possibly null; objs[1] is the body the loop read on a
		// 200 or 201, or null. The loop may already have made up to three attempts.
		Object[] objs = HttpExecutor.loopExecuteHttpRequest(mHttpClient,
				httpRequest);
		response = (HttpResponse) objs[0];
		str = (String) objs[1];
		// A null response maps to 0, which no case matches, so it reaches default and throws.
		statusCode = response != null ? response.getStatusLine().getStatusCode()
				: 0;
		
		Log.d(TAG, "statusCode " + statusCode);
		// cases have no break: each one also runs the cleanup of all cases below it
		switch (statusCode) {
		case HttpStatus.SC_OK:
		case HttpStatus.SC_CREATED:
			try {
				// The body is read here only when the executor did not already supply it.
				if (str == null) {
					str = EntityUtils.toString(response.getEntity());
				}

				List<Cookie> cookies = mHttpClient.getCookieStore().getCookies();

				if (cookies.isEmpty()) {
					Log.d(TAG, "Cookie: Null");
				}

				try {
					// Aborting after the body is in memory releases the connection. A failure to
					// abort is only logged and does not affect the returned result.
					httpRequest.abort();
				} catch (Exception e) {
					Log.e(TAG, "", e);
				}

				Log.d(TAG, "return str : " + str);
				// Parsing runs after the abort, so it works on the string alone and never touches
				// the connection.
				return HttpClientUtils.parse(parser, str);

			} catch (CommParseException e) {
				// The content type is read inside its own guard, so an exception there, such as a
				// missing header, is logged with the status code and the original parse error is
				// still the one rethrown.
				try {
					Header contenttypeHeader = response.getEntity()
							.getContentType();
					contenttypeHeader.getValue();
				} catch (Exception e2) {
					Log.e("AbstractHttpApi", "HTTP Code: "
							+ statusCode, e);
				}

				httpRequest.abort();
				throw new CommException(e.getMessage());
			}

		case HttpStatus.SC_MOVED_PERMANENTLY:
		case HttpStatus.SC_MOVED_TEMPORARILY:
		case HttpStatus.SC_TEMPORARY_REDIRECT:

			// The redirect is retried by recursing with the same request and parser, so the new
			// response goes through the executor loop and this switch again. Any exception from
			// building the new URI or from the repeated request is caught, the request is aborted,
			// and control falls to the cleanup below.
			if (response.containsHeader("location")) {
				Header locationHeader = response.getFirstHeader("location");
				String location = locationHeader.getValue();
				try {
					httpRequest.setURI(new URI(location));
					return executeHttpRequest(httpRequest, parser);
				} catch (Exception e) {
					httpRequest.abort();
				}
			}

			// Reads out the body so the entity is consumed before the request is aborted.
			EntityUtils.toString(response.getEntity());
			StringBuilder headerStrBuff = new StringBuilder();
			Header[] allHeader = response.getAllHeaders();
			if (allHeader != null && allHeader.length > 0) {
				for (int idx = 0; idx < allHeader.length; idx++) {
					Header header = allHeader[idx];
					headerStrBuff.append("Header "
							+ idx
							+ "=>"
							+ header.getName()
							+ "="
							+ header.getValue()
							+ "\n");
				}
			}
			httpRequest.abort();

		case HttpStatus.SC_BAD_REQUEST:

			httpRequest.abort();

		case HttpStatus.SC_UNAUTHORIZED:

			httpRequest.abort();

		case HttpStatus.SC_NOT_FOUND:

			// From 404 downward the entity is consumed before each abort. Example: a 404 runs this
			// pair, then the 408, 500 and 504 pairs and the default case, ending at return null
			// rather than an exception.
			response.getEntity().consumeContent();
			httpRequest.abort();

		case HttpStatus.SC_REQUEST_TIMEOUT:

			response.getEntity().consumeContent();
			httpRequest.abort();

		case HttpStatus.SC_INTERNAL_SERVER_ERROR:

			response.getEntity().consumeContent();
			httpRequest.abort();

		case HttpStatus.SC_GATEWAY_TIMEOUT:

			response.getEntity().consumeContent();
			httpRequest.abort();

		default:
			// The throw is reached only for status 0. A real status arrives here through
			// fall-through or an unmatched code, and then it is only logged and the request
			// aborted.
			if (response == null) {
				throw new CommException("无法连接至服务器");
			}
			Log.d(TAG, "Default case for status code reached: "
					+ response.getStatusLine().toString());
			try {
				Header contenttypeHeader = response.getEntity()
						.getContentType();
				contenttypeHeader.getValue();
			} catch (Exception e1) {
				Log.e("AbstractHttpApi", "HTTP Code: "
						+ statusCode, e1);
			}

			httpRequest.abort();
		}

		// Reached for every status other than 200, 201 or a successful redirect, so callers must
		// treat null as failure.
		return null;
	}

	/**
	 * Makes one attempt with no retry and no APN proxy handling. Returns the body text on 200 or
	 * 201 and throws CommException for every other status.
	 */
	public String executeHttpRequestWithoutParse(HttpRequestBase httpRequest)
			throws IOException, CommException {
		HttpResponse response;

		try {
			// Closing expired pooled connections first keeps the request from reusing a connection
			// that has already timed out.
			mHttpClient.getConnectionManager().closeExpiredConnections();
			response = mHttpClient.execute(httpRequest);
		} catch (UnknownHostException e) {
			throw new CommException("无法连接至服务器");
		} catch (IOException e) {
			httpRequest.abort();
			throw e;
		}

		int statusCode = response.getStatusLine().getStatusCode();

		switch (statusCode) {
		case HttpStatus.SC_OK:
		case HttpStatus.SC_CREATED:
			return EntityUtils.toString(response.getEntity());

		case HttpStatus.SC_BAD_REQUEST:
			Log.d(TAG, "HTTP Code: 400");
			// Only 400 keeps the response body, passed as the second CommException argument, so
			// the server's error text reaches the caller.
			throw new CommException(response.getStatusLine().toString(),
					EntityUtils.toString(response.getEntity()));

		case HttpStatus.SC_UNAUTHORIZED:
			// The remaining statuses consume the entity before throwing, so the pooled connection
			// is released.
			response.getEntity().consumeContent();
			Log.d(TAG, "HTTP Code: 401");
			throw new CommException(response.getStatusLine().toString());

		case HttpStatus.SC_NOT_FOUND:
			response.getEntity().consumeContent();
			Log.d(TAG, "HTTP Code: 404");
			throw new CommException(response.getStatusLine().toString());

		case HttpStatus.SC_INTERNAL_SERVER_ERROR:
			response.getEntity().consumeContent();
			Log.e("AbstractHttpApi", "HTTP Code: 500");
			throw new CommException("server is down, try again later.");

		default:
			Log.d(TAG, "Default case for status code reached: "
					+ response.getStatusLine().toString());
			response.getEntity().consumeContent();
			throw new CommException("can't connect to server: " + statusCode
					+ ", try again later..");
		}
	}

	/**
	 * Same status handling as executeHttpRequestWithoutParse, but on 200 or 201 the response is
	 * returned unread. The caller then owns its entity and must consume it to free the connection.
	 */
	public HttpResponse executeHttpRequstRawResponse(HttpRequestBase httpRequest)
			throws IOException, CommException {
		HttpResponse response;

		try {
			mHttpClient.getConnectionManager().closeExpiredConnections();
			response = mHttpClient.execute(httpRequest);
		} catch (UnknownHostException e) {
			throw new CommException("无法连接至服务器");
		} catch (IOException e) {
			httpRequest.abort();
			throw e;
		}

		int statusCode = response.getStatusLine().getStatusCode();

		switch (statusCode) {
		case HttpStatus.SC_OK:
		case HttpStatus.SC_CREATED:
			return response;

		case HttpStatus.SC_BAD_REQUEST:
			Log.d(TAG, "HTTP Code: 400");
			throw new CommException(response.getStatusLine().toString(),
					EntityUtils.toString(response.getEntity()));

		case HttpStatus.SC_UNAUTHORIZED:
			response.getEntity().consumeContent();
			Log.d(TAG, "HTTP Code: 401");
			throw new CommException(response.getStatusLine().toString());

		case HttpStatus.SC_NOT_FOUND:
			response.getEntity().consumeContent();
			Log.d(TAG, "HTTP Code: 404");
			throw new CommException(response.getStatusLine().toString());

		case HttpStatus.SC_INTERNAL_SERVER_ERROR:
			response.getEntity().consumeContent();
			Log.e("AbstractHttpApi", "HTTP Code: 500");
			throw new CommException("server is down, try again later.");

		default:
			Log.d(TAG, "Default case for status code reached: "
					+ response.getStatusLine().toString());
			response.getEntity().consumeContent();
			throw new CommException("can't connect to server: " + statusCode
					+ ", try again later..");
		}
	}

	/**
	 * Parameters are form-encoded as UTF-8 and appended after a question mark only when any
	 * remain. Example: url "x" with pairs (a, "b c") and (d, null) gives "x?a=b+c", and with no
	 * pairs the URL stays "x".
	 */
	public HttpGet createHttpGet(String url, NameValuePair... params) {
		Log.d(TAG, "creating HttpGet for: " + url);

		String encodedParams = URLEncodedUtils.format(stripNulls(params),
				"UTF-8");
		HttpGet httpGet = new HttpGet(encodedParams.length() == 0 ? url
				: url + "?" + encodedParams);

		Log.d(TAG, "Created: " + httpGet.getURI());
		return httpGet;
	}

	/**
	 * Parameters travel as a UTF-8 form body, not in the URL. Every Java platform must support
	 * UTF-8, so the IllegalArgumentException branch only satisfies the checked exception.
	 */
	public HttpPost createHttpPost(String url, NameValuePair... params) {
		Log.d(TAG, "creating HttpPost for: " + url);

		HttpPost httpPost = new HttpPost(url);
		try {
			httpPost.setEntity(new UrlEncodedFormEntity(stripNulls(params),
					"UTF-8"));
		} catch (UnsupportedEncodingException e) {
			throw new IllegalArgumentException(
					"Unable to encode http parameters.");
		}

		Log.d(TAG, "Created: " + httpPost);
		return httpPost;
	}

	/**
	 * Keeps pairs in their original order and drops those whose value is null. Each element must
	 * itself be non-null, since getValue is called on it.
	 */
	private List<NameValuePair> stripNulls(NameValuePair... nvps) {
		List<NameValuePair> out = new ArrayList<NameValuePair>();
		for (int i = 0; i < nvps.length; i++) {
			NameValuePair nvp = nvps[i];
			if (nvp.getValue() != null) {
				Log.d(TAG, "Param: " + nvp);
				out.add(nvp);
			}
		}
		return out;
	}

}
