/*
 * Shows a dialog described by the page's data and reports which button was tapped.
 */
package com.dortefen.xxzl.common.kolkie.plugin;

import android.content.DialogInterface;
import android.text.TextUtils;

import com.dortefen.xxzl.common.kolkie.CallBackFunction;
import com.dortefen.xxzl.common.kolkie.Engine;
import com.dortefen.xxzl.common.kolkie.PageInterface;
import com.dortefen.xxzl.common.widget.AlertWidget;

import org.json.JSONObject;

public class JsAlert extends BasePlugin{
    public JsAlert(Engine engine, PageInterface page) {
        super(engine, page);
    }

    @Override
    public String getName() {
        return "Alert";
    }

    @Override
    public String handleCommand(String command, JSONObject data, final CallBackFunction callback) {
        // Missing keys read as empty strings, so the title, message and each button are added only
        // when the page supplies them; cancelable defaults to true.
        String title = data.optString("title");
        String message = data.optString("message");
        String left = data.optString("leftText");
        String right = data.optString("rightText");
        boolean cancelable = data.optBoolean("cancelable", true);
        AlertWidget alert = new AlertWidget(getActivity());
        if(!TextUtils.isEmpty(title)){
            alert.setTitle(title);
        }
        if(!TextUtils.isEmpty(message)){
            alert.setMessage(message);
        }

        if(!TextUtils.isEmpty(left)){
            // The left button answers "1" and the right button "2"; no other listener set here
            // calls the callback.
            alert.setLeftButton(left, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    if(callback!=null){
                        callback.onResult("1");
                    }
                }
            });
        }
        if(!TextUtils.isEmpty(right)){
            alert.setRightButton(right, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    if(callback!=null){
                        callback.onResult("2");
                    }
                }
            });
        }
        alert.setCancelable(cancelable);

        // Runs on the UI thread through handleCommandThread; the empty string returned here never
        // reaches the page.
        alert.show();
        return "";
    }
}
