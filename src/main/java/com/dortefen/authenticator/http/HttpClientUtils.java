/*
 * Builds an Apache HTTP client with 20-second timeouts and wraps JSON parsing, so callers get
 * CommParseException instead of JSONException.
 */
package com.dortefen.authenticator.http;

import com.dortefen.android.lib.util.commons.BaseType;
import com.dortefen.appcommons.error.CommParseException;

import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.PoolingClientConnectionManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONException;

public class HttpClientUtils {
	/**
	 * Used for both the connect timeout and the socket read timeout, so a stalled read also fails
	 * after 20 s.
	 */
	private static final int TIMEOUT_MS = 20000;

	public static DefaultHttpClient createHttpClient() {
		HttpParams params = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(params, TIMEOUT_MS);
		HttpConnectionParams.setSoTimeout(params, TIMEOUT_MS);
		// A pooling manager, so the requests of the pool's threads may overlap.
		return new DefaultHttpClient(new PoolingClientConnectionManager(), params);
	}

	public static BaseType parse(Parser<? extends BaseType> parser, String body)
			throws CommParseException {
		try {
			return parser.parse(body);
		} catch (JSONException e) {
			// The raw body goes into the message and the JSONException stays as the cause, so the
			// log shows what failed to parse.
			throw new CommParseException("can't parse: " + body, e);
		}
	}
}
