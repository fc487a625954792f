/*
 * Click handler on the home fragment that opens DiaryEditActivity, using the fragment's activity
 * as the context.
 */
package com.lanrevex.fdiary;

import android.content.Intent;
import android.view.View;

class NavigateToWriteDiaryListener implements View.OnClickListener {
	final HomeFragment fragment;

	NavigateToWriteDiaryListener(HomeFragment ownerFragment) {
		fragment = ownerFragment;
	}

	@Override
	public void onClick(View v) {
		// Starts DiaryEditActivity with extra "from" set to 0. The intent is kept in fragment.navIntent.
		fragment.navIntent = new Intent(fragment.activity,
				DiaryEditActivity.class);
		fragment.navIntent.putExtra("from", 0);
		// Each click replaces navIntent with a fresh intent before starting.
		fragment.activity.startActivity(fragment.navIntent);
	}
}
