/*
 * saveDiary picks this handler whenever video is attached; any message sets result 1 and finishes
 * the Activity given as context.
 */
package com.lanrevex.fdiary;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

class VideoSaveHandler extends Handler
{
	private final Context context;
	VideoSaveHandler(Context context)
	{
		super();
		this.context=context;
	}
	@Override
	public void handleMessage(Message msg)
	{
		super.handleMessage(msg);
		((Activity)context).setResult(1);
		((Activity)context).finish();
	}
}
