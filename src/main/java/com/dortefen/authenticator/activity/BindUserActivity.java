/*
 * Screen where the user enters a user name and password to bind an account. Confirm checks that
 * both fields are non-empty, then runs HttpUtils.bindUser on the ThreadPoolManager pool and posts
 * the returned result code to showToastHandler. The handler runs on the main thread and turns the
 * code into a toast. Code 1 stores the bound flag and closes the screen. Codes 2 and 3 reopen
 * HomeActivity, which first wipes stored verification data, and close this screen. Codes 7, 8 and
 * 9 only show a message and leave the form open for another try.
 */
package com.dortefen.authenticator.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.dortefen.android.lib.util.commons.CommException;
import com.dortefen.android.lib.util.commons.LogUtil;
import com.dortefen.android.lib.util.commons.StringUtils;
import com.dortefen.android.lib.util.commons.ThreadPoolManager;
import com.dortefen.appcommons.error.CommParseException;
import com.dortefen.authenticator.R;
import com.dortefen.authenticator.http.HttpUtils;
import com.dortefen.authenticator.util.SharePersistentUtils;

import java.io.IOException;

/**
 * 绑定用户名的界面
 */
public class BindUserActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = LogUtil.makeLogTag(BindUserActivity.class);

    private EditText userNameEditText;
    private EditText passwordEditText;

    HomeActivity homeActivity = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, " LaunchActivity onCreate...");

        setContentView(R.layout.wuba_binduser);

        userNameEditText = (EditText) findViewById(R.id.username_textview);
        passwordEditText = (EditText) findViewById(R.id.password_textview);

        findViewById(R.id.confirm_button).setOnClickListener(this);
    }

    /**
     * Created while the activity is constructed on the main thread, so the handler is tied to the
     * main looper and can show toasts and finish the activity for results posted from the worker
     * thread.
     */
    Handler showToastHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            String resultCode = (String) msg.obj;
            Log.d(TAG, resultCode);
            String result = null;
            if ("1".equals(resultCode)) {
                // Key and value are both the string isbind; the presence of the entry is what
                // marks the account as bound.
                SharePersistentUtils.savePerference(BindUserActivity.this, "isbind", "isbind");
                result = "绑定成功";
                Log.d(TAG, result);
                finish();
                Toast.makeText(BindUserActivity.this, result, Toast.LENGTH_SHORT).show();
            } else if ("3".equals(resultCode)) {
                result = "账号密码错误或者账号已锁定";
                Log.d(TAG, result);
                Toast.makeText(BindUserActivity.this, result, Toast.LENGTH_LONG).show();
                // Besides launching the home screen, this static helper deletes the saved
                // verification key and serial and all account database rows, so a failed bind
                // starts over from a clean state.
                HomeActivity.startActivity(BindUserActivity.this);
                finish();

            } else if ("2".equals(resultCode)) {
                result = "用户名或密码可能有错，请再检查一下哟";
                Log.d(TAG, result);
                Toast.makeText(BindUserActivity.this, result, Toast.LENGTH_LONG).show();
                HomeActivity.startActivity(BindUserActivity.this);
                finish();
            } else if("7".equals(resultCode))
            {
                result = "手机号码与union总后台不一致";
                Toast.makeText(BindUserActivity.this, result, Toast.LENGTH_SHORT).show();
            }
            else if("8".equals(resultCode)){
                result = "发送短信失败";
                Toast.makeText(BindUserActivity.this, result, Toast.LENGTH_SHORT).show();
            }
            else if("9".equals(resultCode)){
                result = "绑定太频繁，请等待十五分钟后尝试";
                Toast.makeText(BindUserActivity.this,result, Toast.LENGTH_SHORT).show();
            }
            else {
                // Any other code is shown as the toast text itself. This includes the error
                // message when bindUser throws.
                result = resultCode;
                Toast.makeText(BindUserActivity.this, result, Toast.LENGTH_SHORT).show();
            }
        };

    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.confirm_button:
                if (StringUtils.isEmpty(userNameEditText.getText().toString())) {
                    Toast.makeText(this, getString(R.string.username_null), Toast.LENGTH_SHORT).show();
                } else if (StringUtils.isEmpty(passwordEditText.getText().toString())) {
                    Toast.makeText(this, getString(R.string.password_null), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(this, "开始绑定，请耐心等待" , Toast.LENGTH_SHORT).show();
                    ThreadPoolManager.getInstance().addExecuteTask(new Runnable() {
                        // Starts empty and is overwritten by either the server result or the
                        // exception message, and whichever it is becomes msg.obj.
                        String resultCode = "";

                        @Override
                        public void run() {

                            // The fields are read again when the task runs, not when the button
                            // was pressed, so they hold whatever text they contain at that moment.
                            String username = userNameEditText.getText().toString();
                            String password = passwordEditText.getText().toString();
                            try {
                                resultCode = HttpUtils.getInstance(BindUserActivity.this)
                                        .bindUser(BindUserActivity.this, username, password);
                            } catch (CommParseException | CommException | IOException e) {
                                // The exception message matches none of the known codes, so the
                                // handler's last branch shows it as the toast text.
                                resultCode = e.getMessage();
                            }

                            Message msg = new Message();
                            msg.obj = resultCode;
                            // Network work stays on the pool thread, and the result goes back to
                            // the main thread through the handler, where toasts and finish are
                            // made.
                            showToastHandler.sendMessage(msg);
                        }
                    });
                }
                break;
            default:
                break;
        }
    }

    /**
     * ctx is cast to Activity, so it must be one; the result comes back to its onActivityResult
     * under requestCode. Nothing in this class calls setResult, so the caller receives the default
     * canceled result.
     */
    public static void startActivity(Context ctx, int requestCode) {
        Intent intent = new Intent();
        intent.setClass(ctx, BindUserActivity.class);
        ((Activity) ctx).startActivityForResult(intent, requestCode);
    }

}
