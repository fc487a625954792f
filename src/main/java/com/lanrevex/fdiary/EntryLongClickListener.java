/*
 * On a long press, records the row position on the activity and attaches the delete context menu
 * to the plan list.
 */
package com.lanrevex.fdiary;

import android.view.View;
import android.widget.AdapterView;

class EntryLongClickListener implements AdapterView.OnItemLongClickListener {
	final PlanActivity2 activity;

	EntryLongClickListener(PlanActivity2 activity) {
		this.activity = activity;
	}

	@Override
	public boolean onItemLongClick(AdapterView parent, View view,
			int position, long id) {
		activity.selectedPos = position;
		activity.planList
				.setOnCreateContextMenuListener(new ContextMenuListener(this));
		// Returning false leaves the press unconsumed, so the list goes on to build the context
		// menu.
		return false;
	}
}
