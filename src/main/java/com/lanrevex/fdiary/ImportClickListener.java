/*
 * The mirror of the export: copies fdiary.db from the external-storage folder to the app's
 * diary.db path, then reports the outcome with a toast.
 */
package com.lanrevex.fdiary;

import android.os.Environment;
import android.view.View;
import android.widget.Toast;

class ImportClickListener implements View.OnClickListener{
	final SettingsFragment holder;
	
	ImportClickListener(SettingsFragment settingsFragment){
		holder = settingsFragment;		
	}

	public void onClick(View v) {
		holder.targetDbPath = holder.activity.getDatabasePath("diary.db").getAbsolutePath();
		holder.sourceDbPath = Environment.getExternalStorageDirectory().toString() + "/丰兮日记/fdiary.db";
		//copy database
		if(DiaryHelper.copyFile(holder.sourceDbPath, holder.targetDbPath, true)){
			Toast.makeText(holder.activity, "导入日记成功。", Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(holder.activity, "未导入日记。", Toast.LENGTH_SHORT).show();
		}
	}
}
