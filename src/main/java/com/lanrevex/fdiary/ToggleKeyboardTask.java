/*
 * Timer task that toggles the soft keyboard for the welcome screen when it runs.
 */
package com.lanrevex.fdiary;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

import java.util.TimerTask;

class ToggleKeyboardTask extends TimerTask
{
	final WelcomeActivity activity;
	ToggleKeyboardTask(WelcomeActivity activity)
	{
		this.activity = activity;
	}
	@Override
	public void run()
	{
		InputMethodManager imm = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE); 
		// toggleSoftInput shows a hidden keyboard or hides a shown one, and HIDE_NOT_ALWAYS limits
		// when it may hide.
		imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS); 
	}
}
