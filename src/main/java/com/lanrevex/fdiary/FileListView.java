/*
 * Lists the attached files of DiaryEditActivity: reloadFiles rebuilds one row per path in the
 * static filePaths, with a display name, a size in MB and an icon picked by file extension. The
 * context must be a DiaryEditActivity, because icons are looked up in its fileIconMap. The same
 * adapter and backing list are reused after the first load, and the static fileListView is hidden
 * when there are no paths.
 */
package com.lanrevex.fdiary;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FileListView extends ListView {

    Context context;
    private List fileArray = null;
    SimpleAdapter fileSA;

    public FileListView(Context context) {
        super(context);
        this.context = context;
    }

    public FileListView(Context context,AttributeSet attrs) {
        super(context,attrs);
        this.context = context;
    }

    private int getFileIconResIdByExtension(String extension) {
    	// Unknown extensions fall back to the icon stored under the "file" key.
    	if (((DiaryEditActivity)this.context).fileIconMap.containsKey(extension)) {
    		return ((Integer) ((DiaryEditActivity)this.context).fileIconMap.get(extension)).intValue();
    	} else {
    		return ((Integer) ((DiaryEditActivity)this.context).fileIconMap.get("file")).intValue();
    	}
    }

    public void reloadFiles() {
        DiaryEditActivity.fileListView.setVisibility(ListView.VISIBLE);
        if (this.fileArray != null) {
            this.fileArray.clear();
        } else {
            this.fileArray = new ArrayList();
        }
        if(DiaryEditActivity.filePaths.size()>0){
            for(int i=0;i<DiaryEditActivity.filePaths.size();i++){
                Map item = new HashMap();

                if (DiaryEditActivity.diaryDate != null) {
                    // Names that contain diaryDate lose their first 14 characters for display.
                    if (new File(DiaryEditActivity.filePaths.get(i)).getName().contains(DiaryEditActivity.diaryDate)) {
                        item.put("name",new File(DiaryEditActivity.filePaths.get(i)).getName().substring(14));
                    } else {
                        item.put("name",new File(DiaryEditActivity.filePaths.get(i)).getName());
                    }
                } else {
                    item.put("name",new File(DiaryEditActivity.filePaths.get(i)).getName());
                }

                item.put("path",DiaryEditActivity.filePaths.get(i));
                // Dividing by 10485 and then by 100 gives megabytes to two decimals; 5,242,880
                // bytes gives round(500.04) = 500, shown as "5.0M".
                double mSize = (double)Math.round(new File(DiaryEditActivity.filePaths.get(i)).length() /10485.0)/100;
                item.put("pPath",String.valueOf(mSize)+"M");
                String sss = FileDialogHelper.getFileExtension(new File(DiaryEditActivity.filePaths.get(i)).getName()).toLowerCase();
                item.put("img", getFileIconResIdByExtension(sss));
                this.fileArray.add(item);
            }
        } else {
	        DiaryEditActivity.fileListView.setVisibility(ListView.GONE);
        }

        // The adapter keeps a reference to fileArray, so later loads clear and refill that same
        // list and only notify the adapter.
        if (this.fileSA == null) {
            this.fileSA = new SimpleAdapter(DiaryEditActivity.appContext,this.fileArray,R.layout.filelistviewitem,new String[]{"img","name","pPath"},new int[]{R.id.filelistviewitem_img,R.id.filelistviewitem_name,R.id.filelistviewitem_size});
            this.setAdapter(this.fileSA);
        } else {
            this.fileSA.notifyDataSetChanged();
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }
}
