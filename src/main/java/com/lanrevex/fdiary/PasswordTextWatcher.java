/*
 * Checks the password field as the user types, acting only when the input length reaches the
 * stored password's length.
 */
package com.lanrevex.fdiary;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Toast;

class PasswordTextWatcher implements TextWatcher
{
	final WelcomeActivity activity;
	PasswordTextWatcher(WelcomeActivity activity)
	{
		this.activity = activity;
	}
	public void afterTextChanged(Editable arg0)
	{
	}
	public void beforeTextChanged(CharSequence con, int arg1, int arg2, int arg3)
	{
	}
	public void onTextChanged(CharSequence con, int arg1, int arg2, int arg3)
	{
		// A match starts mainIntent and closes the welcome screen. A mismatch of the same length
		// shows a toast and clears the field for a new attempt.
		if(con.length() == activity.password.length())
		{
			if(con.toString().equals(activity.password))
			{
				activity.startActivity(activity.mainIntent);
				activity.finish();
			}
			else
			{
				Toast.makeText(activity, "密码不正确。", Toast.LENGTH_SHORT).show();
				activity.passwordField.setText("");
			}
		}
	}
}
