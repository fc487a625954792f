/*
 * Toggles a picture's checked flag in activity.checkedPictures on each tap, vibrating for 70 ms
 * whenever the flag becomes true.
 */
package com.lanrevex.fdiary;

import android.content.Context;
import android.os.Vibrator;
import android.view.View;
import android.widget.AdapterView;

class SelectItemClickListener implements AdapterView.OnItemClickListener
{
	final DiaryEditActivity activity;
	SelectItemClickListener(DiaryEditActivity activity)
	{
		this.activity = activity;
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view,
			int position, long id)
	{
		activity.vibrator = (Vibrator)(activity.getSystemService(Context.VIBRATOR_SERVICE));
		// A position with no entry counts as unchecked, so the first tap checks it.
		if(activity.checkedPictures.get(position) != null)
		{
			if(activity.checkedPictures.get(position))
			{
				activity.checkedPictures.put(position, false);
			}
			else
			{
				activity.checkedPictures.put(position, true);
				activity.vibrator.vibrate(70);
			}
		}
		else
		{
			activity.checkedPictures.put(position, true);
			activity.vibrator.vibrate(70);
		}
		// The grid redraws to show the new check state.
		activity.pictureGridAdapter.notifyDataSetChanged();
	}
}
