/*
 * Shows the thumbnail Bitmaps that FileDialogListView stores under "img" for image and video files
 * in the row's ImageView.
 */
package com.lanrevex.fdiary;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.SimpleAdapter;

class FileDialogViewBinder implements SimpleAdapter.ViewBinder {
	final FileDialogListView owner;

	FileDialogViewBinder(FileDialogListView owner) {
		this.owner = owner;
	}

	@Override
	public boolean setViewValue(View view, Object data,
			String textRepresentation) {
		// Handles only thumbnail Bitmaps. Returning false lets SimpleAdapter bind drawable ids and
		// text itself.
		if ((view instanceof ImageView) && (data instanceof Bitmap)) {
			ImageView iv = (ImageView) view;
			Bitmap headicon = (Bitmap) data;
			iv.setImageBitmap(headicon);
			// True tells SimpleAdapter the view is already bound, so it does no binding of its
			// own.
			return true;
		} else {
			return false;
		}
	}
}
