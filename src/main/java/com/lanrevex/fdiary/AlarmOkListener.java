/*
 * Closes the alarm on screen, drops its bundle from the head of the pending list, then posts a
 * message so the handler shows the next one.
 */
package com.lanrevex.fdiary;

import android.view.View;

class AlarmOkListener implements View.OnClickListener
{
	AlarmOkListener(AlarmHandler parent)
	{
		this.parent=parent;
	}
	final AlarmHandler parent;
	@Override
	public void onClick(View v)
	{
		parent.parent.dialog.dismiss();
		parent.parent.pendingBundles.remove(0);
		parent.parent.handler.sendEmptyMessage(0);
	}
}
