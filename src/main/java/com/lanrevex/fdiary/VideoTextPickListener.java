/*
 * Only forwards the owner, so the text and the button share one onClick.
 */
package com.lanrevex.fdiary;

/**
 * Listener of the video text beside the video button in the pick dialog; does the same as the button.
 */
class VideoTextPickListener extends VideoPickListener
{
	VideoTextPickListener(DiaryEditActivity own)
	{
		super(own);
	}
}
