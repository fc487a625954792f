package com.lanrevex.fdiary;

import android.content.Intent;
import android.view.View;

class NavigateToCommentListener implements View.OnClickListener {
	final HomeFragment fragment;

	NavigateToCommentListener(HomeFragment ownerFragment) {
		fragment = ownerFragment;
	}

	@Override
	public void onClick(View view) {
		// Starts PlanActivity with no extras. The intent is kept in fragment.targetIntent.
		fragment.targetIntent = new Intent(fragment.activity, PlanActivity.class);
		fragment.activity.startActivity(fragment.targetIntent);
	}
}
