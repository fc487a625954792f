package com.lanrevex.fdiary;

import android.view.View;
import android.widget.AbsListView;

class ListScrollListener implements AbsListView.OnScrollListener {
	final DiaryActivity diary;
	
	ListScrollListener(DiaryActivity ownerDiary) {
		diary = ownerDiary;
	}
	
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Loads the next page when the last loaded row comes into view while fewer than entryCount
		// rows are loaded. For example, with 10 rows and rows 5–9 visible, 5 + 5 = 10 triggers a
		// load. lastLoadPosition stops the same position from loading twice.
		if (diary.diaryAdapter != null
				&& ((firstVisibleItem + visibleItemCount) == totalItemCount)
				&& (totalItemCount < diary.entryCount)
				&& (diary.lastLoadPosition != firstVisibleItem)) {
			diary.lastLoadPosition = firstVisibleItem;
			diary.loadEntries();
			diary.diaryAdapter.notifyDataSetChanged(); // 刷新列表
		}

	}

	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == SCROLL_STATE_IDLE)
			diary.scrollPosition = diary.diaryListView.getFirstVisiblePosition(); // 记录当前列表项的位置
		if (diary.entryList != null) {
			View v = diary.diaryListView.getChildAt(0); // 从列表中取出第一个view
			// Saved together with scrollPosition so SelectModeListener can restore the view with
			// setSelectionFromTop.
			diary.scrollOffset = (v == null) ? 0 : v.getTop() - 12; // 记录当前第一项的顶部偏移
		}

	}
}
