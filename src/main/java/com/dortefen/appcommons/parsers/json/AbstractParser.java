/*
 * Gives every JSON Parser method a default that throws JSONException. A concrete parser therefore
 * overrides only the input shapes it supports, and any other shape that reaches it fails.
 * JSONUtils turns those failures into CommParseException.
 */
package com.dortefen.appcommons.parsers.json;

import com.dortefen.android.lib.util.commons.BaseType;
import com.dortefen.appcommons.types.Group;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class AbstractParser<T extends BaseType> implements Parser<T> {

    @Override
    public T parse(String json) throws JSONException {
        throw new JSONException("Unexpected JSONArray parse type encountered.");
    }

    @Override
    public T parse(JSONObject json) throws JSONException {
        throw new JSONException("Unexpected JSONArray parse type encountered.");
    }

    @SuppressWarnings("rawtypes")
    @Override
    public T parseArray(JSONArray dataUnmapping, JSONArray valueArray) throws JSONException {
        throw new JSONException("Unexpected JSONArray parse type encountered.");
    }

    /**
     * Returns Group rather than T, so an array-valued data key yields a group of items whatever
     * the element type is.
     */
    @Override
    public Group parse(JSONArray json) throws JSONException {
        throw new JSONException("Unexpected JSONArray parse type encountered.");
    }
    
    @Override
    public Group parseGroupArray(JSONArray json) throws JSONException {
        throw new JSONException("Unexpected JSONArray parse type encountered.");
    }

}
