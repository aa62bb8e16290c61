/*
 * Answers the page with a JSON string of device, app and engine details.
 */
package com.dortefen.xxzl.common.kolkie.plugin;

import android.os.Build;

import com.dortefen.xxzl.common.utils.AppUtils;
import com.dortefen.xxzl.common.kolkie.CallBackFunction;
import com.dortefen.xxzl.common.kolkie.Engine;
import com.dortefen.xxzl.common.kolkie.PageInterface;

import org.json.JSONException;
import org.json.JSONObject;

public class JsOsInfo extends BasePlugin {
    @Override
    public String getName() {
        return "OS";
    }

    public JsOsInfo(Engine engine, PageInterface page) {
        super(engine, page);
    }

    private String getOsInfo() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("sdkVersion", "2.2.2");
            // engVersion is the index version set when the engine started; org.json drops a key
            // whose value is null, so the key is absent before that.
            jsonObject.put("engVersion", mEngine.getVersion());
            jsonObject.put("os", "android");
            jsonObject.put("osVersion", Build.VERSION.RELEASE);
            jsonObject.put("appPackage", getActivity().getPackageName());
            jsonObject.put("appVersion", AppUtils.getVersionName(getActivity()));
            // Board and model are joined with no separator between them.
            jsonObject.put("phone", Build.BOARD + Build.MODEL);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    @Override
    public String handleCommand(String command, JSONObject data, final CallBackFunction callback) {
        // The callback is called directly, so this command needs the page to pass one.
        callback.onResult(getOsInfo());
        return "";
    }
}
