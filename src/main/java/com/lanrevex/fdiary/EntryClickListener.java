/*
 * Opens the plan editor for the tapped row. The row's map supplies its index, content and level as
 * intent extras. Only level 2 plans also carry an hour and a minute.
 */
package com.lanrevex.fdiary;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import java.util.Map;

class EntryClickListener implements AdapterView.OnItemClickListener {
	final PlanActivity2 activity;

	EntryClickListener(PlanActivity2 activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView parent, View view,
			int position, long id) {
		Intent planInt = new Intent(activity, WritePlanActivity2.class);
		Map<String, Object> plan = activity.plans.get(position);
		planInt.putExtra("index", (int) plan.get("index"));
		if ((int) plan.get("level") == 2) {
			String timeStr = (String) plan.get("time");
			timeStr = timeStr.trim();
			// After trimming, characters 0-1 are the hour and 3-4 the minute: "08:45" yields 8 and
			// 45. A shorter string throws here.
			int hour = Integer.parseInt(timeStr.substring(0, 2));
			int minute = Integer.parseInt(timeStr.substring(3, 5));
			planInt.putExtra("hour", hour);
			planInt.putExtra("minute", minute);
		}
		planInt.putExtra("content", (String) plan.get("content"));
		planInt.putExtra("level", (int) plan.get("level"));
		activity.startActivity(planInt);

	}
}
