/*
 * Shows or hides one loading dialog for the page, kept in a field so later commands reuse the same
 * instance.
 */
package com.dortefen.xxzl.common.kolkie.plugin;

import android.text.TextUtils;

import com.dortefen.xxzl.common.kolkie.CallBackFunction;
import com.dortefen.xxzl.common.kolkie.Engine;
import com.dortefen.xxzl.common.kolkie.PageInterface;
import com.dortefen.xxzl.common.widget.LoadingDialog;

import org.json.JSONObject;

public class JsLoading extends BasePlugin {
    private LoadingDialog mLoadingDialog;

    public JsLoading(Engine engine, PageInterface page) {
        super(engine, page);
    }

    @Override
    public String getName() {
        return "LoadingAlert";
    }

    @Override
    public String handleCommand(String command, JSONObject data, final CallBackFunction callback) {
        // show creates the dialog on first use and sets the message only when one is given; any
        // other command hides it if it is showing, and does nothing before the first show.
        if (command.equals("show")) {
            if (mLoadingDialog == null) {
                mLoadingDialog = new LoadingDialog(getActivity());
            }
            if (data != null && !TextUtils.isEmpty(data.optString("message"))) {
                mLoadingDialog.setMessage(data.optString("message"));
            }
            mLoadingDialog.show();
        } else {
            if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                mLoadingDialog.dismiss();
            }
        }
        return "";
    }
}
