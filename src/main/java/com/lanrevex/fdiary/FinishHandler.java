/*
 * Closes the diary edit screen for any message posted to it; the message content is ignored.
 */
package com.lanrevex.fdiary;

import android.os.Handler;
import android.os.Message;

class FinishHandler extends Handler
{	
	final DiaryEditActivity activity;
	FinishHandler(DiaryEditActivity activity)
	{
		this.activity = activity;
	}
	@Override
	public void handleMessage(Message msg)
	{
		super.handleMessage(msg);
		activity.finish();
	}
}
