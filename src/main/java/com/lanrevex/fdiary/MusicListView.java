/*
 * Fills a list view with the audio files attached to the diary being edited, which are kept in
 * static fields of DiaryEditActivity. loadMusicList stops any playback and then rebuilds one row
 * map per path. Each row holds a display name, a duration-and-artist line looked up in the media
 * store, and an icon. The rows are bound through a PlayingListAdapter that is built on the first
 * call and only notified on later calls.
 */
package com.lanrevex.fdiary;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Canvas;
import android.provider.MediaStore;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MusicListView extends ListView {
	SimpleAdapter adapter;
	ImageView playingIcon;
	private List items = null;
	Context context;

	public MusicListView(Context context) {
		super(context);
		this.context = context;
	}

	public MusicListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public void loadMusicList() {
		DiaryEditActivity.musicListView.setVisibility(View.VISIBLE);
		DiaryEditActivity.playingIndex = -1;
		if (DiaryEditActivity.mediaPlayer != null) {
			try {
				DiaryEditActivity.mediaPlayer.stop();
			} catch (Exception e) {
			}
		}
		// The list is cleared in place rather than replaced, because the adapter made on the first
		// call keeps reading this same list object.
		if (items != null) {
			items.clear();
		} else {
			items = new ArrayList();
		}
		if (DiaryEditActivity.audioPaths.size() > 0) {
			for (int i = 0; i < DiaryEditActivity.audioPaths.size(); i++) {
				Map map = new HashMap();
				// When the file name contains the diary date, its first 14 characters are cut off
				// for display; otherwise the whole name is shown.
				if (DiaryEditActivity.diaryDate != null) {
					if (new File(DiaryEditActivity.audioPaths.get(i)).getName().contains(
							DiaryEditActivity.diaryDate)) {
						map.put("name", new File(DiaryEditActivity.audioPaths.get(i)).getName().substring(14));
					} else {
						map.put("name", new File(DiaryEditActivity.audioPaths.get(i)).getName());
					}
				} else {
					map.put("name", new File(DiaryEditActivity.audioPaths.get(i)).getName());
				}
				map.put("path", DiaryEditActivity.audioPaths.get(i));
				String[] proj = { MediaStore.Audio.AudioColumns.TITLE, MediaStore.Audio.AudioColumns.ARTIST,
						MediaStore.Audio.AudioColumns.ALBUM, MediaStore.Audio.AudioColumns.DURATION };
				// Looks up the media store row whose file path equals this path; only the first
				// matching row is used, since the loop breaks after one row.
				Cursor cursor = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, proj,
						MediaStore.Audio.AudioColumns.DATA + "=?", new String[] { DiaryEditActivity.audioPaths.get(i) }, null);
				while (cursor.moveToNext()) {
					String artist = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.AudioColumns.ARTIST));
					long duration = cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.AudioColumns.DURATION));
					String t = "";
					// Shows whole minutes, then the leftover seconds as two digits.
					// Example: 200000 ms gives "3:20  ", and 65000 ms gives "1:05  ".
					t = t + (duration / 60000) + ":" + DiaryHelper.padTwoDigits((int) (duration % 60000 / 1000)) + "  ";
					// Artist names longer than 17 characters are cut to their first 17.
					if (artist.length() > 17)
						t = t + artist.substring(0, 17);
					else
						t = t + artist;
					map.put("pPath", t);
					break;
				}
				// A file the media store does not know gets an empty second line.
				if (cursor.getCount() <= 0) {
					map.put("pPath", "");
				}
				cursor.close();
				map.put("img", R.drawable.filedialog_music);
				items.add(map);
			}
		} else {
			// With no paths the list is hidden, and the adapter is still created or notified below
			// with the emptied list.
			DiaryEditActivity.musicListView.setVisibility(View.GONE);
		}
		if (adapter == null) {
			adapter = new PlayingListAdapter(this, DiaryEditActivity.appContext, items, R.layout.filelistviewitem, new String[] { "img", "name", "pPath" },
					new int[] { R.id.filelistviewitem_img, R.id.filelistviewitem_name, R.id.filelistviewitem_size });
			setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}

}
