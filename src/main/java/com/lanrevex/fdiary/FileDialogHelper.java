/*
 * Holds the static state shared by the file dialog's list view and its listeners, and builds the
 * dialog. createDialog wires one FileDialogButtonListener to all three buttons and adds a key
 * listener for back. It stores the dialog and context in static fields, so only one dialog is
 * tracked at a time. The other helpers make image and video thumbnails, read a file extension and
 * switch the dialog's internal showing flag by reflection.
 */
package com.lanrevex.fdiary;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.media.ThumbnailUtils;
import android.os.Build;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class FileDialogHelper
{
	public static String TAG="OpenFileDialog";
	static Dialog dialog;
	static Boolean showingFlag;
	static Context context;
	static List<File> files;
	static ArrayList dirs;
	static File[] roots=null;
	static int offset;
	static boolean useDirectIndex;
	static ArrayList entries;
	/**
	 * The insertion order of this map decides the order of the paths handed to the callback.
	 */
	static HashMap selected=new LinkedHashMap();
	/**
	 * Starts null; the positive button adds to it, so it must be assigned before that button is
	 * pressed.
	 */
	static List selectedPaths=null;

	public static Dialog createDialog(int id, Context context, String title, ListResultCallback callback,
					String suffix, Map map)
	{
		FileDialogListView list=new FileDialogListView(context,id,suffix,map);
		FileDialogHelper.context=context;
		AlertDialog.Builder builder=new AlertDialog.Builder(context);
		FileDialogButtonListener listener=new FileDialogButtonListener(list,callback);
		builder.setPositiveButton("确定",listener).
			setNeutralButton("全选",listener).
			setNegativeButton("撤销",listener).setView(list).setOnKeyListener(new FileDialogKeyListener(list));
		dialog=builder.create();
		dialog.setTitle(title);
		return dialog;
	}

    @TargetApi(Build.VERSION_CODES.FROYO)
	public static Bitmap getImageThumbnail(String imgPath, int w, int h)
	{
		BitmapFactory.Options opts=new BitmapFactory.Options();
		// A bounds-only decode reads the size without loading pixels. The sample size is the
		// smaller of the two ratios, and at least 1. Example: 4000x3000 scaled to 200x200 gives
		// ratios 20 and 15, so inSampleSize is 15, and the result is then cropped and scaled to
		// exactly w by h.
		opts.inJustDecodeBounds=true;
		BitmapFactory.decodeFile(imgPath,opts);
		opts.inJustDecodeBounds=false;
		int h1=opts.outHeight;
		int w1=opts.outWidth;
		int beWidth=w1/w;
		int beHeight=h1/h;
		int be=beWidth<beHeight?beWidth:beHeight;
		opts.inSampleSize=be>0?be:1;
		return ThumbnailUtils.extractThumbnail(BitmapFactory.decodeFile(imgPath,opts),w,h,
											   ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
	}

    @TargetApi(Build.VERSION_CODES.FROYO)
	public static Bitmap getVideoThumbnail(String videoPath, int w, int h, int kind)
	{
		return ThumbnailUtils.extractThumbnail(ThumbnailUtils.createVideoThumbnail(videoPath,kind),w,h,
											   ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
	}

	public static String getFileExtension(String fname)
	{
		int lastDot=fname.lastIndexOf('.');
		// Example: "a.tar.gz" gives "gz", and a name with no dot gives an empty string.
		return (lastDot<0)?"":(fname.substring(lastDot+1));
	}

	// Clears the dialog's internal mShowing flag so a button click does not dismiss it
	static void forceHide(Dialog dialog)
	{
		showingFlag=true;
		try
		{
			// The field is looked up on the dialog class's direct superclass, which works for an
			// AlertDialog. Otherwise the lookup fails and only a stack trace is printed.
			Field field=dialog.getClass().getSuperclass().getDeclaredField("mShowing");
			field.setAccessible(true);
			field.set(dialog,false);
		} catch(Exception e) {e.printStackTrace();}
	}

	// Restores the dialog's internal mShowing flag so it can be closed again
	static void forceShow(Dialog dialog)
	{
		showingFlag=false;
		try
		{
			Field field=dialog.getClass().getSuperclass().getDeclaredField("mShowing");
			field.setAccessible(true);
			field.set(dialog,true);
		} catch(Exception e){e.printStackTrace();}
	}

	static MediaPlayer player=null;
	/**
	 * -1 means no preview is playing; the listeners set it back to -1 after stopping the player.
	 */
	static int playingIndex=-1;
}
