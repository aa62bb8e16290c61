/*
 * Shows the phone-binding step. The verify button queues an SMS send task, and composeSms opens
 * the device's SMS app with a number and body filled in, then runs the countdown runnable on a new
 * thread. startCountdown runs from onCreate and builds countdownThread, which onStop interrupts.
 * The runnable, handler, tasks and click listener each get a reference to this fragment.
 */
package com.dortefen.authenticator.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.dortefen.android.lib.util.commons.TaskExecutor;
import com.dortefen.authenticator.R;
import com.dortefen.authenticator.view.ConfirmDialog;

import java.util.Random;

public class BindPhoneFragment extends Fragment {
	private final String TAG = getClass().getSimpleName();
	Activity hostActivity;
	String sentAction = "SENT_SMS_ACTION";
	String deliveredAction = "DELIVERED_SMS_ACTION";
	int smsPort = 40000;
	String phoneNumber = "";
	String smsBody = "";
	String verifyCode = "";
	Button verifyButton;
	SparseArray<String> codes = new SparseArray<String>();
	private Random random = new Random();

	Handler handler = new BindPhoneHandler(this);

	private Runnable countdownTask = new CountdownRunnable(this);

	private Thread countdownThread;
	private TextView introLabel;
	ConfirmDialog confirmDialog;
	BindPhoneCallback callback;

	/* 获取宿主activity */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		hostActivity = activity;
	}

	public static BindPhoneFragment newInstance(){
			return new BindPhoneFragment();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		startCountdown();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_bind_phone, container, false);
		verifyButton = (Button) view.findViewById(R.id.verify_phone_btn);
		verifyButton.setOnClickListener(new VerifyClickListener(this));
		introLabel = (TextView) view.findViewById(R.id.introduce_label);
		return view;
	}

	final void startCountdown() {
		// The thread is only built here, not started; CountdownStartTask is what gets queued on
		// TaskExecutor.
		countdownThread = new Thread(countdownTask);
		TaskExecutor.getInstance().addExecuteTask(new CountdownStartTask(this));
	}

	final String pickRandomCode() {
		// nextInt(0) throws IllegalArgumentException, so codes must hold at least one entry;
		// SparseArray.get takes a key, so the drawn index only finds a value when keys run 0 to
		// size-1 (e.g. keys 0, 1, 2 for three codes), otherwise null comes back.
		int index = random.nextInt(codes.size());
		return codes.get(index);
	}

	final void requestSmsSend() {
		// The button stays disabled until it is re-enabled, so repeat taps cannot queue a second
		// send.
		verifyButton.setEnabled(false);
		Message msg = new Message();
		TaskExecutor.getInstance().addExecuteTask(new SendSmsTask(this, msg));
	}

	public void composeSms(String phoneNum, String smsBody) {
		/* Create the SMS intent */
		Intent i = new Intent(Intent.ACTION_SENDTO);
		i.setData(Uri.parse("smsto:" + phoneNum));
		i.putExtra("sms_body", smsBody);
		startActivityForResult(i, 10 /* request code */);
		// Each call starts a new Thread on countdownTask, a separate object from countdownThread.
		new Thread(countdownTask).start();
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	@Override
	public void onStop() {
		// countdownThread is built in onCreate through startCountdown, so it is set by the time
		// onStop runs.
		countdownThread.interrupt();
		super.onStop();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	public void setCallback(BindPhoneCallback callback) {
		this.callback = callback;
	}

	public interface BindPhoneCallback {
		void showOAStep();
		void onBindStart();
		void onBindError();
	}

}
