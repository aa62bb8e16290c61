/*
 * Runs on the main looper with the BindOATask.Answer in obj. The what code chosen by the task
 * decides between storing the binding and showing an error.
 */
package com.dortefen.authenticator.fragment;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.dortefen.authenticator.util.PreferenceUtil;

/** Brings the OA bind's answer to the screen: success saves the binding and leaves. */
class BindOAHandler extends Handler {
	static final int SUCCESS = 1;
	static final int ERROR = 2;

	private final BindOAFragment fragment;

	BindOAHandler(BindOAFragment fragment) {
		super(Looper.getMainLooper());
		this.fragment = fragment;
	}

	@Override
	public void handleMessage(Message msg) {
		BindOATask.Answer answer = (BindOATask.Answer) msg.obj;
		Activity activity = fragment.getActivity();
		// Once the fragment is detached, the answer is dropped.
		if (activity == null) {
			return;
		}
		if (msg.what == SUCCESS) {
			PreferenceUtil.putString(activity, "verification_serial", answer.serial);
			PreferenceUtil.putString(activity, "verification_key", answer.key);
			PreferenceUtil.putString(activity, "isbind", "isbind");
			Toast.makeText(activity, "绑定成功", Toast.LENGTH_SHORT).show();
			activity.finish();
		} else {
			// When the request threw, the answer is a default one, so msg is null here.
			fragment.showError(answer.msg);
		}
	}
}
