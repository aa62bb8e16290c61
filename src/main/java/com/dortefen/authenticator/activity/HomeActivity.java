/*
 * Home screen with three buttons, each of which obtains a serial and key from the server and opens
 * an SMS composer with the serial as the message body. At creation a worker fetches a JSON object
 * of SMS numbers into mNumMap under the keys cm, cu and ct, one key for each button. A click
 * disables its button and runs a worker that fetches a serial|key string, saves the pair through
 * VerificationCodeActivity and calls sendSMS with the number for that button. On failure the
 * worker posts the button id to showDialogHandler, which re-enables the button and shows an alert.
 * When the composer returns under VER_REQUEST_CODE, onActivityResult opens
 * VerificationCodeActivity and closes this screen.
 */
package com.dortefen.authenticator.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.SmsManager;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.dortefen.android.lib.util.commons.CommException;
import com.dortefen.android.lib.util.commons.LogUtil;
import com.dortefen.android.lib.util.commons.ThreadPoolManager;
import com.dortefen.appcommons.error.CommParseException;
import com.dortefen.authenticator.R;
import com.dortefen.authenticator.http.HttpUtils;
import com.dortefen.authenticator.util.DependencyInjector;
import com.dortefen.authenticator.util.SharePersistentUtils;
import com.dortefen.authenticator.util.StringUtils;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

/**
 * 主页功能
 */
public class HomeActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = LogUtil.makeLogTag(HomeActivity.class);

    private static final String OP_NUM = "1069015958560001";

    private static final int VER_REQUEST_CODE = 10;

    /**
     * Written by the initNumber worker and read by the click workers, so it is a concurrent map.
     * It holds no entries until the fetch finishes, and only the keys found in the response.
     */
    private Map<String, String> mNumMap = new ConcurrentHashMap<String, String>();

    String iSend = "已发送";
    String iReceive = "发送成功";

    /**
     * Reacts to a broadcast's result code: RESULT_OK and a generic failure each call a method that
     * unregisters this receiver, the unread status only toasts, and any other code is ignored.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            switch (getResultCode()) {
                case Activity.RESULT_OK:
                    Log.d("liunz", "发送成功");
                    Toast.makeText(getBaseContext(), "发送成功", Toast.LENGTH_SHORT).show();
                    onSendSuccessful();
                    break;
                case SmsManager.RESULT_ERROR_GENERIC_FAILURE:
                    Toast.makeText(getBaseContext(), "发送失败", Toast.LENGTH_SHORT).show();
                    onSendFailure();
                    break;
                case SmsManager.STATUS_ON_ICC_UNREAD:
                    Toast.makeText(getBaseContext(), "表示接受但未读", Toast.LENGTH_SHORT).show();
                    break;
            }
        }

    };

    Handler showDialogHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // msg.what carries the view id of the clicked button, so the button disabled in
            // onClick is the one enabled again here.
            findViewById(msg.what).setEnabled(true);
            // The dialog cannot be dismissed by back or an outside touch; the empty button
            // listener works because a neutral button closes the dialog on its own.
            new AlertDialog.Builder(HomeActivity.this).setCancelable(false).setTitle("请求网络失败")
                    .setMessage("没能抓到序列号呀，把网打开再试试吧")
                    .setIcon(android.R.drawable.ic_dialog_info)
                    .setNeutralButton(R.string.ok, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    }).create().show(); // 最后一定要加上show()
        };
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, " LaunchActivity onCreate...");

        setContentView(R.layout.init_sms_layout);
        findViewById(R.id.yd_btn).setOnClickListener(this);
        findViewById(R.id.lt_btn).setOnClickListener(this);
        findViewById(R.id.dx_btn).setOnClickListener(this);

        // The number fetch starts at creation so it can finish before the user taps a button;
        // until then getSendNumber returns its default.
        initNumber();
    }

    private void initNumber() {
        ThreadPoolManager.getInstance().addExecuteTask(new Runnable() {

            @Override
            public void run() {
                try {
                    String result = HttpUtils.getInstance(HomeActivity.this).getSendPhoneNumber();
                    // Each of the three keys is stored only if it is present. Any exception,
                    // whether from the network or the JSON, is printed, and entries already put
                    // stay in the map.
                    if (result != null) {
                        JSONObject json = new JSONObject(result);
                        if (json.has("monum")) {
                            JSONObject object = json.getJSONObject("monum");
                            if (object.has("cm")) {
                                mNumMap.put("cm", object.getString("cm"));
                            }

                            if (object.has("cu")) {
                                mNumMap.put("cu", object.getString("cu"));
                            }

                            if (object.has("ct")) {
                                mNumMap.put("ct", object.getString("ct"));
                            }
                        }
                    }
                } catch (Exception e) {
                   e.printStackTrace();
                }
            }
        });
    }

    /**
     * Picks the number for the clicked button, or the default when its key was never fetched. For
     * example, lt_btn returns the cu entry if initNumber stored one, otherwise the default. An id
     * outside the three buttons also gets the default.
     */
    private String getSendNumber(int vId) {
        String num = "10690228123156001";
        switch (vId) {
            case R.id.yd_btn:
                String temp1 = mNumMap.get("cm");
                if (temp1 != null) {
                    num = temp1;
                } else {
                    num = "10690228123156001";
                }
                break;
            case R.id.lt_btn:
                String temp2 = mNumMap.get("cu");
                if (temp2 != null) {
                    num = temp2;
                } else {
                    num = "10690228123156001";
                }
                break;
            case R.id.dx_btn:
                String temp3 = mNumMap.get("ct");
                if (temp3 != null) {
                    num = temp3;
                } else {
                    num = "10690228123156001";
                }
                break;
        }

        return num;
    }

    @Override
    public void onClick(View v) {
        final int vId = v.getId();
        switch (vId) {
            case R.id.lt_btn:
            case R.id.yd_btn:
            case R.id.dx_btn:
                // 通过短信的形式，请求服务器生产序列号和秘钥
                Toast.makeText(this, "正在处理数据，请耐心等待，精彩稍后就来", Toast.LENGTH_LONG).show();

                // Disabled so repeat taps cannot start more requests while the worker runs; only
                // the failure paths re-enable it, and after a successful send the button stays
                // disabled.
                findViewById(vId).setEnabled(false);
                ThreadPoolManager.getInstance().addExecuteTask(new Runnable() {
                    // Starts as an empty string, which is also the value passed to getSerialAndKey
                    // as its argument.
                    String serialAndKey = "";

                    @Override
                    public void run() {
                        try {
                            serialAndKey = HttpUtils.getInstance(HomeActivity.this).getSerialAndKey(
                                    serialAndKey);
                            // An empty reply is turned into a CommException so it takes the same
                            // path as a failed request: show the dialog and stop.
                            if (StringUtils.isEmpty(serialAndKey)) {
                                throw new CommException("");
                            }
                        } catch (CommParseException e) {

                        } catch (CommException e) {
                            showDialogHandler.sendEmptyMessage(vId);
                            return;
                        } catch (IOException e) {

                        }
                        Log.d(TAG, "serialAndKey received");
                        // Splits on a literal pipe. For example, "S1|K1" gives ["S1", "K1"] and
                        // continues, while "S1" alone gives one element and fails the check below.
                        String[] serialAndKeyArray = serialAndKey.split("\\|");
                        // 返回内容不是“序列号|秘钥”的形式时提示失败
                        if (serialAndKeyArray.length < 2) {
                            showDialogHandler.sendEmptyMessage(vId);
                            return;
                        }
                        String serial = serialAndKeyArray[0];
                        // The whole array is passed, so saveSerialAndKey receives both the serial
                        // and the key.
                        VerificationCodeActivity.saveSerialAndKey(HomeActivity.this,
                                serialAndKeyArray);

                        String num = getSendNumber(vId);
                        sendSMS(num, serial);
                        Log.d(TAG, "send sms over , number is " + OP_NUM + " , serial is "
                                + serial);
                    }
                });
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Runs whatever resultCode the composer returned, so leaving the SMS app always moves
            // on to the verification screen and closes this one.
            case VER_REQUEST_CODE:
                VerificationCodeActivity.startActivity(this, false);
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Unregistering after the first result stops the receiver from handling more broadcasts.
     */
    private void onSendSuccessful() {
        unregisterReceiver(broadcastReceiver);
    }

    public void onSendFailure() {
        unregisterReceiver(broadcastReceiver);
        Toast.makeText(getBaseContext(), "短信发送失败，请检查下你的手机信号再试试", Toast.LENGTH_SHORT).show();
    }

    /**
     * ACTION_SENDTO with an smsto: URI opens an SMS app with the recipient filled in and sms_body
     * as the text; this code composes the message but does not send it. Because it uses
     * startActivityForResult, the listener hook in BaseActivity does not see this intent.
     */
    public void sendSMS(String opNum, String msgContent) {
        Intent sendIntent = new Intent(Intent.ACTION_SENDTO);
        sendIntent.setData(Uri.parse("smsto:" + opNum));
        sendIntent.putExtra("sms_body", msgContent);
        startActivityForResult(sendIntent, VER_REQUEST_CODE);
    }

    /**
     * Wipes stored verification data before showing the home screen. FLAG_ACTIVITY_CLEAR_TOP
     * brings an existing HomeActivity in the task to the front and finishes the activities above
     * it.
     */
    public static void startActivity(Context ctx) {
        clearData(ctx);
        Intent intent = new Intent();
        intent.setClass(ctx, HomeActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        ctx.startActivity(intent);
        Log.d(TAG, "onInitFinish****");
    }

    public static void clearData(Context ctx) {
        SharePersistentUtils.removePerference(ctx, "verification_key");
        SharePersistentUtils.removePerference(ctx, "verification_serial");

        // Removes every stored account row, in addition to the two preferences above.
        DependencyInjector.getAccountDb().deleteAllData();
    }

}
