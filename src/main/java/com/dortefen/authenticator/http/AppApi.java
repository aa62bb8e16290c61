/*
 * Builds the app's server endpoints on top of one HttpBase and an HTTP client of its own, turning
 * each call into a GET or POST under mApiDomain and returning the raw response body. Construction
 * registers a connectivity receiver. That receiver pushes the current network type into
 * HttpExecutor's static APN state once right away and again on every network change, so the state
 * is set before the first request. Every endpoint method goes through
 * HttpBase.executeHttpRequestWithoutParse, so any status other than 200 or 201 surfaces as
 * CommException, and parsing the body is left to callers.
 */
package com.dortefen.authenticator.http;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.util.Log;

import com.dortefen.android.lib.util.commons.CommException;
import com.dortefen.appcommons.error.CommParseException;
import com.dortefen.authenticator.setting.ProjectSetting;
import com.dortefen.authenticator.util.LogUtil;
import com.dortefen.authenticator.util.NetUtils;
import com.dortefen.authenticator.util.SharePersistentUtils;

import java.io.IOException;

import org.apache.http.NameValuePair;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

public class AppApi {

	private static final String TAG = LogUtil.makeLogTag(AppApi.class);

	private Context mContext;
	private HttpBase mHttpBase;
	private final String mApiDomain;
	/**
	 * Each AppApi owns its own client; HttpBase adds its request interceptor to it, so every
	 * request from this instance carries the imei header.
	 */
	private final DefaultHttpClient mHttpClient = HttpClientUtils
			.createHttpClient();


	public AppApi(String apiDomain, boolean usingHttps, Context context) {

		this.mContext = context;
		this.mApiDomain = apiDomain;

		if (usingHttps) {
			this.mHttpBase = new HttpBase(mContext, this.mHttpClient);
		} else {
			this.mHttpBase = new HttpBase(mContext, this.mHttpClient);
		}

		// register calls changeProxyParams once synchronously before it starts listening, so the
		// APN is current even if no broadcast ever arrives. The state is static, so every AppApi
		// instance writes the same value.
		new ConnectivityBroadcastReceiver().register(context);
	}


	public static final AppApi createHttpApi(String apiDomain,
			boolean usingHttps, Context context) {
		return new AppApi(apiDomain, usingHttps, context);
	}

	public static final AppApi createHttpApi(boolean usingHttps, Context context) {
		// Uses the project-wide default domain from ProjectSetting.
		return createHttpApi(ProjectSetting.HTTP_API_DOMAIN, usingHttps,
				context);
	}

	private class ConnectivityBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
				// Exceptions are caught and printed so a failed update cannot escape onReceive; if
				// the update fails, the APN value set earlier stays in effect.
				try {
					changeProxyParams();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		public void register(Context context) {
			changeProxyParams();
			IntentFilter intentFilter = new IntentFilter();
			intentFilter
					.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
			context.registerReceiver(this, intentFilter);
		}
	}

	private void changeProxyParams() {
		// Maps the network type string from NetUtils onto HttpExecutor's APN constants. Names
		// other than the recognised wap ones reset it to APN_NOTSET, which makes later proxy-aware
		// requests go without a proxy.
		String type = NetUtils.getNetType(mContext);
		HttpExecutor.setApn(type);
	}

	public String getSerialAndKey(String ts) throws CommParseException,
			CommException, IOException {
		// URLs are built by plain concatenation, so mApiDomain must end with its own separator. ts
		// goes into the query as given, without the encoding that createHttpGet applies to its
		// parameters.
		String url = mApiDomain + "pass/serial/sms?ts="
				+ ts;
		Log.d(TAG, "--getSerialAndKey = " + url);
		HttpGet req = mHttpBase.createHttpGet(url);
		return mHttpBase.executeHttpRequestWithoutParse(req);
	}

	public String getNetTime() throws CommParseException, CommException,
			IOException {
		String url = mApiDomain + "pass/datetime";
		Log.d(TAG, "--getNetTime = " + url);
		HttpGet req = mHttpBase.createHttpGet(url);
		return mHttpBase.executeHttpRequestWithoutParse(req);
	}

	public String bindUser(Context context, String username, String password)
			throws CommParseException, CommException, IOException {
		// If the stored serial is null, stripNulls in createHttpPost drops the serial field
		// entirely instead of sending an empty value.
		String serial = SharePersistentUtils.getPerference(context,
				"verification_serial");
		String url = mApiDomain + "bind/bindit";
		NameValuePair[] params = { new BasicNameValuePair("username", username),
				new BasicNameValuePair("password", password),
				new BasicNameValuePair("serial", serial),
				new BasicNameValuePair("zoneid", "1"),
				new BasicNameValuePair("ts", "20130627110000") };

		HttpPost req = mHttpBase.createHttpPost(url, params);
		return mHttpBase.executeHttpRequestWithoutParse(req);
	}

	/** The bind flow's SMS number and the codes a verify SMS may carry, as JSON. */
	public String getPhoneVerifyCodes() throws IOException, CommException {
		return mHttpBase.executeHttpRequestWithoutParse(
				mHttpBase.createHttpGet(mApiDomain + "bind/phone/start"));
	}

	/** Whether the verify SMS with this code has arrived, and from which phone, as JSON. */
	public String checkPhoneVerified(String code) throws IOException, CommException {
		return mHttpBase.executeHttpRequestWithoutParse(mHttpBase.createHttpGet(
				mApiDomain + "bind/phone/check", new BasicNameValuePair("code", code)));
	}

	/** Binds the OA account to the verified phone; the answer, as JSON, carries the serial and key. */
	public String bindOA(String username, String password, String mobile)
			throws IOException, CommException {
		return mHttpBase.executeHttpRequestWithoutParse(mHttpBase.createHttpPost(
				mApiDomain + "bind/oa", new BasicNameValuePair("username", username),
				new BasicNameValuePair("password", password), new BasicNameValuePair("mobile", mobile)));
	}

	/** Sends a scanned code to be verified, as JSON. */
	public String verifyScan(String code) throws IOException, CommException {
		return mHttpBase.executeHttpRequestWithoutParse(mHttpBase.createHttpPost(
				mApiDomain + "verify/scan", new BasicNameValuePair("code", code)));
	}

	public String getSendPhoneNumber() throws IOException, CommException {
		String url = mApiDomain + "monum.html";
		NameValuePair[] empty = {};
		// An empty parameter array makes createHttpGet leave the URL without a query string.
		HttpGet req = mHttpBase.createHttpGet(url, empty);
		return mHttpBase.executeHttpRequestWithoutParse(req);
	}
}
