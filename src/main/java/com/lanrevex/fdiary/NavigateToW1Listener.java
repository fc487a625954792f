package com.lanrevex.fdiary;

import android.content.Intent;
import android.view.View;

class NavigateToW1Listener implements View.OnClickListener {
	final HomeFragment fragment;

	NavigateToW1Listener(HomeFragment ownerFragment) {
		fragment = ownerFragment;
	}

	@Override
	public void onClick(View view) {
		// Starts WritePlanActivity with extra "from" set to 0. The intent is kept in fragment.navIntent.
		fragment.navIntent = new Intent(fragment.activity,
				WritePlanActivity.class);
		fragment.navIntent.putExtra("from", 0);
		fragment.activity.startActivity(fragment.navIntent);
	}
}
