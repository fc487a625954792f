/*
 * Validates and saves the lock password. An empty entry or a confirmation that doesn't match
 * brings up an alert and changes nothing. A valid entry commits lock=true and the password to the
 * shared preferences and hides the three password rows.
 */
package com.lanrevex.fdiary;

import android.app.AlertDialog;
import android.view.View;
import android.widget.Toast;

class PasswordSaveListener implements View.OnClickListener{
	final SettingsFragment holder;
	
	PasswordSaveListener(SettingsFragment settingsFragment){
		holder = settingsFragment;		
	}

	public void onClick(View v) {
		if(holder.passwordField.getText().toString() == null){
			new AlertDialog.Builder(holder.activity)
			.setMessage("密码不能为空。")
			.setPositiveButton("确定", null)
			.show();
		} else if(holder.passwordField.getText().toString().equals("")){
			new AlertDialog.Builder(holder.activity)
			.setMessage("密码不能为空。")
			.setPositiveButton("确定", null)
			.show();
		} else if(!holder.passwordField.getText().toString().equals(holder.confirmField.getText().toString())){
			// Exact string equality, so differing spaces or letter case count as a mismatch.
			new AlertDialog.Builder(holder.activity)
			.setMessage("密码不一致。")
			.setPositiveButton("确定", null)
			.show();
		} else {
			//write password settings
			holder.prefsEditor.putBoolean("lock", true);
			holder.prefsEditor.putString("password", holder.passwordField.getText().toString());
			holder.prefsEditor.commit();
			// The rows are hidden, but lockEnabled and the switch image stay on, matching the
			// lock=true just committed.
			holder.lockRow1.setVisibility(View.GONE);
			holder.lockRow2.setVisibility(View.GONE);
			holder.lockRow3.setVisibility(View.GONE);
			Toast.makeText(holder.activity, "设置已保存。", Toast.LENGTH_SHORT).show();
		}
	}
}
