/*
 * Opens WritePlanActivity for a tapped plan entry, passing its index, content and level as extras.
 */
package com.lanrevex.fdiary;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import java.util.Map;

class NoteItemClickListener implements AdapterView.OnItemClickListener
{
	final PlanActivity activity;
	NoteItemClickListener(PlanActivity activity)
	{
		this.activity = activity;
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view,
			int position, long id)
	{
		Intent intent = new Intent(activity, WritePlanActivity.class);
		Map<String, Object> item = activity.entries.get(position);
		intent.putExtra("index", (Integer)(item.get("index")));
		// Level 2 entries carry a time. The trimmed string is read as two digits, a separator and
		// two digits: "09:30" gives hour 9 from characters 0-1 and minute 30 from characters 3-4.
		if(((Integer)(item.get("level"))) == 2)
		{
			String timeString = ((String)(item.get("time"))).trim();
			int hour = Integer.parseInt(timeString.substring(0, 2));
			int minute = Integer.parseInt(timeString.substring(3, 5));
			intent.putExtra("hour", hour);
			intent.putExtra("minute", minute);

		}
		intent.putExtra("content", (String)(item.get("content")));
		intent.putExtra("level", (Integer)(item.get("level")));
		activity.startActivity(intent);
	}
}
