package com.dortefen.xxzl.common.kolkie;

import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.dortefen.xxzl.common.kolkie.plugin.BasePlugin;
import com.dortefen.xxzl.common.kolkie.plugin.JsAlert;
import com.dortefen.xxzl.common.kolkie.plugin.JsFetch;
import com.dortefen.xxzl.common.kolkie.plugin.JsLoading;
import com.dortefen.xxzl.common.kolkie.plugin.JsOsInfo;
import com.dortefen.xxzl.common.kolkie.plugin.JsSharePrefrence;
import com.dortefen.xxzl.common.kolkie.plugin.KolkieCore;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The page's bridge to the app: the page calls window.KolkieBridge.send(message) with a message
 * naming a handler (a plugin's name) and a command; the handler's answer goes back to the page's
 * KolkieBridge.onResult(callbackId, data), and the app's own messages to KolkieBridge.receive(message).
 */
public class BridgeEngine {
    public static final String JS_NAME = "KolkieBridge";
    private final WebView webView;
    private final Map<String, BasePlugin> plugins = new HashMap<String, BasePlugin>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public BridgeEngine(WebView webView, Engine engine, PageInterface page) {
        this.webView = webView;
        for (BasePlugin plugin : new BasePlugin[] {new JsAlert(engine, page), new JsLoading(engine, page),
                new JsOsInfo(engine, page), new JsSharePrefrence(engine, page), new KolkieCore(engine, page),
                new JsFetch(engine, page)}) {
            plugins.put(plugin.getName(), plugin);
        }
        webView.addJavascriptInterface(this, JS_NAME);
    }

    public BasePlugin getPlugin(String name) {
        return plugins.get(name);
    }

    /** A message from the page. */
    @JavascriptInterface
    public void send(String json) {
        try {
            final BridgeMessage message = BridgeMessage.fromJson(json);
            handleMessage(message, new CallBackFunction() {
                @Override
                public void onResult(String data) {
                    if (message.getCallbackId() != null) {
                        evaluate("onResult(" + JSONObject.quote(message.getCallbackId()) + ","
                                + JSONObject.quote(data) + ")");
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /** Hands the message to the plugin it names; an unknown handler answers nothing. */
    public String handleMessage(BridgeMessage message, CallBackFunction callback) {
        BasePlugin plugin = plugins.get(message.getHandlerName());
        if (plugin == null) {
            return "";
        }
        return plugin.handler(message.getCommand(), message.getData(), callback);
    }

    /** A message from the app to the page. */
    public void sendMessage(BridgeMessage message, CallBackFunction callback) {
        evaluate("receive(" + JSONObject.quote(message.toJson()) + ")");
    }

    private void evaluate(final String call) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                webView.evaluateJavascript("window." + JS_NAME + "&&" + JS_NAME + "." + call, null);
            }
        });
    }
}
