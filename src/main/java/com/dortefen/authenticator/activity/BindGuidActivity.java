/*
 * Entry screen of the binding flow: one button opens BindActivity and an underlined link opens
 * HelpCenterActivity. The static clearVerificationData removes the stored verification key and
 * serial and clears the session, and restartGuide calls it before bringing this screen back to the
 * front. When this screen is destroyed, the same data is cleared only if the isbind preference is
 * empty.
 */
package com.dortefen.authenticator.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.dortefen.android.lib.util.commons.LogUtil;
import com.dortefen.android.lib.util.commons.StringUtil;
import com.dortefen.authenticator.R;
import com.dortefen.authenticator.util.PreferenceUtil;
import com.dortefen.authenticator.util.SessionManager;

public class BindGuidActivity extends BaseActivity implements OnClickListener {
	private final static String TAG = LogUtil.makeLogTag(BindGuidActivity.class);
	private TextView problemLink;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bind_guid);
		problemLink = (TextView) findViewById(R.id.is_problem);
		problemLink.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);// 下划线 
		problemLink.getPaint().setAntiAlias(true);//抗锯齿
		findViewById(R.id.get_serial_btn).setOnClickListener(this);
		problemLink.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.get_serial_btn:
			Intent bindIntent = new Intent();
			bindIntent.setClass(BindGuidActivity.this,BindActivity.class);
			startActivity(bindIntent);
			break;

		case R.id.is_problem:
			Intent helpIntent = new Intent();
			helpIntent.setClass(BindGuidActivity.this,HelpCenterActivity.class);
			startActivity(helpIntent);
		default:
			break;
		}

	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * 重新启动引导界面
	 * @param context
	 */
	public static void restartGuide(Context context){
		clearVerificationData(context);
		Intent intent = new Intent();
		intent.setClass(context,BindGuidActivity.class);
		// If an instance of this screen is already in the task, CLEAR_TOP finishes every activity
		// above it, so the user lands back on the guide rather than a new copy on top.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		context.startActivity(intent);
		Log.d(TAG,"onInitFinish****");
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(StringUtil.isEmpty(PreferenceUtil.getString(this, "isbind"))){
			clearVerificationData(this);
		}

	}
	
	/**
	 * 清除验证信息
	 */
	public static void clearVerificationData(Context context){
		PreferenceUtil.remove(context, "verification_key");
		PreferenceUtil.remove(context, "verification_serial");
		SessionManager.getInstance().clear();
	}


}
