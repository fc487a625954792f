/*
 * Reacts to the audio filter checkbox in DiaryActivity. It updates filterAudio and keeps the all
 * box in line with the four media filters. It then resets paging and selection and reloads the
 * entries, with the flag already updated before loadEntries is called.
 */
package com.lanrevex.fdiary;

import android.view.View;
import android.widget.CompoundButton;

import java.util.ArrayList;
import java.util.Map;

/**
 * Toggles diary.filterAudio. When it turns off and no other media filter is on, the all box is
 * ticked and locked.
 */
class AudioFilterListener implements CompoundButton.OnCheckedChangeListener {
	final DiaryActivity diary;

	AudioFilterListener(DiaryActivity ownerDiary) {
		diary = ownerDiary;
	}

	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (!isChecked) {
			diary.filterAudio = false;
			// With no media filter left on, "all" must stay ticked.
			if (!(diary.filterFile || diary.filterPicture || diary.filterVideo)) {
				diary.allCheckBox.setChecked(true);
				diary.allCheckBox.setClickable(false);
			}
		} else {
			// Ticking audio unticks the all box and makes it clickable again, undoing the lock set
			// when the last filter was turned off.
			diary.allCheckBox.setChecked(false);
			diary.allCheckBox.setClickable(true);
			diary.filterAudio = true;
		}
		// Any change clears selection and paging and reloads the list.
		diary.lastLoadPosition = -1;
		diary.selectMode = false;
		diary.entryList = new ArrayList<Map<String, Object>>();
		diary.loadEntries(); // 重新加载日记
		diary.refreshList(); // 刷新列表
		// Select mode is left, so taps go back to OpenEntryListener and long presses to
		// SelectModeListener, and the delete button is hidden.
		diary.diaryListView.setOnItemClickListener(new OpenEntryListener(diary));
		diary.diaryListView
				.setOnItemLongClickListener(new SelectModeListener(diary));
		diary.deleteButton.setVisibility(View.INVISIBLE);
	}
}
