/*
 * Hosts a two-step binding flow in one content container: the phone fragment is shown first, and
 * its callback showOAStep swaps in the OA fragment and turns the top bar back label into a
 * step-back label. The back handler treats that label text as the step state. When it matches, the
 * handler returns to the phone fragment; otherwise it leaves the screen. Both fragments are
 * created once in onCreate and reused on every swap, and setActiveLabel recolors the two header
 * labels to mark the current step. onBindStart and onBindError show or hide an overlay and switch
 * whether the system back key does anything.
 */
package com.dortefen.authenticator.activity;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dortefen.authenticator.R;
import com.dortefen.authenticator.fragment.BindOAFragment;
import com.dortefen.authenticator.fragment.BindPhoneFragment;
import com.dortefen.authenticator.view.ConfirmDialog;
import com.dortefen.authenticator.view.LodingProgressBar;

public class BindActivity extends BaseActivity implements
		BindOAFragment.BindOACallback, BindPhoneFragment.BindPhoneCallback {
	private TextView topbarBack;

	private TextView phoneLabel;
	private TextView oaLabel;

	private BindPhoneFragment phoneFragment = null;
	private BindOAFragment oaFragment;

	private LodingProgressBar progressBar;
	private RelativeLayout bindPhoneDialog;

	Context mContext;

	/**
	 * Cleared by onBindStart and set again by onBindError; while false, the system back key does
	 * nothing, though the top bar buttons still work.
	 */
	private boolean backEnabled = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bind_phone);

		progressBar = (LodingProgressBar) findViewById(R.id.progress);
		progressBar.show(200);
		bindPhoneDialog = (RelativeLayout) findViewById(R.id.bind_phone_dialog);

		phoneLabel = (TextView) findViewById(R.id.bind_phone_label);
		oaLabel = (TextView) findViewById(R.id.bind_oa_label);

		initTopbar(R.string.bind_58dun, true, R.string.cancel);
		mContext = this;
		topbarBack = (TextView) findViewById(R.id.topbar_back);
		FragmentManager fm = getFragmentManager();
		phoneFragment = BindPhoneFragment.newInstance();
		oaFragment = BindOAFragment.newInstance();
		// Callbacks are attached before the transaction below adds the phone fragment, so both
		// fragments can report back as soon as they are on screen.
		phoneFragment.setCallback(this);
		oaFragment.setCallback(this);
		FragmentTransaction transaction = fm.beginTransaction();
		transaction.setCustomAnimations(R.anim.fragment_slide_from_left, 0);
		transaction.replace(R.id.content, phoneFragment);
		setActiveLabel(phoneLabel, oaLabel);

		// Lets the commit go through even if state was already saved; onSaveInstanceState below is
		// empty, so nothing is restored either way and onCreate always rebuilds the first step.
		transaction.commitAllowingStateLoss();

	}

	// 不保存界面状态
	@Override
	protected void onSaveInstanceState(Bundle outState) {
	}

	@Override
	public void onTopbarRightClick() {

		super.onTopbarRightClick();
		showExitDialog();

	}

	@Override
	public void onTopbarBackClick() {
		// The label text doubles as the step marker: showOAStep writes this exact value, so a
		// match means the OA step is showing and the press should go back to the phone step
		// instead of closing.
		if (topbarBack.getText().equals("上一步")) {
			topbarBack.setText("返回");
			FragmentManager fm = getFragmentManager();
			FragmentTransaction transaction = fm.beginTransaction();
			transaction.setCustomAnimations(R.anim.fragment_slide_from_left, 0);
			transaction.replace(R.id.content, phoneFragment).commit();
			setActiveLabel(phoneLabel, oaLabel);
		}else{
			super.onTopbarBackClick();
		}
		// Runs on both branches, so stored verification data is dropped even when only stepping
		// back from the OA step to the phone step.
		BindGuidActivity.clearVerificationData(mContext);
	}

	@Override
	public void onBackPressed() {
		if (backEnabled) {
			super.onBackPressed();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	/**
	 * 显示退出绑定确认框
	 */
	private void showExitDialog() {
		final ConfirmDialog confirmDialog = new ConfirmDialog(mContext,
				getString(R.string.exit_bind),
				null, getString(R.string.confirm),
				getString(R.string.cancel));
		confirmDialog.show();
		confirmDialog.setClicklistener(new ExitDialogListener(this, confirmDialog));
	}

	@Override
	public void showOAStep() {

		topbarBack.setText("上一步");
		FragmentManager fm = getFragmentManager();
		FragmentTransaction transaction = fm.beginTransaction();
		transaction.setCustomAnimations(R.anim.fragment_slide_from_left, 0);
		transaction.replace(R.id.content, oaFragment).commit();
		setActiveLabel(oaLabel, phoneLabel);
	}
	
	@Override
	public void onBindStart() {
		// Stays false until onBindError runs, so a bind that neither fails nor finishes the screen
		// leaves the back key disabled.
		backEnabled = false;
		bindPhoneDialog.setVisibility(View.VISIBLE);
	}

	@Override
	public void onBindError() {
		backEnabled = true;
		bindPhoneDialog.setVisibility(View.GONE);
	}

	/**
	 * Only text colors change: the first argument gets the highlight color and the second the
	 * default title color.
	 */
	public void setActiveLabel(TextView active, TextView inactive) {
		active.setTextColor(getResources().getColor(R.color.green_normal));
		inactive.setTextColor(getResources().getColor(R.color.title_color));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
