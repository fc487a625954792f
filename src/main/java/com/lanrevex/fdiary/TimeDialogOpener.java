/*
 * Click handler that asks the plan screen to show its managed dialog with id 1.
 */
package com.lanrevex.fdiary;

import android.view.View;

class TimeDialogOpener implements View.OnClickListener
{
	final WritePlanActivity dialogOwner;
	TimeDialogOpener(WritePlanActivity dialogOwner)
	{
		this.dialogOwner = dialogOwner;
	}
	public void onClick(View arg0)
	{
		dialogOwner.showDialog(1);
	}
}
