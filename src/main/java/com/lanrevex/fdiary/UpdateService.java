/*
 * Downloads the file at the URL in the "urlS" extra to a fixed path on external storage and
 * reports progress through a ProgressHandler. For each start, onStartCommand runs before the
 * intent reaches onHandleIntent on the worker thread, so the stop flag is reset and the handler
 * exists before the download loop uses them. Percent done is stored in the progress field and the
 * handler gets a message code after each read. installApk later opens the saved file with the
 * package-installer view intent, only if the file exists.
 */
package com.lanrevex.fdiary;

import android.app.IntentService;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class UpdateService extends IntentService{
      /**
       * Ends with a slash so apkPath can be built by plain concatenation.
       */
      String saveDir = Environment.getExternalStorageDirectory().toString()+"/示例日记/";
      String apkPath = saveDir+"UpdateRelease.apk";
      Handler progressHandler;
      int progress;
      /**
       * Static, so code outside this instance can set it to end the download loop; it is reset
       * after the loop and on every start.
       */
      static boolean stopDownload;
	  public UpdateService() {
		super("UpdateService");
	}
      protected void installApk(){
    	  File apkfile = new File(apkPath);
          if (!apkfile.exists()) {
              return;
          }
          Intent i = new Intent(Intent.ACTION_VIEW);
          i.setDataAndType(Uri.parse("file://" + apkfile.toString()), "application/vnd.android.package-archive");
          // A service has no task of its own, so starting an activity from it needs NEW_TASK.
          i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
          startActivity(i);
      }
	@Override
	protected void onHandleIntent(Intent intent) {
		String urlS = intent.getStringExtra("urlS");
		try{
			URL url = new URL(urlS);
			HttpURLConnection httpconn = (HttpURLConnection) url.openConnection();
			httpconn.connect();
			// The content length is the denominator for progress.
			int fileSize = httpconn.getContentLength();
			InputStream is = httpconn.getInputStream();
			File saveF = new File(saveDir);
			if (!saveF.exists()) {
				saveF.mkdir();
		        }
			File f= new File(apkPath);
		        FileOutputStream fos = new FileOutputStream(f);
		        byte[] buf = new byte[1024];
		        int ch = -1;
				int down_step = 1;
				int totalSize = 0;
			// loop until the stream ends or the download is stopped from outside
			do {
					ch = is.read(buf);
					if(ch > 0) totalSize+=ch;
					// Float division before scaling, so 512 bytes of 2048 gives 25 rather than 0.
					progress = (int) (((float) totalSize / fileSize) * 100);
					// Code down_step (1) is sent after every read, including the final empty one,
					// and code 2 follows once at end of stream.
					progressHandler.sendEmptyMessage(down_step);
					if(ch <= 0){
						progressHandler.sendEmptyMessage(2);
						break;
					}
					fos.write(buf, 0, ch);
		            } while (!stopDownload);
				// Cleared so that a later start of the loop is not stopped at once by an old
				// request.
				stopDownload = false;
				fos.close();
				is.close();
		}catch(MalformedURLException malformedURLException){
			// Both a bad URL and any I/O failure report code 3.
			progressHandler.sendEmptyMessage(3);
		}catch (IOException io) {
			progressHandler.sendEmptyMessage(3);
		}
	}
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		stopDownload=false;
		progressHandler = new ProgressHandler(this);
		return super.onStartCommand(intent, flags, startId);
	}

}
