/*
 * Shows the reminder popup: it picks a layout from the saved theme and sex flag, fills the content
 * text from the launching intent, swaps the title when the PC extra is false, and hands the OK
 * button to NotificationCancelListener.
 */
package com.lanrevex.fdiary;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

public class AlarmDialogActivity extends Activity {

	SharedPreferences preferences;
	boolean isMale;
	Intent intent = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		preferences = getSharedPreferences("SP", MODE_PRIVATE);
		isMale = preferences.getBoolean("sex", false);

		// Themes 2 and 3 each have two layouts chosen by the sex flag; theme 0 and any unknown
		// value fall back to the orange layout.
		switch (preferences.getInt("theme", 0)) {
		case 0:
			setContentView(R.layout.alarmdialog_orange);
			break;
		case 1:
			setContentView(R.layout.alarmdialog);
			break;
		case 2:
			if (isMale)
				setContentView(R.layout.alarmdialog_black);
			else
				setContentView(R.layout.alarmdialog_pink);
			break;
		case 3:
			if (isMale)
				setContentView(R.layout.alarmdialog_gray);
			else
				setContentView(R.layout.alarmdialog_green);
			break;
		default:
			setContentView(R.layout.alarmdialog_orange);
			break;
		}

		TextView textView = (TextView) findViewById(R.id.content);
		intent = getIntent();
		// PC defaults to true, so only an intent that sets it false, as NotifyPlanService does for
		// non-"P" entries, gets the other title.
		if (!intent.getBooleanExtra("PC", true)) {
			TextView title = (TextView) findViewById(R.id.title);
			title.setText("纪念时间到");
		}
		textView.setText((String) intent.getCharSequenceExtra("content"));

		Button confirmButton = (Button) findViewById(R.id.ok);
		confirmButton.setOnClickListener(new NotificationCancelListener(this));
	}
}
