/*
 * Browses the file system inside a dialog and plays audio files in place. The constructor lists
 * the root. Tapping a navigation or directory row changes currentPath and calls loadDirectory,
 * which rebuilds items, resets the shared offset, selections and player in FileDialogHelper, and
 * installs a new adapter. The scroll listener set in the constructor calls loadMore to append
 * further file rows, using adapter.count and offset to find the next index in
 * FileDialogHelper.files. Tapping an audio file starts or stops the shared MediaPlayer, and
 * playingIndex marks the row with the playing icon.
 */
package com.lanrevex.fdiary;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Lists the entries of currentPath: navigation rows, then directories, then files, added ten at a
 * time as the user scrolls. Listing, selection and playback state are static fields in
 * FileDialogHelper, shared by every instance.
 */
class FileDialogListView extends ListView implements AdapterView.OnItemClickListener{
	   /**
	    * Directory being listed. It starts at the root and changes only in onItemClick, before a
	    * reload.
	    */
	   private String currentPath = "/"; 
	    /**
	     * Row maps in display order: navigation rows, directories, then file rows. The list object
	     * is created on the first load and cleared on later ones, so loadMore appends to the same
	     * list the adapter holds.
	     */
	    List items = null;
	    private int mode = 0;
	    
	    private String filter = null;
	    /**
	     * Maps lower-case extensions and the special names "/", "上一层", "sSdcard", "." and "file"
	     * to drawable ids. It is read only through iconResource.
	     */
	    private Map iconMap = null;
	    /**
	     * Replaced on each successful loadDirectory. Its count field is what loadMore uses to find
	     * the next file and to decide the batch size.
	     */
	    FileListAdapter adapter;
	    public FileDialogListView(Context context, int mode, String filter, Map iconsList) {  
	        super(context);
	        iconMap = iconsList;
	    	// The filter is lower-cased and matched against ".ext;" substrings, so it should list
	    	// extensions like ".txt;.pdf;". Null becomes empty, which turns filtering off.
	    	this.filter = (filter == null ? "" : filter.toLowerCase()); 
	        this.mode = mode;
	        // The view is its own click listener, handling both navigation and audio playback.
	        this.setOnItemClickListener(this);
	        loadDirectory();
	        // The scroll listener reads adapter.count, which loadDirectory creates.
	        setOnScrollListener(new LoadMoreScrollListener(this));
	   }
	    
	    /**
	     * The firstVisibleItem that last triggered loadMore; -1 means none yet. Repeated onScroll
	     * calls at the same position then load only once.
	     */
	    int lastScrollPosition = -1;
	    
	    
	    /**
	     * Rebuilds items for currentPath and installs a new adapter. Returns the number of raw
	     * entries. If the directory can't be listed, it shows a toast and returns -1. In that case
	     * the old rows and their offset are kept.
	     */
	    private int loadDirectory(){
	    	// listFiles gives null when currentPath can't be read or isn't a directory. roots is
	    	// replaced only on success, so the previous listing stays in place.
	    	File[] rts = (new File(currentPath)).listFiles();
	    	if(rts != null){
	    		FileDialogHelper.roots = rts;
	    	}
	    	else{
	    		Toast.makeText(this.getContext(), "No rights to access!", Toast.LENGTH_SHORT).show();
	    		return -1;
	    		
	    	}
	    	FileDialogHelper.offset=0;
	    	// Selections are list positions, so they are dropped along with the old rows.
	    	if(items != null){
	    		items.clear();
	    		FileDialogHelper.selected.clear();
	    	}
	    	else{
	    		items = new ArrayList(FileDialogHelper.roots.length);
	    	}
	    	// selectedPaths is created on the first load and cleared on later ones, so it never
	    	// carries paths from another directory.
	    	if(FileDialogHelper.selectedPaths != null){
    			FileDialogHelper.selectedPaths.clear();
    		}
    		else{
    			FileDialogHelper.selectedPaths = new ArrayList();
    		}
	    	// playingIndex is a position in the old list, so playback stops on every reload.
	    	FileDialogHelper.playingIndex = -1;
	    	// The old player is stopped and released. Any exception is swallowed so the reload
	    	// still goes ahead.
	    	if(FileDialogHelper.player != null){
	    		try{
	    			FileDialogHelper.player.stop();
	    			FileDialogHelper.player.release();
	    		}
	    		catch(Exception e){
	    			
	    		}
	    	}
	    	// dirs, files and entries are rebuilt for each directory. loadMore later reads files
	    	// by index, so it always refers to the directory now shown.
	    	FileDialogHelper.dirs = new ArrayList();
			FileDialogHelper.files = new ArrayList();
			FileDialogHelper.entries = new ArrayList();
			
	    	// offset counts the rows placed before the first file row. At "/" only directories
	    	// count; elsewhere the two navigation rows count too. For example, three
	    	// subdirectories give offset 5, and file i sits at row i + 5.
	    	if(currentPath.equals("/")){
	    		// useDirectIndex is true exactly when no navigation rows are added, that is, only
	    		// at the root.
	    		FileDialogHelper.useDirectIndex = true;
	    		
	    	}
	    	else{
	    		FileDialogHelper.useDirectIndex = false;
		    	// This row's path is "/", whose parent is null. onItemClick then falls back to
		    	// "/", so the row jumps to the root.
		    	Map item = new HashMap();
				item.put("name", "/");
				item.put("path", "/");
				item.put("pPath", "/");
				item.put("img", iconResource("/"));
				item.put("isFile", "否");
				items.add(item);
				FileDialogHelper.offset++;
	    		// Holds currentPath itself; onItemClick moves to its parent.
	    		Map item1 = new HashMap();
				item1.put("name", "上一层");
				item1.put("path", currentPath);
				item1.put("pPath",currentPath);
				item1.put("img", iconResource("上一层"));
				item1.put("isFile", "否");
				items.add(item1);
				FileDialogHelper.offset++;
	    	}
	    	
    		// listFiles gives no guaranteed order, and no sorting is applied, so directories and
    		// files appear in that order.
    		for(File file : FileDialogHelper.roots){
    			// Entries that are neither directories nor files get no row and add nothing to
    			// offset.
    			if(file.isDirectory()){
    				Map item = new HashMap();
    				item.put("name", file.getName());
    				item.put("path", file.getPath());
    				// Parent directory with its trailing slash, so "/sdcard/DCIM" gives
    				// "/sdcard/". The child count is appended only when the directory can be read.
    				String pPath = file.getPath().substring(0, file.getPath().lastIndexOf("/")+1);
    				// An unreadable directory gives null here, and its row shows only the parent
    				// path.
    				if(file.list()!=null){
    			    	pPath = pPath+"    共"+file.list().length+"个子文件";
    				}
    				item.put("pPath", pPath);
    				// Names longer than six characters starting with "sdcard" (any case) get the
    				// sSdcard icon. Shorter names get it only on an exact "sdcard".
    				if(file.getName().length() > 6){
    					if(file.getName().substring(0, 6).toLowerCase().equals("sdcard")){
    						item.put("img", iconResource("sSdcard"));
    					}
    					else{
    						item.put("img", iconResource("."));
    					}
    				}
    				else 
    					
    					if(file.getName().equals("sdcard")){{
    						item.put("img", iconResource("sSdcard"));
    					}
    				}
        			else{
        					item.put("img", iconResource("."));
        			}
    				// Each directory raises offset. At the root, offset therefore equals the
    				// number of directories.
    				item.put("isFile", "否");
    				FileDialogHelper.dirs.add(item);
    				FileDialogHelper.offset++;
        			
    			}
    			else if(file.isFile()){
    				// Files are only collected here; their rows are built in batches of ten below
    				// and in loadMore.
    				FileDialogHelper.files.add(file);
    			}
    		}
    		// Builds rows for at most the first ten files.
    		if(FileDialogHelper.files.size() < 10){
    	    	// Fewer than ten files: every one is considered in this first batch.
    	    	for(int i=0;i<FileDialogHelper.files.size();i++){
	    			// The extension is lower-cased, so "PHOTO.JPG" matches "jpg" here and the
	    			// lower-cased filter below.
	    			String extension = FileDialogHelper.getFileExtension(FileDialogHelper.files.get(i).getName());
	    			extension = extension.toLowerCase();
	    			// Images and videos get thumbnails and bypass the filter, but only when
	    			// SDK_INT is above 7.
	    			if((extension.equals("jpg") | extension.equals("jpeg") | extension.equals("png") | extension.equals("gif") | extension.equals("bmp")) && (Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR_MR1)){ //显示图片缩略图
	    				Map item = new HashMap();
	    				item.put("name", FileDialogHelper.files.get(i).getName());
	   				 	item.put("path", FileDialogHelper.files.get(i).getPath());
	   				 item.put("pPath","");
	   				 item.put("img", FileDialogHelper.getImageThumbnail(FileDialogHelper.files.get(i).getPath(), 45, 45));
	   				 item.put("isFile", "是");
	   				FileDialogHelper.entries.add(item);
	    			}
	    			else if((extension.equals("avi") | extension.equals("3gp") | extension.equals("flv") | extension.equals("mp4")) && (Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR_MR1)){//显示视频缩略图
	    				Map item = new HashMap();
	    				item.put("name", FileDialogHelper.files.get(i).getName());
	   				 	item.put("path", FileDialogHelper.files.get(i).getPath());
	   				 	// Size in megabytes of 1,000,000 bytes with two decimals. For example,
	   				 	// 2,345,678 bytes: round(234.5678) = 235, giving "2.35M".
	   				 	item.put("pPath", Math.round((FileDialogHelper.files.get(i).length()/10000d))/100d+"M");
	   				 	item.put("img", FileDialogHelper.getVideoThumbnail(FileDialogHelper.files.get(i).getPath(),45,45,MediaStore.Images.Thumbnails.MICRO_KIND));
	   				 	item.put("isFile", "是");
	   				 	FileDialogHelper.entries.add(item);
	    			}
	    			else {
	    				// Skips the file when a filter is set and the extension is empty or not
	    				// listed. With ".txt;", "a.TXT" is kept and "a.doc" is dropped.
	    				if((filter!=null && filter.length()!=0) && (extension.length() ==0 || filter.indexOf("."+extension+";")<0)){
	    					continue;
	    				}
    	    			Map item = new HashMap();
    	   				 item.put("name", FileDialogHelper.files.get(i).getName());
    	   				 item.put("path", FileDialogHelper.files.get(i).getPath());
    	   				 // Files using the picture icon show no size, like thumbnailed images.
    	   				 if(iconResource(extension) == R.drawable.filedialog_picture){
    	   					 item.put("pPath","");
    	   				 }
    	   				 else{
    	   					 item.put("pPath", Math.round((FileDialogHelper.files.get(i).length()/10000d))/100d+"M");
    	   				 }
    	   				 // Other files get an icon by extension, and unknown extensions get the
    	   				 // "file" icon.
    	   				 item.put("img", iconResource(extension));
    	   				 item.put("isFile", "是");
    	   				 FileDialogHelper.entries.add(item);
	    			}
    		   }
    		}    		
	    	else {
	    			// There are at least ten files here, so indexes 0 to 9 exist.
	    			for(int i=0;i<10;i++){
	    			// Only files 0 to 9 become rows now. Files from index 10 on wait for loadMore.
	    			String extension = FileDialogHelper.getFileExtension(FileDialogHelper.files.get(i).getName());
	    			extension = extension.toLowerCase();
	    			// This classification is repeated four times, twice here and twice in
	    			// loadMore. Keep all copies in step, or rows will differ from batch to batch.
	    			if((extension.equals("jpg") | extension.equals("jpeg") | extension.equals("png") | extension.equals("gif") | extension.equals("bmp")) && (Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR_MR1)){ //显示图片缩略图
	    				Map item = new HashMap();
	    				item.put("name", FileDialogHelper.files.get(i).getName());
	   				 	item.put("path", FileDialogHelper.files.get(i).getPath());
	   				 item.put("pPath","");
	   				 item.put("img", FileDialogHelper.getImageThumbnail(FileDialogHelper.files.get(i).getPath(), 45, 45));
	   				 item.put("isFile", "是");
	   				FileDialogHelper.entries.add(item);
	    			}
	    			else if((extension.equals("avi") | extension.equals("3gp") | extension.equals("flv") | extension.equals("mp4")) && (Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR_MR1)){//显示视频缩略图
	    				Map item = new HashMap();
	    				item.put("name", FileDialogHelper.files.get(i).getName());
	   				 	item.put("path", FileDialogHelper.files.get(i).getPath());
	   				 	item.put("pPath", Math.round((FileDialogHelper.files.get(i).length()/10000d))/100d+"M");
	   				 	item.put("img", FileDialogHelper.getVideoThumbnail(FileDialogHelper.files.get(i).getPath(),45,45,MediaStore.Images.Thumbnails.MICRO_KIND));
	   				 	item.put("isFile", "是");
	   				 	FileDialogHelper.entries.add(item);
	    			}
	    			else {
    					// A filtered-out file gets no row, but the loop still ends at index 9, so
    					// this batch can hold fewer than ten rows.
    					if((filter!=null && filter.length()!=0) && (extension.length() ==0 || filter.indexOf("."+extension+";")<0)){
	    					continue;
	    				}
    	    			Map item = new HashMap();
    	   				 item.put("name", FileDialogHelper.files.get(i).getName());
    	   				 item.put("path", FileDialogHelper.files.get(i).getPath());
    	   				 if(iconResource(extension) == R.drawable.filedialog_picture){
    	   					 item.put("pPath","");
    	   				 }
    	   				 else{
    	   					 item.put("pPath", Math.round((FileDialogHelper.files.get(i).length()/10000d))/100d+"M");
    	   				 }
    	   				 item.put("img", iconResource(extension));
    	   				 item.put("isFile", "是");
    	   				 FileDialogHelper.entries.add(item);
	    			}
    		   }
	    	}
    		// Directories must come before files for offset to match row positions.
    		items.addAll(FileDialogHelper.dirs);
    		// entries holds only the file rows of this first batch, built from files 0 to 9 at
    		// most.
    		items.addAll(FileDialogHelper.entries);
    		
    		// The three keys map in order onto the icon, name and second-line views of
    		// filedialogitem.
    		adapter = new FileListAdapter(this,this.getContext(), items, R.layout.filedialogitem,
			new String[] {"img", "name", "pPath"},
			new int[] {R.id.filedialogitem_img, R.id.filedialogitem_name, R.id.filedialogitem_path});
    	// Needed because image and video rows carry a Bitmap rather than a drawable id in "img".
    	adapter.setViewBinder(new FileDialogViewBinder(this));
    	this.setAdapter(adapter);
	    	// Counts raw entries, including files the filter hides and files not yet paged in. The
	    	// calls shown here ignore it.
	    	return FileDialogHelper.roots.length;
	    }
	    
	   /**
	    * Returns the drawable id for an extension or special name, falling back to the "file"
	    * entry, which the map must contain. Returns 0 when no icon map was given.
	    */
	   private int iconResource(String res){
		   if(iconMap == null){
			   return 0;
		   }
		   if(iconMap.containsKey(res)) {
			// The cast unboxes, so map values must be Integers or a ClassCastException follows.
			return  (int) iconMap.get(res);
		   }
		// If "file" is missing too, get returns null and unboxing throws NullPointerException.
		return (int) iconMap.get("file");
	   }

	   

	 /**
	  * Appends the next batch of file rows. adapter.count - offset is taken as the index in files
	  * of the next file; for example, offset 5 and count 15 give index 10.
	  */
	 void loadMore(){
		 
	    	// New rows are collected here and appended in one step, so the adapter is notified
	    	// only once.
	    	List fileEntry = new ArrayList();
	    	// Fewer than ten files remain: load the rest. For example, offset 5, 23 files and
	    	// count 25: 28 < 35, so indexes 20 to 22 are loaded.
	    	if(FileDialogHelper.offset+FileDialogHelper.files.size() < adapter.count+10){
	    		for(int i=adapter.count-FileDialogHelper.offset;i<FileDialogHelper.files.size();i++){
	    			String extension = FileDialogHelper.getFileExtension(FileDialogHelper.files.get(i).getName());
	    			extension = extension.toLowerCase();
	    			if((extension.equals("jpg") | extension.equals("jpeg") | extension.equals("png") | extension.equals("gif") | extension.equals("bmp")) && (Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR_MR1)){ //显示图片缩略图
	    				Map item = new HashMap();
	    				item.put("name", FileDialogHelper.files.get(i).getName());
	   				 	item.put("path", FileDialogHelper.files.get(i).getPath());
	   				 item.put("pPath","");
	   				 item.put("img", FileDialogHelper.getImageThumbnail(FileDialogHelper.files.get(i).getPath(), 45, 45));
	   				 item.put("isFile", "是");
	   				fileEntry.add(item);
	    			}
	    			else if((extension.equals("avi") | extension.equals("3gp") | extension.equals("flv") | extension.equals("mp4")) && (Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR_MR1)){//显示视频缩略图
	    				Map item = new HashMap();
	    				item.put("name", FileDialogHelper.files.get(i).getName());
	   				 	item.put("path", FileDialogHelper.files.get(i).getPath());
	   				 	item.put("pPath", Math.round((FileDialogHelper.files.get(i).length()/10000d))/100d+"M");
	   				 	item.put("img", FileDialogHelper.getVideoThumbnail(FileDialogHelper.files.get(i).getPath(),45,45,MediaStore.Images.Thumbnails.MICRO_KIND));
	   				 	item.put("isFile", "是");
	   				 	fileEntry.add(item);
	    			}
	    			else {
	    				
	    					if((filter!=null && filter.length()!=0) && (extension.length() ==0 || filter.indexOf("."+extension+";")<0)){
		    					continue;
		    				}
	    					Map item = new HashMap();
    	   				 item.put("name", FileDialogHelper.files.get(i).getName());
    	   				 item.put("path", FileDialogHelper.files.get(i).getPath());
    	   				 if(iconResource(extension) == R.drawable.filedialog_picture){
    	   					 item.put("pPath","");
    	   				 }
    	   				 else{
    	   					 item.put("pPath", Math.round((FileDialogHelper.files.get(i).length()/10000d))/100d+"M");
    	   				 }
    	   				 item.put("img", iconResource(extension));
    	   				 item.put("isFile", "是");
    	   				fileEntry.add(item);
	    			}
	    		}
	    		// This reduces to offset + files.size(), the total; in the example above, 28.
	    		adapter.count = adapter.count + FileDialogHelper.files.size()-adapter.count+FileDialogHelper.offset;
	    	}    		
	    	else {
	    		// Ten or more remain, so exactly ten are loaded.
	    		for(int i=adapter.count-FileDialogHelper.offset;i<adapter.count-FileDialogHelper.offset+10;i++){
	    			// Covers indexes count - offset to count - offset + 9. With offset 5 and count
	    			// 15, these are files 10 to 19.
	    			String extension = FileDialogHelper.getFileExtension(FileDialogHelper.files.get(i).getName());
	    			extension = extension.toLowerCase();
	    			if((extension.equals("jpg") | extension.equals("jpeg") | extension.equals("png") | extension.equals("gif") | extension.equals("bmp")) && (Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR_MR1)){ //显示图片缩略图
	    				Map item = new HashMap();
	    				item.put("name", FileDialogHelper.files.get(i).getName());
	   				 	item.put("path", FileDialogHelper.files.get(i).getPath());
	   				 item.put("pPath","");
	   				 item.put("img", FileDialogHelper.getImageThumbnail(FileDialogHelper.files.get(i).getPath(), 45, 45));
	   				 item.put("isFile", "是");
	   				 fileEntry.add(item);
	    			}
	    			else if((extension.equals("avi") | extension.equals("3gp") | extension.equals("flv") | extension.equals("mp4")) && (Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR_MR1)){//显示视频缩略图
	    				Map item = new HashMap();
	    				item.put("name", FileDialogHelper.files.get(i).getName());
	   				 	item.put("path", FileDialogHelper.files.get(i).getPath());
	   				 	item.put("pPath", Math.round((FileDialogHelper.files.get(i).length()/10000d))/100d+"M");
	   				 	item.put("img", FileDialogHelper.getVideoThumbnail(FileDialogHelper.files.get(i).getPath(),45,45,MediaStore.Images.Thumbnails.MICRO_KIND));
	   				 	item.put("isFile", "是");
	   				 	fileEntry.add(item);
	    			}
	    			else {
	    				
    					if((filter!=null && filter.length()!=0) && (extension.length() ==0 || filter.indexOf("."+extension+";")<0)){
	    					continue;
	    				}
    					Map item = new HashMap();
    	   				 item.put("name", FileDialogHelper.files.get(i).getName());
    	   				 item.put("path", FileDialogHelper.files.get(i).getPath());
    	   				 if(iconResource(extension) == R.drawable.filedialog_picture){
    	   					 item.put("pPath","");
    	   				 }
    	   				 else{
    	   					 item.put("pPath", Math.round((FileDialogHelper.files.get(i).length()/10000d))/100d+"M");
    	   				 }
    	   				 item.put("img", iconResource(extension));
    	   				 item.put("isFile", "是");
    	   				fileEntry.add(item);
	    			}
    		   }
	    		 // count rises by ten whether or not the filter skipped some of these files. This
	    		 // keeps count - offset equal to the next unread index in files.
	    		 adapter.count = adapter.count + 10;
	    	}
	    	
	    	items.addAll(fileEntry);
	    	// The adapter reads items directly, so notifying is enough.
	    	adapter.notifyDataSetChanged();
	    }
	
	/**
	 * Icon view added to the row now playing. A new one is created on each switch of track.
	 */
	ImageView playingIcon;
	

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {

		// Rows are looked up by position in items, which matches the adapter's row order.
		String newPath = (String)(((Map)items.get(position)).get("path"));
		String fileName = (String)(((Map)items.get(position)).get("name"));
		// Navigation rows move to the parent of their stored path.
		if(fileName.equals("/") || fileName.equals("上一层")){
			// For "上一层" the stored path is currentPath, so getParent goes up one level:
			// "/sdcard/DCIM" becomes "/sdcard".
			File file = new File(newPath); 
			String filep = file.getParent();
			if (filep != null)
				currentPath = filep;
			else currentPath = "/";
			loadDirectory();
		}
		else{
			File file = new File(newPath);
			// A directory row makes its own path current and reloads.
			if (file.isDirectory()){
				currentPath = newPath;
				loadDirectory();}
			else if(file.isFile()){
				
				// Unlike the listing, this extension check is case-sensitive. Only amr, mp3, wav,
				// mid and ogg are played.
				boolean mp3Ext = FileDialogHelper.getFileExtension(fileName).equals("mp3") | FileDialogHelper.getFileExtension(fileName).equals("wav") | FileDialogHelper.getFileExtension(fileName).equals("mid") | FileDialogHelper.getFileExtension(fileName).equals("ogg");
				// Any other file type does nothing on tap.
				if(FileDialogHelper.getFileExtension(fileName).equals("amr") | mp3Ext){
					
						// Tapping another audio row switches to it; tapping the playing row stops
						// playback.
						if(FileDialogHelper.playingIndex!=position){
							
							
							// A previous player is stopped and released before a new one is made,
							// and exceptions are ignored.
							if(FileDialogHelper.player != null){
					    		try{
					    			FileDialogHelper.player.stop();
					    			FileDialogHelper.player.release();
					    		}
					    		catch(Exception e){
				
					    		}
					    	}
						      FileDialogHelper.player = new MediaPlayer();  
						      FileDialogHelper.player.release();
						      FileDialogHelper.player = MediaPlayer.create(FileDialogHelper.context, Uri.parse("file://"+newPath)); 
						      // create gives null for a file the platform can't play.
						      if(FileDialogHelper.player == null){
						    	  Toast.makeText(FileDialogHelper.context, "无法播放该文件。", Toast.LENGTH_SHORT).show();
						    	  return;
						      }
						      // Plays once. No completion listener is set here, so playingIndex
						      // and the icon remain until the row is tapped again or the directory
						      // reloads.
						      FileDialogHelper.player.setLooping(false); 
						    // 开始播放音乐 
						      FileDialogHelper.player.start();
						      // Removes the playing icon from the row whose tag matches the old
						      // index. The icon is taken to be child 3 of the row layout. Any
						      // exception, such as a missing child, is ignored.
						      if(FileDialogHelper.playingIndex != -1 ){
						    	  try{
						    		  for(int i=0;i<this.getChildCount();i++){
						    			  // Rows carry their position as a String tag. Only
						    			  // visible rows are children of the ListView, so an
						    			  // off-screen playing row is not touched.
						    			  if(Integer.parseInt((String)this.getChildAt(i).getTag()) == FileDialogHelper.playingIndex){
						    				  ((RelativeLayout)this.getChildAt(i)).removeViewAt(3);
						    			  }
						    		  }
						    	  }
						    	  catch(Exception e){
						    	  }
						      }
						     
						      // FileListAdapter re-adds the icon whenever the row at this position
						      // is rebuilt.
						      FileDialogHelper.playingIndex = position;
						      // The new icon goes straight into the tapped row.
						      playingIcon = new ImageView(FileDialogHelper.context);
						      playingIcon.setBackgroundResource(R.drawable.playing);
						      
				       		// 34×34 pixels, bottom-aligned, just left of the checkbox.
				       		RelativeLayout.LayoutParams cbLp = 
				       				new RelativeLayout.LayoutParams
				       				(34, 34);
				       		cbLp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				       		cbLp.addRule(RelativeLayout.LEFT_OF, R.id.cb);
				       		cbLp.setMargins(0, 0, 3, 2);//left top right bottom
							((RelativeLayout)view).addView(playingIcon,cbLp);
						} 
						else{
							// Tapping the playing row only stops the player. The release happens
							// on the next switch or directory reload.
							if(FileDialogHelper.player != null){
					    		try{
					    			FileDialogHelper.player.stop();
					    		}
					    		catch(Exception e){
					    			
					    		}
					    	}
							// Takes the icon off the visible row at this position, as the switch
							// branch does.
							if(FileDialogHelper.playingIndex != -1 ){
						    	  try{
						    		  for(int i=0;i<this.getChildCount();i++){
						    			  if(Integer.parseInt((String)this.getChildAt(i).getTag()) == FileDialogHelper.playingIndex){
						    				  ((RelativeLayout)this.getChildAt(i)).removeViewAt(3);
						    			  }
						    		  }
						    	  }
						    	  catch(Exception e){
						    	  }
						    	  
						      }
							// -1 means nothing is playing, so the next tap on any audio row, this
							// one included, creates a new player.
							FileDialogHelper.playingIndex = -1;
							
						}
				}
				
			}		
			else{
				// The entry is neither a file nor a directory, for example removed since listing,
				// so the current directory is reloaded.
				loadDirectory();
			}
		}
		
		
	}
	 
}
