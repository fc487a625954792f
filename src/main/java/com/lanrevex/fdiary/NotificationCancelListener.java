/*
 * Cancels the notification whose id is the launching intent's "index" extra, or -1 if that extra
 * is absent, then closes the activity.
 */
package com.lanrevex.fdiary;

import android.app.NotificationManager;
import android.content.Context;
import android.view.View;

class NotificationCancelListener implements View.OnClickListener
{
	NotificationCancelListener(AlarmDialogActivity parent)
	{
		this.parent=parent;
	}
	final AlarmDialogActivity parent;
	@Override
	public void onClick(View v)
	{
		((NotificationManager) parent.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(parent.intent.getIntExtra("index",-1));
		parent.finish();
	}
}
