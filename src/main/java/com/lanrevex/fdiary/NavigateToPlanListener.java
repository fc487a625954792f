package com.lanrevex.fdiary;

import android.content.Intent;
import android.view.View;

class NavigateToPlanListener implements View.OnClickListener {
	final HomeFragment fragment;

	NavigateToPlanListener(HomeFragment ownerFragment) {
		fragment = ownerFragment;
	}

	@Override
	public void onClick(View view) {
		// Starts PlanActivity2 with no extras. The intent is kept in fragment.targetIntent.
		fragment.targetIntent = new Intent(fragment.activity, PlanActivity2.class);
		fragment.activity.startActivity(fragment.targetIntent);
	}
}
