/*
 * Common base for native commands called from a page: handler parses the JSON text,
 * handleCommandThread checks that the activity is still alive and then runs the subclass's
 * handleCommand on the UI thread. Subclasses give a name and handle commands, answering through
 * the callback; sendEvent pushes messages to the page without waiting for a reply.
 */
package com.dortefen.xxzl.common.kolkie.plugin;

import android.app.Activity;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.dortefen.xxzl.common.kolkie.BridgeMessage;
import com.dortefen.xxzl.common.kolkie.CallBackFunction;
import com.dortefen.xxzl.common.kolkie.Engine;
import com.dortefen.xxzl.common.kolkie.PageInterface;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BasePlugin {

    protected Engine mEngine;
    protected PageInterface mPage;

    public BasePlugin(Engine engine, PageInterface page) {
        mPage = page;
        mEngine = engine;
    }

    public abstract String getName();

    protected BridgeMessage createMessage(String handler, String data) {
        BridgeMessage message = new BridgeMessage();
        message.setHandlerName(handler);
        message.setData(data);
        return message;
    }

    public Activity getActivity() {
        return mEngine.getActivity();
    }

    public PageInterface getPage() {
        return mPage;
    }

    /**
     * @param command  command
     * @param data     json object
     * @param callback callback function
     * @return js result
     */
    public abstract String handleCommand(String command, JSONObject data, CallBackFunction callback);

    /**
     * If the activity is finishing or destroyed the callback gets "false" at once and
     * handleCommand never runs. Otherwise the command is posted with runOnUiThread, so whatever
     * handleCommand returns is dropped and the caller always gets an empty string.
     */
    public String handleCommandThread(final String command, final JSONObject data, final CallBackFunction callback) {
        Activity activity = mEngine.getActivity();
        if (activity.isFinishing() || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed())) {
            if (callback != null) {
                callback.onResult(String.valueOf(false));
            }
            return "";
        }
        mEngine.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                handleCommand(command, data, callback);
            }
        });
        return "";
    }

    /**
     * Empty or invalid JSON leaves the data null and the command still runs, so subclasses receive
     * null data in that case.
     */
    public String handler(String command, String data, CallBackFunction callback) {
        JSONObject jsonObject = null;
        if (!TextUtils.isEmpty(data)) {
            try {
                jsonObject = new JSONObject(data);
            } catch (JSONException e) {
                Log.d("Plugin", data);
                e.printStackTrace();
            }
        }
        return handleCommandThread(command, jsonObject, callback);
    }

    /**
     * Sent with no response callback, so the page has no way to answer this message.
     */
    public void sendEvent(BridgeMessage message) {
        mPage.getBridgeEngine().sendMessage(message, null);
    }
}
