/*
 * Opens diary.db once for the whole batch. For each ticked position it finds the row whose date
 * column equals that entry's "index" string, reads the four serialized path lists, and deletes the
 * listed files before the row itself. entryList is rebuilt only after the loop, so every position
 * key still points at the entry that was ticked. The activity's pictureList, videoList, audioList,
 * fileList and listCursor fields serve as scratch space for each entry in turn.
 */
package com.lanrevex.fdiary;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

/**
 * Deletes every entry whose list position is a key in checkedPositions, along with the files named in
 * its stored path lists. It then reloads the list and leaves select mode.
 */
class DeleteSelectedListener implements View.OnClickListener {
	final DiaryActivity diary;

	DeleteSelectedListener(DiaryActivity ownerDiary) {
		diary = ownerDiary;
	}

	public void onClick(View v) {
		Iterator<?> iter = diary.checkedPositions.entrySet().iterator(); // 获得删除集合的迭代器
		SQLiteDatabase db = diary.openOrCreateDatabase("diary.db",
				Context.MODE_PRIVATE, null);
		while (iter.hasNext()) {
			@SuppressWarnings("unchecked")
			Map.Entry<Integer, Boolean> entry = (Map.Entry<Integer, Boolean>) iter
					.next();
			int i = entry.getKey(); // 得到选择的日记在列表中的位置信息
			diary.entryMap = diary.entryList.get(i);
			String dateIndex = (String) diary.entryMap.get("index");
			// The entry's "index" value is the key into the date column, used both for this lookup
			// and for the delete below.
			diary.listCursor = db.rawQuery("select * from fhdiary where date = ?",
					new String[] { dateIndex }); // 获得该日记实体信息
			diary.listCursor.moveToFirst();
			byte[] picture = diary.listCursor.getBlob(diary.listCursor
					.getColumnIndex("pictureB"));
			// A null blob means no list was stored for this media type, so no files are deleted
			// for it.
			if (picture != null) {
				try {
					diary.pictureList = (ArrayList<String>) DiaryHelper.deserialize(picture);
				} catch (Exception e) {
					diary.pictureList = null; // 媒体资源不存在
				}
				if (diary.pictureList != null)
					for (int j = 0; j < diary.pictureList.size(); j++) {
						// File.delete reports failure only through its return value, which is
						// ignored here, so a missing file does not stop the loop.
						File file = new File(diary.pictureList.get(j));
						file.delete(); // 删除本地所有相关联的媒体资源
					}
			}
			byte[] video = diary.listCursor.getBlob(diary.listCursor
					.getColumnIndex("videoB"));
			if (video != null) {
				try {
					diary.videoList = (ArrayList<String>) DiaryHelper.deserialize(video);
				} catch (Exception e) {
					diary.videoList = null; // 媒体资源不存在
				}
				if (diary.videoList != null)
					for (int j = 0; j < diary.videoList.size(); j++) {
						File file = new File(diary.videoList.get(j));
						file.delete(); // 删除本地所有相关联的媒体资源
					}
			}
			byte[] audio = diary.listCursor.getBlob(diary.listCursor
					.getColumnIndex("audioB"));
			if (audio != null) {
				try {
					diary.audioList = (ArrayList<String>) DiaryHelper.deserialize(audio);
				} catch (Exception e) {
					diary.audioList = null; // 媒体资源不存在
				}
				if (diary.audioList != null)
					for (int j = 0; j < diary.audioList.size(); j++) {
						File file = new File(diary.audioList.get(j));
						file.delete(); // 删除本地所有相关联的媒体资源
					}
			}
			byte[] file = diary.listCursor.getBlob(diary.listCursor
					.getColumnIndex("fileB"));
			if (file != null) {
				try {
					diary.fileList = (ArrayList<String>) DiaryHelper.deserialize(file);
				} catch (Exception e) {
					diary.fileList = null; // 媒体资源不存在
				}
				if (diary.fileList != null)
					for (int j = 0; j < diary.fileList.size(); j++) {
						File ffile = new File(diary.fileList.get(j));
						ffile.delete(); // 删除本地所有相关联的媒体资源
					}
			}
			db.delete("fhdiary", "date = ?", new String[] { dateIndex }); // 删除数据库中该记录
			diary.listCursor.close();
			// Cleared so the field does not keep pointing at a closed cursor.
			diary.listCursor = null;
		}
		db.close();
		diary.lastLoadPosition = -1;
		diary.selectMode = false;
		diary.entryList = new ArrayList<Map<String, Object>>();
		diary.loadEntries(); // 重新加载日记
		diary.refreshList(); // 刷新列表
		diary.diaryListView.setOnItemClickListener(new OpenEntryListener(
				diary));
		diary.diaryListView.setOnItemLongClickListener(new SelectModeListener(
				diary));
		diary.deleteButton.setVisibility(View.INVISIBLE);
	}
}
