/*
 * Removes every plan flagged "past" from the plan list on click. Each past plan's position goes to
 * deletePlan, the remaining plans are copied back into activity.plans in their original order, and
 * loadPlans then refreshes the display.
 */
package com.lanrevex.fdiary;

import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class ClearPastClickListener implements View.OnClickListener {
	final PlanActivity2 activity;

	ClearPastClickListener(PlanActivity2 activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// Without the fhplan table no plans were loaded, so there is nothing to clear.
		if (activity.plans == null)
			return;
		// Survivors are gathered separately because activity.plans is still being read by index
		// while the loop runs.
		List<Map<String, Object>> refined = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < activity.plans.size(); i++) {
			if ((boolean) activity.plans.get(i).get("past")) {
				activity.deletePlan(i);
			} else {
				refined.add(activity.plans.get(i));
			}
		}
		// The list is refilled in place rather than replaced, so any holder of the same list
		// object sees the result.
		activity.plans.clear();
		for (int i = 0; i < refined.size(); i++) {
			activity.plans.add(refined.get(i));
		}
		activity.loadPlans();
	}
}
