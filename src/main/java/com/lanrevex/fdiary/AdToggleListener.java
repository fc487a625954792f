/*
 * Toggles the banner ad from the ad button, but only once the privilege counter exceeds 3;
 * otherwise it shows a toast. Each toggle flips adVisible, swaps the button icon and commits the
 * choice under the adhiden key, which ThemeFragment reads on its next view creation.
 */
package com.lanrevex.fdiary;

import android.view.View;
import android.widget.Toast;

class AdToggleListener implements View.OnClickListener {
	final ThemeFragment owner;

	AdToggleListener(final ThemeFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		if (LevelLayout.clickCount > 3) { // >3(4)特权：广告可开关
			if (owner.adVisible) { // 从显示到隐藏
				owner.adLayout.setVisibility(View.GONE);
				owner.adVisible = false;
				owner.adButton.setBackgroundResource(R.drawable.down_green_48);
				owner.editor.putBoolean("adhiden", true);
				owner.editor.commit();
			}
			else {
				owner.adLayout.setVisibility(View.VISIBLE);
				owner.adVisible = true;
				owner.adButton.setBackgroundResource(R.drawable.close_green_48);
				owner.editor.putBoolean("adhiden", false);
				owner.editor.commit();
			}
		}
		else {
			Toast.makeText(owner.activity, "需要9级权限。", Toast.LENGTH_SHORT).show();
		}
	}
}
