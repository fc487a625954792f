/*
 * Acts only when its box becomes checked, and unchecking does nothing. It clears every type
 * filter, both the check boxes and the activity's flags, then rebuilds the diary list in normal
 * mode with open and long-press listeners and a hidden delete button.
 */
package com.lanrevex.fdiary;

import android.view.View;
import android.widget.CompoundButton;

import java.util.ArrayList;

class ListModeCheckListener implements CompoundButton.OnCheckedChangeListener {
	final DiaryActivity activity;

	ListModeCheckListener(DiaryActivity diaryActivity) {
		this.activity = diaryActivity;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (isChecked) {
			activity.fileCheckBox.setChecked(false);
			activity.pictureCheckBox.setChecked(false);
			activity.musicCheckBox.setChecked(false);
			activity.movieCheckBox.setChecked(false);
			activity.filterFile = false;
			activity.filterPicture = false;
			activity.filterAudio = false;
			activity.filterVideo = false;
			
			// allCheckBox stops taking clicks while this mode is active.
			activity.allCheckBox.setClickable(false);
			// Setting lastLoadPosition to -1 and giving entryList a new empty list throw away
			// entries loaded before, before loadEntries runs.
			activity.lastLoadPosition = -1;
			activity.selectMode = false;
			activity.entryList = new ArrayList<>();
			activity.loadEntries();
			activity.refreshList();
			activity.diaryListView.setOnItemClickListener(new OpenEntryListener(activity));
			activity.diaryListView.setOnItemLongClickListener(new SelectModeListener(activity));
			activity.deleteButton.setVisibility(View.INVISIBLE);
		}
	}

}
