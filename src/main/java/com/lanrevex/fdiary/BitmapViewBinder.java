/*
 * Supplies SimpleAdapter with a binding for Bitmap values in its row maps: each Bitmap goes into
 * the matching ImageView, which is made visible. For every other pairing of view and value it
 * returns false, so the adapter's own binding runs instead.
 */
package com.lanrevex.fdiary;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.SimpleAdapter;

class BitmapViewBinder implements SimpleAdapter.ViewBinder {  //帮助转换显示的类，目前将Adapter Map中的Bitmap对象转换到ImageView中
	final DiaryActivity diary;

	BitmapViewBinder(DiaryActivity ownerDiary) {
		diary = ownerDiary;
	}

	@Override
	public boolean setViewValue(View view, Object data,
			String textRepresentation) {
		// View控件是需要被转换的，data为指定需要转换的数据，如果该功能元素不需转换，返回false，反之true。
		if((view instanceof ImageView) & (data instanceof Bitmap)){
			ImageView iv = (ImageView) view;
			Bitmap bmp = (Bitmap)data;
			if(data!=null){
				iv.setVisibility(View.VISIBLE);
				iv.setImageBitmap(bmp); 
			} else {
				iv.setVisibility(View.INVISIBLE);
			}
			return true;
		}
		return false;
	}

}
