/*
 * Contract that JSONUtils drives: parse(String) from consume2, parse(JSONObject) and
 * parse(JSONArray) for the value inside a wrapper object, parseArray for the field names plus one
 * row, and parseGroupArray for a GroupParser given the whole array.
 */
package com.dortefen.appcommons.parsers.json;

import com.dortefen.android.lib.util.commons.BaseType;
import com.dortefen.appcommons.types.Group;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parse网络返回的JSON字符串为BaseType子类实体数据<br>
 * parse的几种类型：<br>
 * 1. 普通字符串类型<br>
 * 2. 普通jsonObject类型<br>
 * 3. 解析数组的类型<br>
 * 4. 返回group数据<br>
 */
public interface Parser<T extends BaseType> {
    public T parse(String json) throws JSONException;
    public T parse(JSONObject json) throws JSONException;
    
    @SuppressWarnings("rawtypes")
    public T parseArray(JSONArray dataUnmapping, JSONArray valueArray) throws JSONException;
    public Group parse(JSONArray json) throws JSONException;
    
    public Group parseGroupArray(JSONArray json) throws JSONException;

}
