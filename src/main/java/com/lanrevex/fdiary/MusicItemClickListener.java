/*
 * Toggles playback of a tapped audio attachment using the shared static mediaPlayer and
 * playingIndex. Tapping a different row stops and releases the current player, plays the new file
 * once, and moves a playing icon from the old row to the tapped one. Tapping the playing row stops
 * playback and removes its icon. Only mp3, wav, mid, ogg and amr extensions play; a tap on wma or
 * any other extension does nothing.
 */
package com.lanrevex.fdiary;

import android.media.MediaPlayer;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

class MusicItemClickListener implements AdapterView.OnItemClickListener
{
	final DiaryEditActivity activity;
	MusicItemClickListener(DiaryEditActivity activity)
	{
		this.activity = activity;
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view,
			int position, long id)
	{
		if(FileDialogHelper.getFileExtension(DiaryEditActivity.audioPaths.get(position)).toLowerCase().equals("wma")) {}
		else
		{
		// The non-short-circuit | evaluates every comparison; the result is the same as with ||.
		boolean isAudioFile = FileDialogHelper.getFileExtension(DiaryEditActivity.audioPaths.get(position)).toLowerCase().equals("mp3")
											|FileDialogHelper.getFileExtension(DiaryEditActivity.audioPaths.get(position)).toLowerCase().equals("wav")
											|FileDialogHelper.getFileExtension(DiaryEditActivity.audioPaths.get(position)).toLowerCase().equals("mid")
											|FileDialogHelper.getFileExtension(DiaryEditActivity.audioPaths.get(position)).toLowerCase().equals("ogg");
		if(isAudioFile|FileDialogHelper.getFileExtension(DiaryEditActivity.audioPaths.get(position)).toLowerCase().equals("amr"))
		{
			// playingIndex is -1 when nothing plays, so any tap then starts playback.
			if(DiaryEditActivity.playingIndex != position)
			{
				if(DiaryEditActivity.mediaPlayer != null)
				{
					try
					{
						DiaryEditActivity.mediaPlayer.stop();
						DiaryEditActivity.mediaPlayer.release();
					}
					catch(Exception e) {}
				}
				DiaryEditActivity.mediaPlayer = new MediaPlayer();
				DiaryEditActivity.mediaPlayer.release();
				// MediaPlayer.create returns null when the file cannot be opened, and that is
				// reported as a lost attachment.
				DiaryEditActivity.mediaPlayer = MediaPlayer.create(DiaryEditActivity.appContext, Uri.parse("file://"+DiaryEditActivity.audioPaths.get(position)));
				if(DiaryEditActivity.mediaPlayer == null)
				{
					Toast.makeText(activity, "该附件已经丢失。", Toast.LENGTH_LONG).show();
				}
				else
				{
					DiaryEditActivity.mediaPlayer.setLooping(false);
					DiaryEditActivity.mediaPlayer.start();
				}
				// Row tags hold position strings, and the old row's playing icon is its third
				// child, at index 2.
				if(DiaryEditActivity.playingIndex != -1)
				{
					try
					{
						// Any failure while scanning the rows, such as a missing or non-numeric
						// tag, is swallowed.
						for(int i=0;i<DiaryEditActivity.musicListView.getChildCount();++i)
						{
							if(Integer.parseInt((String)DiaryEditActivity.musicListView.getChildAt(i).getTag()) == DiaryEditActivity.playingIndex)
							{
								((LinearLayout)DiaryEditActivity.musicListView.getChildAt(i)).removeViewAt(2);
							}
						}
					}
					catch (Exception e) {}
				}
				DiaryEditActivity.playingIndex = position;
				activity.playingIcon = new ImageView(DiaryEditActivity.appContext);
				activity.playingIcon.setBackgroundResource(R.drawable.playing);
				// The icon is 21 by 21 pixels with small right and bottom margins and is appended
				// after the row's existing children.
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(21, 21);
				layoutParams.setMargins(0, 0, 2, 1);
				((LinearLayout)view).addView(activity.playingIcon, layoutParams);
			}
			else
			{
				if(DiaryEditActivity.mediaPlayer != null)
				{
					try
					{
						DiaryEditActivity.mediaPlayer.stop();
					}
					catch(Exception e) {}
				}
				if(DiaryEditActivity.playingIndex != -1)
				{
					try
					{
						for(int i=0;i<DiaryEditActivity.musicListView.getChildCount();++i)
						{
							if(Integer.parseInt((String)DiaryEditActivity.musicListView.getChildAt(i).getTag()) == DiaryEditActivity.playingIndex)
							{
								((LinearLayout)DiaryEditActivity.musicListView.getChildAt(i)).removeViewAt(2);
							}
						}
					}
					catch (Exception e) {}
				}
				// -1 marks nothing playing, so the next tap on this row starts it again.
				DiaryEditActivity.playingIndex = -1;
			}
		}
		}
	}
}
