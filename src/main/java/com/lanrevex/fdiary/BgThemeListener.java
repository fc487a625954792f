/*
 * Handles checking the background theme radio. With the privilege counter above 2, it clears the
 * other three radios, stores theme 3 and recreates the activity only if the theme loaded with the
 * view differed. Below that level it unchecks itself and shows a toast.
 */
package com.lanrevex.fdiary;

import android.widget.CompoundButton;
import android.widget.Toast;

class BgThemeListener implements CompoundButton.OnCheckedChangeListener {
	final ThemeFragment owner;

	BgThemeListener(final ThemeFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onCheckedChanged(CompoundButton array, boolean isChecked) {
		if (isChecked) {
			if (LevelLayout.clickCount > 2) { // >2(3) 特权：“背景”皮肤
				if (owner.theme == 3) {
					owner.sameTheme = true;
				}
				else {
					owner.sameTheme = false;
				}
				owner.commonRadio.setChecked(false);
				owner.blackRadio.setChecked(false);
				owner.sceneryRadio.setChecked(false);
				owner.editor.putInt("theme", 3);
				owner.editor.commit();
				if (!owner.sameTheme) {
					owner.activity.recreate();
				}
			}
			else {
				owner.bgRadio.setChecked(false);
				Toast.makeText(owner.activity, "需要7级权限。", Toast.LENGTH_SHORT).show();
			}
		}
	}
}
