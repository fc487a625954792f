/*
 * Acts on the first back key event only, not on repeats. It restores the dialog's showing flag,
 * hides the dialog and stops any preview playback the same way the positive button does, but
 * delivers no selection. Returning false lets the dialog's normal back handling run as well.
 */
package com.lanrevex.fdiary;

import android.content.DialogInterface;
import android.view.KeyEvent;
import android.widget.RelativeLayout;

class FileDialogKeyListener implements DialogInterface.OnKeyListener
{
	private final FileDialogListView list;
	FileDialogKeyListener(FileDialogListView list)
	{
		this.list=list;
	}
	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
	{
		if(keyCode==KeyEvent.KEYCODE_BACK&&event.getRepeatCount()==0)
		{
			FileDialogHelper.forceShow(FileDialogHelper.dialog);
			FileDialogHelper.dialog.hide();
			if(FileDialogHelper.playingIndex!=-1)
			{
				try
				{
					for(int i=0;i<list.getChildCount();i++)
					{
						if(Integer.parseInt((String) list.getChildAt(i).getTag())==FileDialogHelper.playingIndex)
						{
							((RelativeLayout) list.getChildAt(i)).removeViewAt(3);
						}
					}
				}catch(Exception e) {}
			}
			if(FileDialogHelper.player!=null)
			{
				try
				{
					FileDialogHelper.player.stop();
					FileDialogHelper.player.release();
				}
				catch(Exception e) {}
			}
			FileDialogHelper.playingIndex=-1;
		}
		return false;
	}
}
