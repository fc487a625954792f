package com.lanrevex.fdiary;

import android.content.DialogInterface;

class UpdateCancelListener implements DialogInterface.OnClickListener
{
	UpdateCancelListener(UpdateConfirmListener parent)
	{
		this.parent=parent;
	}
	final UpdateConfirmListener parent;
	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		dialog.dismiss();
		// This only sets a static flag for UpdateService; the service is not stopped here.
		UpdateService.stopDownload=true;
	}
}
