/*
 * Runs the diary screen in one of two modes, chosen in onCreate. With no "index" extra it is a
 * blank editor, and saving sends the new entry to DiaryHelper.saveDiary. With that extra it loads
 * the fhdiary row whose date matches and shows it read-only; the menu can then switch to editing,
 * cancel back to the stored state, or write the changed columns back. Text colours are kept as
 * maps of span objects in colorSpans and turned into start, end and color integers when saving;
 * attached pictures, videos, audio and other files live in four static path lists. Before any
 * save, the total attachment size is checked against a 100 MiB limit, the SD card state and free
 * space; only then are new files copied or moved into per-type folders under external storage and
 * removed ones deleted.
 */
package com.lanrevex.fdiary;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StatFs;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SlidingDrawer;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Much of the screen state is static (editable, diaryDate, the four path lists, playingIndex,
 * mediaPlayer, the two list views and appContext), so it belongs to the class rather than the
 * instance; onCreate sets parts of it and onDestroy clears the lists and playback state.
 */
@SuppressLint("NewApi")
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class DiaryEditActivity extends Activity {
	/**
	 * Set to this at the end of onCreate; used to build the video list and as the context for
	 * DiaryHelper.saveDiary.
	 */
	private Context activityContext;
	ForegroundColorSpan currentSpan;
	ActionBar actionBar;
	private SlidingDrawer drawer;
	int selectedPosition;
	/**
	 * Working copy of the content with its colour spans; the save code looks up each span's
	 * position in this builder, and a span that is not attached to it reports -1 from getSpanStart
	 * and getSpanEnd.
	 */
	SpannableStringBuilder coloredText = new SpannableStringBuilder();
	SharedPreferences preferences;
	/**
	 * True while text and attachments may be changed: true for a new entry, false when viewing a
	 * stored one, then toggled by the menu. onPrepareOptionsMenu and the video dialog read it.
	 */
	public static boolean editable;
	/**
	 * Title and plain content as read from the stored row, kept so a later save can tell whether
	 * they changed and cancel can restore the title.
	 */
	String originalTitle;
	String originalContent;
	ArrayList originalColorList;
	/**
	 * Stored content with its stored spans, rebuilt in onCreate and put back into the editor by
	 * the cancel action.
	 */
	SpannableStringBuilder originalColoredText = new SpannableStringBuilder();
	/**
	 * Held true only for the duration of the restoring setText in the cancel branch, and false
	 * otherwise.
	 */
	boolean suppressHighlight = false;
	Map<Integer, Boolean> checkedPictures = new HashMap();
	int currentColor = Color.BLACK;
	Map fileIconMap;
	Dialog currentDialog;
	/**
	 * Each original* list holds the paths as stored in the row, or null when the column is empty
	 * or fails to deserialize; the edit-save compares them with the live lists to decide which
	 * files to copy and which to delete.
	 */
	ArrayList originalVideos = null;
	/**
	 * Null means the video tile has not been set up in this instance; addVideos relies on that to
	 * decide whether to show the tile and build its thumbnail.
	 */
	public static ArrayList<String> videoPaths;
	ArrayList originalPictures = null;
	public static ArrayList<String> picturePaths;
	ArrayList originalAudio = null;
	public static ArrayList<String> audioPaths;
	public static ArrayList<String> filePaths;//附加文件
	ArrayList originalFiles = null;
	LinearLayout drawerContent;
	ImageButton fontButton;
	Bitmap videoBitmap;
	Intent launchIntent;
	ImageButton fileButton;
	ImageButton cameraButton;
	ImageButton microphoneButton;
	int lastLoadPosition = -1;
	/**
	 * Ids passed to onCreateDialog: 0 file browser, 1 picture grid with delete buttons, 2 video
	 * list, 3 picture picker grid, 4 choice of attachment source.
	 */
	static int attachDialogId = 0; //附加对话框
	/**
	 * Each element is a map whose "start" and "end" keys hold ForegroundColorSpan objects; at save
	 * time the start offset and colour come from the "start" span and the end offset from the
	 * "end" span.
	 */
	List colorSpans = new ArrayList();
	List originalColorSpans = new ArrayList();
	/**
	 * Colour run being built; when it is non-empty at save time it gets currentSpan as its "end"
	 * and is appended to colorSpans.
	 */
	Map currentSpanMap = new HashMap();
	/**
	 * Flattened colour runs, each a map of Integer "start", "end" and "color"; this is the form
	 * serialized into colorListB and read back in onCreate.
	 */
	ArrayList colorSpanData = new ArrayList();
	Map colorEntry = null;
	ImageButton videoButton;
	EditText titleEdit;
	/**
	 * Value of the "index" extra and the date key of the fhdiary row; its first eight characters
	 * are read as yyyyMMdd for display. Null means a new entry.
	 */
	public static String diaryDate = null;
    ViewGroup.LayoutParams layoutParams;    
    TextView writeDateView;
    TextView dateView; 	
    TextView editLabel;
    TextView editDateView;    
    EditText contentEdit;
	Cursor diaryCursor;	
	int screenWidth;
	int screenHeight;
    /**
     * Width and height shared by the picture, video, music and file tiles, computed from the
     * screen width in onCreate.
     */
    int thumbWidth;
    int thumbHeight;
    RelativeLayout videoLayout;
    RelativeLayout pictureLayout;    
    File cameraFile;	
    int lastSpanColor = Color.BLACK;    
    int lastSpanEnd = 0;
    /**
     * Both totals are sums of File.length() in bytes; a path that names no file contributes 0.
     */
    long attachmentBytes = 0; //记录更新后的附件的总长度
    long originalAttachmentBytes = 0; //记录更新前的附件总长度
	ImageView drawerHandle;	
	static int pictureDialogId = 1; //图片对话框
	GridView pictureGrid;
	BitmapGridAdapter pickerAdapter;
	CheckableGridAdapter pictureGridAdapter;
	/**
	 * Side length in pixels of one thumbnail cell in the picture dialogs.
	 */
	int gridCellSize;
	List<Bitmap> gridBitmaps;
	static int videoDialogId = 2; //视频对话框
	VideoListView videoListView;
	ImageView playingIcon;
	Bitmap pictureBitmap;
	Vibrator vibrator;
	/**
	 * Static, so it is stopped and released explicitly in onDestroy and when a viewed entry
	 * switches to editing.
	 */
	static MediaPlayer mediaPlayer;
	static int pictureGridDialogId = 3; //图片选择对话框	
	static int pickFileDialogId = 4; //选择添加文件的途径	
	/**
	 * -1 when nothing is playing; otherwise compared with the integer tags of musicListView rows
	 * to find the row whose extra child view is removed on destroy or on entering edit mode.
	 */
	static int playingIndex = -1;
	static MusicListView musicListView;
	static FileListView fileListView;
	/**
	 * Mirrors the last call to markDialogShowing or markDialogDismissed.
	 */
	static boolean dialogDismissed;
	/**
	 * Set to this in onCreate; dialog builders and database opens use it, so it must be set before
	 * any dialog is requested.
	 */
	static Context appContext;
    // 通过反射设置对话框的mShowing字段
    static void markDialogShowing(Dialog dialog) {
    	// The flag is set before the reflective write, so it changes even when the write fails;
    	// any exception is only printed and leaves the dialog's field as it was.
    	dialogDismissed = false;
        try {
        // getDeclaredField searches only the exact class it is called on, here the direct
        // superclass of the dialog's runtime class (Dialog for a plain AlertDialog); a subclass
        // one level deeper would throw NoSuchFieldException here.
        Field mshowing = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
        mshowing.setAccessible(true);
        mshowing.set(dialog, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    static void markDialogDismissed(Dialog dialog) {
    	// Same reflective write as markDialogShowing with false, after setting dialogDismissed to
    	// true.
    	dialogDismissed = true;
        try {
        Field mshowing = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
        mshowing.setAccessible(true);
        mshowing.set(dialog, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Styles the action bar and drawer for theme ids 0 to 3 from the "theme" preference; ids 2 and
     * 3 also branch on the boolean "sex" preference, and any other id leaves the layout defaults.
     * It has to run after setContentView, since it looks up the drawer content and the title view
     * by id.
     */
    void applyTheme(int myThemeId) {    	
    	boolean gender = preferences.getBoolean("sex", false);
    	// Looks up the platform's own action bar title view through its resource name, since the
    	// app has no id of its own for it.
    	int actionBarTitleId = Resources.getSystem().getIdentifier("action_bar_title", "id", "android");
    	TextView actionBarTitle = (TextView)findViewById(actionBarTitleId);    	
    	drawerContent = (LinearLayout)findViewById(R.id.drawercontent);
    	Drawable myDrawable;
    	Typeface fontStyle;
    	switch(myThemeId) {
    	case 0:
    		drawerContent.setBackgroundColor(Color.parseColor("#FFB90F"));
    		actionBar.setTitle("书写日记");
    		actionBarTitle.setTextColor(Color.rgb(253, 162, 56)); 
    		myDrawable = getResources().getDrawable(R.drawable.label_orange);
    		actionBar.setBackgroundDrawable(myDrawable);  
    		actionBarTitle.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
    		break;
    	// Case labels reuse Calendar day constants as plain ints: SUNDAY is 1, MONDAY 2, TUESDAY
    	// 3.
    	case Calendar.SUNDAY:
    		actionBar.setTitle("书写日记");
        	myDrawable = getResources().getDrawable(R.drawable.label_1);
    		actionBar.setBackgroundDrawable(myDrawable);
    		actionBarTitle.setTextColor(Color.BLACK);
        	fontStyle = Typeface.createFromAsset(getAssets(), "font/young.ttf");
        	actionBarTitle.setTypeface(fontStyle);        	
        	break;
    	case Calendar.MONDAY:
    		// Both branches assign myDrawable and fontStyle, which the two shared lines after the
    		// if/else need.
    		if(gender) {
        		actionBarTitle.setTextColor(Color.WHITE);
    			actionBar.setTitle("NewDiary");
    			myDrawable = getResources().getDrawable(R.drawable.label_black);
            	fontStyle = Typeface.createFromAsset(getAssets(), "font/grand.ttf");	
    		}
    		else {
    			actionBarTitle.setTextColor(Color.rgb(253, 95, 124));
        		actionBar.setTitle("书写日记");
        		drawerContent.setBackgroundColor(Color.parseColor("#fd5f7c"));
        		myDrawable = getResources().getDrawable(R.drawable.label_pink);
        		fontStyle = Typeface.createFromAsset(getAssets(), "font/young_girl.ttf");
    		}
    		actionBar.setBackgroundDrawable(myDrawable);
        	actionBarTitle.setTypeface(fontStyle);
    		break;    	
    	case Calendar.TUESDAY:
    		if(gender) {
    			actionBar.setTitle("书写日记");
    			actionBarTitle.setTextColor(Color.BLACK);
    			drawerContent.setBackgroundColor(Color.parseColor("#d2d2d2"));
    			myDrawable = getResources().getDrawable(R.drawable.label_cat);
    			fontStyle = Typeface.createFromAsset(getAssets(), "font/young.ttf");
    		}
    		else {
    			actionBar.setTitle("NewDiary");
    			drawerContent.setBackgroundColor(Color.parseColor("#d5e9a2"));
    			myDrawable = getResources().getDrawable(R.drawable.label_girl);
            	fontStyle = Typeface.createFromAsset(getAssets(), "font/young_girl.ttf");	
    		}    		
    		actionBar.setBackgroundDrawable(myDrawable);
        	actionBarTitle.setTypeface(fontStyle);        	
        	break;    		    		
    	}
    	
    }
	//多个部分添加视频
	protected void addVideos(List videoList) {
		// A null list means the first video in this instance: show the tile, build a thumbnail on
		// API 8 and above (ECLAIR_MR1 is API 7), then create the list. On older releases only the
		// count is shown.
		if(videoPaths == null) {
			videoLayout.setVisibility(View.VISIBLE);
			if(Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR_MR1) {
				videoBitmap = null;
				//循环直到找到一个
				for(int i = 0; i < videoList.size(); i++) {
					// Only paths whose extension is mp4, avi, 3gp or flv (in any case) are tried;
					// the loop stops at the first non-null thumbnail, and if none is found the
					// tile gets a drawable built from null.
					String extension = FileDialogHelper.getFileExtension((String)videoList.get(i)).toLowerCase();
					if((extension.equals("mp4") | extension.equals("avi") | extension.equals("3gp")	| extension.equals("flv"))) {	
						videoBitmap = FileDialogHelper.getVideoThumbnail((String)videoList.get(i), thumbWidth, thumbHeight, MediaStore.Images.Thumbnails.MINI_KIND);
						if(videoBitmap != null) break;
					}
				}
				ImageView videoImage = (ImageView)findViewById(R.id.videoI);
			    // setBackground exists from API 16 (JELLY_BEAN); older releases use
			    // setBackgroundDrawable.
			    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			    	videoImage.setBackground(new BitmapDrawable(videoBitmap));
			    }
			    else {
			    	videoImage.setBackgroundDrawable(new BitmapDrawable(videoBitmap));
			    }
			}
			videoPaths = new ArrayList();			
		}
		else if(videoPaths.size() == 0) { //如果原来有视频被删除，那么再次显示视频布局和图标。
			videoLayout.setVisibility(View.VISIBLE);
			// Unlike the first branch, every path is tried for a thumbnail whatever its extension.
			if(Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR_MR1) {
				videoBitmap = null;
				//循环直到找到一个
				for(int j = 0; j < videoList.size(); j++) {
					videoBitmap = FileDialogHelper.getVideoThumbnail((String)videoList.get(j), thumbWidth, thumbHeight, MediaStore.Images.Thumbnails.MINI_KIND);
					if(videoBitmap == null) {
						continue;
					}
					else {
						break;
					}
				}
				ImageView videoImage = (ImageView)findViewById(R.id.videoI);
			    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			    	videoImage.setBackground(new BitmapDrawable(videoBitmap));
			    }
			    else {
			    	videoImage.setBackgroundDrawable(new BitmapDrawable(videoBitmap));
			    }
			}
			// Replaces the emptied list, so the merge below starts from nothing.
			videoPaths = new ArrayList();				
		}
		// Merges by exact string equality: a path already present is only counted. Example:
		// videoPaths [a] and videoList [a, b] give sameCount 1, a one-item message, videoPaths [a,
		// b] and a tile count of 2.
		int sameCount = 0;
		//把新视频添加到videoPaths中
		for(int k = 0; k < videoList.size(); k++) {
			if(videoPaths.contains((String)videoList.get(k))) {//如果以前已存过，并且没有被删除。
				sameCount += 1;
			}
			else {
				videoPaths.add((String)videoList.get(k));
			}
		}
		//弹出提示消息
		if(sameCount != 0)
			Toast.makeText(this, String.valueOf(sameCount) + "个视频重复添加。", Toast.LENGTH_SHORT).show();
		//显示视频数量
        TextView videoText = (TextView)findViewById(R.id.videoTV);
        videoText.setText(String.valueOf(videoPaths.size()));
        // setFlags replaces all paint flags with the underline flag alone.
        videoText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);		
	}
	//添加图片
	protected void addPictures(List pictureList) {
		// Same flow as addVideos, except every path is tried for a thumbnail and the thumbnail
		// size is thumbWidth by thumbHeight.
		if(picturePaths == null) {
			pictureLayout.setVisibility(View.VISIBLE);			
			if(Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR_MR1) {
				pictureBitmap = null;
				//循环直到找到一个
				for(int i = 0; i < pictureList.size(); i++) {
					pictureBitmap = FileDialogHelper.getImageThumbnail((String)pictureList.get(i), thumbWidth, thumbHeight);
					if(pictureBitmap == null) {
						continue;
					}
					else {
						break;
					}
				}
				ImageView pictureIcon = (ImageView)findViewById(R.id.pictureI);
			    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
		    		pictureIcon.setBackground(new BitmapDrawable(pictureBitmap));
			    }
			    else {
			    	pictureIcon.setBackgroundDrawable(new BitmapDrawable(pictureBitmap));
			    }
			}
			picturePaths = new ArrayList();			
		}
		else if(picturePaths.size() == 0) {//如果原来有图片被删除，那么再次显示图片布局和图标。
			// The empty list is kept here and reused, so the merge below appends to it.
			pictureLayout.setVisibility(View.VISIBLE);			
			if(Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR_MR1) {
				pictureBitmap = null;
				//循环直到找到一个
				for(int i = 0; i < pictureList.size(); i++) {
					pictureBitmap = FileDialogHelper.getImageThumbnail((String)pictureList.get(i), thumbWidth, thumbHeight);
					if(pictureBitmap == null) {
						continue;
					}
					else {
						break;
					}
				}
				ImageView pictureIcon = (ImageView)findViewById(R.id.pictureI);
			    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
		    		pictureIcon.setBackground(new BitmapDrawable(pictureBitmap));
			    }
			    else {
			    	pictureIcon.setBackgroundDrawable(new BitmapDrawable(pictureBitmap));
			    }
			}
		}
		int sameCount = 0;
		// Repeats inside pictureList itself are also caught, because each added path is seen by
		// later contains checks: [q, q] on an empty list adds q once and reports one repeat.
		for(int j = 0; j < pictureList.size(); j++) {
			if(picturePaths.contains((String)pictureList.get(j))) {//如果以前已存过，并且没有被删除。
				sameCount += 1;
			}
			else {
				picturePaths.add((String)pictureList.get(j));
			}
		}
		//弹出提示消息
		if(sameCount != 0)
			Toast.makeText(this, String.valueOf(sameCount) + "个图片重复添加。", Toast.LENGTH_SHORT).show();		
        TextView pictureText = (TextView)findViewById(R.id.pictureTV);
        pictureText.setText(String.valueOf(picturePaths.size()));
        pictureText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);		
	}	
	//请求码 1：拍照 2：录音 3：录像 4：从相册添加图片 5：从相册添加视频 6：从文件添加音频
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);	
		if (resultCode == Activity.RESULT_OK) {			
        	switch(requestCode) {
            case Calendar.SUNDAY: //从相机拍照添加图片
                List imageList = new ArrayList();
                // The photo is read from cameraFile, not from the result Intent, so cameraFile has
                // to hold the capture target before the camera request is sent.
                imageList.add(cameraFile.getPath());
                addPictures(imageList);
                //弹出提示消息
                Toast.makeText(this, "拍照完成。", Toast.LENGTH_SHORT).show();
            	break;
            case Calendar.MONDAY://录制音频
    			// DiaryHelper.getDisplayName turns the returned Uri into the string that
    			// audioPaths stores; the save path later opens that string as a File to sum sizes.
    			Uri myUri = data.getData();
            	// Created on demand, since audioPaths stays null until the first audio is attached
            	// or a stored list is loaded.
            	if(audioPaths == null) {
            		audioPaths = new ArrayList();
            	}            	
            	DiaryHelper.getDisplayName(myUri, this);
    			audioPaths.add(DiaryHelper.getDisplayName(myUri, this));
    			musicListView.loadMusicList();    			
        		//弹出提示消息
                Toast.makeText(this, "录音完成。", Toast.LENGTH_SHORT).show();
                break;                
            case Calendar.TUESDAY://录制视频
    			Uri myVideoUri = data.getData();
        		List videoList = new ArrayList();
        		// A one-element list goes through addVideos so the tile, thumbnail and repeat
        		// check are handled there.
        		videoList.add(DiaryHelper.getDisplayName(myVideoUri, this));
        		addVideos(videoList);
        		//弹出提示消息
                Toast.makeText(this, "录像完成。", Toast.LENGTH_SHORT).show();
        		break;
            case Calendar.WEDNESDAY://从相册添加图片
                Uri imageUri = data.getData();
                List imageList2 = new ArrayList();
                imageList2.add(DiaryHelper.getDisplayName(imageUri, this));
                addPictures(imageList2);                
            	break;

            case Calendar.THURSDAY://从相册添加视频         
    			Uri myUri2 = data.getData();
                List videoList2 = new ArrayList();
                videoList2.add(DiaryHelper.getDisplayName(myUri2, this));
                addVideos(videoList2);
                break;
            case Calendar.FRIDAY://从文件导入音频
            	Uri myUri3 = data.getData();
            	if(audioPaths == null) {
            		audioPaths = new ArrayList();            		
            	}            	
            	// Unlike code 2 above, this case adds the name only when it is not already in the
            	// list.
            	if(audioPaths.contains(DiaryHelper.getDisplayName(myUri3, this))) {//如果已经存在同名文件
            		//弹出提示消息
                    Toast.makeText(this, "1个文件重复添加。", Toast.LENGTH_SHORT).show();
            	}
            	else
            		audioPaths.add(DiaryHelper.getDisplayName(myUri3, this));
            	musicListView.loadMusicList();
            	break;
        	}
		}
		else {
			switch(requestCode) {
            case Calendar.SUNDAY:
            	Toast.makeText(this, "拍照未完成。", Toast.LENGTH_LONG).show();
            	break;
            case Calendar.MONDAY:
            	Toast.makeText(this, "录音未完成。", Toast.LENGTH_LONG).show();
            	break;
            case Calendar.TUESDAY:
		    	Toast.makeText(this, "录像未完成。", Toast.LENGTH_LONG).show();
            	break;
			}
		}
	}
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
	/**
	 * Group id 0 marks items from the audio list's context menu; any other group is treated as the
	 * file list. Both remove the entry at selectedPosition, which must already hold the pressed
	 * row's index, and then rebuild the matching list view.
	 */
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		if(item.getGroupId() == 0) { //删除音频文件
			audioPaths.remove(selectedPosition);
			musicListView.loadMusicList();
			
		}
		else {//删除文件
			filePaths.remove(selectedPosition);
			fileListView.reloadFiles();
		}
		return super.onContextItemSelected(item);
	}
	/**
	 * Builds the icon map, inflates the layout and applies the theme, then picks the mode from the
	 * "index" extra. In view mode it reads the row with that date and shows title, coloured text,
	 * attachments and edit time read-only; in write mode the fields start empty and editable. The
	 * text watcher is attached only after the initial text is set, so loading the stored content
	 * does not reach it.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keys are lower-case file extensions plus a few non-extension keys ("/", ".", "", "file"
		// and others); values are drawable ids. The map is handed to FileDialogHelper.createDialog
		// for the file browser.
		fileIconMap = new HashMap();
		fileIconMap.put("/", R.drawable.filedialog_root);
		fileIconMap.put("上一层", R.drawable.filedialog_folder_up);
		fileIconMap.put(".", R.drawable.filedialog_folder);
		fileIconMap.put("sSdcard", R.drawable.filedialog_sdcard);
		fileIconMap.put("wav", R.drawable.filedialog_music);
		fileIconMap.put("wma", R.drawable.filedialog_music);
		fileIconMap.put("mp3", R.drawable.filedialog_music);
		fileIconMap.put("cda", R.drawable.filedialog_music);
		fileIconMap.put("ape", R.drawable.filedialog_music);
		fileIconMap.put("au", R.drawable.filedialog_music);
		fileIconMap.put("aiff", R.drawable.filedialog_music);
		fileIconMap.put("mid", R.drawable.filedialog_music);
		fileIconMap.put("vqf", R.drawable.filedialog_music);
		fileIconMap.put("ogg", R.drawable.filedialog_music);
		fileIconMap.put("amr", R.drawable.filedialog_music);
		fileIconMap.put("rmvb", R.drawable.filedialog_movie);
		fileIconMap.put("3gp", R.drawable.filedialog_movie);	
		fileIconMap.put("rm", R.drawable.filedialog_movie);
		fileIconMap.put("mkv", R.drawable.filedialog_movie);
		fileIconMap.put("mpeg", R.drawable.filedialog_movie);
		fileIconMap.put("mpg", R.drawable.filedialog_movie);
		fileIconMap.put("mpe", R.drawable.filedialog_movie);
		fileIconMap.put("mp4", R.drawable.filedialog_movie);
		fileIconMap.put("avi", R.drawable.filedialog_movie);
		fileIconMap.put("navi", R.drawable.filedialog_movie);
		fileIconMap.put("mov", R.drawable.filedialog_movie);
		fileIconMap.put("asf", R.drawable.filedialog_movie);
		fileIconMap.put("asx", R.drawable.filedialog_movie);	    	    	
		fileIconMap.put("wmv", R.drawable.filedialog_movie);
		fileIconMap.put("flv", R.drawable.filedialog_movie);
		fileIconMap.put("f4v", R.drawable.filedialog_movie);
		fileIconMap.put("webm", R.drawable.filedialog_movie);
		fileIconMap.put("rm", R.drawable.filedialog_movie);
		fileIconMap.put("m4v", R.drawable.filedialog_movie);
		fileIconMap.put("vob", R.drawable.filedialog_movie);
		fileIconMap.put("png", R.drawable.filedialog_picture);
		fileIconMap.put("jpg", R.drawable.filedialog_picture);
		fileIconMap.put("jpeg", R.drawable.filedialog_picture);
		fileIconMap.put("bmp", R.drawable.filedialog_picture);
		fileIconMap.put("psd", R.drawable.filedialog_picture);
		fileIconMap.put("tiff", R.drawable.filedialog_picture);
		fileIconMap.put("pcx", R.drawable.filedialog_picture);
		fileIconMap.put("ico", R.drawable.filedialog_picture);
		fileIconMap.put("icns", R.drawable.filedialog_picture);
		fileIconMap.put("gif", R.drawable.filedialog_picture);
		fileIconMap.put("log", R.drawable.filedialog_log);
		fileIconMap.put("txt", R.drawable.filedialog_txt);
		fileIconMap.put("pdf", R.drawable.filedialog_pdf);
		fileIconMap.put("exe", R.drawable.filedialog_exe);
		fileIconMap.put("bat", R.drawable.filedialog_bat);
		fileIconMap.put("apk", R.drawable.filedialog_apk);
		fileIconMap.put("zip", R.drawable.filedialog_zip);
		fileIconMap.put("rar", R.drawable.filedialog_rar);
		fileIconMap.put("xlsx", R.drawable.filedialog_excel);
		fileIconMap.put("xlsm", R.drawable.filedialog_excel);
		fileIconMap.put("xls", R.drawable.filedialog_excel);
		fileIconMap.put("xltm", R.drawable.filedialog_excel);
		fileIconMap.put("ppt", R.drawable.filedialog_ppt);
		fileIconMap.put("pptx", R.drawable.filedialog_ppt);
		fileIconMap.put("potx", R.drawable.filedialog_ppt);
		fileIconMap.put("ppsx", R.drawable.filedialog_ppt);
		fileIconMap.put("doc", R.drawable.filedialog_doc);
		fileIconMap.put("docx", R.drawable.filedialog_doc);
		fileIconMap.put("dotx", R.drawable.filedialog_doc);
		fileIconMap.put("", R.drawable.filedialog_empty);
		fileIconMap.put("file", R.drawable.filedialog_file);
		
		setContentView(R.layout.writediary_activity);
		actionBar = getActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true); //显示返回图标
		// Private preferences file "SP", which holds the "theme" and "sex" values read by
		// applyTheme.
		preferences = getSharedPreferences("SP", Activity.MODE_PRIVATE);
		applyTheme(preferences.getInt("theme", 0));
    	// Set before any dialog or database use below, since both go through appContext.
    	appContext = this;    	
		launchIntent = getIntent();
		diaryDate = launchIntent.getStringExtra("index");
		drawer = (SlidingDrawer)findViewById(R.id.drawer);
		// View mode: the soft keyboard stays hidden and the attachment drawer is invisible until
		// the menu switches to editing.
		if(diaryDate != null) {//表明是查看界面。
			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);		
			drawer.setVisibility(View.INVISIBLE);
			editable = false;
		}
		else {//表明是写日记界面。
			drawer.setVisibility(View.VISIBLE);
			editable = true;
		}		
		drawerHandle = (ImageView)findViewById(R.id.drawerhandle);
		// The drawer open and close listeners and the button listeners all receive this activity.
		drawer.setOnDrawerOpenListener(new DrawerOpenListener(this));
		drawer.setOnDrawerCloseListener(new HandleDrawerCloseListener(this));
		fontButton = (ImageButton)findViewById(R.id.fontbutton);
		fontButton.setBackgroundColor(Color.BLACK);	
		fontButton.setBackgroundResource(R.drawable.colorwheel);
		fileButton = (ImageButton)findViewById(R.id.filebutton);
		fileButton.setBackgroundResource(R.drawable.folder);
		cameraButton = (ImageButton)findViewById(R.id.camerabutton);
		cameraButton.setBackgroundResource(R.drawable.camera);		
		microphoneButton = (ImageButton)findViewById(R.id.microphonebutton);
		microphoneButton.setBackgroundResource(R.drawable.microphone);
		videoButton = (ImageButton)findViewById(R.id.videobutton);	
		videoButton.setBackgroundResource(R.drawable.video);		
		fontButton.setOnClickListener(new ColorPickerClickListener(this));			
		fileButton.setOnClickListener(new StopPlaybackClickListener(this));
		cameraButton.setOnClickListener(new CaptureImageClickListener(this));
		microphoneButton.setOnClickListener(new MicrophoneButtonListener(this));
		videoButton.setOnClickListener(new VideoButtonListener(this));		
		titleEdit = (EditText)findViewById(R.id.wdiraytitleet);
		writeDateView = (TextView)findViewById(R.id.wdiraydatetv);
		dateView = (TextView)findViewById(R.id.wdiraydate);
		editLabel = (TextView)findViewById(R.id.edittv);	
		editDateView = (TextView)findViewById(R.id.editdate);
		contentEdit = (EditText)findViewById(R.id.wdiraycontent);
		videoLayout = (RelativeLayout)findViewById(R.id.videorl);
		pictureLayout = (RelativeLayout)findViewById(R.id.picturerl);
		musicListView = (MusicListView)findViewById(R.id.aLV);
		fileListView = (FileListView)findViewById(R.id.fileLV);
	    DisplayMetrics dm = new DisplayMetrics();
	    getWindowManager().getDefaultDisplay().getMetrics(dm);
	    screenWidth = dm.widthPixels;
	    screenHeight = dm.heightPixels;
        // Two tiles share the screen width minus an 18 px margin: on a 720 px screen thumbWidth is
        // 351 and thumbHeight is round(351 × 0.618) = 217.
        thumbWidth = (screenWidth - 18) / 2;
        //两个图标按黄金律布局
        thumbHeight = (int)Math.round(thumbWidth * 0.618);
	    //设置图片和视频布局的长宽
        layoutParams = videoLayout.getLayoutParams();
        layoutParams.width = thumbWidth;
        layoutParams.height = thumbHeight;
        videoLayout.setLayoutParams(layoutParams);
        videoLayout.setOnClickListener(new ShowVideoDialogClickListener(this));
        layoutParams = pictureLayout.getLayoutParams();
        layoutParams.width = thumbWidth;
        layoutParams.height = thumbHeight;
        pictureLayout.setLayoutParams(layoutParams);        
        pictureLayout.setOnClickListener(new ToggleDialogClickListener(this));
        layoutParams = musicListView.getLayoutParams();//先获取布局参数
        layoutParams.width = thumbWidth;
        layoutParams.height = thumbHeight;
        musicListView.setLayoutParams(layoutParams);        
        layoutParams = fileListView.getLayoutParams();//先获取布局参数
        layoutParams.width = thumbWidth;
        layoutParams.height = thumbHeight;
        fileListView.setLayoutParams(layoutParams);        
		//初始化数据库
		SQLiteDatabase myDiaryDB = appContext.openOrCreateDatabase("diary.db", Activity.MODE_PRIVATE, null);
		if(diaryDate != null) {//表明是查看界面。
		    // Precondition: a row with this date exists; the column reads below assume the cursor
		    // sits on it after moveToFirst.
		    diaryCursor = myDiaryDB.rawQuery("select * from fhdiary where date = ?", new String[]{diaryDate});
	    	diaryCursor.moveToFirst();
	    	//更新标题
			originalTitle = diaryCursor.getString(diaryCursor.getColumnIndex("title"));
		    titleEdit.setText(originalTitle);	        
		    titleEdit.setClickable(false);
		    titleEdit.setFocusable(false);
	    	//更新内容
		    originalContent = diaryCursor.getString(diaryCursor.getColumnIndex("content"));
		    // colorListB holds the serialized list of start, end and color maps written by the
		    // save paths.
		    byte[] colorList = diaryCursor.getBlob(diaryCursor.getColumnIndex("colorListB"));
	    	//存储原来的颜色信息，用于比较是否改变，从而进行修改。
		    if(colorList != null) {
		    	try {
		    		originalColorList = (ArrayList)DiaryHelper.deserialize(colorList);
		    	}
		    	catch(Exception e) {
		    		originalColorList = null;
		    	}
		    	// Each stored run is rebuilt as one span object that is set on both builders and
		    	// stored under both "start" and "end" of one map; that same map goes into
		    	// colorSpans and originalColorSpans, so right after loading the two lists hold the
		    	// same map objects.
		    	if(originalColorList != null) {
	        		originalColoredText = new SpannableStringBuilder(originalContent);
	        		coloredText = new SpannableStringBuilder(originalContent);
		    		for(int i = 0; i < originalColorList.size(); i++) {
		    			Map o = (Map)originalColorList.get(i);
		    	        ForegroundColorSpan mySpan = new ForegroundColorSpan((Integer)o.get("color"));
		    	        // SPAN_EXCLUSIVE_INCLUSIVE makes text inserted at a run's end take its
		    	        // colour, while text inserted at its start does not.
		    	        coloredText.setSpan(mySpan, (Integer)o.get("start"), (Integer)o.get("end"), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
		    	        originalColoredText.setSpan(mySpan, (Integer)o.get("start"), (Integer)o.get("end"), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
		    	        currentSpanMap.put("start", mySpan);
		    	        currentSpanMap.put("end", mySpan);
		    	        colorSpans.add(currentSpanMap);
		    	        originalColorSpans.add(currentSpanMap);
		    	        currentSpanMap = new HashMap();
		    	        // After the loop, lastSpanColor holds the color of the last stored span.
		    	        lastSpanColor = (Integer)o.get("color");
		    		}
		    		contentEdit.setText(coloredText);	    		
		    	}
		    }
		    contentEdit.setClickable(false);
		    contentEdit.setFocusable(false);
		    writeDateView.setText("写作日期：");
		    editDateView.setVisibility(View.VISIBLE);
	     //更新图片和视频
		    byte[] diaryPic = diaryCursor.getBlob(diaryCursor.getColumnIndex("pictureB"));
		    if(diaryPic != null) {
		    	try {
		    		originalPictures = (ArrayList)DiaryHelper.deserialize(diaryPic);
		    	}
		    	catch(Exception e) {
		    		originalPictures = null;
		    	}		    	
		    	if(originalPictures != null && originalPictures.size() > 0) {
		    		addPictures(originalPictures);
		    	}
		    }
		    byte[] diaryVid = diaryCursor.getBlob(diaryCursor.getColumnIndex("videoB"));
		    if(diaryVid != null) {
		    	try {
		    		originalVideos = (ArrayList)DiaryHelper.deserialize(diaryVid);
		    	}
		    	catch(Exception e) {
		    		originalVideos = null;
		    	}
		    	if(originalVideos != null && originalVideos.size() > 0) {
		    		addVideos(originalVideos);
		    	}
		    }
		    byte[] diaryAudio = diaryCursor.getBlob(diaryCursor.getColumnIndex("audioB"));
		    if(diaryAudio != null) {
		    	try {
		    		// Deserializing the blob twice gives audioPaths and originalAudio distinct
		    		// lists, so later edits to audioPaths leave originalAudio as stored and the
		    		// equals checks in the save path can see the change.
		    		audioPaths = (ArrayList)DiaryHelper.deserialize(diaryAudio);
		    		originalAudio = (ArrayList)DiaryHelper.deserialize(diaryAudio);
		    	}
		    	catch(Exception e) {
		    		audioPaths = null;
		    		originalAudio = null;
		    	}
		    	musicListView.loadMusicList();
		    }
		    byte[] diaryFiles = diaryCursor.getBlob(diaryCursor.getColumnIndex("fileB"));
		    if(diaryFiles != null) {
		    	try {
		    		filePaths = (ArrayList)DiaryHelper.deserialize(diaryFiles);
		    		originalFiles = (ArrayList)DiaryHelper.deserialize(diaryFiles);
		    	}
		    	catch(Exception e) {
		    		filePaths = null;
		    		originalFiles = null;
		    	}
		    	fileListView.reloadFiles();
		    }
		    //先判断对于的日记是否经过修改。
		    if(diaryCursor.getLong(diaryCursor.getColumnIndex("edit")) == 0) {
		    	editLabel.setVisibility(View.INVISIBLE);
		        editDateView.setText("该日记从未被修改。");
		    }
		    else {
		    	editLabel.setVisibility(View.VISIBLE);
		    	// Example: a value whose digits read YYYYMMDDhhmmss is shown as YYYY-MM-DD; the
		    	// time digits are dropped.
		    	String output = String.valueOf(diaryCursor.getLong(diaryCursor.getColumnIndex("edit")));
				String outForm = output.substring(0, 4) + "-" + output.substring(4, 6) + "-" + output.substring(6, 8);
				editDateView.setText(outForm);
		    }
		    // All columns have been read by this point, so the cursor is closed and the field
		    // cleared.
		    diaryCursor.close();
		    diaryCursor = null;		    			           
		}
	    //如果是添加日记
		else {
			//设置默认显示			
	    	titleEdit.setText("");
		    titleEdit.setClickable(true);
		    titleEdit.setFocusable(true);
		    titleEdit.setFocusableInTouchMode(true);
	    	contentEdit.setText("");
		    contentEdit.setClickable(true);
		    contentEdit.setFocusable(true);
		    contentEdit.setFocusableInTouchMode(true);		        
		    writeDateView.setText("日期：");
		    editLabel.setVisibility(View.INVISIBLE);
		    editDateView.setVisibility(View.INVISIBLE);	
		}
        //显示日记日期或当前日期
		String outForm2;
        // The yyyy-MM-dd form built first is only passed to DiaryHelper.getWeekdayName; the
        // displayed string is then rebuilt with year, month and day characters plus the weekday.
        if(diaryDate != null) {
        	outForm2 = diaryDate.substring(0, 4) + "-" + diaryDate.substring(4, 6) + "-" + diaryDate.substring(6, 8);
        	outForm2 = diaryDate.substring(0, 4) + "年" + diaryDate.substring(4, 6) + "月" +diaryDate.substring(6, 8) + "日" + "  " + "星期" + DiaryHelper.getWeekdayName(outForm2);
        }
        else {
        	// The two trailing spaces in the pattern separate the date from the weekday added
        	// below.
        	SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日  ");
        	outForm2 = sdf.format(new Date(System.currentTimeMillis()));//获取当前时间     
        	Calendar c = Calendar.getInstance();  
            c.setTime(new Date());  
            // The default branch covers Saturday.
            int dayNumber = c.get(Calendar.DAY_OF_WEEK); //获得星期几的数字
            String dayOfWeek = null;
            switch(dayNumber) {
            case Calendar.SUNDAY:            	
            	dayOfWeek = "日";
            	break;
            case Calendar.MONDAY:
            	dayOfWeek = "一";                	
            	break;
            case Calendar.TUESDAY:
            	dayOfWeek = "二";                	
            	break;
            case Calendar.WEDNESDAY:
            	dayOfWeek = "三";                	
            	break;
            case Calendar.THURSDAY:
            	dayOfWeek = "四";                	
            	break;
            case Calendar.FRIDAY:
            	dayOfWeek = "五";                	
            	break;                	
           	default:
            	dayOfWeek = "六";
            }
            outForm2 = outForm2 + "星期" + dayOfWeek; 
        }
        dateView.setText(outForm2);
        // Registered after all initial setText calls so loading does not reach the watcher.
        contentEdit.addTextChangedListener(new HighlightTextWatcher(this));
        musicListView.setOnItemClickListener(new MusicItemClickListener(this));
        musicListView.setOnItemLongClickListener(new AudioItemLongClickListener(this));
        fileListView.setOnItemClickListener(new AttachmentItemClickListener(this));
        fileListView.setOnItemLongClickListener(new AttachmentItemLongClickListener(this));
        activityContext = this;
        // Closed only after every read in view mode is done.
        myDiaryDB.close();

	}
	/**
	 * The framework calls this once per id until the dialog is removed; each result is also kept
	 * in currentDialog so onDestroy can dismiss it. Unknown ids return null, and every builder
	 * uses the static appContext.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog myDialog = null;
		// The file browser is built by FileDialogHelper with FileScanCallback and the icon map;
		// onPause removes it, so it is rebuilt on the next request.
		if(id == attachDialogId) {
			//从文件添加附加文件
			//创建文件浏览对话框
			currentDialog = FileDialogHelper.createDialog(id, this, "选择附件", new FileScanCallback(this), null, fileIconMap);
			myDialog = currentDialog;
		}
		else if(id == pictureDialogId) { //显示当前图片，包括拍照图片
			AlertDialog.Builder picBuilder = new AlertDialog.Builder(appContext);
			DialogInterface.OnClickListener pictureButtonListener = new DeleteConfirmListener(this);
			pictureGrid = (GridView) getLayoutInflater().inflate(R.layout.pgridview, null);
			gridBitmaps = new ArrayList();
			pictureGridAdapter = new CheckableGridAdapter(this);
			//根据图片布局大小设定图标的大小
	        gridCellSize = (screenWidth - 40) / 3;	    	
	        // gridCellSize fits three cells in the width minus 40 px (720 px gives 226). Only the
	        // first 18 thumbnails are decoded up front and the adapter count is capped there: 25
	        // pictures start with 18 cells, 5 pictures give 5. picturePaths must be non-null when
	        // this dialog is requested.
	        if(picturePaths.size() >= 18) {//如果不少于18个，显示前18个。
		         for(int j = 0; j < 18; j++) {
		        	 	Bitmap b =FileDialogHelper.getImageThumbnail(picturePaths.get(j), gridCellSize, gridCellSize);
		         		gridBitmaps.add(b);
		         }
		         pictureGridAdapter.count = 18;
	        }
	        else {//小于18个，全部显示出来。
	        	for(int j = 0; j < picturePaths.size(); j++) {
     			    Bitmap b = FileDialogHelper.getImageThumbnail(picturePaths.get(j), gridCellSize, gridCellSize);
		         	gridBitmaps.add(b);
	        	}
	        	pictureGridAdapter.count = picturePaths.size();
	        }
	        pictureGrid.setAdapter(pictureGridAdapter);
		    pictureGrid.setOnItemClickListener(new SelectItemClickListener(this));
		    pictureGrid.setOnScrollListener(new PhotoGridScrollListener(this));	        
		    // All three buttons share one DeleteConfirmListener instance; the key listener is set
		    // on the same builder.
		    picBuilder.setPositiveButton("删除", pictureButtonListener).setNeutralButton("全选", pictureButtonListener)
					.setNegativeButton("撤销", pictureButtonListener).setView(pictureGrid).setOnKeyListener(new DismissOnBackKeyListener(this));
			currentDialog = picBuilder.create();
			currentDialog.setTitle("日记图片");
			myDialog = currentDialog;

		}
		else if(id == videoDialogId) { //显示当前视频记录
			AlertDialog.Builder videoBuilder = new AlertDialog.Builder(appContext);
			videoListView = new VideoListView(activityContext);
			videoListView.refreshList();
			// Rows react to taps only in view mode; while editing the list gets no item click
			// listener.
			if(!editable) {
				videoListView.setClickable(true);
				videoListView.setOnItemClickListener(new VideoItemClickListener(this));
			}
			else {
				videoListView.setClickable(false);
			}
			videoBuilder.setView(videoListView).setOnKeyListener(new VideoDialogKeyListener(this)).setOnCancelListener(new VideoDialogCancelListener(this));
			currentDialog = videoBuilder.create();
			currentDialog.setTitle("日记视频");
			myDialog  = currentDialog;
	    
		}
		else if(id == pictureGridDialogId) {
			// The picker grid is built like the picture dialog but with BitmapGridAdapter, its own
			// listeners and no buttons.
			AlertDialog.Builder picBuilder = new AlertDialog.Builder(appContext);
			GridView pickerGrid = (GridView) getLayoutInflater().inflate(R.layout.pgridview, null);
			gridBitmaps = new ArrayList();
			pickerAdapter = new BitmapGridAdapter(this);
			//根据图片布局大小设定图标的大小
	        gridCellSize = (screenWidth - 40) / 3;	        
	        if(picturePaths.size() >= 18) {//如果不少于18个，显示前18个。
		         for(int j = 0; j < 18; j++) {
		        	 	Bitmap b =FileDialogHelper.getImageThumbnail(picturePaths.get(j), gridCellSize, gridCellSize);
		         		gridBitmaps.add(b);
		         }
		         pickerAdapter.count = 18;
	        }
	        else {//小于18个，全部显示出来。
	        	for(int j = 0; j < picturePaths.size(); j++) {
		         	    Bitmap b =FileDialogHelper.getImageThumbnail(picturePaths.get(j), gridCellSize, gridCellSize);
	         		gridBitmaps.add(b);
	        	}
	        	pickerAdapter.count = picturePaths.size();
	        }
	        pickerGrid.setAdapter(pickerAdapter);
	        pickerGrid.setOnScrollListener(new PickerGridScrollListener(this));
	        pickerGrid.setOnItemClickListener(new PickerGridClickListener(this));
			picBuilder.setView(pickerGrid).setOnKeyListener(new PickerDialogBackKeyListener(this));
			currentDialog = picBuilder.create();
			currentDialog.setTitle("日记图片");
			myDialog = currentDialog;
		}
		else if(id == pickFileDialogId) {
			// Each source (folder, picture, audio, video) has an icon and a text label, and each
			// of the eight views gets its own listener instance.
			AlertDialog.Builder pickFileBuilder = new AlertDialog.Builder(appContext);
			LinearLayout fileLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.pickfiledialog, null);
            //文件夹图标
			ImageButton folderIcon = (ImageButton)(fileLayout.findViewById(R.id.folder));
			//添加图片
			ImageButton addPictureIcon = (ImageButton)(fileLayout.findViewById(R.id.picture));
			//添加音频样式图标
			ImageButton addAudioIcon = (ImageButton)(fileLayout.findViewById(R.id.audio));
			//添加视频样式图标
			ImageButton addVideoIcon = (ImageButton)(fileLayout.findViewById(R.id.video));
			//文件夹文字
			TextView folderText = (TextView)(fileLayout.findViewById(R.id.folder1));
			//添加图片文字
			TextView addPictureText = (TextView)(fileLayout.findViewById(R.id.picture1));
			//添加音频样式文字
			TextView addAudioText = (TextView)(fileLayout.findViewById(R.id.audio1));
			//添加视频样式文字
			TextView addVideoText= (TextView)(fileLayout.findViewById(R.id.video1));
			folderIcon.setOnClickListener(new ShowAttachDialogClickListener(this));
			folderText.setOnClickListener(new ShowAttachDialogTextClickListener(this));
			addPictureIcon.setOnClickListener(new PicturePickListener(this));
			addPictureText.setOnClickListener(new PictureTextPickListener(this));
			addAudioIcon.setOnClickListener(new AudioPickListener(this));
			addAudioText.setOnClickListener(new AudioTextPickListener(this));
			addVideoIcon.setOnClickListener(new VideoPickListener(this));
			addVideoText.setOnClickListener(new VideoTextPickListener(this));
			pickFileBuilder.setView(fileLayout);	        
			currentDialog = pickFileBuilder.create();
			currentDialog.setTitle("选择附件");
			myDialog = currentDialog;
		}
		return myDialog;
	}
	/**
	 * A new entry gets the savediary menu and a stored entry savediary1; for stored entries
	 * onPrepareOptionsMenu then retitles the items by mode.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		// Inflate the menu; this adds items to the action bar if it is present.
		if(diaryDate == null) {	
			getMenuInflater().inflate(R.menu.savediary, menu);
		}
		else {
			getMenuInflater().inflate(R.menu.savediary1, menu);
		}
        return true;
	}
	/**
	 * Clears the shared static state so the next instance starts with no attachments or playback
	 * left over.
	 */
	@Override
	protected void onDestroy() {
		try {
			// Any exception is swallowed, including the case where no dialog was ever opened and
			// currentDialog is null.
			this.currentDialog.dismiss();
		}
		catch(Exception e) {
		}
		audioPaths = null;
		filePaths	= null;
		picturePaths = null;
		videoPaths = null;
		// Rows are matched by parsing their String tag as an int; a row whose tag fails to parse
		// ends the loop through the catch.
		if(playingIndex != -1) {
			try {
				for(int i = 0; i < musicListView.getChildCount(); i++) {
					if(Integer.parseInt((String)musicListView.getChildAt(i).getTag()) == playingIndex) {
						((LinearLayout)musicListView.getChildAt(i)).removeViewAt(3);
					}
				}
			}
			catch(Exception e) {				
			}
		}
		//内置播放器是静态变量，因此需要手动释放其占用的资源
		if(mediaPlayer != null) {
			try {
				// stop and release run in order; an exception from either, such as stop in a state
				// where it is not allowed, is ignored.
				mediaPlayer.stop();
				mediaPlayer.release();
			}
			catch(Exception e) {
				
			}
		}
		// playingIndex is static, so it is reset here and not by a new instance.
		playingIndex = -1;
		pictureBitmap = null;
		videoBitmap = null;
		gridBitmaps = null;
		super.onDestroy();
	}
	/**
	 * Home finishes the screen, first opening DiaryActivity unless the "from" extra is 1 or
	 * absent. For any other item: a new entry is checked and saved; on a stored entry the first
	 * press switches to editing, then cancel restores the stored state and edit saves the changes.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		super.onOptionsItemSelected(item);
		// Handle item selection
		switch(item.getItemId()) {
		case android.R.id.home: //返回主界面
        	if(launchIntent.getIntExtra("from", 1) != 1)	{ //如果不来自于主界面。
                Intent intent = new Intent(this, DiaryActivity.class);
            	startActivity(intent);   		
        	}
        	finish();
            return true;
		default:
			if(diaryDate == null){ //如果是保存日记
				//统计附件总长度
				attachmentBytes = 0;
				// Sums File.length() over videos, pictures, audio and other files (a missing file
				// adds 0). The SD card must be mounted only when this total is above zero;
				// otherwise the method returns false with a message.
				if(videoPaths != null) { //记录所有视频的长度
					for(int i = 0; i < videoPaths.size(); i++) {
						File myFile = new File(videoPaths.get(i));
						attachmentBytes += myFile.length();
					}
				}	
				if(picturePaths != null) {
					for(int i = 0; i < picturePaths.size(); i++) {
						File myFile = new File(picturePaths.get(i));
						attachmentBytes += myFile.length();
					}
				}
				if(audioPaths != null) {
					for(int i = 0; i < audioPaths.size(); i++) {
						File myFile = new File(audioPaths.get(i));
						attachmentBytes += myFile.length();
					}
				}
				//再将filePaths中的附加文件加入
				if(filePaths != null) {
					for(int i = 0; i < filePaths.size(); i++) {
						File myFile = new File(filePaths.get(i));
						attachmentBytes += myFile.length();
					}
				}
				//只在添加附件时检测sd卡状态。
				if(attachmentBytes > 0 && !Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
					Toast.makeText(appContext, "请插入SD卡。", Toast.LENGTH_LONG).show();
					return false;
				}				
				//再检测附件总长度是否超过100M
				if(attachmentBytes > 104857600) {//超过100M，无法保存
					// 104857600 is 100 × 1048576 bytes. Math.round(bytes / 10485.0) / 100 shows
					// megabytes with two decimals: 110100480 bytes (105 MiB) show as 105.01M.
					new AlertDialog.Builder(appContext).setMessage("附件总尺寸不得超过100M哦。" + "当前尺寸："+ Math.round(attachmentBytes / 10485.0) / 100.0F + "M")
					.setTitle("附件尺寸过大").setPositiveButton("确定", null).show();
					return false;
				}
				else if(!DiaryHelper.hasFreeSpace(attachmentBytes / 1048576)) {
					// Reached when DiaryHelper.hasFreeSpace rejects the total passed as whole MiB,
					// with integer division rounding down (1.5 MiB passes 1); free space is worked
					// out here only for the message.
					File sdcard = Environment.getExternalStorageDirectory();
					StatFs statFs = new StatFs(sdcard.getPath());
					long blockSize = statFs.getBlockSize();
					float free = statFs.getAvailableBlocks() * blockSize;
					new AlertDialog.Builder(appContext).setMessage("内存卡剩余空间不足。附件尺寸/剩余空间："+ Math.round(attachmentBytes / 10485.0) / 100.0F + "M/" + Math.round(free / 10485.0) / 100.0F + "M")
					.setTitle("剩余空间不足").setPositiveButton("确定", null).show();
					return false;
				}				
				//合并颜色跨度
				if(currentSpanMap.size() != 0) {
					// The run still being built is closed with currentSpan as its end and added
					// before the flattening below.
					currentSpanMap.put("end", currentSpan);
					colorSpans.add(currentSpanMap);
				}
				// Each map of span objects becomes a map of ints: a run with start span at 3 and
				// end span at 8 coloured Color.RED becomes {start=3, color=0xFFFF0000, end=8}.
				for(int i = 0; i < colorSpans.size(); i++) { //将跨度集合存入一个ArrayList
	        		colorEntry = new HashMap();
	        		for(Iterator it = ((Map)colorSpans.get(i)).entrySet().iterator(); it.hasNext();) {
	        			Map.Entry myEntry = (Map.Entry)it.next();
	        			String key = (String)myEntry.getKey();
	        			ForegroundColorSpan myValue = (ForegroundColorSpan)myEntry.getValue();
	        			if(key.equals("start")) {
	        				colorEntry.put("start", coloredText.getSpanStart(myValue));
	        				colorEntry.put("color", myValue.getForegroundColor());
	        			}
	        			else {
	        				colorEntry.put("end", coloredText.getSpanEnd(myValue));        				
	        			} 
	        		}
	        		colorSpanData.add(colorEntry);
	        	}
				Calendar c2 = Calendar.getInstance();
				c2.setTime(new Date());
				// Packs the current time as the digits yyyyMMddHHmmss; year and month are
				// multiplied as Long because year × 10^10 is far beyond int range, while day ×
				// 10^6 is at most 31000000 and fits in an int.
				long toInput = (new Long(c2.get(Calendar.YEAR)) * 10000000000L) + ((new Long(c2.get(Calendar.MONTH) + 1)) * 100000000L) + (c2.get(Calendar.DAY_OF_MONTH) * 1000000)
						+ (c2.get(Calendar.HOUR_OF_DAY) * 10000) + (c2.get(Calendar.MINUTE) * 100) + c2.get(Calendar.SECOND);
				String title = titleEdit.getText().toString();
				// A title that is blank after trimming is replaced by the fixed placeholder, the
				// same one the edit-save uses for an empty title.
				if(title.trim().equals(""))
					title = "  无 -标-题";
				// The stored text comes from coloredText, the builder the span offsets above were
				// read from.
				String content = coloredText.toString();
				// Empty attachment lists are turned into null before saving, so an empty list is
				// stored the same as no list.
				if(picturePaths != null) {
					if(picturePaths.size() == 0) {
						picturePaths = null;
					}
				}
				if(videoPaths != null) {
					if(videoPaths.size() == 0) {
						videoPaths = null;
					}
				}
				if(audioPaths != null) {
					if(audioPaths.size() == 0) {
						audioPaths = null;
					}
				}
				if(filePaths != null) {
					if(filePaths.size() == 0) {
						filePaths = null;
					}
				}
				DiaryHelper.saveDiary(activityContext, attachmentBytes, toInput, title, content, colorSpanData, videoPaths, picturePaths, audioPaths, filePaths);
				switch(item.getItemId()) {
                
				}
			}
			else {
				// In view mode the first press of any item switches to editing: fields become
				// focusable, the drawer shows, playback is stopped and released, and the menu is
				// prepared again so cancel appears and the edit item reads save.
				if(!editable) {
				    titleEdit.setClickable(true);
				    titleEdit.setFocusable(true);
				    titleEdit.setFocusableInTouchMode(true);
			    	contentEdit.setClickable(true);
				    contentEdit.setFocusable(true);
				    contentEdit.setFocusableInTouchMode(true);
				    drawer.setVisibility(View.VISIBLE);
					editable = true;
					// Invalidating the options panel makes onPrepareOptionsMenu run again and read
					// the new editable value.
					getWindow().invalidatePanelMenu(Window.FEATURE_OPTIONS_PANEL);
					//移除音频列表中选中项的控件
					if(playingIndex != -1) {
						try {
							for(int i = 0; i < musicListView.getChildCount(); i++) {
								if(Integer.parseInt((String)musicListView.getChildAt(i).getTag()) == playingIndex) {
									((LinearLayout)musicListView.getChildAt(i)).removeViewAt(2);
								}
							}
						}
						catch(Exception e) {				
						}
					}
					//内置播放器是静态变量，因此需要手动释放其占用的资源
					if(mediaPlayer != null) {
						try {
							mediaPlayer.stop();
							mediaPlayer.release();
						}
						catch(Exception e) {
							
						}
					}
					
				}
				else if(item.getItemId() == R.id.cancel) { 
					titleEdit.setText(originalTitle);
					// Restores the text together with its original spans. The colouring watcher is
					// held off (after an empty text resets its cursor), so the restored text keeps
					// its colours, and the span records are restored with it.
					contentEdit.setText("");
					suppressHighlight = true;
					contentEdit.setText(originalColoredText);
					suppressHighlight = false;
					coloredText = new SpannableStringBuilder(originalColoredText);
					colorSpans = new ArrayList(originalColorSpans);
					currentSpanMap = new HashMap();
					//恢复原先的图片视频。
					videoPaths = null;
					// With videoPaths nulled just before, addVideos treats the originals as a
					// first load: it rebuilds the tile and thumbnail and copies them into a new
					// list, so the originals list is never the live one.
					videoLayout.setVisibility(View.GONE);
					if(originalVideos != null) {
						addVideos(originalVideos);
					}
					// Same reset for pictures, through addPictures.
					picturePaths = null;
					pictureLayout.setVisibility(View.GONE);
					if(originalPictures != null) {
						addPictures(originalPictures);
					}
					// The audio and file fields get copies of the original lists, so later edits
					// still differ from what was stored.
					audioPaths = originalAudio == null ? null : new ArrayList(originalAudio);
					// After a cancel, audio and files are left as empty lists rather than null
					// when nothing was stored.
					if(audioPaths == null) {
						audioPaths = new ArrayList();
					}				
					musicListView.loadMusicList();//恢复原先的音频
					filePaths = originalFiles == null ? null : new ArrayList(originalFiles);
					if(filePaths == null) {
						filePaths = new ArrayList();
					}
					fileListView.reloadFiles();
					//设置无法编辑。
					titleEdit.setClickable(false);
					titleEdit.setFocusable(false);
			    	contentEdit.setClickable(false);
			    	contentEdit.setFocusable(false);
			    	drawer.setVisibility(View.INVISIBLE);
			    	editable = false;
			    	getWindow().invalidatePanelMenu(Window.FEATURE_OPTIONS_PANEL);
				}
                else if(item.getItemId() == R.id.edit) { //选择修改后再保存				    
        	    	// Nulls are replaced by empty lists so the equals checks and size loops below
        	    	// never see null; empty lists are written back as null later.
        	    	boolean changed = false;
		    		SQLiteDatabase myDataBase = appContext.openOrCreateDatabase("diary.db", Activity.MODE_PRIVATE, null);
	                ContentValues cv = new ContentValues();
	                if(originalPictures == null) {
	                	originalPictures = new ArrayList();
	                }
	                if(picturePaths == null) {
	                	picturePaths = new ArrayList();
	                }
	                if(originalVideos == null) {
	                	originalVideos = new ArrayList();
	                }
	                if(videoPaths == null) {
	                	videoPaths = new ArrayList();
	                }
	                if(originalAudio == null) {
	                	originalAudio = new ArrayList();
	                }
	                if(audioPaths == null) {
	                	audioPaths = new ArrayList();
	                }	                
	                if(originalFiles == null) {
	                	originalFiles = new ArrayList();
	                }
	                if(filePaths == null) {
	                	 filePaths = new ArrayList();
	                }
	                // Stays true unless the size, SD card or free-space checks fail; it gates all
	                // database writes and file copies below, which run only when the four
	                // attachment lists differ from the originals.
	                boolean saveFiles = true;
	                //检测用户是否插入sd卡
	                if(!originalPictures.equals(picturePaths) | !originalVideos.equals(videoPaths) | !audioPaths.equals(originalAudio) | !filePaths.equals(originalFiles)) {//如果附件有改动
	                	attachmentBytes = 0;
						//记录所有视频的长度
						for(int i = 0; i < videoPaths.size(); i++) {
							File myFile = new File(videoPaths.get(i));
							attachmentBytes += myFile.length();
						}
		                for(int j = 0; j < picturePaths.size(); j++) {
		                	File myFile = new File(picturePaths.get(j));
		                	attachmentBytes = attachmentBytes + myFile.length();
		                }
		                for(int m = 0; m < audioPaths.size(); m++) {
		                	File myFile = new File(audioPaths.get(m));
		                	attachmentBytes = attachmentBytes + myFile.length();
		                }
		                for(int n = 0; n < filePaths.size(); n++) {
		                	File myFile = new File(filePaths.get(n));
		                	attachmentBytes = attachmentBytes + myFile.length();
		                }
		                //只在添加附件时检测sd卡状态。
						if(attachmentBytes > 0 && !Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
							Toast.makeText(appContext, "请插入SD卡。", Toast.LENGTH_LONG).show();
							saveFiles = false;
						}		                
						//检测附件总长度是否超过100M
		                if(saveFiles && attachmentBytes > 104857600) {
		                	new AlertDialog.Builder(appContext).setMessage("附件总尺寸不得超过100M哦。" + "当前尺寸："+ Math.round(attachmentBytes / 10485.0) / 100.0F + "M")
							.setTitle("附件尺寸过大").setPositiveButton("确定", null).show();
		                	saveFiles = false;
		                }
		                	 
					    //sd卡空间不足
		                //检查原先附件空间
		                if(saveFiles && attachmentBytes > 0) {
		                	//计算原来的附件空间
		                	originalAttachmentBytes = 0;
		                	// Only the growth must fit: the originals' sizes are summed and
		                	// hasFreeSpace receives (new total − original total) in whole MiB.
		                	// Example: 30 MiB stored and 50 MiB now gives hasFreeSpace(20); the
		                	// message shows free space plus the original total as what is
		                	// available.
		                	for(int m = 0; m < originalVideos.size(); m++) {
								File myFile = new File((String)originalVideos.get(m));
								originalAttachmentBytes += myFile.length();
				            }
				            for(int n = 0; n < originalPictures.size(); n++) {
				            	File myFile = new File((String)originalPictures.get(n));
				            	originalAttachmentBytes = originalAttachmentBytes + myFile.length();
				            }	
			                for(int k = 0; k < originalAudio.size(); k++) {
			                	File myFile = new File((String)originalAudio.get(k));
			                	originalAttachmentBytes = originalAttachmentBytes + myFile.length();
			                }	
			                for(int l = 0; l < originalFiles.size(); l++) {
			                	File myFile = new File((String)originalFiles.get(l));
			                	originalAttachmentBytes = originalAttachmentBytes + myFile.length();
			                }	
			                if(attachmentBytes - originalAttachmentBytes > 0 && !DiaryHelper.hasFreeSpace((attachmentBytes - originalAttachmentBytes) / 1048576)) {
								File sdcard = Environment.getExternalStorageDirectory();
								StatFs statFs = new StatFs(sdcard.getPath());
								long blockSize = statFs.getBlockSize();
								float free = statFs.getAvailableBlocks() * blockSize;
								new AlertDialog.Builder(appContext).setMessage("内存卡可用空间不足。附件尺寸/可用空间："+ Math.round(attachmentBytes / 10485.0) / 100.0F + "M/" + Math.round((free + originalAttachmentBytes) / 10485.0) / 100.0F + "M")
								.setTitle("可用空间不足").setPositiveButton("确定", null).show();
			                	saveFiles = false;			                	
			                	
			                }
						}				                
	                }
	                // Created before the save; a message is sent to it only after the database is
	                // closed and only when saveFiles held.
	                Handler finishHandler = new FinishHandler(this);
	                // cv is never cleared, so each update below writes every column put so far,
	                // and the final edit-time update carries every changed column.
	                if(saveFiles) {
	                //保存标题
		    		if(!titleEdit.getText().toString().equals(originalTitle)) {
	                    if(!titleEdit.getText().toString().equals("")) {
	                    	cv.put("title", titleEdit.getText().toString());
	                    }
	                    else {
	                    	cv.put("title", "  无 -标-题");
	                    }
	                    myDataBase.update("fhdiary", cv, "date = ?", new String[]{diaryDate});
	                    changed = true;
	                }
			    //保存内容
                    if(!contentEdit.getText().toString().equals(originalContent)) {
	                    // Content change is found by comparing the editor's plain text with the
	                    // stored content.
	                    cv.put("content", contentEdit.getText().toString());
	                    myDataBase.update("fhdiary", cv, "date = ?", new String[]{diaryDate});
	                    changed = true;
	                }
                //判断颜色跨度是否改变，改变了就保存颜色列表
    				if(currentSpanMap.size() != 0) {
    					// Same closing of the open run as in the new-entry save, before colorSpans
    					// is compared with the stored maps.
    					currentSpanMap.put("end", currentSpan);
    					colorSpans.add(currentSpanMap);
    				}
			        // Lists are compared element by element with equals; when they differ, all
			        // runs are flattened again and the whole colour list is rewritten.
			        if(!colorSpans.equals(originalColorSpans)) {
        	                  for(int i = 0; i < colorSpans.size(); i++) { //将跨度集合存入一个ArrayList
            		            colorEntry = new HashMap();
            		            for(Iterator it = ((Map)colorSpans.get(i)).entrySet().iterator(); it.hasNext();) {
            			            Map.Entry myEntry = (Map.Entry)it.next();
            			            String key = (String)myEntry.getKey();
            			            ForegroundColorSpan myValue = (ForegroundColorSpan)myEntry.getValue();
            			            if(key.equals("start")) {
            				            colorEntry.put("start", coloredText.getSpanStart(myValue));
            				            colorEntry.put("color", myValue.getForegroundColor());
            			            }
            			            else {
                				            colorEntry.put("end", coloredText.getSpanEnd(myValue));                				
            			        	} 
            		            }                		
            		            colorSpanData.add(colorEntry);
            	                  }
        	                  byte myOutput[] = null;
        	                  try {
        	                  myOutput = DiaryHelper.serialize(colorSpanData);
        	                  }
        	                  catch(Exception e) {
        	                	  e.printStackTrace();
        	                  }
        	                  cv.put("colorListB", myOutput);
        	                  myDataBase.update("fhdiary", cv, "date = ?", new String[]{diaryDate});
        	                  changed = true;
			        }
			            
			    //保存图片
		    		ProgressDialog progress = new ProgressDialog(appContext);
		    		progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		    		progress.setCancelable(true);
		    		progress.setCanceledOnTouchOutside(false);
		    		progress.setMessage("正在保存。。。");
		    		progress.show();
		    		//先检测picturePaths和originalPictures是否相等
			        List deleteList = new ArrayList();
			        Map addedPaths = new HashMap();
			        // Originals missing from the live list are deleted from disk; live entries
			        // missing from the originals are placed in the attachment folder and replaced
			        // at their index by the new path before the list is serialized.
			        if(!originalPictures.equals(picturePaths)) {
			        	//先删除多余的图片，初始化deleteList
			            for(int i = 0; i < originalPictures.size(); i++) {
			                if(!picturePaths.contains(originalPictures.get(i))) {
			                	deleteList.add((String)originalPictures.get(i));
			                } 
			            }
			            //删除图片文件
			            for(int m = 0; m < deleteList.size(); m++) {
			        	    File delFile = new File((String)deleteList.get(m));
			        	    delFile.delete();
			            }
			            //修改数据库图片路径列表，初始化PicPathList
			            for(int j = 0; j < picturePaths.size(); j++) {
			            	if(!originalPictures.contains(picturePaths.get(j))) {
			            		addedPaths.put(j, picturePaths.get(j));	
			            	}
			            }
			        	// Keys are list indexes, so set(i, …) rewrites each entry in place and the
			        	// list order is kept.
			        	for(Iterator it = addedPaths.entrySet().iterator(); it.hasNext();) {
			        		Map.Entry myPicEntry = (Map.Entry)it.next();
			        		int i = (Integer)myPicEntry.getKey();
			        		String newOriginalPath = (String)myPicEntry.getValue();
			        		String newRealPath = null;
			        		// Photos taken in this screen carry the 14-character marker
			        		// "FDiraytmp_pic_"; everything after it is kept, so
			        		// ".../FDiraytmp_pic_7.jpg" becomes diaryDate + "FHDiary_pic7.jpg".
			        		// They are moved with renameTo after the parent folders are created.
			        		if(newOriginalPath.indexOf("FDiraytmp_pic_") != -1) { //当前图片是拍照建立的
			        			newRealPath = Environment.getExternalStorageDirectory().toString() + "/丰兮日记/日记附件/图片/" + diaryDate + "FHDiary_pic" + newOriginalPath.substring(newOriginalPath.lastIndexOf("FDiraytmp_pic_") + 14);
			        			new File(newRealPath).getParentFile().mkdirs();
			        			new File(newOriginalPath).renameTo(new File(newRealPath));
			        		}
			        		else {
			        			// Pictures from other sources are copied, not moved, under
			        			// diaryDate, a space and the original file name.
			        			newRealPath = Environment.getExternalStorageDirectory().toString() + "/丰兮日记/日记附件/图片/" +  diaryDate + " " + newOriginalPath.substring(newOriginalPath.lastIndexOf("/") + 1);
			        			DiaryHelper.copyFile(newOriginalPath, newRealPath, true);
			        		}
			        		picturePaths.set(i, newRealPath);
			        	}
			        	// An empty list is serialized as null, matching how an entry with no
			        	// pictures is stored.
			        	if(picturePaths.size() == 0) {
			        		picturePaths = null;
			        	}
			            byte myOutput[] = null;
		        		try {
		        			myOutput = DiaryHelper.serialize(picturePaths);
		        		}
		        		catch(Exception e) {
		        			e.printStackTrace();
		        	    }
		        		cv.put("pictureB", myOutput);
		        		myDataBase.update("fhdiary", cv, "date = ?", new String[]{diaryDate});
		        		changed = true;
			        }
			        //接着要保存视频。
			        if(!originalVideos.equals(videoPaths)) {
		        		//先删除多余的视频，初始化deleteList
		        		deleteList = new ArrayList();
			        	// Videos, then audio, then files follow the same delete, copy and rewrite
			        	// steps as pictures, each into its own folder; only pictures ever move a
			        	// file instead of copying it.
			        	for(int i = 0; i < originalVideos.size(); i++) {
			        		if(!videoPaths.contains(originalVideos.get(i))) {
			        			deleteList.add((String)originalVideos.get(i));
			        		} 
			        	}
			        	for(int j = 0; j < deleteList.size(); j++) {
			        		File delFile = new File((String)deleteList.get(j));
			        		delFile.delete();
			        	}
			        	//修改数据库视频路径列表，初始化PicPathList
			        	addedPaths = new HashMap();
			        	for(int i = 0; i < videoPaths.size(); i++) {
			        		if(!originalVideos.contains(videoPaths.get(i))) {
			        			addedPaths.put(i, videoPaths.get(i));
			        		}			        		
			        	}
			        	for(Iterator it = addedPaths.entrySet().iterator(); it.hasNext();) {
			        		Map.Entry myPicEntry = (Map.Entry)it.next();
			        		int i = (Integer)myPicEntry.getKey();
			        		String newOriginalPath = (String)myPicEntry.getValue();
			        		String newRealPath = Environment.getExternalStorageDirectory().toString() + "/丰兮日记/日记附件/视频/" +  diaryDate + " " + newOriginalPath.substring(newOriginalPath.lastIndexOf("/") + 1);
			        		DiaryHelper.copyFile(newOriginalPath, newRealPath, true);
			        		videoPaths.set(i, newRealPath);
			        	}
			        	if(videoPaths.size() == 0) {
			        		videoPaths = null;
			        	}
			            byte myOutput[] = null;
		                try {
		        			myOutput = DiaryHelper.serialize(videoPaths);
		        		}
		        		catch(Exception e) {
		        			e.printStackTrace();
		        	    }
		        		cv.put("videoB", myOutput);
		        		myDataBase.update("fhdiary", cv, "date = ?", new String[]{diaryDate});
		        		changed = true;
			        }
			        //然后是音频
			        if(!audioPaths.equals(originalAudio)) {
		        		//先删除多余的音频，初始化deleteList
		        		deleteList = new ArrayList();
			        	// Removed audio files are deleted from disk before new ones are copied in.
			        	for(int i = 0; i < originalAudio.size(); i++) {
			        		if(!audioPaths.contains(originalAudio.get(i))) {
			        			deleteList.add((String)originalAudio.get(i));
			        		} 
			        	}
			        	for(int j = 0; j < deleteList.size(); j++) {
			        		File delFile = new File((String)deleteList.get(j));
			        		delFile.delete();	
			        	}
			        	//修改数据库音频路径列表，初始化PicPathList
			        	addedPaths = new HashMap();
			        	for(int i = 0; i < audioPaths.size(); i++) {
			        		if(!originalAudio.contains(audioPaths.get(i))) {
			        			addedPaths.put(i, audioPaths.get(i));
			        		}			        		
			        	}
			        	for(Iterator it = addedPaths.entrySet().iterator(); it.hasNext();) {
			        		Map.Entry myPicEntry = (Map.Entry)it.next();
			        		int i = (Integer)myPicEntry.getKey();
			        		String newOriginalPath = (String)myPicEntry.getValue();
			        		String newRealPath = Environment.getExternalStorageDirectory().toString() + "/丰兮日记/日记附件/音频/" +  diaryDate + " " + newOriginalPath.substring(newOriginalPath.lastIndexOf("/") + 1);
			        		DiaryHelper.copyFile(newOriginalPath, newRealPath, true);
			        		audioPaths.set(i, newRealPath);
			        	}
		        		if(audioPaths.size() == 0) {
		        			audioPaths = null;
		        		}		
		                byte myOutput[] = null;
		                try {
		        			myOutput = DiaryHelper.serialize(audioPaths);
		        		}
		        		catch(Exception e) {
		        			e.printStackTrace();
		        	    }
		        		cv.put("audioB", myOutput);
		        		myDataBase.update("fhdiary", cv, "date = ?", new String[]{diaryDate});	
		        		changed = true;
		            }
		            //最后是FilePaths
			        if(!filePaths.equals(originalFiles)) {
		        		//先删除多余的文件，初始化deleteList
		        		deleteList = new ArrayList();	    			        	
			        	for(int i = 0; i < originalFiles.size(); i++) {
			        		if(!filePaths.contains(originalFiles.get(i))) {
			        			deleteList.add((String)originalFiles.get(i));
			        		} 
			        	}
			        	for(int j = 0; j < deleteList.size(); j++) {
			        		File delFile = new File((String)deleteList.get(j));
			        		delFile.delete();			        	    
			        	}
			        	//修改数据库文件路径列表，初始化PicPathList
			        	addedPaths = new HashMap();
			        	for(int i = 0; i < filePaths.size(); i++) {
			        		if(!originalFiles.contains(filePaths.get(i))) {
			        			addedPaths.put(i, filePaths.get(i));
			        		}			        		
			        	}
			        	for(Iterator it = addedPaths.entrySet().iterator(); it.hasNext();) {
			        		Map.Entry myPicEntry = (Map.Entry)it.next();
			        		int i = (Integer)myPicEntry.getKey();
			        		String newOriginalPath = (String)myPicEntry.getValue();
			        		String newRealPath = Environment.getExternalStorageDirectory().toString() + "/丰兮日记/日记附件/文件/" +  diaryDate + " " + newOriginalPath.substring(newOriginalPath.lastIndexOf("/") + 1);
			        		DiaryHelper.copyFile(newOriginalPath, newRealPath, true);
			        		filePaths.set(i, newRealPath);
			        	}
		        		if(filePaths.size() == 0) {
		        			filePaths = null;
		        		}		
			            byte myOutput[] = null;
		                try {
		        			myOutput = DiaryHelper.serialize(filePaths);
		        		}
		        		catch(Exception e) {
		        			e.printStackTrace();
		        	    }
		        		cv.put("fileB", myOutput);
		        		myDataBase.update("fhdiary", cv, "date = ?", new String[]{diaryDate});	
		        		changed = true;
		      
			        }

	                // The edit time is written only when at least one column changed, and result
	                // code 2 is then reported to the caller.
	                if(changed) {//有改动则更新修改时间
	                	Calendar c2 = Calendar.getInstance();
	    				c2.setTime(new Date());
	    				long toInput = (new Long(c2.get(Calendar.YEAR)) * 10000000000L) + ((new Long(c2.get(Calendar.MONTH) + 1)) * 100000000L) + (c2.get(Calendar.DAY_OF_MONTH) * 1000000)
	    						+ (c2.get(Calendar.HOUR_OF_DAY) * 10000) + (c2.get(Calendar.MINUTE) * 100) + c2.get(Calendar.SECOND);
	                	cv.put("edit", toInput);
	                	myDataBase.update("fhdiary", cv, "date = ?", new String[]{diaryDate});
	                	setResult(2);
	                }
	                progress.dismiss();
			    }
	                // The database is closed whether or not the save ran.
	                myDataBase.close();
	                if(saveFiles) {
	                    finishHandler.sendEmptyMessage(0);
	                }
				}
				
			}
			break;
		}
		
		return true;
	}
	/**
	 * Removing the managed file-browser dialog makes the next showDialog for id 0 build it again
	 * through onCreateDialog.
	 */
	@Override
	protected void onPause() {
		removeDialog(attachDialogId);
		super.onPause();
	}
	/**
	 * Only stored entries adjust the menu: while editing, the cancel item shows and the edit item
	 * is titled save; otherwise cancel is hidden and the item is titled edit.
	 */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
		if(diaryDate != null) {//查看界面而非写日记界面
			MenuItem item1 = menu.findItem(R.id.cancel);
			MenuItem item2= menu.findItem(R.id.edit);
			if(editable) {
				item1.setVisible(true);
				item2.setTitle("保存");
			}
			else {
				item1.setVisible(false);
				item2.setTitle("编辑");
			}
		}
		return true;
	}
	@Override
	protected void onResume() {
		//设置屏幕方向为竖直。
		if(getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
		    // Runs on every resume, so the screen stays portrait even after another screen changed
		    // the orientation.
		    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		super.onResume();
	}
}
