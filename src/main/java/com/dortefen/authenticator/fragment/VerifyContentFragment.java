/*
 * Builds the screen where the user picks a verification method: a top bar with a menu icon, a
 * dynamic-bind button, a QR-bind button and an underlined problem link. Each of these has a click
 * listener that holds this fragment. Both buttons get two-line text styled by styleIntro.
 * onActivityResult handles request 11 by checking the stored isbind preference, and request 1001
 * by logging the returned result.
 */
package com.dortefen.authenticator.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dortefen.android.lib.util.commons.StringUtil;
import com.dortefen.authenticator.R;
import com.dortefen.authenticator.util.PreferenceUtil;

public class VerifyContentFragment extends Fragment {
	private Context mContext;

	public VerifyContentFragment() {
		// The fragment is not attached yet, so getActivity() returns null here; onAttach sets the
		// usable context.
		mContext = getActivity();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_verify_content, container, false);

		ImageView topbarCancel = (ImageView) view.findViewById(R.id.topbar_cancel);
		topbarCancel.setImageResource(R.drawable.personal_menu);

		topbarCancel.setOnClickListener(new CancelClickListener(this));

		TextView topTitle = (TextView) view.findViewById(R.id.topbar_title);
		topTitle.setText(R.string.get_verify);
		View actionLeftMenuBtn = view.findViewById(R.id.topbar_back);
		// INVISIBLE hides the view but keeps its space in the top bar layout, unlike GONE.
		actionLeftMenuBtn.setVisibility(View.INVISIBLE);
		View actionRightMenuBtn = view.findViewById(R.id.topbar_right);
		actionRightMenuBtn.setVisibility(View.INVISIBLE);

		Button dynamicBind = (Button) view.findViewById(R.id.dynamic_bind_btn);
		dynamicBind.setText(styleIntro(getString(R.string.dynamic_verify_intro), true));
		dynamicBind.requestFocus();
		dynamicBind.setOnClickListener(new DynamicBindClickListener(this));

		Button codeBind = (Button) view.findViewById(R.id.qr_bind_btn);
		codeBind.setText(styleIntro(getString(R.string.qr_verify_intro), false));
		codeBind.setOnClickListener(new QrBindClickListener(this));

		TextView problemTV = (TextView) view.findViewById(R.id.verify_is_problem);
		// setFlags replaces every paint flag with underline only, so anti-aliasing has to be
		// turned back on in the next line.
		problemTV.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		problemTV.getPaint().setAntiAlias(true);
		problemTV.setOnClickListener(new ProblemClickListener(this));

		return view;
	}

	/**
	 * Splits the text at its first newline. The first line gets 17dip and the rest 13dip, both
	 * white for the dynamic button and green_normal otherwise. For a 6-character text with its
	 * newline at index 2, chars 0-1 get 17dip, chars 3-5 get 13dip, and the newline itself gets
	 * neither. The text must contain a newline, since indexOf returning -1 makes setSpan throw.
	 */
	private SpannableString styleIntro(String intro, boolean isDynamic) {
		SpannableString ss = new SpannableString(intro);
		ss.setSpan(new AbsoluteSizeSpan(17, true), 0, intro.indexOf("\n"), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		ss.setSpan(new AbsoluteSizeSpan(13, true), intro.indexOf("\n")+1, intro.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

		if (isDynamic) {
			ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.white)), 0, intro.indexOf("\n"), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.white)), intro.indexOf("\n")+1, intro.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		} else {
			ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.green_normal)), 0, intro.indexOf("\n"), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.green_normal)), intro.indexOf("\n")+1, intro.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}

		return ss;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Every preference read and write in onActivityResult uses this context.
		mContext = activity;
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		if (requestCode == 11) {
			String isbind = PreferenceUtil.getString(mContext, "isbind");
			// isbind 为空时清除验证密钥与序列号并退出
			if (StringUtil.isEmpty(isbind)) {
				PreferenceUtil.putString(mContext, "verification_key",
						null);
				PreferenceUtil.putString(mContext, "verification_serial",
						null);
				getActivity().finish();
			}
		} else if (requestCode == 1001) {
			if (resultCode == Activity.RESULT_OK) {
				// Only read on RESULT_OK; other results for request 1001 are ignored.
				String result = intent.getStringExtra("result");
				Log.d("NYF", "result:" + result);
			}
		}
	}

}
