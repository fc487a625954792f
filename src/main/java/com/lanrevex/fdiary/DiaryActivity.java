/*
 * Shows the diary list screen: it reads entries from the fhdiary table in diary.db, seven at a
 * time, into entryList, and shows them through a DiaryListAdapter that refreshList rebuilds.
 * onCreate picks the layout and theme from the "SP" preferences, sizes the views from the screen
 * metrics, and wires checkbox, radio, date and list listeners that act back on this activity's
 * fields. Media filters, the year/month filter and entryList together decide what loadEntries
 * fetches next. entryList must be non-null before loadEntries runs. onActivityResult and the back
 * key reload or rebuild the list and restore the scroll position.
 */
package com.lanrevex.fdiary;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class DiaryActivity extends Activity {
	int screenWidth;		//屏幕宽度
	int screenHeight;		//屏幕高度
	int entryCount;			//记录条数
	/**
	 * Reused for each row during loadEntries; each row gets a fresh map that is added to
	 * entryList.
	 */
	Map<String, Object> entryMap;				//查询到的日记条目
	ArrayList<Map<String, Object>> entryList;	//查询到的日记列表
	boolean hasPicture;		//有图片
	boolean hasAudio;			//有音频
	boolean hasVideo;			//有视频
	boolean hasFile;		//有文件
	
	
	AbsListView.LayoutParams listItemParams;		//列表条目布局参数
	LinearLayout.LayoutParams extraIconParams;	//缩略图布局参数
	/**
	 * Set by forceDialogHidden (true) and forceDialogShown (false), even when the reflection
	 * inside them fails.
	 */
	Boolean dialogHiddenFlag;	//对话框是否隐藏
	
	RelativeLayout mainLayout;		//最外层布局
	int currentYear;			//当前系统年
	int currentMonth;		//当前系统月
	
	Button deleteButton;				//删除
	DatePickedListener  datePickedListener;		//时间选择事件
	DatePicker datePicker;				//日期选择器
	Calendar calendar;				//日历对象
	String monthText;
	ActionBar actionBar;		//标题
	SharedPreferences preferences;		//用户信息本地配置
	Typeface typeface;			//字体
	boolean isMale;				//性别
	Drawable titleBackground;				//标题背景

	SimpleAdapter diaryAdapter;		//列表数据适配器
	TextView countTextView;					//记录数
	TextView rall;
	TextView dateTextView;
	
	ListView diaryListView;				//日记列表
	Button button;				//写日记按钮
	Intent intent;
	TextView headerTextView;
	ImageView pictureIcon;
	ImageView audioIcon;
	ImageView videoIcon;
	ImageView fileIcon;
	ImageView extraIcon;
	String title;
	String diaryDate;
	String date;
	CheckBox selectCheckBox;
	CheckBox allCheckBox;
	CheckBox movieCheckBox;
	CheckBox pictureCheckBox;
	CheckBox musicCheckBox;
	CheckBox fileCheckBox;
	
	Cursor listCursor = null;
	Cursor countCursor = null;
	Boolean selectMode = false;
	Bitmap thumbnail = null;
	boolean filterPicture = false;	//只查有图片的日记
	boolean filterAudio = false;	//只查有音频的日记
	boolean filterVideo = false;	//只查有视频的日记
	boolean filterFile = false;		//只查有文件的日记
	/**
	 * Reset to -1 whenever the list is reloaded from onActivityResult.
	 */
	int lastLoadPosition = -1;
	int result_OK =1;
	int delete_OK = 2;
	/**
	 * Index of the entry last opened; on delete_OK, entries from this index on are dropped and
	 * reloaded.
	 */
	int openedPosition =-1;
	int scrollPosition=-1;		//列表滚动位置
	int scrollOffset=-1;		//列表滚动偏移
	int filterYear=-1;	//筛选的年
	int filterMonth=-1;	//筛选的月
    /**
     * Cleared on every refreshList, so no checked positions survive an adapter rebuild.
     */
    HashMap checkedPositions = new HashMap();
    ArrayList<String> pictureList = null;
    ArrayList<String> videoList = null;
    ArrayList<String> audioList = null;
    ArrayList<String> fileList = null;
    Dialog datePickerDialog = null;
    RadioGroup filterRadioGroup;
    RadioButton firstRadioButton;
    RadioButton secondRadioButton;
    
	int themeIndex=0;
	Drawable wallpaperDrawable;
    
	//加载日记列表
	final void loadEntries(){
//		打开数据库
		if (DiaryHelper.tableExists(this, "fhdiary")) {
			// The table is checked before the database is opened, so a missing table leaves
			// entryList untouched.
			SQLiteDatabase dd = this.openOrCreateDatabase("diary.db",Activity.MODE_PRIVATE, null);
//			查询日记
			String orderBy = " order by date desc ";
			String listSql = "select *from fhdiary ";
			String countSql = "select count(*) from fhdiary ";
			String where;
			// Stays true until a media filter adds the "where", so later filters join with " or "
			// instead; for example, picture plus audio gives "where pictureB is not null or audioB
			// is not null".
			boolean flag = true;
			//查询有图片文件
			if (filterPicture) {
				flag = false;
				String filter = "where pictureB is not null";
				listSql += filter;
				countSql += filter;
			}
			//查询有音频文件
			if (filterAudio) {
				String filter = "where audioB is not null";
				if (flag) {
					flag = false;
					listSql += filter;
					countSql += filter;
				} else {
					filter = " or audioB is not null";
					listSql += filter;
					countSql += filter;
				}
			}
			//查询有视频文件
			if (filterVideo) {
				String filter = "where videoB is not null";
				if (flag) {
					flag = false;
					listSql += filter;
					countSql += filter;
				} else {
					filter = " or videoB is not null";
					listSql += filter;
					countSql += filter;
				}
			}
			//查询有其它文件
			if (filterFile) {
				String filter = "where fileB is not null";
				if (flag) {
					flag = false;
					listSql += filter;
					countSql += filter;
				} else {
					filter = " or fileB is not null";
					listSql += filter;
					countSql += filter;
				}
			}
//			加载列表-没选年月，默认全部查出
			if (filterMonth == -1) {
//				查询列表
				listSql += orderBy + "limit 7 offset " + entryList.size();
				listCursor = dd.rawQuery(listSql,null);
//				查询总数
				countSql += orderBy;
				countCursor = dd.rawQuery(countSql,null);
				if (countCursor.moveToFirst()) {
					// The count ignores paging; it is the total number of matching rows, shown as
					// "共N篇".
					entryCount = (int) countCursor.getLong(0);
				} else {
					entryCount = 0;
				}
				countCursor.close();// 关闭Cursor
				countTextView.setText("共" + entryCount + "篇");
			} else {//选中了年月，每页查询7条
				// With no media filter the month bounds start their own where clause; otherwise
				// they are joined with "and" to the media condition.
				if (flag) {
					where = " where  date > ? and date < ?";
				} else {
					// The media filters' "or"s are bracketed, so the month applies to each of them.
					where = ") and  date > ? and date < ?";
					// Each "where " becomes "where (", so picture plus audio in a month reads
					// "where (pictureB is not null or audioB is not null) and date > ? and date <
					// ?".
					listSql = listSql.replace("where ", "where (");
					countSql = countSql.replace("where ", "where (");
				}
				listSql += where + orderBy + "limit 7 offset " + entryList.size();
				countSql += where + orderBy;
				
				// date is stored as a 14-digit yyyyMMddHHmmss number. For 2023 and filterMonth 5, the
				// bounds are "20230500000000" and "20230532000000", which cover every day of May.
				String filter1 = String.valueOf(filterYear) + DiaryHelper.padTwoDigits(filterMonth);
				// filter2 holds the lower bound and filter1 the upper one, so the arguments are
				// passed as {filter2, filter1}.
				String filter2 = filter1 + "00000000";
				filter1 = filter1 + "32000000";
//				查询列表
				listCursor = dd.rawQuery(listSql,new String[] {filter2,filter1});
//				查询总的记录数
				countCursor = dd.rawQuery(countSql,new String[] {filter2,filter1});
				if (countCursor.moveToFirst()) {
					entryCount = (int) countCursor.getLong(0);
				} else {
					entryCount = 0;
				}
				countCursor.close();// 关闭Cursor
				countCursor = null;
				countTextView.setText("共" + entryCount + "篇");
				
			}		
			
			while (listCursor.moveToNext()) {//取出查出的数据，拼接起来
				thumbnail = null;
				// For a date of 20230514093000, diaryDate becomes "2023-05-14".
				date = String.valueOf(listCursor.getLong(listCursor.getColumnIndex("date")));
				diaryDate = date.substring(0, 4) + "-" + date.substring(4, 6) + "-" + date.substring(6, 8);
				title = listCursor.getString(listCursor.getColumnIndex("title"));
				if (listCursor.getBlob(listCursor.getColumnIndex("pictureB")) != null) {
					hasPicture = true;
//					取序列化的byte数组，转化成 list对象读出来
					byte[] imgByte = listCursor.getBlob(listCursor.getColumnIndex("pictureB"));
					ArrayList filePath = null;
					try {
						// pictureB holds a serialized list of file paths; if it cannot be
						// deserialized, the row gets no picture thumbnail.
						filePath = (ArrayList) DiaryHelper.deserialize(imgByte);
					} catch (Exception e) {
					}
//					循环出文件
					if (filePath != null) {
						for (int j = 0; j < filePath.size(); j++) {
							// The first path that yields a 30x30 thumbnail wins; paths whose
							// thumbnail is null are skipped.
							thumbnail = FileDialogHelper.getImageThumbnail((String) filePath.get(j), 30, 30);//缩略图
							if (thumbnail != null) {
								break;
							}
						}
					}
				} else {
					hasPicture = false;	//无图片
				}


				if (listCursor.getBlob(listCursor.getColumnIndex("audioB")) != null) {
					hasAudio = true;	//有音频
				} else {
					hasAudio = false;	//无音频
				}

				if (listCursor.getBlob(listCursor.getColumnIndex("videoB")) != null) {
					hasVideo = true;	//有视频
					// A video thumbnail is tried only when no picture thumbnail was found, so
					// pictures take precedence.
					if (thumbnail == null) {
						byte[] videoBytes = listCursor.getBlob(listCursor.getColumnIndex("videoB"));
						ArrayList filePath = null;
						try {
							filePath = (ArrayList) DiaryHelper.deserialize(videoBytes);
						} catch (Exception e) {

						}
//						取第一个加载成功缩略图的视频的缩略图
						if (filePath != null) {
							for (int i = 0; i < filePath.size(); i++) {
								thumbnail = FileDialogHelper.getVideoThumbnail((String) filePath.get(i), 30, 30, MediaStore.Images.Thumbnails.MICRO_KIND);
								if (thumbnail != null) {
									break;							
								}
							}
						}						
					}
				} else {
					hasVideo = false;	//无视频
				}
				
				if (listCursor.getBlob(listCursor.getColumnIndex("fileB")) != null) {
					hasFile = true;	//有文件
				} else {
					hasFile = false;	//无文件
				}
//				存放查出的数据
				entryMap = new HashMap();
				entryMap.put("index", date);				//时间
				entryMap.put("date", diaryDate);		//日期	
				entryMap.put("title", title);//标题
				entryMap.put("imagev", thumbnail);				//缩略图
				// Cleared so that the next row starts without this row's thumbnail.
				thumbnail = null;		
				entryMap.put("pictureb", hasPicture);		//图片
				entryMap.put("soundb", hasAudio);				//音频
				entryMap.put("videob",hasVideo);				//视频
				entryMap.put("fileb", hasFile);					//文件
				entryList.add(entryMap);		
				entryCount += 1;
			}
			listCursor.close();// 关闭Cursor
			listCursor = null;
			dd.close();
		}
	}
	
	
	

    
	/**
	 * Writes false into the mShowing field declared on the superclass of the dialog's class; any
	 * reflection failure is printed and otherwise ignored.
	 */
	void forceDialogHidden(Dialog d){
    	dialogHiddenFlag = true;
    	try { 
          Field field = d.getClass().getSuperclass().getDeclaredField("mShowing");
          field.setAccessible(true);
          field.set(d, false);
        } 
        catch (Exception e) { 
            e.printStackTrace(); 
        } 
    }
	/**
	 * Rebuilds the diaryAdapter from entryList, which resets the scroll position; callers restore it
	 * with setSelectionFromTop(scrollPosition, scrollOffset). The layout and font chosen per theme must stay in step with
	 * applyTheme.
	 */
	final void refreshList(){
		// The default row layout and young.ttf are used unless a theme case overrides them: theme
		// 2 with isMale uses the white row layout, and theme 2 or 3 without isMale uses
		// young_girl.ttf.
		checkedPositions.clear();
		int rlayout = R.layout.diarylistviewitem;
		typeface = Typeface.createFromAsset(getAssets(), "font/young.ttf");
		switch(themeIndex){
			case 0:break;
			case 1:break;
			case 2:
				if(isMale){
					rlayout = R.layout.diarylistviewitem_white;
				}
				else{
					typeface = Typeface.createFromAsset(getAssets(), "font/young_girl.ttf");
				}
				break;
			case 3:
				if(!isMale){
					typeface = Typeface.createFromAsset(getAssets(), "font/young_girl.ttf");
				}
				break;		
		}
			
		// entryList must be non-null here, because the adapter is built directly on it.
		diaryAdapter = new DiaryListAdapter(this,this,entryList,rlayout,new String[]{"date","title","imagev"},new int[]{R.id.date,R.id.title,R.id.imagev});
		diaryAdapter.setViewBinder(new BitmapViewBinder(this));
		diaryListView.setAdapter(diaryAdapter);

	}
	
	/**
	 * Counterpart of forceDialogHidden: writes true into the same mShowing field.
	 */
	final void forceDialogShown(Dialog d){
    	dialogHiddenFlag = false;
    	try { 
          Field field = d.getClass().getSuperclass().getDeclaredField("mShowing");
          field.setAccessible(true);
          field.set(d, true);
        } 
        catch (Exception e) { 
            e.printStackTrace(); 
        } 
    }

	
	
	void applyTheme(int tindex){
		// Looks up the platform action bar title view by its id name, so its colour and font can
		// be set directly.
		int id=   Resources.getSystem().getIdentifier("action_bar_title", "id", "android");   
		TextView abTitle = (TextView) this.findViewById(id);
		// Each case sets the action bar title text, its background, and the title colour and font,
		// and also sets the list background; unknown indexes fall to default with no background
		// drawable.
		switch(tindex){
			case 0:
				actionBar.setTitle("日记");
				titleBackground = getResources().getDrawable(R.drawable.label_orange);
				actionBar.setBackgroundDrawable(titleBackground);
				abTitle.setTextColor(Color.rgb(253,162,56));
				abTitle.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
				
				diaryListView.setBackgroundResource(R.drawable.corners_bg);
				
				break;
			case 1:
				actionBar.setTitle("日记");
				titleBackground = getResources().getDrawable(R.drawable.label_1);
				actionBar.setBackgroundDrawable(titleBackground);
				abTitle.setTextColor(Color.BLACK);
				abTitle.setTypeface(Typeface.createFromAsset(getAssets(), "font/young.ttf"));
				
				diaryListView.setBackgroundResource(R.drawable.corners_bg);
				
				break;		
			case 2:
				if(isMale){
					abTitle.setTextColor(Color.WHITE);
					actionBar.setTitle("Diary");
			    	// Theme 2 swaps its look on isMale: the black/white variant when true, pink
			    	// when false. refreshList and onCreate branch the same way.
			    	titleBackground = getResources().getDrawable(R.drawable.label_black);  
					typeface = Typeface.createFromAsset(getAssets(), "font/grand.ttf");
					diaryListView.setBackgroundResource(R.drawable.corners_bg_black);
					
				}
				else{
					abTitle.setTextColor(Color.rgb(253,95,124));
					actionBar.setTitle("日记");
					titleBackground = getResources().getDrawable(R.drawable.label_pink);  
					typeface = Typeface.createFromAsset(getAssets(), "font/young_girl.ttf");
					
					diaryListView.setBackgroundResource(R.drawable.corners_bg);
				}
				actionBar.setBackgroundDrawable(titleBackground);
				abTitle.setTypeface(typeface);
				break;
			case 3:
				if(isMale){
					actionBar.setTitle("日记");
			    	abTitle.setTextColor(Color.BLACK);
			    	titleBackground = getResources().getDrawable(R.drawable.label_cat);  
					typeface = Typeface.createFromAsset(getAssets(), "font/young.ttf");
				}
				else{
					actionBar.setTitle("Diary");
			    	titleBackground = getResources().getDrawable(R.drawable.label_girl); 
					typeface = Typeface.createFromAsset(getAssets(), "font/young_girl.ttf");
				}
				actionBar.setBackgroundDrawable(titleBackground);
				abTitle.setTypeface(typeface);
				
				diaryListView.setBackgroundResource(R.drawable.corners_bg);
				
				break;
			default:
				actionBar.setTitle("日记");
				actionBar.setBackgroundDrawable(null);
				abTitle.setTextColor(Color.BLACK);
				abTitle.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
				
				diaryListView.setBackgroundResource(R.drawable.corners_bg);
				
				break;		
		}
	}
	
	protected void onActivityResult(int  requestCode, int  resultCode, Intent data){
		// A full reload: entryList is replaced with an empty list so that loadEntries starts again
		// at offset 0.
		if(resultCode==result_OK){
			lastLoadPosition=-1;
			if (DiaryHelper.tableExists(this, "fhdiary")) {
				entryList = new ArrayList();
				loadEntries();
				refreshList();
			}
		}
		// Keeps the first openedPosition entries and reloads from that offset, then restores the scroll
		// position. openedPosition must be 0 or more here.
		if(resultCode==delete_OK){
			this.lastLoadPosition = -1;
			// For openedPosition 5 and 14 loaded entries, indexes 13 to 5 are removed, leaving 5,
			// and loadEntries then fetches the next 7 from offset 5.
			for (int i = entryList.size() - 1; i >= openedPosition; i--) {
				entryList.remove(i);
			}
			loadEntries();
			this.refreshList();
			this.diaryListView.setSelectionFromTop(scrollPosition,scrollOffset);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

    @Override 

    protected void onCreate(Bundle savedInstanceState){  
    	// The action bar is taken before any content view is set; the first setContentView is then
    	// replaced by the theme switch below.
    	actionBar = getActionBar();  
    	actionBar.setDisplayHomeAsUpEnabled(true);
    	setContentView(R.layout.diary_activity1);
    	
		preferences = getSharedPreferences("SP",MODE_PRIVATE);
		// Missing preferences default to isMale false and theme 0.
		isMale = preferences.getBoolean("sex", false);
		themeIndex = preferences.getInt("theme", 0); 
		
		switch(themeIndex){
			case 0:
				setContentView(R.layout.diary_activity);
				break;
			case 1:
				setContentView(R.layout.diary_activity1);
				break;
			case 2:
				if(isMale)
					setContentView(R.layout.diary_activity2);
				else		
					setContentView(R.layout.diary_activity_pink);
				break;			
			case 3:
				if(isMale)
					setContentView(R.layout.diary_activity_gray);
				else
					setContentView(R.layout.diary_activity3);
				break;		
			default:
				setContentView(R.layout.diary_activity);
				break;
		}
		
		mainLayout=(RelativeLayout)findViewById(R.id.mainr);
		diaryListView=(ListView)findViewById(R.id.diarylv);
		
    	deleteButton=(Button)findViewById(R.id.delete);
    	DisplayMetrics metric=new DisplayMetrics();
    	getWindowManager().getDefaultDisplay().getMetrics(metric);
    	screenWidth=metric.widthPixels;
    	screenHeight=metric.heightPixels;
		ViewGroup.LayoutParams rllp=mainLayout.getLayoutParams();
		// The outer layout is made 70 pixels shorter than the screen height.
		rllp.height=screenHeight-70;
		mainLayout.setLayoutParams(rllp);
		
		ViewGroup.LayoutParams rllayoutlp = diaryListView.getLayoutParams();
		rllayoutlp.width = screenWidth * 11 / 12;
		// For a 720x1280 screen the list is 660 wide and 783 high.
		rllayoutlp.height = screenHeight * 2 / 3 - 70;
		diaryListView.setLayoutParams(rllayoutlp);
		
		// Rows are one seventh of the list height, matching the 7-row page size; with a list
		// height of 783 each row is 111 high.
		listItemParams = new AbsListView.LayoutParams(screenWidth * 11 / 12 - 13 * 2,
				(screenHeight * 2 / 3 - 70) / 7);
		// The square thumbnail side is one ninth of the list height minus 4; with 783 that gives
		// 87 - 4 = 83.
		extraIconParams = new LinearLayout.LayoutParams(
				(screenHeight * 2 / 3 - 70) / 9 - 2 * 2, (screenHeight * 2 / 3 - 70) / 9 - 2 * 2);//缩略图
		// One params object is shared by all four media checkboxes, so each gets the same left
		// margin of (screenWidth - 378) / 4.
		LinearLayout.LayoutParams rglayoutlp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f);
		rglayoutlp.setMargins((screenWidth - 370 - 8) / 4, 0, 0, 0);
		
    	allCheckBox=(CheckBox)findViewById(R.id.all);
    	fileCheckBox=(CheckBox)findViewById(R.id.file);
    	fileCheckBox.setLayoutParams(rglayoutlp);
    	pictureCheckBox=(CheckBox)findViewById(R.id.picture);
    	pictureCheckBox.setLayoutParams(rglayoutlp);
    	musicCheckBox=(CheckBox)findViewById(R.id.music);
    	musicCheckBox.setLayoutParams(rglayoutlp);
    	movieCheckBox=(CheckBox)findViewById(R.id.movie);
    	movieCheckBox.setLayoutParams(rglayoutlp);
		// The "all" checkbox cannot be toggled by a tap; its state is driven through
		// ListModeCheckListener.
		allCheckBox.setClickable(false);
		
    	allCheckBox.setOnCheckedChangeListener(new ListModeCheckListener(this));
    	fileCheckBox.setOnCheckedChangeListener(new FileFilterListener(this));
    	pictureCheckBox.setOnCheckedChangeListener(new PictureFilterListener(this));
    	musicCheckBox.setOnCheckedChangeListener(new AudioFilterListener(this));
    	movieCheckBox.setOnCheckedChangeListener(new VideoFilterListener(this));
    	
    	LinearLayout.LayoutParams rglp=new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,29,1.0f);
		// The radio group gets fixed height 29 with side margins of about 19% of the screen width.
		rglp.setMargins((int) (screenWidth*0.191),0,(int) (screenWidth*0.189), 0);
		filterRadioGroup = (RadioGroup) this.findViewById(R.id.rg);
		this.filterRadioGroup.setLayoutParams(rglp);
	    
	    countTextView=(TextView)findViewById(R.id.plantv);
	    rall=(TextView)findViewById(R.id.rall);
	    dateTextView=(TextView)findViewById(R.id.rdate);
	    firstRadioButton=(RadioButton)findViewById(R.id.rb1);
	    secondRadioButton=(RadioButton)findViewById(R.id.rb2);
    	
        datePickedListener = new DatePickedListener(this);
        datePicker = new DatePicker(this);
    	calendar=Calendar.getInstance();
		calendar.setTime(new Date());
		// Calendar months are 0-based here, so currentMonth adds 1 to get 1-12.
		datePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), datePickedListener);
		currentYear = calendar.get(Calendar.YEAR);
		// For example, when Calendar.MONTH is 4, currentMonth is 5 (May).
		currentMonth = calendar.get(Calendar.MONTH) + 1;
		
		//隐藏日期选择控件的日选择框
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH){
			// Only year and month are chosen, matching the month-wide filter in loadEntries.
			datePicker.findViewById(Resources.getSystem().getIdentifier("day", "id", "android")).setVisibility(View.GONE);
		}
		else
			((ViewGroup) datePicker.getChildAt(0)).getChildAt(2).setVisibility(View.GONE);

		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
			// The calendar view beside the spinners is hidden unless the activity is in landscape.
			if(DiaryHelper.getOrientation(this) != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE){
				datePicker.setCalendarViewShown(false);
			}
		}


		secondRadioButton.setOnCheckedChangeListener(new DateFilterListener(this));
		rall.setOnClickListener(new EnsureCheckedListener(this));
		dateTextView.setOnClickListener(new ShowDatePickerClickListener(this));
		
		// Shows the current month in the date label, such as "2023年05月 ".
		SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月 ");
    	String time = format.format(new java.util.Date());
    	dateTextView.setText(time);
	    
	    // Without the table, the list stays empty and entryList stays null.
	    if(DiaryHelper.tableExists(this, "fhdiary")){
	    	entryList=new ArrayList();
	    	loadEntries();
	    	refreshList();
	    }
	    diaryListView.setOnScrollListener(new ListScrollListener(this));
	    diaryListView.setOnItemClickListener(new OpenDiaryClickListener(this));
	    diaryListView.setOnItemLongClickListener(new EnterSelectModeListener(this));
	    button=(Button)findViewById(R.id.writediary);
	    button.setOnClickListener(new NewDiaryClickListener(this));
		// super.onCreate runs after most of the setup above rather than first.
		super.onCreate(savedInstanceState);
		deleteButton.setOnClickListener(new DeleteSelectedListener(this));
		
		String wallpaperPath = preferences.getString("wallpaper", null);
		if(wallpaperPath != null){
			// The wallpaper preference holds Base64-encoded image bytes, which are decoded into
			// the background bitmap of the outer layout.
			byte[] bb= Base64.decode(wallpaperPath.getBytes(), Base64.DEFAULT);
			wallpaperDrawable=new BitmapDrawable(BitmapFactory.decodeByteArray(bb, 0, bb.length));
			((RelativeLayout)findViewById(R.id.mainr)).setBackgroundDrawable(wallpaperDrawable);
			
		}
		// Runs last, because it needs actionBar and diaryListView to be set up already.
		applyTheme(themeIndex);//设置背景及字体
    } 
    
	@Override
	protected Dialog onCreateDialog(int id){
		// Only id 0 builds a dialog; any other id returns whatever datePickerDialog already holds,
		// which may be null.
		if(id==0){//可以通过id来标识不同的对话框
			datePickerDialog=new AlertDialog.Builder(this)
			.setView(datePicker)
			.setPositiveButton("确定", new DateConfirmListener(this))
			.create();
			datePickerDialog.setTitle("日记日期");
		}
		
		return datePickerDialog;
	}
    
	@Override
    public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		switch(id){
		case android.R.id.home:
			finish();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}
	
	@Override
	protected void onResume(){
		// The screen is forced back to portrait on every resume.
		if(getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT){
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		super.onResume();
	}
	
	@Override 
	public boolean onKeyDown(int  keyCode, KeyEvent  event){
		// Back with a repeat count above 0 does nothing; other keys are consumed too, because the
		// method always returns true.
		if(keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() ==0){
			// Leaving select mode rebuilds the adapter, which clears the checks, restores the
			// scroll, puts back the open and long-press listeners, and hides the delete button.
			if(selectMode){
				selectMode = false;
				this.refreshList();
				this.diaryListView.setSelectionFromTop(scrollPosition, scrollOffset);
				this.diaryListView.setOnItemClickListener(new OpenEntryListener(this));
				this.diaryListView.setOnItemLongClickListener(new SelectModeListener(this));
				this.deleteButton.setVisibility(View.INVISIBLE);
			}
			else {
				this.finish();
			}
		}
		return true;
	}

    
	@Override 

	protected void onDestroy(){
		// Drops references to the drawables and list data so they are not kept by this instance.
		titleBackground = null;
		wallpaperDrawable = null;
		entryList = null;
		super.onDestroy();
	}
}
