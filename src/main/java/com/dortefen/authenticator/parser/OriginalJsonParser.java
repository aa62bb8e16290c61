/*
 * Passes the raw response body into a Resp's info text unchanged, parsing no JSON.
 */
package com.dortefen.authenticator.parser;

import com.dortefen.android.lib.util.commons.StringUtils;
import com.dortefen.appcommons.parsers.json.AbstractParser;
import com.dortefen.appcommons.types.Resp;

import org.json.JSONException;

public class OriginalJsonParser extends AbstractParser<Resp>{
	
	public Resp parse(String body) throws JSONException{
		// Returned as null when the body is empty, so callers must handle a missing Resp.
		Resp resp = null;
		if(!StringUtils.isEmpty(body)){
			resp = new Resp();
			resp.setInfotext(body);
		}
		return resp;
	}
	
}
