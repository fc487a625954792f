package com.lanrevex.fdiary;

// 标签项（抽象）类：TabHelper.newTab 返回它，addTab 接收它。
// API 11 及以上是 TabIconItem（活动条标签），更早的设备是 LegacyTabItem（TabHost 标签）。
public abstract class TabItem {

	/**
	 * Sets the tab icon, an animation-list drawable (R.anim.anim_1 to anim_3). Returns this so
	 * the calls can be chained.
	 */
	public abstract TabItem setIconResource(int iconId);

	/**
	 * Sets the tab's position, given as the id R.id.diary, R.id.statistics or R.id.setting.
	 * Returns this so the calls can be chained.
	 */
	public abstract TabItem setPosition(int position);

	// 返回实际的标签对象（ActionBarTabHelper 把它转换为 ActionBar.Tab）
	public abstract Object getTab();

	// 返回标签位置（LegacyTabHelper 把它与 R.id.diary、R.id.statistics 比较）
	public abstract int getIndex();
}
