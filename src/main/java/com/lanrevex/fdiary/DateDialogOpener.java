/*
 * Click handler that asks the plan screen to show its managed dialog with id 0.
 */
package com.lanrevex.fdiary;

import android.view.View;

class DateDialogOpener implements View.OnClickListener
{
	final WritePlanActivity dialogOwner;
	DateDialogOpener(WritePlanActivity dialogOwner)
	{
		this.dialogOwner = dialogOwner;
	}
	public void onClick(View arg0)
	{
		dialogOwner.showDialog(0);
	}
}
