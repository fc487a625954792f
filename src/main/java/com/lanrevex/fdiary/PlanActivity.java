/*
 * Shows the saved entries of the fhcommemoration table in diary.db as a themed list, with a total
 * count and, for each entry, its date, an optional time and a relative-time label. onResume
 * rebuilds the whole layout on every resume, reads the theme and sex preferences, and then calls
 * loadPlans, which fills entries and the adapter. onPause clears the adapter so that the next
 * resume builds a fresh one for the new list view. Choosing a context-menu item deletes the
 * selected entry, cancelling its alarm first when its level is nonzero, and then reloads the list.
 */
package com.lanrevex.fdiary;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("SimpleDateFormat")
public class PlanActivity extends Activity {
	Drawable wallpaper, labelDrawable;
	Typeface typeface;
	ImageButton writeButton, clearButton;
	PlanListView planList;
	SimpleAdapter adapter;
	Cursor planCursor, countCursor;
	TextView countText;
	/**
	 * selected is the position in entries that onContextItemSelected deletes; theme picks one of
	 * the looks 0 to 3.
	 */
	int selected = -1, theme = 0;
	List<Map<String, Object>> entries;
	SharedPreferences prefs;
	Intent intent;
	ActionBar actionBar;
	boolean isMale;
	Calendar today;
	/**
	 * loadPlans reuses these as scratch values: first the year, month and day of the current row,
	 * then their differences from today.
	 */
	int yearDiff, monthDiff, dayDiff, year, month, day;
	String relativeTime;

	/**
	 * Reads the database only when no adapter exists; otherwise it just notifies the adapter,
	 * which relies on the caller having already changed entries in place. The total count and the
	 * scroll position are recomputed on every call.
	 */
	void loadPlans() {
		if (adapter == null) {
			String content;
			int index, level;
			SQLiteDatabase db = this.openOrCreateDatabase("diary.db", MODE_PRIVATE, null);
			planCursor = db.rawQuery("select *from fhcommemoration order by dateindex desc", null);
			entries = new ArrayList();
			while (planCursor.moveToNext()) {
				content = planCursor.getString(planCursor.getColumnIndex("content"));
				index = planCursor.getInt(planCursor.getColumnIndex("dateindex"));
				level = planCursor.getInt(planCursor.getColumnIndex("level"));

				// dateindex is read as an eight-digit yyyyMMdd number; for example, 20200315 gives
				// year 2020, month 3, day 15 and the string 2020-03-15.
				year = Integer.parseInt(String.valueOf(index).substring(0, 4));
				month = Integer.parseInt(String.valueOf(index).substring(4, 6));
				day = Integer.parseInt(String.valueOf(index).substring(6, 8));
				String dateString;
				if (month < 10)
					dateString = year + "-0" + month;
				else
					dateString = year + "-" + month;
				if (day < 10)
					dateString = dateString + "-0" + day;
				else
					dateString = dateString + "-" + day;
				today = Calendar.getInstance();
				yearDiff = today.get(Calendar.YEAR);
				monthDiff = today.get(Calendar.MONTH) + 1;
				dayDiff = today.get(Calendar.DAY_OF_MONTH);
				// The label compares the year first, then the month, then the day, each field on
				// its own. For example, an entry from December 2019 seen in January 2020 has
				// yearDiff -1 and gets the last-year label whatever the months are.
				yearDiff = year - yearDiff;
				monthDiff = month - monthDiff;
				dayDiff = day - dayDiff;
				relativeTime = "";
				if (yearDiff < 0) {
					if (yearDiff == -1)
						relativeTime = "去年。";
					else
						relativeTime = "已有" + (-yearDiff) + "年。";
				} else if (yearDiff == 0) {
					if (monthDiff < 0) {
						if (monthDiff == -1)
							relativeTime = "上个月。";
						else
							relativeTime = -monthDiff + "个月前。";
					} else if (monthDiff == 0) {
						if (dayDiff < 0)
							relativeTime = -dayDiff + "天之前。";
						else if (dayDiff == 0)
							relativeTime = "就今天了。";
						else
							relativeTime = dayDiff + "天之后。";
					} else if (monthDiff == 1)
						relativeTime = "下个月。";
					else
						relativeTime = monthDiff + "个月之后。";
				} else {
					if (yearDiff == 1)
						relativeTime = "明年。";
					else
						relativeTime = yearDiff + "年之后。";
				}
				// Only level 2 entries show a zero-padded hour and minute; for example, hour 9 and
				// minute 5 give "      09:05". All other levels keep the dashed placeholder.
				String timeString = "         - -";
				if (level == 2) {
					if (planCursor.getInt(planCursor.getColumnIndex("hour")) < 10) {
						timeString = "      0" + planCursor.getInt(planCursor.getColumnIndex("hour")) + ":";
					} else {
						timeString = "      " + planCursor.getInt(planCursor.getColumnIndex("hour")) + ":";
					}
					if (planCursor.getInt(planCursor.getColumnIndex("minute")) < 10) {
						timeString = timeString + "0" + planCursor.getInt(planCursor.getColumnIndex("minute"));
					} else {
						timeString = timeString + planCursor.getInt(planCursor.getColumnIndex("minute"));
					}
				}
				HashMap map = new HashMap();
				map.put("index", index);
				map.put("date", dateString);
				map.put("time", timeString);
				map.put("content", content);
				map.put("level", level);
				map.put("lastTime", relativeTime);
				entries.add(map);
			}
			planCursor.close();
			planCursor = null;
			// Rows arrive ordered by dateindex descending and are then reordered with
			// CommemorationComparator before binding.
			Collections.sort(entries, new CommemorationComparator(this));
			int layoutID = R.layout.planlistviewitem;
			typeface = Typeface.createFromAsset(getAssets(), "font/young.ttf");
			// Themes 0 and 1 keep the default layout and font. Theme 2 switches to the white row
			// layout for male and to the girl font otherwise, and theme 3 uses the girl font only
			// for female.
			switch (theme) {
			case 0:
			case 1:
				break;
			case 2:
				if (isMale) {
					layoutID = R.layout.planlistviewitem_white;
				} else {
					typeface = Typeface.createFromAsset(getAssets(), "font/young_girl.ttf");
				}
				break;
			case 3:
				if (!isMale) {
					typeface = Typeface.createFromAsset(getAssets(), "font/young_girl.ttf");
				}
				break;
			}
			// The four keys fill the date, time, content and relative-time views of each row.
			adapter = new LevelListAdapter(this, this, entries, layoutID, new String[] { "date", "time", "content", "lastTime" }, new int[] {
					R.id.date, R.id.date2, R.id.content, R.id.cal });
			planList.setAdapter(adapter);
			db.close();
		} else {
			adapter.notifyDataSetChanged();
		}
		SQLiteDatabase db = this.openOrCreateDatabase("diary.db", MODE_PRIVATE, null);
		// count(*) returns a single row, so moveToFirst followed by column 0 gives the total shown
		// in the count text.
		countCursor = db.rawQuery("select  count(*) from fhcommemoration order by dateindex desc", null);
		countCursor.moveToFirst();
		int total = (int) countCursor.getLong(0);
		countCursor.close();
		countCursor = null;
		db.close();
		countText.setText("共" + total + "个");
		// Scrolls to the first entry whose month and day are not before today's. For example, on
		// March 15 todayNumber is 315 and an entry 20200310 yields 310, so it is skipped. If every
		// entry is earlier, i ends equal to the list size.
		SimpleDateFormat format = new SimpleDateFormat("MMdd");
		String todayDate = format.format(new Date());
		int todayNumber = Integer.parseInt(todayDate);
		int i = 0;
		while (i < entries.size()) {
			if (Integer.parseInt(String.valueOf(entries.get(i).get("index")).substring(4, 8)) < todayNumber)
				i++;
			else
				break;
		}
		planList.setSelection(i);
	}

	@Override
	protected void onResume() {
		actionBar = this.getActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		setContentView(R.layout.plan_activity);
		prefs = this.getSharedPreferences("SP", MODE_PRIVATE);
		theme = prefs.getInt("theme", 0);
		isMale = prefs.getBoolean("sex", false);
		planList = (PlanListView) this.findViewById(R.id.plan);
		DisplayMetrics outMetrics = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
		int width = outMetrics.widthPixels;
		int height = outMetrics.heightPixels;
		ViewGroup.LayoutParams mParam = planList.getLayoutParams();
		// The list is sized to 9/11 of the screen width and 2/3 of its height.
		mParam.width = width * 9 / 11;
		mParam.height = height * 2 / 3;
		planList.setLayoutParams(mParam);
		countText = (TextView) this.findViewById(R.id.plantv);
		// loadPlans runs only when the table exists, since both of its queries read
		// fhcommemoration.
		if (DiaryHelper.tableExists(this, "fhcommemoration")) {
			loadPlans();
		}
		planList.setOnItemClickListener(new NoteItemClickListener(this));
		planList.setOnItemLongClickListener(new ItemLongClickListener(this));
		writeButton = (ImageButton) this.findViewById(R.id.writeplan);
		writeButton.setOnClickListener(new OpenEditActivityClickListener(this));
		clearButton = (ImageButton) this.findViewById(R.id.clear);
		clearButton.setVisibility(View.GONE);
		// A saved wallpaper is stored as Base64 text of image bytes and is decoded into the layout
		// background.
		String encoded = prefs.getString("wallpaper", null);
		if (encoded != null) {
			byte[] b = Base64.decode(encoded.getBytes(), Base64.DEFAULT);
			wallpaper = new BitmapDrawable(BitmapFactory.decodeByteArray(b, 0, b.length));
			((RelativeLayout) findViewById(R.id.planRL)).setBackgroundDrawable(wallpaper);
		}
		applyTheme(prefs.getInt("theme", 0));
		// The screen is held in portrait orientation.
		if (this.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		super.onResume();
	}

	/**
	 * Styles the action bar, its title view (found by the system id action_bar_title), the write
	 * and clear buttons and the list background for theme values 0 to 3; any other value changes
	 * nothing.
	 */
	@SuppressWarnings("deprecation")
	void applyTheme(int i) {
		TextView action_bar_title = (TextView) findViewById(Resources.getSystem().getIdentifier("action_bar_title", "id", "android"));
		switch (i) {
		case 0:
			labelDrawable = getResources().getDrawable(R.drawable.label_orange);
			actionBar.setBackgroundDrawable(labelDrawable);
			actionBar.setTitle("纪念");
			action_bar_title.setTextColor(Color.rgb(253, 162, 56));
			action_bar_title.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
			writeButton.setBackgroundResource(R.drawable.add_pen);
			planList.setBackgroundResource(R.drawable.corners_bg);
			break;
		case 1:
			labelDrawable = getResources().getDrawable(R.drawable.label_1);
			actionBar.setBackgroundDrawable(labelDrawable);
			actionBar.setTitle("纪念");
			action_bar_title.setTextColor(Color.BLACK);
			action_bar_title.setTypeface(Typeface.createFromAsset(getAssets(), "font/young.ttf"));
			writeButton.setBackgroundResource(R.drawable.add_48);
			planList.setBackgroundResource(R.drawable.corners_bg);
			break;
		case 2: {
			// Colors, title, label and font are chosen by isMale, which onResume loads before
			// calling this method.
			Typeface typeface;
			if (isMale) {
				action_bar_title.setTextColor(Color.WHITE);
				actionBar.setTitle("Anniv");
				labelDrawable = getResources().getDrawable(R.drawable.label_black);
				typeface = Typeface.createFromAsset(getAssets(), "font/grand.ttf");
				planList.setBackgroundResource(R.drawable.corners_bg_black);
				writeButton.setBackgroundResource(R.drawable.add1_48);
				clearButton.setBackgroundResource(R.drawable.delete1);
			} else {
				action_bar_title.setTextColor(Color.rgb(253, 95, 124));
				actionBar.setTitle("纪念");
				labelDrawable = getResources().getDrawable(R.drawable.label_pink);
				typeface = Typeface.createFromAsset(getAssets(), "font/young_girl.ttf");
				planList.setBackgroundResource(R.drawable.corners_bg);
				writeButton.setBackgroundResource(R.drawable.add_red);
				clearButton.setBackgroundResource(R.drawable.delete_red);
			}
			actionBar.setBackgroundDrawable(labelDrawable);
			action_bar_title.setTypeface(typeface);
			break;
		}
		case 3: {
			Typeface typeface;
			if (isMale) {
				actionBar.setTitle("纪念");
				action_bar_title.setTextColor(Color.BLACK);
				labelDrawable = getResources().getDrawable(R.drawable.label_cat);
				typeface = Typeface.createFromAsset(getAssets(), "font/young.ttf");
				writeButton.setBackgroundResource(R.drawable.add2_48);
				clearButton.setBackgroundResource(R.drawable.delete_gray);
			} else {
				actionBar.setTitle("Anniv");
				labelDrawable = getResources().getDrawable(R.drawable.label_girl);
				typeface = Typeface.createFromAsset(getAssets(), "font/young_girl.ttf");
				writeButton.setBackgroundResource(R.drawable.add_48);
				clearButton.setBackgroundResource(R.drawable.delete1);
			}
			actionBar.setBackgroundDrawable(labelDrawable);
			action_bar_title.setTypeface(typeface);
			planList.setBackgroundResource(R.drawable.corners_bg);
			break;
		}
		}
	}

	@Override
	public void onPause() {
		// Dropping the adapter makes the next loadPlans reread the database instead of only
		// notifying.
		adapter = null;
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// 销毁目标图片
		wallpaper = null;
		labelDrawable = null;
		super.onDestroy();
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		SQLiteDatabase db = this.openOrCreateDatabase("diary.db", MODE_PRIVATE, null);
		if ((Integer) entries.get(selected).get("level") != 0) {
			Intent intent = new Intent("PC_CLOCK");
			PendingIntent sender = PendingIntent.getBroadcast(PlanActivity.this, (Integer) entries.get(selected).get("index"),
					intent, 0);
			AlarmManager am;
			am = (AlarmManager) PlanActivity.this.getSystemService(ALARM_SERVICE);
			am.cancel(sender);
			db.delete("restart", "dateindex=?", new String[] { "" + entries.get(selected).get("index") });
		}
		db.delete("fhcommemoration", "dateindex=?", new String[] { "" + entries.get(selected).get("index") });
		// Removing the entry from entries in place lets loadPlans, whose adapter is still set,
		// simply notify it and recount.
		entries.remove(selected);
		loadPlans();
		db.close();
		return super.onContextItemSelected(item);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// The up button in the action bar closes this screen.
		case android.R.id.home:
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
