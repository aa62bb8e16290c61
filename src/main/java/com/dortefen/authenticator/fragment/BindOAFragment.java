/*
 * Collects a user name and password, checks that both are filled in, and hands the binding work to
 * a background task. On submit it tells the callback that binding has started and queues
 * BindOATask on the shared TaskExecutor. Failures come back through showError, which shows a
 * ConfirmDialog and then calls onBindError. The handler, the task and both click listeners are
 * built with a reference to this fragment, so they reach back into its fields.
 */
package com.dortefen.authenticator.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import com.dortefen.android.lib.util.commons.LogUtil;
import com.dortefen.android.lib.util.commons.StringUtil;
import com.dortefen.android.lib.util.commons.TaskExecutor;
import com.dortefen.authenticator.R;
import com.dortefen.authenticator.view.ConfirmDialog;
import com.google.gson.Gson;

/**
 * 引导用户使用OA登录的界面
 */
public class BindOAFragment extends Fragment {
	/**
	 * TAG comes from LogUtil.makeLogTag for this class, so log lines can be filtered by it.
	 */
	static final String TAG = LogUtil.makeLogTag(BindOAFragment.class);
	private final String key = "YOUR_APP_SECRET";
	Context mContext;
	/**
	 * Built when the fragment object is created, before onCreate runs, and holds a reference to
	 * this fragment.
	 */
	Handler handler = new BindOAHandler(this);

	EditText usernameField;
	EditText passwordField;
	
	Gson gson;
	ConfirmDialog confirmDialog;
	
	/**
	 * Must be set through setCallback before any submit or error, because submitBind and showError
	 * call it without a null check.
	 */
	BindOACallback callback;

	public static BindOAFragment newInstance(){
		return new BindOAFragment();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Toasts and the error dialog are built with this context; onCreate runs before
		// onCreateView, so it is set before any click can happen.
		mContext = getActivity();
		gson = new Gson();
		Log.d(TAG, " LaunchActivity onCreate...");
	}

	public void setCallback(BindOACallback callback) {
		this.callback = callback;
	}

	public interface BindOACallback {
		void onBindStart();
		void onBindError();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_bind_oa, container, false);
		usernameField = (EditText) view.findViewById(R.id.username_textview);
		passwordField = (EditText) view.findViewById(R.id.password_textview);
		view.findViewById(R.id.confirm_button).setOnClickListener(new ConfirmClickListener(this));
		return view;
	}

	final void submitBind() {
		String username = usernameField.getText().toString();
		String password = passwordField.getText().toString();
		// The user name is checked first, so with both fields empty only the user-name toast
		// appears and nothing is queued.
		if (StringUtil.isEmpty(username)) {
			Toast toast = Toast.makeText(mContext,
					getString(R.string.username_null), Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		} else if (StringUtil.isEmpty(password)) {
			Toast toast = Toast.makeText(mContext,
					getString(R.string.password_null), Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		} else {
			/* 提示用户绑定中 */
			callback.onBindStart();
			TaskExecutor.getInstance().addExecuteTask(new BindOATask(this));
		}
	}
	
	final void showError(String error) {
		// A null or empty message falls back to the shared network-error string.
		String showMsg = TextUtils.isEmpty(error)
				? getResources().getString(R.string.error_network_common) : error;
		confirmDialog = new ConfirmDialog(mContext,
				R.drawable.dialog_error_tip, showMsg, null,
				mContext.getString(R.string.ok), null);
		confirmDialog.show();
		confirmDialog
				.setClicklistener(new ErrorDialogListener(this));
		callback.onBindError();
	}
	
	@Override
	public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

}
