/*
 * Builds each row of the recording list through SimpleAdapter and tags it with its position as a
 * string. It adds a small playing icon to the row whose position equals
 * DiaryEditActivity.playingIndex.
 */
package com.lanrevex.fdiary;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;

import java.util.List;
import java.util.Map;

class PlayingListAdapter extends SimpleAdapter {  // 扩展SimpleAdapter，实现列表项视图属性更改
	final MusicListView holder;

	PlayingListAdapter(MusicListView ownerHolder, Context context,
			List<? extends Map<String, ?>> data, int resource, String[] from,
			int[] to) {
		super(context, data, resource, from, to);
		holder = ownerHolder;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A null convertView means each row is built fresh, so a rebuilt row never gets a second
		// icon.
		View row = super.getView(position, null, parent);
		row.setTag(position + "");
		// DiaryEditActivity.playingIndex is static. Only the row at that position gets the icon.
		if (DiaryEditActivity.playingIndex == position) {  //如果是录音列表中当前播放的录音，则增加播放状态图标
			// holder.playingIcon always refers to the most recently created icon.
			holder.playingIcon = new ImageView(DiaryEditActivity.appContext);
			holder.playingIcon.setBackgroundResource(R.drawable.playing);
			// The icon is 21 by 21 pixels, with a 2 px right margin and a 1 px bottom margin; the
			// row's root must be a LinearLayout for the cast below.
			LinearLayout.LayoutParams coverLayoutParams = new LinearLayout.LayoutParams(
					21, 21);
			coverLayoutParams.setMargins(0, 0, 2, 1);
			((LinearLayout) row).addView(holder.playingIcon,
					coverLayoutParams);
		}
		return row;
	}
}
