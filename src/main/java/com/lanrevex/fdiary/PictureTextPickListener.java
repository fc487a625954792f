/*
 * Only forwards the owner, so the text and the button share one onClick.
 */
package com.lanrevex.fdiary;

/**
 * Listener of the picture text beside the picture button in the pick dialog; does the same as the button.
 */
class PictureTextPickListener extends PicturePickListener
{
	PictureTextPickListener(DiaryEditActivity own)
	{
		super(own);
	}
}
