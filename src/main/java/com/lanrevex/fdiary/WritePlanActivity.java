/*
 * Creates a new commemoration, or shows and edits an existing one, in the "fhcommemoration" table
 * of diary.db. Each entry is keyed by an int index made of the date digits yyyyMMdd plus one slot
 * digit 0–9, so a day holds at most ten entries. A new entry starts on tomorrow with 09:00. An
 * existing entry takes its date from the index and its content, level, hour and minute from intent
 * extras, and stays read-only until the edit item is pressed. The date and time pickers live in
 * dialogs 0 and 1, whose listener classes receive this activity. Saving reads year, month, day,
 * hour, minute and level, finds the first free slot and calls DiaryHelper.saveCommemoration.
 */
package com.lanrevex.fdiary;

import android.annotation.TargetApi;
import android.app.ActionBar;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.TimePicker;

import java.lang.reflect.Field;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class WritePlanActivity extends Activity {
    TextView dateView;
    TextView timeView;
    String hourText = "";
    String minuteText = "";
    Context context;
    TextView dateTitleLabel;
    TextView levelTitleLabel;
    TextView contentTitleLabel;
    TextView timeTitleLabel;
    Calendar calendar;
    Intent launchIntent;
    RadioGroup levelGroup;
    EditText contentField;
    /**
     * A value of -1 means a new entry; otherwise this is the yyyyMMdd-plus-slot index, for example
     * 202405093 is slot 3 of day 20240509.
     */
    int diaryIndex = -1;
    Date selectedDate;
    String dateText = "";
    Dialog dialog = null;
    private TimePicker timePicker;
    private DatePicker datePicker;
    /**
     * These are the 9:00 defaults; onCreate overwrites them with the saved time for an existing
     * level-2 entry.
     */
    int defaultHour = 9;
    int defaultMinute = 0;
    int year;
    int originalYear;
    int month;
    int originalMonth;
    int day;
    int originalDay;
    int hour;
    int minute;
    DateChangeListener dateListener;
    TimeChangeListener timeListener;
    /**
     * The chosen level, compared with originalLevel on save; only level 2 stores an hour and
     * minute.
     */
    int level = -1;
    RadioButton levelRadio1;
    RadioButton levelRadio2;
    RadioButton levelRadio3;
    /**
     * Stays false until the edit item is first pressed on an existing entry; it drives the menu
     * labels and whether that item saves or only unlocks.
     */
    boolean editMode;
    String originalContent = "";
    String content;
    int originalLevel = -1;
    /**
     * These stay -1 unless an existing level-2 entry passed "hour" and "minute" extras.
     */
    int savedHour = -1;
    int savedMinute = -1;
    ActionBar actionBar;
    Boolean dialogShowing;
    SharedPreferences prefs;
    /**
     * Uses reflection to set the private mShowing field to true on the dialog's direct superclass,
     * so it only reaches that field when the dialog's class directly extends the class declaring
     * it. Any lookup or access failure is printed and ignored.
     */
    void forceShowDialog(Dialog dialog){
        dialogShowing = false;
        Field field = null;
        try {
            field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
            field.setAccessible(true);
            field.set(dialog, true);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    /**
     * Themes 0–3 style the action bar and its title, and some also color the date and time labels.
     * Themes 2 and 3 split on the "sex" preference, and any other theme value changes nothing. The
     * title TextView is found through the platform's "action_bar_title" id, so this runs after
     * setContentView.
     */
    void applyTheme(int theme){
        boolean isMale = prefs.getBoolean("sex", false);
        Drawable actionBarBackground;
        Typeface themeFont;
        int titleId = Resources.getSystem().getIdentifier("action_bar_title", "id", "android");
        TextView titleView = (TextView) findViewById(titleId);
        // Theme 1 and the male branch of theme 2 leave the date and time label backgrounds as the
        // layout set them.
        switch(theme){
            case 0:
                dateView.setBackgroundColor(Color.parseColor("#FFB90F"));
                timeView.setBackgroundColor(Color.parseColor("#FFB90F"));
                actionBar.setTitle("添加纪念");
                titleView.setTextColor(Color.rgb(253,162,56));
                actionBarBackground = getResources().getDrawable(R.drawable.label_orange);
                actionBar.setBackgroundDrawable(actionBarBackground);
                titleView.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
                break;
            case 1:
                actionBar.setTitle("添加纪念");
                actionBarBackground = getResources().getDrawable(R.drawable.label_1);
                actionBar.setBackgroundDrawable(actionBarBackground);
                themeFont = Typeface.createFromAsset(getAssets(), "font/young.ttf" );
                titleView.setTypeface(themeFont);
                titleView.setTextColor(Color.BLACK);
                break;
            case 2:
                if(isMale){
                    titleView.setTextColor(Color.WHITE);
                    actionBar.setTitle("NewAnniv");
                    actionBarBackground = getResources().getDrawable(R.drawable.label_black);
                    actionBar.setBackgroundDrawable(actionBarBackground);
                    themeFont = Typeface.createFromAsset(getAssets(), "font/grand.ttf" ); 
                    titleView.setTypeface(themeFont);
                }
                else{
                    titleView.setTextColor(Color.rgb(253, 95, 124));
                    dateView.setBackgroundColor(Color.parseColor("#fd5f7c"));
                    timeView.setBackgroundColor(Color.parseColor("#fd5f7c"));
                    actionBar.setTitle("添加纪念");
                    actionBarBackground = getResources().getDrawable(R.drawable.label_pink);
                    actionBar.setBackgroundDrawable(actionBarBackground);
                    themeFont = Typeface.createFromAsset(getAssets(), "font/young_girl.ttf" ); 
                    titleView.setTypeface(themeFont);
                }
                break;
            case 3:
                if(isMale){
                    actionBar.setTitle("添加纪念");
                    titleView.setTextColor(Color.BLACK);
                    dateView.setBackgroundColor(Color.parseColor("#d2d2d2"));
                    timeView.setBackgroundColor(Color.parseColor("#d2d2d2"));
                    actionBarBackground = getResources().getDrawable(R.drawable.label_cat);
                    actionBar.setBackgroundDrawable(actionBarBackground);
                    themeFont = Typeface.createFromAsset(getAssets(), "font/young.ttf" ); 
                    titleView.setTypeface(themeFont);
                }
                else{
                    actionBar.setTitle("NewAnniv");
                    dateView.setBackgroundColor(Color.parseColor("#d5e9a2"));
                    timeView.setBackgroundColor(Color.parseColor("#d5e9a2"));
                    actionBarBackground = getResources().getDrawable(R.drawable.label_girl);
                    actionBar.setBackgroundDrawable(actionBarBackground);
                    themeFont = Typeface.createFromAsset(getAssets(), "font/young_girl.ttf" ); 
                    titleView.setTypeface(themeFont);
                }
                break;
        }
    }
    protected void onCreate(Bundle savedInstanceState) {
        actionBar = getActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.writeplan_activity);
        prefs = getSharedPreferences("SP", MODE_PRIVATE);
        dateView= (TextView)findViewById(R.id.date);
        timeView= (TextView)findViewById(R.id.time);
        // Runs after dateView and timeView are bound, because several themes color them.
        applyTheme(prefs.getInt("theme", 0));
        context = this;
        launchIntent = getIntent();
        contentField = (EditText)findViewById(R.id.content);
        // A missing "index" extra gives -1 and selects the new-entry path.
        diaryIndex = launchIntent.getIntExtra("index", -1);
        originalLevel = launchIntent.getIntExtra("level", -1);
        dateTitleLabel = (TextView)findViewById(R.id.dateL);
        contentTitleLabel = (TextView)findViewById(R.id.contentL);
        levelTitleLabel = (TextView)findViewById(R.id.planlevel);
        dateTitleLabel.setText("纪念日期");
        contentTitleLabel.setText("纪念内容");
        levelTitleLabel.setText("纪念级别");
        // The trailing spaces separate the date from the weekday appended below.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy年MM月dd日  ");
        calendar = Calendar.getInstance();
        if(diaryIndex==-1){
        	Date date = new Date();
        	long stamp = date.getTime();
    		//计算后一天日期
    		stamp+=24*60*60*1000;
    		date = new Date(stamp);
    		// This calendar seeds year, month, day and the date picker.
    		calendar.setTime(date);
        	dateText = dateFormat.format(date);
        }	
        else{
            // An existing entry opens read-only, and the first edit press flips this flag.
            editMode = false;
            SimpleDateFormat dateBuilder = new SimpleDateFormat("yyyyMMdd");
            selectedDate = null;
            try {
                // The first 8 digits of the index are the date, for example 202405093 gives
                // 20240509. A ParseException is ignored and leaves selectedDate null.
                selectedDate = dateBuilder.parse((diaryIndex+"").substring(0,8));
            } catch (ParseException ignored) { }
            calendar.setTime(selectedDate);
            dateText = dateFormat.format(selectedDate);
        }
        int dw = calendar.get(Calendar.DAY_OF_WEEK);
        year = calendar.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, and the +1 gives 1–12 for the yyyyMMdd arithmetic used on
        // save.
        month = calendar.get(Calendar.MONTH)+1;
        day = calendar.get(Calendar.DAY_OF_MONTH);
        originalYear = calendar.get(Calendar.YEAR);
        originalMonth = calendar.get(Calendar.MONTH)+1;
        originalDay = calendar.get(Calendar.DAY_OF_MONTH);
        String w = null;
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, and the default case covers 7.
        switch (dw) {
            case 1:
                w = "日";
                break;
            case 2:
                w = "一";
                break;
            case 3:
                w = "二";
                break;
            case 4:
                w = "三";
                break;
            case 5:
                w = "四";
                break;
            case 6:
                w = "五";
                break;
            default:
                w = "六";
                break;
        }
        dateText = dateText+"星期"+w;
        dateView.setText(" "+dateText+" ");
        if(diaryIndex==-1){
            hourText = DiaryHelper.padTwoDigits(defaultHour);
            minuteText = DiaryHelper.padTwoDigits(defaultMinute);
        }
        else{
            // Only level-2 entries carry a saved time; other levels show the 9:00 default.
            if(launchIntent.getIntExtra("level", -1)==2){
                savedHour = launchIntent.getIntExtra("hour", -1);
                savedMinute =launchIntent.getIntExtra("minute", -1);
                hourText = DiaryHelper.padTwoDigits(savedHour);
                minuteText = DiaryHelper.padTwoDigits(savedMinute);
            }
            else{
                hourText = DiaryHelper.padTwoDigits(defaultHour);
                minuteText = DiaryHelper.padTwoDigits(defaultMinute);
            }
        }
        timeView.setText("                "+hourText+"："+minuteText+"                ");
        dateView.setOnClickListener(new DateDialogOpener(this));
        timeView.setOnClickListener(new TimeDialogOpener(this));
        // Date and time are locked for an existing entry until edit mode unlocks them.
        if(diaryIndex!=-1){
            dateView.setClickable(false);
            timeView.setClickable(false);
        }
        // The pickers are built once here and reused by onCreateDialog, so they keep their values
        // between openings.
        timePicker = new TimePicker(this);
        timePicker.setIs24HourView(true);
        timeListener = new TimeChangeListener(this) ;
        dateListener = new DateChangeListener(this);
        if(diaryIndex!=-1){
            if(originalLevel==2){
                timePicker.setCurrentHour(savedHour);
                timePicker.setCurrentMinute(savedMinute);
                hour = savedHour;
                minute = savedMinute;
                defaultHour = savedHour;
                defaultMinute = savedMinute;
            }
            else{
                timePicker.setCurrentHour(9);
                timePicker.setCurrentMinute(0);
                hour = 9;
                minute = 0;
            }
        }
        else{
            timePicker.setCurrentHour(9);
            timePicker.setCurrentMinute(0);
            hour = 9;
            minute = 0;
        }
        timePicker.setOnTimeChangedListener(timeListener);
        datePicker = new DatePicker(this);
        // init takes the zero-based month straight from the calendar, unlike the one-based month
        // field.
        datePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), dateListener);
        // The picker's calendar view is hidden unless the orientation helper reports landscape.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB&&DiaryHelper.getOrientation(this)!=ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE){
            datePicker.setCalendarViewShown(false);
        }
        levelGroup = (RadioGroup)findViewById(R.id.rg);
        levelRadio1 = (RadioButton)findViewById(R.id.rb1);
        levelRadio2 = (RadioButton)findViewById(R.id.rb2);
        levelRadio3 = (RadioButton)findViewById(R.id.rb3);
        timeTitleLabel = (TextView)findViewById(R.id.timeL);
        // The listener is attached before the radios are checked below, so the initial selection
        // also passes through RadioCheckListener.
        levelGroup.setOnCheckedChangeListener(new RadioCheckListener(this) );
        if(diaryIndex==-1){
        	levelRadio1.setChecked(true);
        }
        else{
            // Any originalLevel other than 0 or 1, including -1, checks the third radio.
            if(originalLevel==0){
                levelRadio1.setChecked(true);
            }
            else if(originalLevel==1){
                levelRadio2.setChecked(true);
            }
            else{
                levelRadio3.setChecked(true);
            }
            levelRadio1.setClickable(false);
            levelRadio2.setClickable(false);
            levelRadio3.setClickable(false);
        }
        if(diaryIndex!=-1){
            originalContent = launchIntent.getStringExtra("content");
            contentField.setText(originalContent);
            contentField.setClickable(false);
            contentField.setFocusable(false);
        }
    }
    /**
     * Id 0 builds the date dialog and id 1 the time dialog. Any other id returns whatever dialog
     * was built last, or null if none was.
     */
    protected Dialog onCreateDialog(int id) {
        if (id == 0){
            dialog = new AlertDialog.Builder(this)
                    .setView(datePicker)
                    .setPositiveButton("确定", new CommemorationDateConfirmListener(this))
                    .create();
            dialog.setTitle("纪念日期");
        }
        else if (id == 1){
            dialog = new AlertDialog.Builder(this)
                    .setView(timePicker)
                    .setPositiveButton("确定", new TimeConfirmListener(this))
                    .create();
            dialog.setTitle("提醒时间");
        }
        return dialog;
    }
     public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        // New entries get the plain save menu. Existing ones get the menu with cancel and edit
        // items, which onPrepareOptionsMenu relabels.
        if(this.diaryIndex==-1){
            this.getMenuInflater().inflate(R.menu.savediary, menu);
        }
        else{
            this.getMenuInflater().inflate(R.menu.savediary1, menu);
        }
        return true;
    }
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean success = false;
        switch (item.getItemId()) {
            case android.R.id.home:
                // A missing "from" extra counts as 1; any other value opens PlanActivity before
                // finishing.
                int from = launchIntent.getIntExtra("from",1);
                if(from!=1){
                    startActivity(new Intent(this,PlanActivity.class));
                }
                finish();
                success = true;
                break;
             // Every item other than home is handled as save, edit or cancel.
             default:
                 //保存
                 if(diaryIndex==-1){
                     // Builds the date digits, for example year 2024, month 5, day 9 gives
                     // 20240509. The candidates are then 202405090 through 202405099, which fit in
                     // int for years up to 2147.
                     String dateIndexPrefix = year*10000+month*100+day+"";
                     int dateIndex = -1;
                     //数据库
                     SQLiteDatabase dbw2 = context.openOrCreateDatabase("diary.db", Context.MODE_PRIVATE, null);
                     // Without the table no slot can be taken, so slot 0 is used directly.
                     if(DiaryHelper.tableExists(context,"fhcommemoration")){
                         Cursor cursor2 = null;
                         // Probes slots 0–9 in order and takes the first with no row; with slots 0
                         // and 1 used it picks 2.
                         for(int i=0;i<10;i++){
                             int dateIndexInt  = Integer.parseInt(dateIndexPrefix+i);
                             cursor2 = dbw2.query("fhcommemoration", new String[]{"dateindex"}, "dateindex=?", new String[]{dateIndexInt+""}, null, null, null);
                             if(cursor2.getCount()==0){
                                 dateIndex = dateIndexInt;
                                 cursor2.close();
                                 dbw2.close();
                                 break;
                             }
                             cursor2.close();
                         }
                         // On the break path the cursor and database are already closed, so these
                         // repeat closes; any exception here is swallowed.
                         try{
                             if(cursor2!=null){
                                 cursor2.close();
                             }
                             dbw2.close();
                         }
                         catch(Exception e){
                             //do nothing
                         }
                     }
                     else{
                         dateIndex = Integer.parseInt(dateIndexPrefix+"0");
                         dbw2.close();
                     }

                     // All ten slots are taken: the limit dialog shows, and the break skips the
                     // success=true below, so false is returned and nothing is saved.
                     if(dateIndex==-1){
                         AlertDialog.Builder limitDialogBuilder =new AlertDialog.Builder(this); 
                         limitDialogBuilder.setMessage("单日纪念不得超过10个。").setTitle("单日纪念数量上限").setPositiveButton("确定", null);
                         AlertDialog limitDialog = limitDialogBuilder.create();
                         limitDialog.show();
                         success = false;
                         break;  
                     }
                     //存入内容
                     content = contentField.getText().toString();
                     // Empty or whitespace-only content is stored as a fixed placeholder string.
                     if(content.trim().equals("")){
                         content = "\u0020\u0020无\u0020-内-容";
                     }
                     // Only level 2 passes an hour and minute; other levels pass null.
                     if(level==2){
                         int[] planTime = new int[]{hour,minute};
                         DiaryHelper.saveCommemoration(context,content, dateIndex,level,planTime);
                     }
                     else{
                         DiaryHelper.saveCommemoration(context,content, dateIndex,level,null);
                     }
                     success = true;
                 }
                 //编辑
                 else{
                 // The first press of either item on a read-only entry only unlocks the inputs.
                 // invalidatePanelMenu makes onPrepareOptionsMenu show cancel and retitle the edit
                 // item.
                 if(!editMode){
                     dateView.setClickable(true);
                     timeView.setClickable(true);
                     levelRadio1.setClickable(true);
                     levelRadio2.setClickable(true);
                     levelRadio3.setClickable(true);
                     contentField.setClickable(true);
                     contentField.setFocusable(true);
                     contentField.setFocusableInTouchMode(true);
                     editMode = true;
                     getWindow().invalidatePanelMenu(Window.FEATURE_OPTIONS_PANEL);
                 }
                 else{
                 // Cancel restores time, content, date and level from the values loaded in
                 // onCreate, then locks everything again.
                 if(item.getItemId()==R.id.cancel){
                     //时间
                     if(originalLevel==2){
                         timePicker.setCurrentHour(savedHour);
                         timePicker.setCurrentMinute(savedMinute);
                         hour = savedHour;
                         minute = savedMinute;
                     }
                     else{
                         timePicker.setCurrentHour(9);
                         timePicker.setCurrentMinute(0);
                         hour = 9;
                         minute = 0;
                     }
                     hourText = DiaryHelper.padTwoDigits(hour);
                     minuteText =  DiaryHelper.padTwoDigits(minute);;
                     timeView.setText("                "+hourText+"："+minuteText+"                ");
                     //内容
                     contentField.setText(originalContent);
                     // Resets to the original date parsed from the index; the dateText field still
                     // holds that date's label from onCreate.
                     calendar.setTime(selectedDate);
                     year = calendar.get(Calendar.YEAR);
                     month = calendar.get(Calendar.MONTH)+1;
                     day = calendar.get(Calendar.DAY_OF_MONTH);
                     //日期
                     datePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), dateListener);
                     dateView.setText(" "+dateText+" ");
                     //级别
                     if(originalLevel==0){levelRadio1.setChecked(true);}
                     else if(originalLevel==1){levelRadio2.setChecked(true);}
                     else{levelRadio3.setChecked(true);}
                     //恢复不可编辑
                     dateView.setClickable(false);
                     timeView.setClickable(false);
                     levelRadio1.setClickable(false);
                     levelRadio2.setClickable(false);
                     levelRadio3.setClickable(false);
                     contentField.setClickable(false);
                     contentField.setFocusable(false);
                     editMode = false;
                     getWindow().invalidatePanelMenu(Window.FEATURE_OPTIONS_PANEL);
                 }
                 else if(item.getItemId()==R.id.edit){
                     content = contentField.getText().toString();
                     if(content.trim().equals("")){
                         content = "\u0020\u0020无\u0020-内-容";
                     }
                     // This local dateText shadows the field and holds only the 8 date digits, for
                     // example 20240509.
                     int editDateInt = year*10000+month*100+day;
                     String dateText = editDateInt+"";
                     // Saving happens only if content, level or date changed, or, for a level-2
                     // entry that stays level 2, the hour or minute changed; otherwise the
                     // activity just finishes.
                     if(!content.equals(originalContent)||level!=originalLevel||!dateText.equals((diaryIndex+"").substring(0,8))||(level==2&&level==originalLevel&&(savedHour!=hour||savedMinute!=minute))){
                         SQLiteDatabase db = this.openOrCreateDatabase("diary.db", Context.MODE_PRIVATE, null);
                         // The old row and its alarm go only when the new day has a free slot
                         // without it; on a full day they stay and the limit dialog below shows.
                         if(DatabaseUtils.queryNumEntries(db, "fhcommemoration", "dateindex between ? and ? and dateindex<>?", new String[]{dateText+"0", dateText+"9", diaryIndex+""})<10){
                             db.delete("fhcommemoration", "dateindex=?", new String[]{diaryIndex+""});
                             //取消原提醒
                             if(originalLevel!=0){
                                 Intent i = new Intent("PC_CLOCK");
                                 PendingIntent pi = PendingIntent.getBroadcast(context, diaryIndex, i, 0);
                                 AlarmManager am = (AlarmManager) this.getSystemService(ALARM_SERVICE);
                                 am.cancel(pi);
                                 db.delete("restart", "dateindex=?", new String[]{diaryIndex+""});
                             }
                         }
                         int dateIndex = -1;
                         //重新获取index
                         Cursor cursor3 = null;
                         // Probes the new date's slots as in the new-entry path; when the day is
                         // unchanged, the just-deleted old index can be picked again.
                         for(int i=0;i<10;i++){
                             int dateIndexInt  = Integer.parseInt(dateText+i);
                             cursor3 = db.query("fhcommemoration", new String[]{"dateindex"}, "dateindex=?", new String[]{dateIndexInt+""}, null, null, null);
                             if(cursor3.getCount()==0){
                                 dateIndex = dateIndexInt;
                                 cursor3.close();
                                 db.close();
                                 break;
                             }
                             cursor3.close();
                         }
                         try{
                             if(cursor3!=null){
                                 cursor3.close();
                             }
                             db.close();
                         }
                         catch(Exception e){
                             //do nothing
                         }
                         // Only reached when the guard above kept the old row, so the existing
                         // entry is left as it was.
                         if(dateIndex==-1){
                             AlertDialog.Builder limitDialogBuilder =new AlertDialog.Builder(this); 
                             limitDialogBuilder.setMessage("单日纪念不得超过10个。").setTitle("单日纪念数量上限").setPositiveButton("确定", null);
                             AlertDialog limitDialog = limitDialogBuilder.create();
                             limitDialog.show();
                         }
                         else{
                             content = contentField.getText().toString();
                             if(content.trim().equals("")){
                                 content = "\u0020\u0020无\u0020-内-容";
                             }
                             if(level==2){
                                 int[] planTime = new int[]{hour,minute};
                                 DiaryHelper.saveCommemoration(context,content, dateIndex,level,planTime);
                             }
                             else{
                                 DiaryHelper.saveCommemoration(context,content, dateIndex,level,null);
                             }
                         }
                     }
                     else{
                         finish();
                     }
                 }
                 }
             }
             // Every path through the default case ends here except the full-day break of a new
             // entry, which returns false.
             success = true;
             break;
        }
        return success;
    }
     public boolean onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
         // Only the existing-entry menu has cancel and edit items to adjust. This runs again after
         // each invalidatePanelMenu, switching the edit item's title and cancel's visibility with
         // editMode.
         if(diaryIndex!=-1){
        MenuItem item1  = menu.findItem(R.id.cancel);
        MenuItem item2 = menu.findItem(R.id.edit);
        if(editMode){
           item1.setVisible(true);
           item2.setTitle("保存");
        }
        else{
           item1.setVisible(false);
           item2.setTitle("编辑");
        }
         }
        return true;
    }
    protected void onResume() {
		// Portrait is requested again on every resume.
		if(getRequestedOrientation()!=ActivityInfo.SCREEN_ORIENTATION_PORTRAIT){
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		super.onResume();
	}
}
