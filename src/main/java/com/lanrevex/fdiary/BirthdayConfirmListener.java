/*
 * Handles the confirm button of the birthday dialog. It writes the picked month and day into
 * SettingsFragment's static fields and label.
 */
package com.lanrevex.fdiary;

import android.app.Dialog;
import android.content.DialogInterface;

/**
 * Month and day picked in SettingsFragment become the saved pair only when this confirm button is
 * clicked.
 */
class BirthdayConfirmListener implements DialogInterface.OnClickListener
{
	BirthdayConfirmListener(MainActivity parent)
	{
		this.parent=parent;
	}
	final MainActivity parent;
	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		// Both parts go through padTwoDigits before being joined into the label.
		String month=DiaryHelper.padTwoDigits(SettingsFragment.pickedMonth);
		String day=DiaryHelper.padTwoDigits(SettingsFragment.pickedDay);
		SettingsFragment.setBirthdayText.setText(month+"月"+day+"日");
		// The label is updated first, then the picked values are copied into the saved fields.
		SettingsFragment.savedMonth=SettingsFragment.pickedMonth;
		SettingsFragment.savedDay=SettingsFragment.pickedDay;
		// forceShowDialog is called before hide. hide keeps the dialog instance instead of
		// destroying it, so it can be shown again.
		parent.forceShowDialog((Dialog) dialog);
		((Dialog) dialog).hide();
	}
}
