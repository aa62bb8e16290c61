/*
 * Turns JSON text, objects or arrays into BaseType results or Group collections;
 * HttpBase.executeHttpRequest passes one to HttpClientUtils.parse together with the response body.
 */
package com.dortefen.authenticator.http;

import com.dortefen.android.lib.util.commons.BaseType;

import com.dortefen.appcommons.types.Group;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public interface Parser<T extends BaseType> {

	public T parse(String body) throws JSONException;

	public T parse(JSONObject obj) throws JSONException;

	public Group parse(JSONArray array) throws JSONException;

	public Group parseGroupArray(JSONArray array) throws JSONException;

	public T parseArray(JSONArray array, JSONArray fullArray)
			throws JSONException;

}
