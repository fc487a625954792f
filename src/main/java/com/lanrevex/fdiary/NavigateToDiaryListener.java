package com.lanrevex.fdiary;

import android.content.Intent;
import android.view.View;

class NavigateToDiaryListener implements View.OnClickListener {
	final HomeFragment fragment;

	NavigateToDiaryListener(HomeFragment ownerFragment) {
		fragment = ownerFragment;
	}

	@Override
	public void onClick(View v) {
		// Starts DiaryActivity with no extras. The intent is kept in fragment.targetIntent.
		fragment.targetIntent = new Intent(fragment.activity,
				DiaryActivity.class);
		fragment.activity.startActivity(fragment.targetIntent);
	}
}
