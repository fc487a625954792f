/*
 * Opens the system image picker on external media when the privilege counter exceeds 1. It passes
 * ThemeFragment.pickRequestCode, so the fragment's onActivityResult receives the chosen image; at
 * lower levels it shows a toast instead.
 */
package com.lanrevex.fdiary;

import android.content.Intent;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Toast;

class WallpaperPickListener implements View.OnClickListener {
	final ThemeFragment owner;

	WallpaperPickListener(final ThemeFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		if (LevelLayout.clickCount > 1) { // >1(2)特权：挑选壁纸
			Intent i = new Intent(Intent.ACTION_PICK,
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			owner.startActivityForResult(i, ThemeFragment.pickRequestCode); // 启动选择Activity
		}
		else {
			Toast.makeText(owner.activity, "需要5级权限。", Toast.LENGTH_SHORT).show();
		}

	}
}
