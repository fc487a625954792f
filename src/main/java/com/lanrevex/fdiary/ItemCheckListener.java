/*
 * Keeps checkedPositions in step with one row's checkbox. Ticking stores true under the row's
 * position and unticking removes the key, so the key's presence, not its value, marks a row as
 * selected.
 */
package com.lanrevex.fdiary;

import android.widget.CompoundButton;

public class ItemCheckListener implements
		android.widget.CompoundButton.OnCheckedChangeListener {   //用于选择日记的勾选按钮的监听
	final DiaryActivity diary;
	int position; // checkbox所在项的列表位置

	public ItemCheckListener(DiaryActivity ownerDiary, int i) {
		diary = ownerDiary;
		position = i;
	}

	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) { // 根据本次的勾选状态后修改全局Map，记录保持选择状态的项
		if (isChecked)
			diary.checkedPositions.put(position, true);
		else
			diary.checkedPositions.remove(position);
	}
}
