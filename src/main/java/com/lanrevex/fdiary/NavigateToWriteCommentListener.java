/*
 * Click handler on the home fragment that opens WritePlanActivity, using the fragment's activity
 * as the context.
 */
package com.lanrevex.fdiary;

import android.content.Intent;
import android.view.View;

class NavigateToWriteCommentListener implements View.OnClickListener {
	final HomeFragment fragment;

	NavigateToWriteCommentListener(HomeFragment ownerFragment) {
		fragment = ownerFragment;
	}

	@Override
	public void onClick(View view) {
		// Starts WritePlanActivity with extra "from" set to 0. The intent is kept in fragment.navIntent.
		fragment.navIntent = new Intent(fragment.activity,
				WritePlanActivity.class);
		fragment.navIntent.putExtra("from", 0);
		// Each click replaces navIntent with a fresh intent before starting.
		fragment.activity.startActivity(fragment.navIntent);
	}
}
