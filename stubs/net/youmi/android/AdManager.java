// Stand-in for the Youmi ad/update SDK (not the real SDK): serves no ads and asks no server.
// The update check reports an update only when the system property "youmi.update.url" names one
// (e.g. a file on a local HTTP server); "youmi.update.version" and "youmi.update.tips" go with it.
package net.youmi.android;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import net.youmi.android.update.AppUpdateInfo;
import net.youmi.android.update.CheckAppUpdateCallBack;

public class AdManager {
	private static AdManager instance;

	private AdManager() {
	}

	public static synchronized AdManager getInstance(Context context) {
		if (instance == null)
			instance = new AdManager();
		return instance;
	}

	public void init(String appId, String appSecret, boolean testMode) {
	}

	public void setUserDataCollect(boolean collect) {
	}

	public void asyncCheckAppUpdate(final CheckAppUpdateCallBack callBack) {
		final String url = System.getProperty("youmi.update.url");
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				callBack.onCheckAppUpdateFinish(url == null ? null : new AppUpdateInfo(url,
						Integer.getInteger("youmi.update.version", 0),
						System.getProperty("youmi.update.tips", "")));
			}
		});
	}
}
