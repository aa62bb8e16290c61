/*
 * Shows the outcome of a verification from the is_succed extra: a success or error icon, a title,
 * and three styled status lines for state, error text and today's date. Each line comes from a
 * format string and is colored by buildStyledText, which splits it at the full-width colon. On
 * failure, the error line shows the error_info extra.
 */
package com.dortefen.authenticator.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.widget.ImageView;
import android.widget.TextView;

import com.dortefen.authenticator.R;

import java.text.SimpleDateFormat;
import java.util.Date;

public class VerifySuccedActivity extends BaseActivity {

	private ImageView successImage;
	private TextView resultText;
	private TextView errorView;
	private TextView timeView;
	private TextView stateView;
	private final String TAG = this.getClass().getSimpleName();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_verify_succed);
		successImage = (ImageView) findViewById(R.id.succed_img);
		resultText = (TextView) findViewById(R.id.succed_txt);

		stateView = (TextView) findViewById(R.id.verify_state);
		errorView = (TextView) findViewById(R.id.verify_error);
		timeView = (TextView) findViewById(R.id.verify_time);

		Intent intent = getIntent();
		if (intent != null) {
			// A missing extra counts as failure, so the failure branch runs and the error line
			// uses error_info.
			if (intent.getBooleanExtra("is_succed", false)) {
				initTopbar(R.string.verify_succed, false, -1);
				successImage.setImageResource(R.drawable.dialog_succ_tip);
				resultText.setText(getString(R.string.verify_succed));

				String verifyState = getResources().getString(
						R.string.verify_state,
						getString(R.string.has_verified));
				stateView.setText(buildStyledText(verifyState));
				String verifyError = getResources().getString(
						R.string.verify_error, getString(R.string.nothing));
				errorView.setText(buildStyledText(verifyError));

			} else {
				initTopbar(R.string.verify_failed, false, -1);
				successImage.setImageResource(R.drawable.dialog_error_tip);
				resultText.setText(getString(R.string.verify_failed));

				String verifyState = getResources().getString(
						R.string.verify_state,
						getString(R.string.verify_failed));
				stateView.setText(buildStyledText(verifyState));
				String verifyError = getResources().getString(
						R.string.verify_error, intent.getStringExtra("error_info"));
				errorView.setText(buildStyledText(verifyError));
			}
			// Date only, dot separated, in the device's default time zone; no time of day is
			// shown.
			SimpleDateFormat format = new SimpleDateFormat("yyyy.MM.dd");
			String timeString = format.format(new Date());
			String verifyTime = getResources().getString(R.string.verify_time,
					timeString);
			timeView.setText(buildStyledText(verifyTime));
		} else {
			Log.d(TAG, "intent error");
		}
	}

	/**
	 * Colors the text before the first full-width colon with the title color and the text after it
	 * with the green color; the colon itself gets neither span. For a 5-character string with the
	 * colon at index 2, the spans are 0 to 2 and 3 to 5. Every string passed in must contain that
	 * colon, because indexOf returns -1 without it and setSpan throws for an end before the start.
	 */
	private SpannableString buildStyledText(String str) {
		SpannableString styleStr = new SpannableString(str);
		styleStr.setSpan(new ForegroundColorSpan(getResources().getColor(
				R.color.title_color)), 0, str.indexOf("："), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		styleStr.setSpan(new ForegroundColorSpan(getResources().getColor(
				R.color.green_normal)), str.indexOf("：") + 1, str.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return styleStr;
	}
}
