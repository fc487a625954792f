/*
 * Cleans up after an alarm dialog closes. It stops and releases the looping sound, cancels the
 * vibration, releases the wake lock, puts the music stream back to the volume saved before the
 * alarm, then stops the owning service.
 */
package com.lanrevex.fdiary;

import android.content.DialogInterface;
import android.media.AudioManager;

class AlarmDismissListener implements DialogInterface.OnDismissListener
{
	AlarmDismissListener(AlarmHandler parent)
	{
		this.parent=parent;
	}
	final AlarmHandler parent;
	@Override
	public void onDismiss(DialogInterface dialog)
	{
		if(parent.parent.mediaPlayer!=null)
		{
			parent.parent.mediaPlayer.stop();
			parent.parent.mediaPlayer.release();
			parent.parent.mediaPlayer=null;
		}
		if(parent.parent.vibrator!=null)
		{
			parent.parent.vibrator.cancel();
			parent.parent.vibrator=null;
		}
		DiaryHelper.releaseWakeLock();
		parent.parent.audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,parent.parent.musicVolume,0);
		parent.parent.stopSelf();
	}
}
