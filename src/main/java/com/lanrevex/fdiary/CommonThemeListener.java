/*
 * Handles checking the common theme radio, open at every level: it unchecks the other radios,
 * saves theme 0 and recreates the activity unless theme 0 was already loaded.
 */
package com.lanrevex.fdiary;

import android.widget.CompoundButton;

class CommonThemeListener implements CompoundButton.OnCheckedChangeListener {
	final ThemeFragment owner;

	CommonThemeListener(final ThemeFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (isChecked) {
			// During setup with theme 0, ThemeFragment checks this radio itself; sameTheme is then
			// true, so no recreate follows.
			if (owner.theme == 0) {
				owner.sameTheme = true;
			}
			else {
				owner.sameTheme = false;
			}
			owner.blackRadio.setChecked(false);
			owner.sceneryRadio.setChecked(false);
			owner.bgRadio.setChecked(false);
			owner.editor.putInt("theme", 0);
			owner.editor.commit();
			if (!owner.sameTheme) {
				owner.activity.recreate();
			}

		}
	}
}
