/*
 * Maps the checked radio button to a plan level and shows the time label and time view only for
 * level 2.
 */
package com.lanrevex.fdiary;

import android.view.View;
import android.widget.RadioGroup;

class RadioCheckListener implements RadioGroup.OnCheckedChangeListener
{
	final WritePlanActivity dialogOwner;
	RadioCheckListener(WritePlanActivity dialogOwner)
	{
		this.dialogOwner = dialogOwner;
	}
	public void onCheckedChanged(RadioGroup arg0, int arg1)
	{
		// The first button gives level 0 and the second gives 1. Any other id, including the third
		// button's, gives 2 and makes the time row visible.
		if(dialogOwner.levelRadio1.getId() == arg1)
		{
			dialogOwner.level = 0;
			dialogOwner.timeTitleLabel.setVisibility(View.GONE);
			dialogOwner.timeView.setVisibility(View.GONE);
		}
		else if(dialogOwner.levelRadio2.getId() == arg1)
		{
			dialogOwner.level = 1;
			dialogOwner.timeTitleLabel.setVisibility(View.GONE);
			dialogOwner.timeView.setVisibility(View.GONE);
		}
		else
		{
			dialogOwner.level = 2;
			dialogOwner.timeTitleLabel.setVisibility(View.VISIBLE);
			dialogOwner.timeView.setVisibility(View.VISIBLE);
		}
	}
}
