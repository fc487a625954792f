package com.lanrevex.fdiary;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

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
		// installApk; what 3 closes the dialog and reports a failed download; other codes are
		// ignored.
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
		// failed
		case 3:
			if (MainActivity.progressDialog != null)
			{
				MainActivity.progressDialog.dismiss();
			}
			Toast.makeText(owner, "下载失败。", Toast.LENGTH_SHORT).show();
			break;
		}
	}
}
