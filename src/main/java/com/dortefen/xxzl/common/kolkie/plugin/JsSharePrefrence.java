/*
 * Lets the page store and read string values in the app's private preference file "kolkie".
 */
package com.dortefen.xxzl.common.kolkie.plugin;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import com.dortefen.xxzl.common.utils.AppUtils;
import com.dortefen.xxzl.common.kolkie.CallBackFunction;
import com.dortefen.xxzl.common.kolkie.Engine;
import com.dortefen.xxzl.common.kolkie.PageInterface;

import org.json.JSONException;
import org.json.JSONObject;

public class JsSharePrefrence extends BasePlugin {
    private SharedPreferences mSharedPreferences;

    @Override
    public String getName() {
        return "SharePreference";
    }

    public JsSharePrefrence(Engine engine, PageInterface page) {
        super(engine, page);
        // The file name is fixed, so every instance of this plugin shares the same stored values.
        mSharedPreferences = engine.getActivity().getSharedPreferences("kolkie", Context.MODE_PRIVATE);

    }

    private String getOsInfo() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("sdkVersion", "1.0");
            jsonObject.put("engVersion", mEngine.getVersion());
            jsonObject.put("os", "android");
            jsonObject.put("osVersion", Build.VERSION.RELEASE);
            jsonObject.put("appPackage", getActivity().getPackageName());
            jsonObject.put("appVersion", AppUtils.getVersionName(getActivity()));
            jsonObject.put("phone", Build.BOARD + Build.MODEL);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    @Override
    public String handleCommand(String command, JSONObject data, final CallBackFunction callback) {
        String result;
        // save writes name to value and answers "true"; commit writes synchronously before that
        // answer. Any other command reads the value for name, answering an empty string when it is
        // absent.
        if (command.equals("save")) {
            SharedPreferences.Editor editor = mSharedPreferences.edit();
            // optString gives an empty string for a missing key, so a missing name or value is
            // stored under or as the empty string.
            editor.putString(data.optString("name"), data.optString("value"));
            editor.commit();
            result = "true";
        } else {
            result = mSharedPreferences.getString(data.optString("name"), "");
        }
        callback.onResult(result);
        return "";
    }
}
