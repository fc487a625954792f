/*
 * Gathers static helpers for the diary app: building VIEW intents by file extension, holding a
 * single wake lock, turning lists into bytes with Java serialization, and saving diaries, plans
 * and commemorations into the app-private diary.db. A text-only diary is written straight to
 * fhdiary and the activity finishes with result 1. When any attachment list is non-empty,
 * saveDiary shows a spinner, stores a matching handler in the static saveHandler and passes every
 * field to DiarySaveService, so finishing is left to that handler. savePlan and saveCommemoration
 * insert a row and, for a nonzero level, set an RTC_WAKEUP alarm broadcasting PC_CLOCK and record
 * it in the restart table. Plans and commemorations then finish the calling context, which must be
 * an Activity.
 */
package com.lanrevex.fdiary;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.PowerManager;
import android.os.StatFs;
import android.view.Display;
import android.widget.Toast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class DiaryHelper
{
	/**
	 * The one lock this class holds; null means none is held, which is the only state in which
	 * acquireWakeLock creates a new lock.
	 */
	private static PowerManager.WakeLock wakeLock;
	/**
	 * Set by saveDiary to the handler for the current attachment save and replaced on each such
	 * save. The handler is chosen by the first non-empty list in the order video, picture, audio,
	 * file.
	 */
	public static Handler saveHandler;
	/**
	 * Returns the requested orientation when it is fixed portrait or fixed landscape. Any other
	 * request value falls through to measuring the default display.
	 */
	public static int getOrientation(Activity  activity)
	{
		int o=activity.getRequestedOrientation(); 
		if(o==ActivityInfo.SCREEN_ORIENTATION_PORTRAIT||o==ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)
			return o;
		else
		{
			// No fixed orientation requested: derive it from the screen size
			Display display=activity.getWindowManager().getDefaultDisplay();
			// Only a display that is narrower than it is tall counts as portrait, so a square
			// display is reported as landscape.
			if(display.getWidth()<display.getHeight())
				return ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
			else
				return ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
		}
	}
	
	public static Intent  createOpenFileIntent(String fn)
	{
		File f=new File(fn);
		if(!f.exists())
			return null;
		Intent  intent=null;
		// With no dot, lastIndexOf gives -1, so the whole name becomes the extension. For example,
		// "Song.MP3" yields "mp3", while "notes" yields "notes" and ends in the any-file branch.
		String e=f.getName().substring(f.getName().lastIndexOf(".")+1,f.getName().length()).toLowerCase();
		if(e.equals("m4a")||e.equals("mp3")||e.equals("mid")||e.equals("xmf")||e.equals("ogg")||e.equals("wav"))
		{
			intent=createAudioIntent(fn);
		}
		else if(e.equals("3gp")||e.equals("mp4"))
		{
			intent=createAudioIntent(fn);
			intent.setDataAndType(Uri.fromFile(f), "video/*");
		}
		else if(e.equals("jpg")||e.equals("gif")||e.equals("png")||e.equals("jpeg")||e.equals("bmp"))
		{
			intent = createImageIntent(fn);
		}
		else if(e.equals("apk"))
		{
			intent = createApkIntent(fn);
		}
		else if(e.equals("ppt"))
		{
			intent = createPptIntent(fn);
		}
		else if(e.equals("xls"))
		{
			intent = createExcelIntent(fn);
		}
		else if(e.equals("doc"))
		{
			intent = createWordIntent(fn);
		}
		else if(e.equals("pdf"))
		{
			intent = createPdfIntent(fn);
		}
		else if(e.equals("chm"))
		{
			intent = createChmIntent(fn);
		}
		else if(e.equals("txt"))
		{
			intent = createTextIntent(fn,false);
		}
		else
		{
			intent=createAnyFileIntent(fn);
		}
		return intent;
	}

	/**
	 * Starts intent for the attachment at path. A toast says when the file is gone or when no
	 * installed app opens its lowercase extension.
	 */
	public static void openAttachment(Context context, String path, Intent intent)
	{
		// The existence check comes before startActivity, so a missing file only produces the
		// toast and no activity is started.
		if(!new File(path).exists())
		{
			Toast.makeText(context, "该附件已经丢失。", Toast.LENGTH_LONG).show();
			return;
		}
		try
		{
			context.startActivity(intent);
		}
		catch(ActivityNotFoundException e)
		{
			Toast.makeText(context, new StringBuilder()
			.append("系统未安装明显支持").append(FileDialogHelper.getFileExtension(path).toLowerCase())
			.append("格式文件的应用程序").toString(), Toast.LENGTH_LONG).show();
		}
	}
	
	/**
	 * A true flag means path is already a URI string. A false flag means it is a file path, which
	 * is wrapped with Uri.fromFile.
	 */
	public static Intent createTextIntent(String path, boolean isUri) {
		
		Intent intent = new Intent("android.intent.action.VIEW");
		intent.addCategory("android.intent.category.DEFAULT");
		// FLAG_ACTIVITY_NEW_TASK lets the viewer start from a non-activity context.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		
		Uri uri;
		if (isUri)
			uri = Uri.parse(path);
        else
        	uri = Uri.fromFile(new File(path));
		intent.setDataAndType(uri, "text/plain");
		return intent;
	}
	
	/**
	 * Reads column index 1 of the first row returned for the URI. Returns null when the
	 * resolver returns no cursor or no row.
	 */
	public static String  getDisplayName(Uri  uri,Context  context)
	{
		String  fn=null;
		// A null projection returns every column, so index 1 depends on the column order of
		// whatever provider serves the URI.
		Cursor c=context.getContentResolver().query(uri, null, null,  null, null);
		if(c!=null)
		{
			if(c.moveToFirst())
				fn=c.getString(1);
			// The cursor is closed whether or not a row was found.
			c.close();
		}
		return fn;
	}
    /**
     * Returns null when the power service is unavailable. The flags make acquiring the lock turn
     * the screen on and keep it on briefly after release.
     */
    static  PowerManager.WakeLock newWakeLock(Context  context)
    {
    	PowerManager  pm = (PowerManager)context.getSystemService(Context.POWER_SERVICE); 
    	if(pm==null)
    		return  null;
    	return  pm.newWakeLock(PowerManager.ACQUIRE_CAUSES_WAKEUP|PowerManager.ON_AFTER_RELEASE|PowerManager.FULL_WAKE_LOCK, "AlertWakeLock");
    } 
    
    public static  void  acquireWakeLock(Context  context)
    {
		// Only the first call creates and acquires a lock. Later calls do nothing until
		// releaseWakeLock clears the field.
		if(DiaryHelper.wakeLock==null)
		{
			DiaryHelper.wakeLock=DiaryHelper.newWakeLock(context);
			DiaryHelper.wakeLock.acquire();
		}
    }
    public static  void  releaseWakeLock()
    {
		// Does nothing when no lock is held. Clearing the field lets the next acquireWakeLock
		// create a fresh lock.
		if(DiaryHelper.wakeLock!=null)
		{
			DiaryHelper.wakeLock.release();
			DiaryHelper.wakeLock=null;
		}
    }
    /**
     * Inverse of serialize. Null or zero-length input gives null; otherwise the one object written
     * into the bytes is read back, and its class must be loadable or ClassNotFoundException is
     * thrown.
     */
    public static Object deserialize(byte[] data) throws IOException,ClassNotFoundException
    {
    	if (data == null||data.length==0) 
             return null; 
         ByteArrayInputStream in = new ByteArrayInputStream(data); 
         ObjectInputStream objectInputStream=new ObjectInputStream(in);
         return objectInputStream.readObject(); 
    }
    /**
     * Returns null for a null obj. Otherwise obj, and everything it references, must be
     * Serializable, or writeObject throws.
     */
    public static  byte[] serialize(Object obj) throws IOException
    {
    	   if(obj ==null) 
              return null; 
          ByteArrayOutputStream out =new ByteArrayOutputStream(); 
          ObjectOutputStream objectOutputStream=new ObjectOutputStream(out);
          objectOutputStream.writeObject(obj); 
          return out.toByteArray(); 
    }
    /**
     * Only 0 to 9 gain a leading zero, so 7 gives "07". Every other value is plain decimal: 12
     * gives "12" and -3 gives "-3".
     */
    public static String   padTwoDigits(int  i)
    {
    	switch(i)
    	{
    	case 0:
    		return "00";
    	case 1:
    		return "01";
    	case 2:
    		return "02";
    	case 3:
    		return "03";
    	case 4:
    		return "04";
    	case 5:
    		return "05";
    	case 6:
    		return "06";
    	case 7:
    		return "07";
    	case 8:
    		return "08";
    	case 9:
    		return "09";
    	default:
    		return ""+i;
    	}
    }
    /**
     * Null and empty lists count alike. The first non-empty list in the order video, picture,
     * audio, file picks the handler, so a diary with both pictures and files gets a
     * PictureSaveHandler. Every list is sent to the service as a Serializable extra, whatever
     * branch is taken.
     */
    public static void   saveDiary(Context context,long tSize,long time,String title,String content,ArrayList colorList,ArrayList video,ArrayList picture,ArrayList audio,ArrayList file)
    {
		 if(video==null||video.size()==0)
		 {
			 if(picture==null||picture.size()==0)
			 {
				 if(audio==null||audio.size()==0)
				 {
					 if(file==null||file.size()==0)
					 {
						 // This branch means no attachments at all, so the row is written
						 // synchronously before the activity finishes with result 1.
						 saveDiaryToDb(context,  tSize, time, title,content,colorList,video,picture,audio,file);
						 ((Activity)context).setResult(1);
						 ((Activity)context).finish();
					 }
					 else
					 {
				    	 Intent  intent=new Intent();
				    	 intent.putExtra("tSize", tSize);
				    	 intent.putExtra("time", time);
				    	 intent.putExtra("title", title);
				    	 intent.putExtra("content", content);
				    	 intent.putExtra("colorList", colorList);
				    	 intent.putExtra("video", video);
				    	 intent.putExtra("picture", picture);
				    	 intent.putExtra("audio", audio);
				    	 intent.putExtra("file", file);
				    	 intent.setClass(context, DiarySaveService.class);
					     // The spinner can be cancelled with the back key but not by touching
					     // outside it. It is a local and is not kept anywhere in this class.
					     ProgressDialog bar=new ProgressDialog(context); 
					     bar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
					     bar.setCancelable(true);
					     bar.setCanceledOnTouchOutside(false);
					     bar.setMessage("正在保存。。。");
					     bar.show();
				    	 // saveHandler is assigned before startService, so it is already in place
				    	 // by the time the service runs.
				    	 saveHandler=new FileSaveHandler(context);
				    	 context.startService(intent);		
					 }
				 }
				 else
				 {
			    	 Intent  intent=new Intent();
			    	 intent.putExtra("tSize", tSize);
			    	 intent.putExtra("time", time);
			    	 intent.putExtra("title", title);
			    	 intent.putExtra("content", content);
			    	 intent.putExtra("colorList", colorList);
			    	 intent.putExtra("video", video);
			    	 intent.putExtra("picture", picture);
			    	 intent.putExtra("audio", audio);
			    	 intent.putExtra("file", file);
			    	 intent.setClass(context, DiarySaveService.class);
				     ProgressDialog bar=new ProgressDialog(context); 
				     bar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				     bar.setCancelable(true);
				     bar.setCanceledOnTouchOutside(false);
				     bar.setMessage("正在保存。。。");
				     bar.show();
			    	 // Audio but no video or picture: same extras and spinner, with an
			    	 // AudioSaveHandler.
			    	 saveHandler=new AudioSaveHandler(context);
			    	 context.startService(intent);		
				 }
			 }
			 else
			 {
		    	 Intent  intent=new Intent();
		    	 intent.putExtra("tSize", tSize);
		    	 intent.putExtra("time", time);
		    	 intent.putExtra("title", title);
		    	 intent.putExtra("content", content);
		    	 intent.putExtra("colorList", colorList);
		    	 intent.putExtra("video", video);
		    	 intent.putExtra("picture", picture);
		    	 intent.putExtra("audio", audio);
		    	 intent.putExtra("file", file);
		    	 intent.setClass(context, DiarySaveService.class);
			     ProgressDialog bar=new ProgressDialog(context); 
			     bar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			     bar.setCancelable(true);
			     bar.setCanceledOnTouchOutside(false);
			     bar.setMessage("正在保存。。。");
			     bar.show();
		    	 // Pictures with no video: same extras and spinner, with a PictureSaveHandler.
		    	 saveHandler=new PictureSaveHandler(context);
		    	 context.startService(intent);		
			 }
		 }
		 else
		 {
	    	 Intent  intent=new Intent();
	    	 intent.putExtra("tSize",tSize);
	    	 intent.putExtra("time", time);
	    	 intent.putExtra("title", title);
	    	 intent.putExtra("content", content);
	    	 intent.putExtra("colorList", colorList);
	    	 intent.putExtra("video", video);
	    	 intent.putExtra("picture", picture);
	    	 intent.putExtra("audio", audio);
	    	 intent.putExtra("file", file);
	    	 intent.setClass(context, DiarySaveService.class);
		     ProgressDialog bar=new ProgressDialog(context); 
		     bar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		     bar.setCancelable(true);
		     bar.setCanceledOnTouchOutside(false);
		     bar.setMessage("正在保存。。。");
		     bar.show();
	    	 // Any video at all takes this branch, whatever the other lists hold.
	    	 saveHandler=new VideoSaveHandler(context);
	    	 context.startService(intent);		
		 }
    }
    /**
     * Parses a yyyy-MM-dd string and returns one Chinese weekday character, from 日 for Sunday to 六
     * for Saturday.
     */
    public static String getWeekdayName(String date)
    {
    	String weekday="";
    	SimpleDateFormat formatter=new SimpleDateFormat("yyyy-MM-dd"); 
        Calendar calendar=Calendar.getInstance();
        try
        {
        	calendar.setTime(formatter.parse(date));
        }
        catch(ParseException e)
        {
        	// On a parse failure the calendar keeps the current time, so today's weekday is
        	// returned instead of an empty string.
        	e.printStackTrace();
        }
        // Exactly one of the seven checks matches, so the result is always a single character.
        if(calendar.get(Calendar.DAY_OF_WEEK)==Calendar.SUNDAY)
        	weekday=weekday+"日";
        if(calendar.get(Calendar.DAY_OF_WEEK)==Calendar.MONDAY)
        	weekday=weekday+"一";
        if(calendar.get(Calendar.DAY_OF_WEEK)==Calendar.TUESDAY)
        	weekday=weekday+"二";
        if(calendar.get(Calendar.DAY_OF_WEEK)==Calendar.WEDNESDAY)
        	weekday=weekday+"三";
        if(calendar.get(Calendar.DAY_OF_WEEK)==Calendar.THURSDAY)
        	weekday=weekday+"四";
        if(calendar.get(Calendar.DAY_OF_WEEK)==Calendar.FRIDAY)
        	weekday=weekday+"五";
        if(calendar.get(Calendar.DAY_OF_WEEK)==Calendar.SATURDAY)
        	weekday=weekday+"六";
        return weekday;
    }
    /**
     * Each list becomes a BLOB that stays null when the list is null or serialization throws, so a
     * failed list is stored as NULL rather than aborting the insert.
     */
    private static void saveDiaryToDb(Context context,long tSize,long time,String title,String content,ArrayList colorList,ArrayList video,ArrayList picture,ArrayList audio,ArrayList file)
    {
		 byte[]  cl_bytes=null;
		 try  
		 {  
			 cl_bytes=serialize(colorList);
		 }   
		 catch(Exception e)   
		 {  
			 e.printStackTrace();  
		 } 
		 byte[]  video_bytes=null;
		 try  
		 {  
			 video_bytes=serialize(video);
		 }   
		 catch(Exception e)   
		 {  
			 e.printStackTrace();  
		 }   
		 byte[]  picture_bytes=null;
		 try  
		 {  
			 picture_bytes=serialize(picture);
		 }   
		 catch(Exception e)   
		 {  
			 e.printStackTrace();  
		 }   
		 byte[]  audio_bytes=null;
		 try  
		 {  
			 audio_bytes=serialize(audio);
		 }   
		 catch(Exception e)   
		 {  
			 e.printStackTrace();  
		 } 
		 byte[]  file_bytes=null;
		 try  
		 {  
			 file_bytes=serialize(file);
		 }   
		 catch(Exception e)   
		 {  
			 e.printStackTrace();  
		 } 
		 SQLiteDatabase db=context.openOrCreateDatabase("diary.db", Context.MODE_PRIVATE, null);
		 // tableExists opens and closes its own connection to diary.db, separate from db.
		 if(!DiaryHelper.tableExists(context,"fhdiary"))
			 db.execSQL("CREATE TABLE fhdiary (_id INTEGER PRIMARY KEY AUTOINCREMENT,date INTEGER, edit INTEGER,title TEXT,content TEXT,colorListB BLOB,videoB BLOB,pictureB BLOB,audioB BLOB,fileB BLOB)");
		 // Values go in column order: id, date (from time), edit left NULL, title, content, then
		 // the five BLOBs.
		 db.execSQL("INSERT INTO fhdiary VALUES (NULL,  ?,NULL,?,?,?,?,?,?,?)",new Object[]{time,title,content,cl_bytes,video_bytes,picture_bytes,audio_bytes,file_bytes});
		 db.close();
    }
    /**
     * Inserts a plan row and, for a nonzero level, schedules an alarm and logs it in restart.
     * Level 1 fires at midnight of the plan's day and level 2 at time[0]:time[1]. dateIndex must
     * have at least eight digits whenever an alarm is set.
     */
    public static void   savePlan(Context context,String content,int dateIndex,int level,int[] time)
	{
		 SQLiteDatabase db=context.openOrCreateDatabase("diary.db", Context.MODE_PRIVATE, null);	
		 if(!DiaryHelper.tableExists(context,"fhplan"))
		     db.execSQL("CREATE TABLE fhplan (_id INTEGER PRIMARY KEY AUTOINCREMENT, content TEXT,dateindex SMALLINT,level SMALLINT,hour SMALLINT,minute SMALLINT)");
		 int  hour;
		 int  minute;
		 // Only level 2 stores real hour and minute values; every other level stores 99 in both.
		 if(level==2)
		 {
			 hour=time[0];
			 minute=time[1];
			 db.execSQL("INSERT INTO fhplan VALUES (NULL,  ?,?,?,?,?)", new Object[]{content,dateIndex,level,hour,minute});	
		 }
		 else
		 {
		     db.execSQL("INSERT INTO fhplan VALUES (NULL,  ?,?,?,?,?)", new Object[]{content,dateIndex,level,99,99});	
		 }
		 if(level!=0)
		 {
			 Intent  intent = new Intent("PC_CLOCK"); 
			 intent.putExtra("index", dateIndex); 
			 intent.putExtra("content", content); 
			 intent.putExtra("time", time); 
			 intent.putExtra("level", level); 
			 intent.putExtra("PC", "P"); 
			 // Negating dateIndex keeps plan request codes apart from commemoration codes, which
			 // are positive. With FLAG_UPDATE_CURRENT, a second plan on the same dateIndex reuses
			 // the same PendingIntent, so the new alarm replaces the earlier one.
			 PendingIntent   sender = PendingIntent.getBroadcast(context,0-dateIndex, intent, PendingIntent.FLAG_UPDATE_CURRENT); 
			 AlarmManager  alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
			 // The first eight digits of the date index are yyyyMMdd
			 String  s=""+dateIndex;
			 s=s.substring(0, 8);
			 SimpleDateFormat  formatter=new SimpleDateFormat("yyyyMMddHHmm"); 
			 Calendar  calendar=Calendar.getInstance();
			 // Completes yyyyMMdd to yyyyMMddHHmm. Level 1 appends "0000"; level 2 with time {7,5}
			 // appends "07" and "05", giving "0705".
			 if(level==1)
				 s=s+"0000";
			 else
			 {
				if(time[0]<10)
				    s=s+"0"+time[0];
				else
					s=s+time[0];
				if(time[1]<10)
				    s=s+"0"+time[1];
				else
					s=s+time[1];
			 }
			 try
			 {
			       // If parsing fails, the calendar keeps the current time and the alarm fires at
			       // once.
			       calendar.setTime(formatter.parse(s));
			 }
			 catch(ParseException e)
			 {
			       e.printStackTrace();
			 }
			 alarmManager.set(AlarmManager.RTC_WAKEUP,  calendar.getTimeInMillis(),sender);
			 // restart records each scheduled alarm with its signed request code and the full
			 // yyyyMMddHHmm string in dates.
			 if(!DiaryHelper.tableExists(context,"restart"))
			     db.execSQL("CREATE TABLE restart (_id INTEGER PRIMARY KEY AUTOINCREMENT, content TEXT,dateindex SMALLINT,dates TEXT,level SMALLINT,hour SMALLINT,minute SMALLINT)");
		     if(level==2)
		     {
			     hour=time[0];
				 minute=time[1];
			     db.execSQL("INSERT INTO restart VALUES (NULL,  ?,?,?,?,?,?)", new Object[]{content,0-dateIndex,s,level,hour,minute});	
		     }
		     else
		     {
		         db.execSQL("INSERT INTO restart VALUES (NULL,  ?,?,?,?,NULL,NULL)", new Object[]{content,0-dateIndex,s,level});	
		     }
		     db.close();
		 }
		 else
			 db.close();
		 ((Activity)context).finish();
	}	
    /**
     * Works like savePlan but repeats yearly, and NULL replaces 99 for untimed rows.
     * The alarm uses the positive dateIndex as its request code.
     */
    public static void   saveCommemoration(Context context,String content,int dateIndex,int level,int[] time)
	{
		 // Unlike savePlan, rows without a level-2 time store NULL in hour and minute.
		 SQLiteDatabase db=context.openOrCreateDatabase("diary.db", Context.MODE_PRIVATE, null);	
		 if(!DiaryHelper.tableExists(context,"fhcommemoration"))
		     db.execSQL("CREATE TABLE fhcommemoration (_id INTEGER PRIMARY KEY AUTOINCREMENT, content TEXT,dateindex SMALLINT,level SMALLINT,hour SMALLINT,minute SMALLINT)");
		 int hour;
		 int minute;
		 if(level==2)
		 {
			 hour=time[0];
			 minute=time[1];
			 db.execSQL("INSERT INTO fhcommemoration VALUES (NULL,  ?,?,?,?,?)", new Object[]{content,dateIndex,level,hour,minute});	
		 }
		 else
		 {
		     db.execSQL("INSERT INTO fhcommemoration VALUES (NULL,  ?,?,?,NULL,NULL)", new Object[]{content,dateIndex,level});	
		 }		 
		 if(level!=0)
		 {
		     // MMdd of the commemoration date
		     String   s=""+dateIndex;
		     s=s.substring(4,8);
			 SimpleDateFormat  formatter=new SimpleDateFormat("yyyyMMddHHmm"); 
			 Calendar  calendar=Calendar.getInstance();
			 // Worked case, same month and day: level 2 at 9:00 while it is now 10:30 compares 540
			 // with 630, which fails, so next year is prefixed. Level 1 on the same day also goes
			 // to next year, because only level 2 passes the same-day test.
			 int  month=calendar.get(Calendar.MONTH)+1;
			 int  year=calendar.get(Calendar.YEAR);
			 int  day=calendar.get(Calendar.DATE);
			 // The month and day come from the MMdd cut out of dateIndex above.
			 int  month1=Integer.parseInt(s.substring(0, 2));
			 int  day1=Integer.parseInt(s.substring(2, 4));
			 // Use this year if the date, or today's timed reminder, is still ahead, otherwise next year
			 if(month<month1||(month==month1&&(day<day1||(day==day1&&level==2&&time[0]*60+time[1]>calendar.get(Calendar.HOUR_OF_DAY)*60+calendar.get(Calendar.MINUTE)))))
			     s=year+s;
			 else
				 s=(year+1)+s;
			 // The chosen year plus MMdd is completed to yyyyMMddHHmm in the same way as in
			 // savePlan.
			 if(level==1)
			     s=s+"0000";
			 else
			 {
				if(time[0]<10)
				    s=s+"0"+time[0];
				else
					s=s+time[0];
				if(time[1]<10)
				    s=s+"0"+time[1];
				else
					s=s+time[1];
			 }

			 Intent  intent = new Intent("PC_CLOCK"); 
			 intent.putExtra("content", content); 
			 intent.putExtra("level", level); 
			 intent.putExtra("PC", "C"); 
			 intent.putExtra("time", time); 
			 // The alarm's index is dateIndex itself, the key of its restart row and request code,
			 // which the services use again when they set next year's alarm.
			 intent.putExtra("index", dateIndex); 
			 PendingIntent   sender = PendingIntent.getBroadcast(context,dateIndex, intent, PendingIntent.FLAG_UPDATE_CURRENT); 
			 AlarmManager  alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
			 try
			 {
			       // A parse failure leaves the current time, so the alarm fires at once.
			       calendar.setTime(formatter.parse(s));
			 }
			 catch(ParseException e)
			 {
			       e.printStackTrace();
			 }
			 alarmManager.set(AlarmManager.RTC_WAKEUP,  calendar.getTimeInMillis(),sender);
			 // Shares the restart table with savePlan; the positive dateIndex distinguishes these
			 // rows from plan rows.
			 if(!DiaryHelper.tableExists(context,"restart"))
			     db.execSQL("CREATE TABLE restart (_id INTEGER PRIMARY KEY AUTOINCREMENT, content TEXT,dateindex SMALLINT,dates TEXT,level SMALLINT,hour SMALLINT,minute SMALLINT)");
		     if(level==2)
		     {
			     hour=time[0];
				 minute=time[1];
			     // dates holds the computed year, not the year inside dateIndex.
			     db.execSQL("INSERT INTO restart VALUES (NULL, ?, ?,?,?,?,?)", new Object[]{content,dateIndex,s,level,hour,minute});	
		     }
		     else
		     {
		         db.execSQL("INSERT INTO restart VALUES (NULL,  ?,?,?,?,NULL,NULL)", new Object[]{content,dateIndex,s,level});	
		     }
		     db.close();
		 }
		 else
			 db.close();
		 ((Activity)context).finish();
	}	
    /**
     * Uses the package-archive MIME type, which is the type the system package installer handles.
     */
    public static  Intent  createApkIntent(String path)
    {
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction("android.intent.action.VIEW");
        intent.setDataAndType(Uri.fromFile(new File(path)), "application/vnd.android.package-archive");
        return intent;
    }
    /**
     * Unlike the other builders, this adds CLEAR_TOP instead of NEW_TASK and no DEFAULT category,
     * and it sets oneshot and configchange extras to 0.
     */
    public static  Intent  createAudioIntent(String path)
    {
      Intent intent = new Intent("android.intent.action.VIEW");
      intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
      intent.putExtra("oneshot", 0);
      intent.putExtra("configchange", 0);
      intent.setDataAndType(Uri.fromFile(new File(path)), "audio/*");
      return intent;
    }
    /**
     * A VIEW intent with DEFAULT category and NEW_TASK. The PowerPoint, Excel, Word, CHM and PDF
     * builders below differ from it only in MIME type.
     */
    public static Intent  createImageIntent(String path) 
    {
      Intent intent = new Intent("android.intent.action.VIEW");
      intent.addCategory("android.intent.category.DEFAULT");
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      intent.setDataAndType(Uri.fromFile(new File(path)), "image/*");
      return intent;
    }
    public static  Intent  createPptIntent(String path)
    {
      Intent intent = new Intent("android.intent.action.VIEW");
      intent.addCategory("android.intent.category.DEFAULT");
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      intent.setDataAndType(Uri.fromFile(new File(path)), "application/vnd.ms-powerpoint");
      return intent;
    }
    public static  Intent  createExcelIntent(String path)
    {
      Intent intent = new Intent("android.intent.action.VIEW");
      intent.addCategory("android.intent.category.DEFAULT");
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      intent.setDataAndType(Uri.fromFile(new File(path)), "application/vnd.ms-excel");
      return intent;
    }
    public static  Intent  createWordIntent(String path)
    {
      Intent intent = new Intent("android.intent.action.VIEW");
      intent.addCategory("android.intent.category.DEFAULT");
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      intent.setDataAndType(Uri.fromFile(new File(path)), "application/msword");
      return intent;
    }
    public static Intent  createChmIntent(String path)
    {
      Intent intent = new Intent("android.intent.action.VIEW");
      intent.addCategory("android.intent.category.DEFAULT");
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      intent.setDataAndType(Uri.fromFile(new File(path)), "application/x-chm");
      return intent;
    }
    public static Intent  createAnyFileIntent(String path)
    {
      Intent intent = new Intent();
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      intent.setAction("android.intent.action.VIEW");
      intent.setDataAndType(Uri.fromFile(new File(path)), "*/*");
      return intent;
    }
    public static Intent  createPdfIntent(String path)
    {
      Intent intent = new Intent("android.intent.action.VIEW");
      intent.addCategory("android.intent.category.DEFAULT");
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      intent.setDataAndType(Uri.fromFile(new File(path)), "application/pdf");
      return intent;
    }
	/**
	 * Returns true only when sqlite_master counts a table with the trimmed name. A null name, or
	 * any exception while opening or querying, gives false.
	 */
	public static boolean tableExists(Context context,String tableName)
	{ 
		boolean result = false; 
	     if (tableName == null) 
         { 
	       return false; 
         }
	     try 
	     { 
		   SQLiteDatabase db=context.openOrCreateDatabase("diary.db", Context.MODE_PRIVATE, null);
		   // The name is bound as a parameter, so it is matched as literal text.
		   String sql = "select count(*) as c from sqlite_master where type ='table' and name =? "; 
		   Cursor cursor = db.rawQuery(sql, new String[]{tableName.trim()}); 
		   if(cursor.moveToNext())
		   { 
			   int count = cursor.getInt(0); 
			   if(count>0)
			   { 
				   result = true; 
			   } 
		   } 
		   if(cursor != null) 
		   {
			   cursor.close(); 
		   } 
		   if(db!=null) 
		   {
			   db.close();
		   }
		 } 
		 catch (Exception e) 
		 { 
		 } 
		 return result; 
	 }
	
	/**
	 * space is in megabytes and is compared against whole megabytes, so 5.5 MB free counts as 5
	 * and fails a request for 5.2.
	 */
	public static boolean hasFreeSpace(final float space){
    	StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
    	// The int results are widened to long before multiplying, so the byte count does not
    	// overflow on large volumes.
    	long blockSize = stat.getBlockSize();
    	long availableBlocks = stat.getAvailableBlocks();
    	// Whole megabytes available on external storage
    	long availableSpace =  (availableBlocks * blockSize) / (1024 * 1024);
    	
    	if(availableSpace >= space)
    		return true;
    	
    	return false;
    }
	
	/**
	 * Returns false when the source is missing or unreadable, or when an I/O error occurs. Missing
	 * parent directories of the target are created first. An existing target is deleted when
	 * override is true; otherwise it is kept and false is returned.
	 */
	public static boolean copyFile(String oldPath, String newPath, Boolean override) {
		 
	    int byteread = 0;
	 
	    File oldFile = new File(oldPath);
	    File newFile = new File(newPath);
	 
	    if (oldFile.exists() == false) {
	        return false;
	    }
	    if (oldFile.canRead() == false) {
	        return false;
	    }
	 
	    // newPath must contain a directory part, because getParentFile returns null for a bare
	    // file name.
	    if (newFile.getParentFile().exists() == false) {
	        new File(newPath).getParentFile().mkdirs();
	    }
	 
	    if (newFile.exists() == true && override == true) {
	        newFile.delete();
	    }
	    else if (newFile.exists() == true) {
	        return false;
	    }
	 
	    // Copies in 1024-byte chunks until read returns -1, writing only the count actually read
	    // each time.
	    try {
	        FileInputStream inStream = new FileInputStream(oldPath); 
	        FileOutputStream fs = new FileOutputStream(newPath);
	        byte[] buffer = new byte[1024]; 
	        while ( (byteread = inStream.read(buffer)) != -1) { 
	            fs.write(buffer, 0, byteread); 
	        }
	        inStream.close();
	        fs.close();
	        return true;
	    } catch (Exception e) {
	        // Any exception during the copy prints its trace and falls through to return false.
	        e.printStackTrace();
	    }
	    return false;
	}

}
