/*
 * Saves one diary entry per intent on an IntentService worker thread. If the attachment total in
 * tSize does not fit the free space, it posts a warning dialog to the editor and stores nothing.
 * Otherwise it copies or moves each video, picture, audio and file attachment into a per-kind
 * folder on external storage, prefixing names with the entry's time. It then serializes the colour
 * list and the new paths into blobs, inserts one fhdiary row and signals saveHandler with message
 * 0.
 */
package com.lanrevex.fdiary;

import android.app.AlertDialog;
import android.app.IntentService;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.os.StatFs;

import java.io.File;
import java.util.ArrayList;

//Saving service
public class DiarySaveService extends IntentService {

	public DiarySaveService() {
		// The name labels the worker thread; intents are handled one at a time, in arrival order.
		super("SaveService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		// Total attachment size in bytes, or -1 when the extra is absent.
		long tSize = intent.getLongExtra("tSize", -1);
		String title = intent.getStringExtra("title");
		// 1M=1024*1024B=1048576B
		if (!DiaryHelper.hasFreeSpace(tSize / 1048576)) {
			File path = Environment.getExternalStorageDirectory();
			StatFs sf = new StatFs(path.getPath());
			long blockSize = sf.getBlockSize();
			long availableBlocks = sf.getAvailableBlocks();
			// blockSize * availableBlocks is a long product, giving free bytes before the
			// conversion to float.
			float freeSize = blockSize * availableBlocks;
			// Sizes are shown in MB to two decimals. For example, 5242880 bytes / 10485.0 rounds
			// to 500, and 500 / 100 gives 5.0M. This worker thread has no window, so the dialog is
			// shown on the editor through the save handler's thread.
			DiaryHelper.saveHandler.post(new Runnable() {
				public void run() {
					new AlertDialog.Builder(DiaryEditActivity.appContext)
							.setMessage(
									"内存卡剩余空间不足。日记《" + title + "》未能  保存。附件尺寸/剩余空间："
											+ Math.round(tSize / 10485.0)
											/ 100.0f + "M/"
											+ Math.round(freeSize / 10485.0) / 100.0f + "M")
							.setTitle("剩余空间不足").setPositiveButton("确定", null).show();
				}
			});
		} else {
			// curTime becomes the row's date and the prefix of every saved attachment name, which
			// separates same-named files of different entries.
			long curTime = intent.getLongExtra("time", -1);
			String content = intent.getStringExtra("content");
			ArrayList<Integer> colorList = (ArrayList<Integer>) intent
					.getSerializableExtra("colorList");
			ArrayList<String> videoPath = (ArrayList<String>) intent
					.getSerializableExtra("video");
			ArrayList<String> pictureTmpPath = (ArrayList<String>) intent
					.getSerializableExtra("picture");
			ArrayList<String> audioPath = (ArrayList<String>) intent
					.getSerializableExtra("audio");
			ArrayList<String> filePath = (ArrayList<String>) intent
					.getSerializableExtra("file");

			// These collect destination paths in the order of the input lists.
			ArrayList<String> savedVideoPath = new ArrayList<String>();
			ArrayList<String> savedPicturePath = new ArrayList<String>();
			ArrayList<String> savedAudioPath = new ArrayList<String>();
			ArrayList<String> savedFilePath = new ArrayList<String>();

			// A missing extra gives null and skips the kind. Example: /sdcard/DCIM/a.mp4 is copied
			// to 丰兮日记/日记附件/视频/<curTime> a.mp4 under external storage.
			if (videoPath != null) {
				for (int i = 0; i < videoPath.size(); i++) {
					String file = videoPath.get(i);
					String saveAddr = Environment.getExternalStorageDirectory()
					.toString()
					+ "/丰兮日记/日记附件/"
					+ "视频/"
					+ curTime
					+ " "
					+ file.substring(file.lastIndexOf("/") + 1);
					DiaryHelper.copyFile(file, saveAddr, true);
					savedVideoPath.add(saveAddr);
				}
			}

			if (pictureTmpPath != null) {
				for (int i = 0; i < pictureTmpPath.size(); i++) {
					String file = pictureTmpPath.get(i);
					String saveAddr = null;
					// Temporary pictures, marked by FDiraytmp_pic_, are moved rather than copied,
					// and the 14 characters of the marker are dropped: .../FDiraytmp_pic_3.jpg
					// becomes 图片/<curTime>FDiray_pic3.jpg.
					if (file.indexOf("FDiraytmp_pic_") != -1) {
						saveAddr = Environment.getExternalStorageDirectory()
								.toString()
								+ "/丰兮日记/日记附件/"
								+ "图片/"
								+ curTime
								+ "FDiray_pic"
								+ file.substring(file
										.lastIndexOf("FDiraytmp_pic_") + 14);
						// renameTo does not create folders, so the parent is made first.
						new File(saveAddr).getParentFile().mkdirs();
						new File(file).renameTo(new File(saveAddr));
					} else {
						saveAddr = Environment.getExternalStorageDirectory()
								.toString()
								+ "/丰兮日记/日记附件/"
								+ "图片/"
								+ curTime
								+ " "
								+ file.substring(file.lastIndexOf("/") + 1);
						DiaryHelper.copyFile(file, saveAddr, true);
					}
					savedPicturePath.add(saveAddr);
				}
			}

			if (audioPath != null) {
				for (int i = 0; i < audioPath.size(); i++) {
					String file = audioPath.get(i);
					String saveAddr = Environment.getExternalStorageDirectory()
							.toString()
							+ "/丰兮日记/日记附件/"
							+ "音频/"
							+ curTime
							+ " "
							+ file.substring(file.lastIndexOf("/") + 1);
					DiaryHelper.copyFile(file, saveAddr, true);
					savedAudioPath.add(saveAddr);
				}
			}

			if (filePath != null) {
				for (int i = 0; i < filePath.size(); i++) {
					String file = filePath.get(i);
					String saveAddr = Environment.getExternalStorageDirectory()
							.toString()
							+ "/丰兮日记/日记附件/"
							+ "文件/"
							+ curTime
							+ " "
							+ file.substring(file.lastIndexOf("/") + 1);
					DiaryHelper.copyFile(file, saveAddr, true);
					savedFilePath.add(saveAddr);
				}
			}

			// Empty lists become null, so a kind with no attachments is serialized from null
			// rather than from an empty list.
			if (savedVideoPath.size() == 0)
				savedVideoPath = null;
			if (savedPicturePath.size() == 0)
				savedPicturePath = null;
			if (savedAudioPath.size() == 0)
				savedAudioPath = null;
			if (savedFilePath.size() == 0)
				savedFilePath = null;

			byte[] colorListB = null, videoB = null, pictureB = null, audioB = null, fileB = null;
			// Each blob is serialized in its own try, so one failure leaves only that column null.
			try {
				colorListB = DiaryHelper.serialize(colorList);
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			try {
				videoB = DiaryHelper.serialize(savedVideoPath);
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			try {
				pictureB = DiaryHelper.serialize(savedPicturePath);
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			try {
				audioB = DiaryHelper.serialize(savedAudioPath);
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			try {
				fileB = DiaryHelper.serialize(savedFilePath);
			} catch (Exception e1) {
				e1.printStackTrace();
			}

			SQLiteDatabase db = openOrCreateDatabase("diary.db",
					MODE_PRIVATE, null);
			// The table is created on the first save; the INSERT below relies on the column order
			// given here.
			if (!DiaryHelper.tableExists(this, "fhdiary"))
				db.execSQL("CREATE TABLE fhdiary (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
						+ "date INTEGER, edit INTEGER,title TEXT," + "content TEXT,"
						+ "colorListB BLOB," + "videoB BLOB,"
						+ "pictureB BLOB," + "audioB BLOB," + "fileB BLOB)");
			// The first NULL lets AUTOINCREMENT pick _id, and edit starts as NULL.
			db.execSQL("INSERT INTO fhdiary VALUES (NULL,  ?," +  "NULL,?,?,?,?,?,?,?)",
					new Object[] { curTime, title, content, colorListB, videoB,
							pictureB, audioB, fileB });
			// Sent only after the insert has run, so a handler reading fhdiary sees the new row.
			DiaryHelper.saveHandler.sendEmptyMessage(0);
			db.close();
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return super.onStartCommand(intent, flags, startId);
	}

}
