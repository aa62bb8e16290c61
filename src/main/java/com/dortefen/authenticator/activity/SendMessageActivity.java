/*
 * Composes an SMS to the number in the sendTo extra, prefilled with the send_body extra, and lists
 * earlier messages sent to that exact address from the system sent box. The send listener sends
 * the edited text through SmsManager and finishes with RESULT_OK. The cancel listener finishes
 * with RESULT_CANCELED, so a caller waiting for a result can tell the two apart.
 */
package com.dortefen.authenticator.activity;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.SmsManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.dortefen.authenticator.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class SendMessageActivity extends Activity{
	/**
	 * The empty default is overwritten in onCreate by the extra; getStringExtra gives null when
	 * the extra is missing.
	 */
	private String sendTo = "";
	private TextView cancelButton;
	private Button sendButton;
	private TextView receiveNumberView;
	private EditText sendBodyView;
	private ListView listView;
	private SimpleAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.send_message);
		Intent intent = getIntent();
		sendTo = intent.getStringExtra("sendTo");
		String sendBody = intent.getStringExtra("send_body");
		receiveNumberView = (TextView) findViewById(R.id.receive_number);
		receiveNumberView.setText(sendTo);
		sendBodyView = (EditText) findViewById(R.id.send_body);
		sendBodyView.setText(sendBody);
		
		cancelButton = (TextView) findViewById(R.id.send_cancel);
		sendButton = (Button) findViewById(R.id.send);
		listView = (ListView) findViewById(R.id.list);
		sendButton.setOnClickListener(new SendClickListener(this));
		cancelButton.setOnClickListener(new CancelClickListener(this));
		// The history is read once here; the list is not refreshed afterwards.
		adapter = new SimpleAdapter(this, getSentMessages(), R.layout.info_item,
				new String[] { "body", "date" }, new int[] { R.id.info_body,
						R.id.info_date });
		listView.setAdapter(adapter);
	}

	/**
	 * Queries sent messages oldest first and keeps only rows whose address string equals sendTo
	 * exactly, so the same number written another way, such as with a country prefix, is not
	 * matched. Each kept row becomes a map with the body and a formatted date, matching the
	 * adapter's keys.
	 */
	public List<HashMap<String, String>> getSentMessages() {
		List<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();

		Uri uri = Uri.parse("content://sms/sent");
		String[] projection = new String[] { "address", "body", "date" };
		Cursor mCursor = getContentResolver().query(uri, projection, null,
				null, "date asc");
		while (mCursor.moveToNext()) {
			if (mCursor.getString(0).equals(sendTo)) {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("body", mCursor.getString(1));
				map.put(
						"date",
						new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(
								mCursor.getLong(2))));
				list.add(map);
			}
		}
		mCursor.close();
		return list;
	}

	/** Sends the draft to sendTo, then closes. */
	static class SendClickListener implements View.OnClickListener {
		private final SendMessageActivity activity;

		SendClickListener(SendMessageActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			// No sent or delivery intents are passed, so the result is RESULT_OK as soon as the
			// message is handed to SmsManager, whatever happens to it afterwards.
			SmsManager.getDefault().sendTextMessage(activity.sendTo, null,
					activity.sendBodyView.getText().toString(), null, null);
			activity.setResult(RESULT_OK);
			activity.finish();
		}
	}

	/** Closes without sending. */
	static class CancelClickListener implements View.OnClickListener {
		private final SendMessageActivity activity;

		CancelClickListener(SendMessageActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.setResult(RESULT_CANCELED);
			activity.finish();
		}
	}
}
