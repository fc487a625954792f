// Stand-in for the Youmi update SDK (not the real SDK): an available update.
package net.youmi.android.update;

public class AppUpdateInfo {
	private final String url;
	private final int versionCode;
	private final String updateTips;

	public AppUpdateInfo(String url, int versionCode, String updateTips) {
		this.url = url;
		this.versionCode = versionCode;
		this.updateTips = updateTips;
	}

	public String getUrl() {
		return url;
	}

	public int getVersionCode() {
		return versionCode;
	}

	public String getUpdateTips() {
		return updateTips;
	}
}
