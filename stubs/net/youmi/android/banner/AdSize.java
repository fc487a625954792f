// Stand-in for the Youmi ad SDK (not the real SDK): the banner sizes the app names.
package net.youmi.android.banner;

public enum AdSize {
	FIT_SCREEN
}
