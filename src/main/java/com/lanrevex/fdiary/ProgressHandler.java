package com.lanrevex.fdiary;

import android.os.Handler;
import android.os.Message;

class ProgressHandler extends Handler
{	
	final UpdateService owner;
	ProgressHandler(UpdateService owner)
	{
		this.owner = owner;
	}
	@Override
	public void handleMessage(Message msg)
	{
		// what 1 pushes owner.progress into the shared dialog when one exists; what 2 calls
		// installApk; other codes are ignored.
		switch (msg.what)
		{
		// progress update
		case 1:
			if (MainActivity.progressDialog != null)
			{
				MainActivity.progressDialog.setProgress(owner.progress);
			}
			break;
		// finished
		case 2:
			owner.installApk();
			break;
		}
	}
}
