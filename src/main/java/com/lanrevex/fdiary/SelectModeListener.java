/*
 * A long press puts the list into select mode. Rows are rebuilt with visible checkboxes and the
 * saved scroll position is reapplied. Item clicks and long presses are switched off, and the
 * delete button appears.
 */
package com.lanrevex.fdiary;

import android.view.View;
import android.widget.AdapterView;

//更改Listener设置，并刷新显示列表，进入选择模式
public class SelectModeListener implements
		android.widget.AdapterView.OnItemLongClickListener {
	final DiaryActivity diary;

	public SelectModeListener(DiaryActivity ownerDiary) {
		diary = ownerDiary;
	}

	public boolean onItemLongClick(AdapterView parent, View v, int position,
			long id) { // 注意，该监听使用的是OnItemLongClickListener接口
		diary.selectMode = true;
		diary.refreshList();
		diary.diaryListView.setSelectionFromTop(diary.scrollPosition,
				diary.scrollOffset); // 显示更新后的列表
		diary.diaryListView.setOnItemClickListener(null); // 进入选择模式，取消点击打开
		diary.diaryListView.setOnItemLongClickListener(null); // 进入选择模式，取消在长按打开
		diary.deleteButton.setVisibility(View.VISIBLE);
		// Returning false leaves the long press unconsumed; any click that follows finds no item
		// listener set.
		return false;
	}
}
