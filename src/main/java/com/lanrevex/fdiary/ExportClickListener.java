/*
 * Exports the diary by copying the app's diary.db database to fdiary.db in a folder on external
 * storage, with a toast for success or failure.
 */
package com.lanrevex.fdiary;

import android.os.Environment;
import android.view.View;
import android.widget.Toast;

class ExportClickListener implements View.OnClickListener{
	final SettingsFragment holder;
	
	ExportClickListener(SettingsFragment settingsFragment){
		holder = settingsFragment;
		
	}

	public void onClick(View v) {
		// Both paths are kept in fragment fields that ImportClickListener also uses, with the
		// source and target roles swapped.
		holder.sourceDbPath = holder.activity.getDatabasePath("diary.db").getAbsolutePath();
		holder.targetDbPath = Environment.getExternalStorageDirectory().toString() + "/丰兮日记/fdiary.db";
		//copy database
		if(DiaryHelper.copyFile(holder.sourceDbPath, holder.targetDbPath, true)){
			Toast.makeText(holder.activity, "导出日记成功。", Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(holder.activity, "未导出日记。", Toast.LENGTH_SHORT).show();
		}
	}
}
