/*
 * Mirrors a row checkbox into FileDialogHelper.selected. Checked positions are stored and
 * unchecked ones removed, so FileListAdapter treats a missing key as unchecked.
 */
package com.lanrevex.fdiary;

import android.widget.CompoundButton;

public class SelectionListener implements CompoundButton.OnCheckedChangeListener{
	int position;
	final FileDialogListView owner;
	public SelectionListener(FileDialogListView owner,int position){
		this.owner = owner;
		this.position=position;
	}
	@Override
	public void onCheckedChanged(CompoundButton buttonView,
			boolean isChecked) {
		if(isChecked){
			FileDialogHelper.selected.put(position, isChecked);
		}
		else{
			FileDialogHelper.selected.remove((Object)position);
		}
		
	}
}
