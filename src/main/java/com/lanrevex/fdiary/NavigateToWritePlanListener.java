/*
 * Click handler on the home fragment that opens WritePlanActivity2, using the fragment's activity
 * as the context.
 */
package com.lanrevex.fdiary;

import android.content.Intent;
import android.view.View;

class NavigateToWritePlanListener implements View.OnClickListener {
	final HomeFragment fragment;

	NavigateToWritePlanListener(HomeFragment ownerFragment) {
		fragment = ownerFragment;
	}

	@Override
	public void onClick(View view) {
		// Starts WritePlanActivity2 with extra "from" set to 0. The intent is kept in fragment.navIntent.
		fragment.navIntent = new Intent(fragment.activity,
				WritePlanActivity2.class);
		fragment.navIntent.putExtra("from", 0);
		// Each click replaces navIntent with a fresh intent before starting.
		fragment.activity.startActivity(fragment.navIntent);
	}
}
