/*
 * Opens an empty plan editor with no extras, unlike a row tap, and keeps the intent on the
 * activity.
 */
package com.lanrevex.fdiary;

import android.content.Intent;
import android.view.View;

class NewEntryClickListener implements View.OnClickListener {
	final PlanActivity2 activity;

	NewEntryClickListener(PlanActivity2 activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.intent = new Intent(activity, WritePlanActivity2.class);
		activity.startActivity(activity.intent);

	}
}
