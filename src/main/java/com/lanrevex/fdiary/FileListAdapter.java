/*
 * Renders rows of the file picker list. Each row's checkbox reflects the shared
 * FileDialogHelper.selected map, keyed by position, and writes changes back through a
 * SelectionListener. Only rows whose "isFile" matches the marker value show a checkbox. The row at
 * FileDialogHelper.playingIndex gets an extra playing icon.
 */
package com.lanrevex.fdiary;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;

import java.util.List;
import java.util.Map;

public class FileListAdapter extends SimpleAdapter{
	int count;
	final FileDialogListView owner;
	public FileListAdapter(FileDialogListView owner,Context context, List<? extends Map<String, ?>> data,
			int resource, String[] from, int[] to) {
		super(context, data, resource, from, to);
		this.owner = owner;
		// count is fixed at the data size seen here; LoadMoreScrollListener compares it against
		// the total to decide whether more rows exist.
		count = data.size();
	}
	
	public View getView(int position, View convertView, ViewGroup parent) { 
		  // Passing null instead of convertView inflates a fresh row each time, so the playing
		  // icon added below is never stacked on a recycled view.
		  View v = super.getView(position, null, parent); 
		  v.setTag(Integer.toString(position));
		  CheckBox cb= (CheckBox)v.findViewById(R.id.cb);
		  if(FileDialogHelper.selected.get(position) != null){
			  cb.setChecked(true);
		  }
		  else{
			  cb.setChecked(false);
		  }
		  // The checked state is set before this listener is attached, so restoring it does not
		  // write back into the selection map.
		  cb.setOnCheckedChangeListener(new SelectionListener(owner,position));
		  
		  if(((Map)owner.items.get(position)).get("isFile").equals("是")){
			  
			  cb.setVisibility(View.VISIBLE);
		  }
		  else{
			  cb.setVisibility(View.GONE);
		  }	
		  
			  if(FileDialogHelper.playingIndex == position){
				  owner.playingIcon = new ImageView(FileDialogHelper.context);
				  owner.playingIcon.setBackgroundResource(R.drawable.playing);
				  
         		// The icon is 34 by 34 pixels, bottom-aligned just left of the checkbox, with 3 px
         		// right and 2 px bottom margins.
         		RelativeLayout.LayoutParams cbLp = 
         				new RelativeLayout.LayoutParams
         				(34, 34);
         		cbLp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
         		cbLp.addRule(RelativeLayout.LEFT_OF, R.id.cb);
         		cbLp.setMargins(0, 0, 3, 2);//left top right bottom
         		
		         ((RelativeLayout)v).addView(owner.playingIcon,cbLp);
			  }
		  
		  
		  return v; 
		 } 
}
