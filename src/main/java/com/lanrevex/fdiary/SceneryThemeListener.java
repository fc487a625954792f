/*
 * Handles checking the scenery theme radio. With the privilege counter above 0, it clears the
 * other radios, stores theme 2 and recreates the activity only if the loaded theme differed. At
 * counter 0 it unchecks itself and shows a toast.
 */
package com.lanrevex.fdiary;

import android.widget.CompoundButton;
import android.widget.Toast;

class SceneryThemeListener implements CompoundButton.OnCheckedChangeListener {
	final ThemeFragment owner;

	SceneryThemeListener(final ThemeFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onCheckedChanged(CompoundButton array, boolean isChecked) {
		if (isChecked) {
			if (LevelLayout.clickCount > 0) { // >0(1) 特权：“风景”皮肤
				if (owner.theme == 2) {
					owner.sameTheme = true;
				}
				else {
					owner.sameTheme = false;
				}
				owner.commonRadio.setChecked(false);
				owner.blackRadio.setChecked(false);
				owner.bgRadio.setChecked(false);
				owner.editor.putInt("theme", 2);
				owner.editor.commit();
				if (!owner.sameTheme) {
					owner.activity.recreate();
				}
			}
			else {
				owner.sceneryRadio.setChecked(false);
				Toast.makeText(owner.activity, "需要3级权限。", Toast.LENGTH_SHORT).show();
			}
		}
	}
}
