/*
 * Carries one bridge message as four strings and converts it to and from JSON. fromJson fills a
 * missing handlerName or command with "" but leaves a missing data or callbackId null. A message
 * sent without a callbackId therefore gets no reply from BridgeEngine.send.
 */
package com.dortefen.xxzl.common.kolkie;

import org.json.JSONException;
import org.json.JSONObject;

/** A message over the bridge: the handler it is for, the command, its data, and its callback's id. */
public class BridgeMessage {
    private String handlerName;
    private String command;
    private String data;
    private String callbackId;

    public String getHandlerName() {
        return handlerName;
    }

    public void setHandlerName(String handlerName) {
        this.handlerName = handlerName;
    }

    public String getCommand() {
        return command;
    }

    public void setCommand(String command) {
        this.command = command;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getCallbackId() {
        return callbackId;
    }

    public void setCallbackId(String callbackId) {
        this.callbackId = callbackId;
    }

    /**
     * Throws JSONException when the text is not a JSON object. A data value that is not a string
     * arrives as its JSON text.
     */
    public static BridgeMessage fromJson(String json) throws JSONException {
        JSONObject object = new JSONObject(json);
        BridgeMessage message = new BridgeMessage();
        message.handlerName = object.optString("handlerName");
        message.command = object.optString("command");
        message.data = object.optString("data", null);
        message.callbackId = object.optString("callbackId", null);
        return message;
    }

    public String toJson() {
        JSONObject object = new JSONObject();
        try {
            object.put("handlerName", handlerName);
            object.put("command", command);
            // org.json's put drops the key when the value is null, so null data or callbackId are
            // left out of the text, and fromJson reads them back as null.
            object.put("data", data);
            object.put("callbackId", callbackId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object.toString();
    }
}
