/*
 * Reuses AudioPickListener unchanged, so the text label opens the same audio picker.
 */
package com.lanrevex.fdiary;

/**
 * Listener of the audio text beside the audio button in the pick dialog; does the same as the button.
 */
class AudioTextPickListener extends AudioPickListener
{
	AudioTextPickListener(DiaryEditActivity own)
	{
		super(own);
	}
}
