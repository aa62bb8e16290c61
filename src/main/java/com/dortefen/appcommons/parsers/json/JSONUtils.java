/*
 * Turns JSON text into a BaseType by choosing which Parser method to call from the shape of the
 * input, and reports JSONException as CommParseException. consume looks at the first non-blank
 * character: a bracket sends the text to the field-list array form, and anything else goes to the
 * wrapper-object form. No state is kept between calls. The parser decides what each shape
 * produces, and AbstractParser's throwing defaults reject shapes it does not support.
 */
package com.dortefen.appcommons.parsers.json;

import com.dortefen.android.lib.util.commons.BaseType;
import com.dortefen.appcommons.error.CommParseException;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class JSONUtils {
    /**
     * consume2 uses this fixed message, so its caller does not see the JSON error detail.
     */
    public static final String DATA_EXCEPTION = "数据错误，请反馈一下吧";

    @SuppressWarnings("rawtypes")
    public static BaseType consume2(Parser<? extends BaseType> parser, String json) throws CommParseException {
        try {
            return parser.parse(json);
        } catch (JSONException e) {
            throw new CommParseException(DATA_EXCEPTION);
        }
    }

    /**
     * 消耗一个json字符串，解析为一个BaseType对象<br>
     * 使用 标准的json字符串{"data":{......}}，{"data":[{......},{......},...]} <br>
     * or 数组json字符串[["field1","field2","fieldn", ...],[1,2,...]] 来表示 <br>
     * 
     * @return 解析后的BaseType对象
     */
    public static BaseType consume(Parser<? extends BaseType> parser, String input) throws CommParseException {
        // The tokener is used only to peek; the helpers reparse the whole string. Empty input
        // yields zero, takes the object path and fails there.
        JSONTokener tokener = new JSONTokener(input);
        char ch;
        try {
            ch = tokener.nextClean();
        } catch (JSONException e) {
            throw new CommParseException("Error parsing JSON response: " + e.getMessage());
        }
		if (ch == '[') {
			return parseArrayJsonData(parser, input);
		} else {
			return parseStdJsonData(parser, input);
		}
    }

    @SuppressWarnings("rawtypes")
    private static BaseType parseStdJsonData(final Parser<? extends BaseType> parser, final String json) throws CommParseException {
        try {
            JSONObject jo = new JSONObject(json);
            Iterator<String> keysIt = jo.keys();
            // Only the first key the iterator yields is examined; others are ignored. An empty
            // object {} is rejected.
            if (keysIt.hasNext()) {
                final String key = keysIt.next();
                if (key.equals("error"))
                    throw new CommParseException(jo.getString(key));

                Object subjson = jo.get(key);
                // An array value goes to the Group overload and an object to the object overload.
                if (subjson instanceof JSONArray) {
                    return parser.parse((JSONArray) subjson);
                } else if (subjson instanceof JSONObject) {
                    return parser.parse((JSONObject) subjson);
                } else {
                    throw new CommParseException("Error parsing JSON response, child key held no object or array.");
                }
            } else {
                throw new CommParseException("Error parsing JSON response, object had no single child key.");
            }
        } catch (JSONException e) {
            throw new CommParseException("Error parsing JSON response: " + e.getMessage());
        }
    }

    @SuppressWarnings("rawtypes")
    private static BaseType parseArrayJsonData(final Parser<? extends BaseType> parser, final String json) throws CommParseException {
        BaseType result;
        try {
            JSONArray array = new JSONArray(json);
            // A GroupParser instead receives the whole outer array, with no split into fields and
            // rows.
            if (parser instanceof GroupParser) {
                result = parser.parseGroupArray(array);
            } else {
                JSONArray dataUnmapping = array.getJSONArray(0);
                JSONArray valueArray = array.getJSONArray(1);
                // An empty row list such as [["id"],[]] is rejected here. A missing or non-array
                // element 0 or 1 throws JSONException, which is reported as CommParseException.
                if (valueArray.length() < 1) {
                    throw new CommParseException("valueArray's dataArray's length is 0, can't parse to a BaseType.");
                }
                JSONArray dataArray = valueArray.getJSONArray(0);
                result = parser.parseArray(dataUnmapping, dataArray);
            }
        } catch (JSONException e) {
            throw new CommParseException("Error parsing JSON response: " + e.getMessage());
        }
        return result;
    }
}
