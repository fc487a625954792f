// Stand-in for the Youmi update SDK (not the real SDK): the answer of an update check.
package net.youmi.android.update;

public interface CheckAppUpdateCallBack {
	void onCheckAppUpdateFinish(AppUpdateInfo appUpdateInfo);
}
