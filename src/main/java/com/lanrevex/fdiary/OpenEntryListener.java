/*
 * Opens the tapped diary entry in DiaryEditActivity with request code 0. It passes the entry's
 * "index" string and its list position as extras, and records the position in openedPosition
 * before starting.
 */
package com.lanrevex.fdiary;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import java.util.Map;

//尝试打开一篇日记实体
public class OpenEntryListener implements
		android.widget.AdapterView.OnItemClickListener {
	final DiaryActivity diary;

	public OpenEntryListener(DiaryActivity ownerDiary) {
		diary = ownerDiary;
	}

	public void onItemClick(AdapterView parent, View v, int position, long id) {
		diary.openedPosition = position;
		Intent intent = new Intent(
				diary, com.lanrevex.fdiary.DiaryEditActivity.class);
		intent.putExtra("index",
				(String) diary.entryList.get(position).get("index"));
		intent.putExtra("position", position);
		diary.startActivityForResult(intent, 0); // 以请求码0打开日记编辑页，返回结果由本页接收
	}
}
