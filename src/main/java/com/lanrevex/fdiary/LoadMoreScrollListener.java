/*
 * Triggers the next page of files when the list is scrolled to its end and more entries remain.
 * More entries remain when the adapter's count is below offset plus files.size().
 */
package com.lanrevex.fdiary;

import android.widget.AbsListView;

class LoadMoreScrollListener implements AbsListView.OnScrollListener {
	final FileDialogListView list;

	LoadMoreScrollListener(FileDialogListView list) {
		this.list = list;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Example: first visible 10 plus 5 visible equals 15 total, so the bottom is reached.
		if ((firstVisibleItem + visibleItemCount) == totalItemCount && (list.adapter.count < FileDialogHelper.offset+FileDialogHelper.files.size())) {
			
			// onScroll fires repeatedly at the bottom, so remembering firstVisibleItem limits
			// loading to once per position.
			if(list.lastScrollPosition!=firstVisibleItem){
				list.lastScrollPosition = firstVisibleItem;
				list.loadMore();
			}
		}
		
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}
}
