/*
 * Toggles profile editing on the settings screen. The first click shows the three edit rows and
 * relabels the button. The next click hides the rows and commits the name, the sex and the saved
 * birthday to the shared preferences. It then refreshes the shown name, sex icon and birthday from
 * them, and recreates the activity when the chosen sex differs from the one the view was built
 * with.
 */
package com.lanrevex.fdiary;

import android.view.View;
import android.widget.Toast;

class EditToggleListener implements View.OnClickListener{
	final SettingsFragment holder;
	
	EditToggleListener(SettingsFragment settingsFragment){
		holder = settingsFragment;		
	}

	public void onClick(View v) {
		if(holder.editing){
			holder.editing = false;
			holder.editRow1.setVisibility(View.GONE);
			holder.editRow2.setVisibility(View.GONE);
			holder.editRow3.setVisibility(View.GONE);
			holder.editButton.setText("编辑");
			//write settings
    		holder.prefsEditor.putString("name", holder.nameField.getText().toString());
			if(holder.maleButton.isChecked()){
				holder.prefsEditor.putBoolean("sex", true);
			} else {
				holder.prefsEditor.putBoolean("sex", false);
			}
			// The birthday is written only once the tappable text no longer shows its placeholder,
			// so an unset birthday stays absent and onCreateView reads it as -1.
			if(!holder.setBirthdayText.getText().equals("点击填写生日")){
				holder.prefsEditor.putInt("birthdayM", holder.savedMonth);
				holder.prefsEditor.putInt("birthdayD", holder.savedDay);
			}
			holder.prefsEditor.commit();
			
			// Reads back from prefs after the commit, so the label shows what was stored.
			holder.nameText.setText(holder.prefs.getString("name", "      "));
    		if(holder.prefs.getBoolean("sex", false)){
        		holder.sexIcon.setBackgroundResource(R.drawable.male_48);
        	} else {
        		holder.sexIcon.setBackgroundResource(R.drawable.female_48);
        	}
			if(!holder.setBirthdayText.getText().equals("点击填写生日")){
				String month = DiaryHelper.padTwoDigits(holder.savedMonth);
				String day = DiaryHelper.padTwoDigits(holder.savedDay);
				SettingsFragment.birthdayText.setText(month+"月"+day+"日");
			}
			Toast.makeText(holder.activity, "设置已保存。", Toast.LENGTH_SHORT).show();
    		// isMale is the sex read when the view was created; the XOR is true only when the
    		// radio choice differs (true ^ false), and recreating rebuilds the sex-dependent
    		// layout and icons.
    		if(holder.maleButton.isChecked() ^ holder.isMale){
    			holder.activity.recreate();
    		}
		} else {
			holder.editing = true;
			holder.editRow1.setVisibility(View.VISIBLE);
			holder.editRow2.setVisibility(View.VISIBLE);
			holder.editRow3.setVisibility(View.VISIBLE);
			holder.editButton.setText("保存");
		}
	}
}
