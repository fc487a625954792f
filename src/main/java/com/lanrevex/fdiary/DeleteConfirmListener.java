/*
 * Handles the three buttons of the picture-deletion dialog. The positive button removes every
 * checked picture from the static picturePaths list and rebuilds the picture area. The neutral and
 * negative buttons check or uncheck every picture while the dialog stays open. Selection lives in
 * activity.checkedPictures, keyed by grid position.
 */
package com.lanrevex.fdiary;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class DeleteConfirmListener implements DialogInterface.OnClickListener
{
	final DiaryEditActivity activity;
	DeleteConfirmListener(DiaryEditActivity activity)
	{
		this.activity = activity;
	}
	@Override
	public void onClick(DialogInterface arg0, int arg1)
	{
		if(arg1 == Dialog.BUTTON_POSITIVE)
		{
			DiaryEditActivity.markDialogShowing((Dialog)(arg0));
			((Dialog)(arg0)).hide();
			// removeDialog drops the managed dialog, so it is built afresh the next time it is
			// shown.
			activity.removeDialog(DiaryEditActivity.pictureDialogId);
			int selectedIndex;
			List removeList = new ArrayList();
			// checkedPictures maps grid positions to selection flags; only true entries are removed.
			for(Map.Entry<Integer,Boolean> entry: activity.checkedPictures.entrySet())
			{
				selectedIndex = entry.getKey();
				boolean selected = entry.getValue().booleanValue();
				if(selected)
				{
					removeList.add(selectedIndex);
				}
			}
			if(removeList.size() != 0)
			{
				// Paths are keyed by their old index in insertion order, so removing the checked
				// keys and reading the rest back keeps the survivors in order. Example: paths
				// [a,b,c] with position 1 checked leave [a,c].
				Map picturesMap = new LinkedHashMap();
				for(int i=0;i<DiaryEditActivity.picturePaths.size();++i)
				{
					picturesMap.put(i, DiaryEditActivity.picturePaths.get(i));
				}
				for(int i=0;i<removeList.size();++i)
				{
					picturesMap.remove(removeList.get(i));
				}
				DiaryEditActivity.picturePaths = new ArrayList();
				Iterator it = picturesMap.keySet().iterator();
				int curIndex;
				while (it.hasNext())
				{
					curIndex = (Integer)(it.next()); 
					DiaryEditActivity.picturePaths.add((String)(picturesMap.get(curIndex)));
				}
			}
			// Selection is reset because the old positions no longer match the shortened list.
			activity.checkedPictures = new HashMap();
			if(DiaryEditActivity.picturePaths.size() != 0)
			{
				ArrayList tempPaths = DiaryEditActivity.picturePaths;
				DiaryEditActivity.picturePaths = null;
				activity.addPictures(tempPaths);
			}
			else
			{
				// When no picture remains, the picture layout is hidden instead of rebuilt.
				activity.pictureLayout.setVisibility(View.GONE);
			}
		}
		else if(arg1 == Dialog.BUTTON_NEUTRAL)
		{
			// select all, keep the dialog open
			DiaryEditActivity.markDialogDismissed((Dialog)(arg0));
			// Positions 0 to size-1 are all set to true, and notifyDataSetChanged redraws the
			// grid's checks.
			for(int i=0;i<DiaryEditActivity.picturePaths.size();++i)
			{
				activity.checkedPictures.put(i, true);
			}
			activity.pictureGridAdapter.notifyDataSetChanged();
		}
		else if(arg1 == Dialog.BUTTON_NEGATIVE)
		{
			// select none, keep the dialog open
			DiaryEditActivity.markDialogDismissed((Dialog)(arg0));
			// Same walk as select-all, but every flag becomes false.
			for(int i=0;i<DiaryEditActivity.picturePaths.size();++i)
			{
				activity.checkedPictures.put(i, false);
			}
			activity.pictureGridAdapter.notifyDataSetChanged();
		}
	}
}
