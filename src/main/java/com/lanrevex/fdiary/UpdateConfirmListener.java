/*
 * When the positive button is pressed, opens a horizontal progress dialog ranging from 0 to 100
 * and starts UpdateService with the download URL. Other buttons do nothing.
 */
package com.lanrevex.fdiary;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;

import net.youmi.android.update.AppUpdateInfo;

class UpdateConfirmListener implements DialogInterface.OnClickListener
{
	private final AppUpdateInfo info;
	UpdateConfirmListener(MainActivity parent,AppUpdateInfo info)
	{
		this.parent=parent;
		this.info=info;
	}
	final MainActivity parent;

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		if(which==AlertDialog.BUTTON_POSITIVE)
		{
			// Each confirmation creates a new dialog and replaces whatever MainActivity's static
			// field held before.
			MainActivity.progressDialog=new ProgressDialog(parent);
			MainActivity.progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			MainActivity.progressDialog.setCancelable(true);
			MainActivity.progressDialog.setCanceledOnTouchOutside(false);
			MainActivity.progressDialog.setIcon(R.drawable.logo);
			MainActivity.progressDialog.setTitle("软件升级");
			MainActivity.progressDialog.setMax(100);
			// This cancel button only dismisses the dialog and sets UpdateService's stop flag.
			MainActivity.progressDialog.setButton(AlertDialog.BUTTON_NEGATIVE,"取消",new UpdateCancelListener(this));
			MainActivity.progressDialog.show();
			Intent intent=new Intent();
			// The URL travels under the extra key "urlS", so UpdateService must read that same
			// key.
			intent.putExtra("urlS",info.getUrl());
			intent.setClass(parent,UpdateService.class);
			parent.startService(intent);
		}
	}
}
