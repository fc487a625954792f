/*
 * Builds each diary row through SimpleAdapter, then applies the activity's layout params and
 * typeface. It shows one icon per media flag in the entry map and wires a checkbox that reflects
 * and updates checkedPositions. The row's views are stored in shared fields of the activity, so
 * those fields refer to whichever row was built last.
 */
package com.lanrevex.fdiary;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

class DiaryListAdapter extends SimpleAdapter {
	final DiaryActivity diary;

	DiaryListAdapter(DiaryActivity ownerDiary, Context context,
			List<? extends Map<String, ?>> data, int resource, String[] from,
			int[] to) {
		super(context, data, resource, from, to);
		diary = ownerDiary;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// Passing null instead of convertView builds a fresh row on every call, so no recycled row
		// carries an old checkbox listener or icon state.
		View row = super.getView(position, null, parent);
		row.setLayoutParams(diary.listItemParams);
		diary.headerTextView = (TextView) row.findViewById(R.id.title);
		diary.headerTextView.setTypeface(diary.typeface);
		diary.headerTextView.setSelected(true);
		diary.extraIcon = (ImageView) row.findViewById(R.id.imagev);
		diary.extraIcon.setLayoutParams(diary.extraIconParams);
		diary.pictureIcon = (ImageView) row.findViewById(R.id.picture);
		diary.audioIcon = (ImageView) row.findViewById(R.id.sound);
		diary.videoIcon = (ImageView) row.findViewById(R.id.video);
		diary.fileIcon = (ImageView) row.findViewById(R.id.file);
		// Each entry map must hold a Boolean under pictureb, soundb, videob and fileb; a missing
		// key fails the unboxing.
		if ((Boolean) diary.entryList.get(position).get("pictureb")) {  //根据媒体资源状态显示不同的图标
			diary.pictureIcon.setVisibility(View.VISIBLE);
		} else {
			diary.pictureIcon.setVisibility(View.INVISIBLE);
		}
		if ((Boolean) diary.entryList.get(position).get("soundb")) {
			diary.audioIcon.setVisibility(View.VISIBLE);
		} else {
			diary.audioIcon.setVisibility(View.INVISIBLE);
		}
		if ((Boolean) diary.entryList.get(position).get("videob")) {
			diary.videoIcon.setVisibility(View.VISIBLE);
		} else {
			diary.videoIcon.setVisibility(View.INVISIBLE);
		}
		if ((Boolean) diary.entryList.get(position).get("fileb")) {
			diary.fileIcon.setVisibility(View.VISIBLE);
		} else {
			diary.fileIcon.setVisibility(View.INVISIBLE);
		}
		diary.selectCheckBox = (CheckBox) row.findViewById(R.id.cb);
		// A row counts as ticked when checkedPositions holds any value for its position. The tick is
		// restored before the listener is attached, so restoring it does not write back into
		// checkedPositions.
		diary.selectCheckBox.setChecked(diary.checkedPositions.get(position) != null); // 还原勾选状态
		diary.selectCheckBox.setOnCheckedChangeListener(new ItemCheckListener(
				diary, position)); // 更新勾选状态
		// GONE rather than INVISIBLE, so outside select mode the checkbox takes no space in the
		// row.
		if (diary.selectMode)
			diary.selectCheckBox.setVisibility(View.VISIBLE);
		else
			diary.selectCheckBox.setVisibility(View.GONE);
		return row;
	}
}
