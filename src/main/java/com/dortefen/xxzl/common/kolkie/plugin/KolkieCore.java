/*
 * Core commands the page uses to control its host: starting activities, checking and requesting
 * permissions, setting the activity result, finishing, going back, opening another page and taking
 * over the back key. Most commands are matched without case, but back and startWeb need an exact
 * match. overrideBack stores a flag that onBack reads when the host asks whether the page wants
 * the back press.
 */
package com.dortefen.xxzl.common.kolkie.plugin;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.dortefen.xxzl.common.utils.PermissionUtils;
import com.dortefen.xxzl.common.kolkie.CallBackFunction;
import com.dortefen.xxzl.common.kolkie.Engine;
import com.dortefen.xxzl.common.kolkie.PageInterface;

import org.json.JSONArray;
import org.json.JSONObject;

public class KolkieCore extends BasePlugin {
    public static final String NAME = KolkieCore.class.getCanonicalName();
    /**
     * Set by the overrideBack command and read by onBack; false until the page asks for it.
     */
    private boolean overrideBack = false;

    public KolkieCore(Engine engine, PageInterface page) {
        super(engine, page);
    }

    /**
     * Below Android 6 permissions are granted at install, so this answers granted without asking
     * the system.
     */
    private int checkSelfPermission(String permission) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return getActivity().checkSelfPermission(permission);
        }
        return PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Started from the page's fragment so the result comes back to that fragment rather than
     * straight to the activity.
     */
    private void startActivityForResult(Intent intent, int requestCode) {
        getPage().getFragment().startActivityForResult(intent, requestCode);
    }

    @Override
    public String getName() {
        return "Core";
    }

    @Override
    public String handleCommand(String command, JSONObject data, final CallBackFunction callback) {
        if ("startActivity".equalsIgnoreCase(command)) {
            // requestCode defaults to 0 when missing. Class, action, type, categories and data URI
            // are each applied only when present, so the page can name a screen directly or
            // describe an action to match.
            int requestCode = data.optInt("requestCode");
            Intent intent = new Intent();
            String className = data.optString("class");
            if (!TextUtils.isEmpty(className)) {
                intent.setClassName(getActivity(), className);
            }
            String action = data.optString("actionName");
            if (!TextUtils.isEmpty(action)) {
                intent.setAction(action);
            }
            String type = data.optString("type");
            if (!TextUtils.isEmpty(type)) {
                intent.setType(type);
            }
            JSONArray categories = data.optJSONArray("category");
            if (categories != null && categories.length() > 0) {
                for (int i = 0; i < categories.length(); i++) {
                    intent.addCategory(categories.optString(i));
                }
            }
            String url = data.optString("data");
            if (!TextUtils.isEmpty(url)) {
                intent.setData(Uri.parse(url));
            }
            // A page starts only this app's own screens.
            intent.setPackage(getActivity().getPackageName());
            startActivityForResult(intent, requestCode);
        } else if ("checkPermission".equalsIgnoreCase(command)) {
            // The answer is the system constant as text: PERMISSION_GRANTED gives "0" and
            // PERMISSION_DENIED gives "-1".
            callback.onResult(checkSelfPermission(data.optString("permission")) + "");
        } else if ("overrideBack".equalsIgnoreCase(command)) {
            // A missing override key reads as false, which turns the takeover off.
            overrideBack = data.optBoolean("override");
        } else if ("requestPermission".equalsIgnoreCase(command)) {
            JSONArray permission = data.optJSONArray("permission");
            if (permission == null) {
                return "";
            }
            // Each array item is read as text, so ["android.permission.CAMERA"] becomes a
            // one-element String array.
            String[] permissions = new String[permission.length()];
            for (int i = 0; i < permissions.length; i++) {
                permissions[i] = permission.optString(i);
            }
            // The boolean result is passed on to the page as "true" or "false".
            PermissionUtils.requestPermissions(mEngine.getActivity(),
                    new PermissionUtils.PermissionCallback() {
                        @Override
                        public void onResult(boolean result) {
                            callback.onResult(String.valueOf(result));
                        }
                    }, permissions);
        } else if ("finish".equalsIgnoreCase(command)) {
            if (getActivity() != null) {
                // Without data the activity finishes with whatever result was set before, such as
                // the -100 from KolkieActivity.onCreate.
                if (data != null) {
                    Intent intent = new Intent();
                    intent.putExtra("msg", data.optString("msg"));
                    intent.putExtra("ext", data.optString("ext"));
                    // code defaults to 0 when absent; msg and ext go back as extras of the result
                    // intent.
                    getActivity().setResult(data.optInt("code"), intent);
                }
                getActivity().finish();
            }
        } else if ("setResult".equalsIgnoreCase(command)) {
            // Sets the same result as finish but leaves the activity open, so a later finish
            // without data keeps this result.
            if (getActivity() != null && data != null) {
                Intent intent = new Intent();
                intent.putExtra("msg", data.optString("msg"));
                intent.putExtra("ext", data.optString("ext"));
                getActivity().setResult(data.optInt("code"), intent);
            }
        } else if (command.equals("back")) {
            // Goes through the activity's own back handling, which first asks the topmost
            // fragment.
            getActivity().onBackPressed();
        } else if (command.equals("startWeb")) {
            mPage.startPage(data.optString("url"));
        }
        return "";
    }


    /**
     * Returns the flag so the caller knows whether the page took the back press; when it is set,
     * the page also gets an onBack event with no data.
     */
    public boolean onBack() {
        if (overrideBack) {
            sendEvent(createMessage("onBack", null));
        }
        return overrideBack;
    }
}
