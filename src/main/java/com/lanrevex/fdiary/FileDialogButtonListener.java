/*
 * Handles the file dialog's three buttons through the static state in FileDialogHelper. The
 * positive button closes the dialog, stops any preview playback, turns the selected row keys into
 * file paths and hands them to the callback. The neutral and negative buttons check or uncheck the
 * file rows and add or remove their keys, and the dialog stays open.
 */
package com.lanrevex.fdiary;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.CheckBox;
import android.widget.RelativeLayout;

import java.util.Map;
import java.util.Set;

class FileDialogButtonListener implements AlertDialog.OnClickListener
{
	private final ListResultCallback callback;
	private final FileDialogListView list;
	FileDialogButtonListener(FileDialogListView list,ListResultCallback callback)
	{
		this.list=list;
		this.callback=callback;
	}
	@SuppressWarnings({"rawtypes","unchecked"})
	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		if(which==AlertDialog.BUTTON_POSITIVE)
		{
			FileDialogHelper.forceShow(FileDialogHelper.dialog);
			FileDialogHelper.dialog.hide();
			// The visible row tagged with the playing index has its child at position 3 removed
			// before playback stops; any failure here is ignored.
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
			if(FileDialogHelper.useDirectIndex)
			{
				// Keys are row indexes, so subtracting the directory count gives the position in
				// files.
				for(Map.Entry i:(Set<Map.Entry>) FileDialogHelper.selected.entrySet())
				{
					int index=(Integer)i.getKey();
					String path=FileDialogHelper.files.get(index-FileDialogHelper.dirs.size()).getPath();
					FileDialogHelper.selectedPaths.add(path);
				}
			}
			else
			{
				for(Map.Entry i:(Set<Map.Entry>) FileDialogHelper.selected.entrySet())
				{
					// Here keys sit two higher. Example: with 3 directories, key 7 becomes 5, then
					// 5-3 = 2, the third file.
					int index=(Integer)i.getKey()-2;
					String path=FileDialogHelper.files.get(index-FileDialogHelper.dirs.size()).getPath();
					FileDialogHelper.selectedPaths.add(path);
				}
			}
			// The same list object is cleared right after this call, so a callback that keeps it
			// must copy it first.
			callback.deliver(FileDialogHelper.selectedPaths);
			FileDialogHelper.selectedPaths.clear();
		}
		else if(which==AlertDialog.BUTTON_NEUTRAL)
		{
			FileDialogHelper.forceHide(FileDialogHelper.dialog);
			int firstIndex=Integer.parseInt((String) list.getChildAt(0).getTag());
			// Visible children tagged below offset are left alone. Example: with offset 5 and the
			// first visible row tagged 2, checking starts at child 3, which is tag 5.
			int start=FileDialogHelper.offset-firstIndex;
			if(start<0)start=0;
			for(int i=start;i<list.getChildCount();i++)
			{
				((CheckBox)((RelativeLayout) list.getChildAt(i)).findViewById(R.id.cb)).setChecked(true);
			}
			// Only keys not yet present are added, so earlier selections keep their place in the
			// insertion-ordered map.
			for(int i=FileDialogHelper.offset;i<FileDialogHelper.offset+FileDialogHelper.files.size();i++)
			{
				if(FileDialogHelper.selected.get(i)==null)FileDialogHelper.selected.put(i,true);
			}
		}
		else if(which==AlertDialog.BUTTON_NEGATIVE)
		{
			FileDialogHelper.forceHide(FileDialogHelper.dialog);
			int firstIndex=Integer.parseInt((String) list.getChildAt(0).getTag());
			int start=FileDialogHelper.offset-firstIndex;
			if(start<0)start=0;
			for(int i=start;i<list.getChildCount();i++)
			{
				((CheckBox)((RelativeLayout) list.getChildAt(i)).findViewById(R.id.cb)).setChecked(false);
			}
			for(int i=FileDialogHelper.offset;i<FileDialogHelper.offset+FileDialogHelper.files.size();i++)
			{
				if(FileDialogHelper.selected.get(i)!=null)FileDialogHelper.selected.remove(i);
			}
		}
	}
}
