/*
 * Handles checking the dark theme radio, with no level check: it unchecks the other three radios,
 * saves theme 1 and recreates the activity unless theme 1 was already loaded.
 */
package com.lanrevex.fdiary;

import android.widget.CompoundButton;

class BlackThemeListener implements CompoundButton.OnCheckedChangeListener {
	final ThemeFragment owner;

	BlackThemeListener(final ThemeFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (isChecked) {
			// theme holds the value read when the view was built, so reselecting the current theme
			// skips recreate().
			if (owner.theme == 1) {
				owner.sameTheme = true;
			}
			else {
				owner.sameTheme = false;
			}
			owner.commonRadio.setChecked(false);
			owner.sceneryRadio.setChecked(false);
			owner.bgRadio.setChecked(false);
			owner.editor.putInt("theme", 1);
			owner.editor.commit();
			if (!owner.sameTheme) {
				owner.activity.recreate();
			}
		}
	}
}
