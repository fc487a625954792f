/*
 * Shows the plan list: each resume rebuilds the layout, reads every fhplan row into a map, sorts
 * the maps and binds them through PlanListAdapter, then shows the total count and scrolls near
 * today. plans, adapter and selectedPos are shared by loadPlans, the list listeners and the
 * context menu. A null adapter means the list must be reread from the database; otherwise
 * loadPlans only refreshes the view. Deleting a plan also cancels its alarm and removes its
 * restart row, matching what AlarmRestartService registers. Theme and sex preferences pick the
 * item layout, fonts and action-bar drawables.
 */
package com.lanrevex.fdiary;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.MenuItem;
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

public class PlanActivity2 extends Activity {
	PlanListView planList;
	/**
	 * One map per plan with keys index, date, time, content, level, lastTime and past; the adapter
	 * is built from this list, so positions match.
	 */
	List<Map<String, Object>> plans;
	SimpleAdapter adapter;
	Cursor planCursor, futureCountCursor, totalCountCursor;
	/**
	 * Scratch values for one row in loadPlans; the Diff fields first hold today's values, then
	 * plan minus today.
	 */
	int yearDiff, monthDiff, dayDiff, planYear, planMonth, planDay;
	Calendar calendar;
	String relativeTime;
	ImageButton addButton, clearButton;
	Intent intent;
	TextView countView;
	/**
	 * Row the context menu acts on; starts at -1.
	 */
	int selectedPos = -1;
	ActionBar actionBar;
	SharedPreferences prefs;
	boolean isMale;
	Typeface typeface;
	/**
	 * 0 to 3 from the theme preference; any other value gets no styling in applyTheme.
	 */
	int theme = 0;
	Drawable wallpaper, labelDrawable;

	@Override
	protected void onResume() {
		// All setup happens on each resume, so a changed theme or wallpaper shows whenever the
		// activity returns.
		actionBar = getActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		setContentView(R.layout.plan_activity);
		prefs = getSharedPreferences("SP", Activity.MODE_PRIVATE);
		theme = prefs.getInt("theme", 0);
		isMale = prefs.getBoolean("sex", false);
		planList = (PlanListView) findViewById(R.id.plan);
		countView = (TextView) findViewById(R.id.plantv);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenWidth = dm.widthPixels;
		int screenHeight = dm.heightPixels;
		ViewGroup.LayoutParams lp = planList.getLayoutParams();
		// On a 1080 x 1920 screen the list becomes 883 x 1280 pixels, with integer division.
		lp.width = screenWidth * 9 / 11;
		lp.height = screenHeight * 2 / 3;
		planList.setLayoutParams(lp);
		SQLiteDatabase db = openOrCreateDatabase("diary.db",
				MODE_PRIVATE, null);
		// Without fhplan the list stays empty, and loadPlans, which queries that table, is
		// skipped.
		if (DiaryHelper.tableExists(this, "fhplan"))
			loadPlans();
		db.close();
		planList.setOnItemClickListener(new EntryClickListener(this));
		planList.setOnItemLongClickListener(new EntryLongClickListener(this));
		addButton = (ImageButton) findViewById(R.id.writeplan);
		addButton.setOnClickListener(new NewEntryClickListener(this));
		clearButton = (ImageButton) findViewById(R.id.clear);
		clearButton.setOnClickListener(new ClearPastClickListener(this));

		// The wallpaper is kept as Base64 text in preferences and decoded to a bitmap.
		String strWallpaper = prefs.getString("wallpaper", null);
		if (strWallpaper != null) {
			byte[] data = strWallpaper.getBytes();
			data = Base64.decode(data, Base64.DEFAULT);
			Bitmap bm = BitmapFactory
					.decodeByteArray(data, 0, data.length);
			wallpaper = new BitmapDrawable(bm);
			RelativeLayout rl = (RelativeLayout) PlanActivity2.this
					.findViewById(R.id.planRL);
			rl.setBackgroundDrawable(wallpaper);
		}
		// Runs after the buttons and the list are found, because applyTheme styles them.
		applyTheme(theme);
		super.onResume();
	}

	// Drop the adapter so that loadPlans builds a new one on resume.
	@Override
	public void onPause() {
		adapter = null;
		super.onPause();
	}

	void loadPlans() {
		// adapter is null on the first call after a resume, since onPause clears it; later calls,
		// such as after a deletion, only notify the existing adapter that plans changed.
		if (adapter == null) {
			SQLiteDatabase db = openOrCreateDatabase("diary.db",
					MODE_PRIVATE, null);
			planCursor = db.rawQuery(
					"select *from fhplan order by dateindex desc", null);
			plans = new ArrayList<Map<String, Object>>();
			while (planCursor.moveToNext()) {
				String content = planCursor.getString(planCursor
						.getColumnIndex("content"));
				int index = planCursor.getInt(planCursor
						.getColumnIndex("dateindex"));
				int level = planCursor.getInt(planCursor
						.getColumnIndex("level"));
				// dateindex must have at least eight digits: the first four are the year, then two
				// for the month and two for the day.
				planYear = Integer.parseInt(("" + index).substring(0, 4));
				planMonth = Integer.parseInt(("" + index).substring(4, 6));
				planDay = Integer.parseInt(("" + index).substring(6, 8));
				String planDate = "";
				if (planMonth < 10)
					planDate = planYear + "-" + "0" + planMonth;
				else
					planDate = planYear + "-" + planMonth;
				if (planDay < 10)
					planDate = planDate + "-" + "0" + planDay;
				else
					planDate = planDate + "-" + planDay;

				// Year, month and day are compared in turn, not as a day count. With today at
				// month 3 day 10, a plan at month 3 day 15 gives 5天之后。 (five days on) and one in
				// month 5 gives 2个月之后。. Any plan next year gives 明年。 whatever its month. Past
				// plans get only past = true and an empty label.
				calendar = Calendar.getInstance();
				yearDiff = calendar.get(Calendar.YEAR);
				monthDiff = calendar.get(Calendar.MONTH) + 1;
				dayDiff = calendar.get(Calendar.DAY_OF_MONTH);
				yearDiff = planYear - yearDiff;
				monthDiff = planMonth - monthDiff;
				dayDiff = planDay - dayDiff;

				relativeTime = "";
				Map<String, Object> item = new HashMap<String, Object>();
				if (yearDiff < 0)
					item.put("past", true);
				else if (yearDiff == 0) {
					if (monthDiff < 0)
						item.put("past", true);
					else if (monthDiff == 0) {
						if (dayDiff < 0)
							item.put("past", true);
						else if (dayDiff == 0) {
							item.put("past", false);
							relativeTime = "就今天了。";
						} else {
							relativeTime = dayDiff + "天之后。";
							item.put("past", false);
						}
					} else if (monthDiff == 1) {
						relativeTime = "下个月。";
						item.put("past", false);
					} else {
						relativeTime = monthDiff + "个月之后。";
						item.put("past", false);
					}

				} else if (yearDiff == 1) {
					relativeTime = "明年。";
					item.put("past", false);
				} else {
					relativeTime = yearDiff + "年之后。";
					item.put("past", false);
				}

				// Only level 2 plans show a time; hour 7 and minute 5 become six spaces followed
				// by 07:05.
				String time = "         - -";
				if (level == 2) {
					if (planCursor.getInt(planCursor.getColumnIndex("hour")) < 10)
						time = "      0"
								+ planCursor.getInt(planCursor
										.getColumnIndex("hour")) + ":";
					else
						time = "      "
								+ planCursor.getInt(planCursor
										.getColumnIndex("hour")) + ":";
					if (planCursor.getInt(planCursor.getColumnIndex("minute")) < 10)
						time = time
								+ "0"
								+ planCursor.getInt(planCursor
										.getColumnIndex("minute"));
					else
						time = time
								+ planCursor.getInt(planCursor
										.getColumnIndex("minute"));

				}
				item.put("index", index);
				item.put("date", planDate);
				item.put("time", time);
				item.put("content", content);
				item.put("level", level);
				item.put("lastTime", relativeTime);

				plans.add(item);
			}
			planCursor.close();
			planCursor = null;
			// The rows are reordered by DateTimeComparator after the SQL ordering.
			Collections.sort(plans, new DateTimeComparator(this));
			int layout = R.layout.planlistviewitem;
			typeface = Typeface.createFromAsset(this.getAssets(),
					"font/young.ttf");
			// Themes 0 and 1 keep the default layout and young.ttf. Theme 2 gives male users the
			// white layout, and themes 2 and 3 give female users young_girl.ttf.
			switch (theme) {
			case 1:
				break;
			case 2:
				if (isMale)
					layout = R.layout.planlistviewitem_white;
				else
					typeface = Typeface.createFromAsset(this.getAssets(),
							"font/young_girl.ttf");
				break;
			case 3:
				if (!isMale)
					typeface = Typeface.createFromAsset(this.getAssets(),
							"font/young_girl.ttf");
				break;
			}
			// Keys date, time, content and lastTime fill the views date, date2, content and cal,
			// in that order.
			adapter = new PlanListAdapter(this, PlanActivity2.this, plans,
					layout, new String[] { "date", "time", "content",
							"lastTime" }, new int[] { R.id.date, R.id.date2,
							R.id.content, R.id.cal });

			planList.setAdapter(adapter);

			db.close();
		} else
			adapter.notifyDataSetChanged();

		SQLiteDatabase db = openOrCreateDatabase("diary.db",
				MODE_PRIVATE, null);
		// The total covers every row in fhplan, past and future.
		totalCountCursor = db.rawQuery(
				"select count(*) from fhplan  order by dateindex desc", null);
		totalCountCursor.moveToFirst();
		int totalCount = (int) totalCountCursor.getLong(0);
		totalCountCursor.close();
		totalCountCursor = null;
		countView.setText("共" + totalCount + "项");
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
		// Counts rows whose dateindex is above today's yyyyMMdd followed by 0, then scrolls to
		// that count minus 3; ten such rows select row 7.
		futureCountCursor = db.rawQuery(
				"select count(*) from fhplan where dateindex > ?",
				new String[] { format.format(new Date()) + "0" });
		futureCountCursor.moveToFirst();
		planList.setSelection((int) futureCountCursor.getLong(0) - 3);
		futureCountCursor.close();
		futureCountCursor = null;
		db.close();
	}

	/**
	 * Removes the plan at position from the database. It reads plans, so callers must call it
	 * before removing that entry from the list.
	 */
	final void deletePlan(int position) {
		SQLiteDatabase db = openOrCreateDatabase("diary.db",
				MODE_PRIVATE, null);
		int level = (Integer) plans.get(position).get("level");
		// Only plans with a non-zero level have their alarm cancelled and their restart row
		// removed.
		if (level != 0) {
			Intent intent = new Intent("PC_CLOCK");
			// Action PC_CLOCK with request code 0 - index matches the PendingIntent that
			// AlarmRestartService builds for a plan row, whose dateindex is stored negative;
			// extras play no part in the match.
			PendingIntent pi = PendingIntent.getBroadcast(this, 0
					- (Integer) plans.get(position).get("index"),
					intent, 0);
			AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
			am.cancel(pi);
			db.delete("restart", "dateindex=?", new String[] { "-"
					+ plans.get(position).get("index") });
		}
		db.delete("fhplan", "dateindex=?",
				new String[] { "" + plans.get(position).get("index") });
		db.close();
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		switch (item.getGroupId()) {
		case 0:
			// Group 0 is delete: the database row first, then the list entry, then loadPlans,
			// which with the adapter still set only refreshes the view and the counts.
			deletePlan(selectedPos);
			plans.remove(selectedPos);
			loadPlans();
			break;
		}
		return super.onContextItemSelected(item);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	void applyTheme(int theme) {
		// The action-bar title view is looked up through the platform's internal id
		// action_bar_title.
		int titleId = Resources.getSystem().getIdentifier("action_bar_title",
				"id", "android");
		TextView abTitle = (TextView) this.findViewById(titleId);
		// Themes 0 and 1 leave clearButton as the layout draws it; themes 2 and 3 also depend on
		// isMale.
		switch (theme) {
		case 0:
			labelDrawable = getResources().getDrawable(R.drawable.label_orange);
			actionBar.setBackgroundDrawable(labelDrawable);
			actionBar.setTitle("计划");
			abTitle.setTextColor(Color.rgb(253, 162, 56));
			abTitle.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
			addButton.setBackgroundResource(R.drawable.add_pen);
			planList.setBackgroundResource(R.drawable.corners_bg);
			break;
		case 1:
			labelDrawable = getResources().getDrawable(R.drawable.label_1);
			actionBar.setBackgroundDrawable(labelDrawable);
			actionBar.setTitle("计划");
			abTitle.setTextColor(Color.BLACK);
			abTitle.setTypeface(Typeface.createFromAsset(this.getAssets(),
					"font/young.ttf"));
			addButton.setBackgroundResource(R.drawable.add_48);
			planList.setBackgroundResource(R.drawable.corners_bg);
			break;
		case 2:
			if (isMale) {
				abTitle.setTextColor(Color.WHITE);
				actionBar.setTitle("Plan");
				labelDrawable = getResources()
						.getDrawable(R.drawable.label_black);
				abTitle.setTypeface(Typeface.createFromAsset(this.getAssets(),
						"font/grand.ttf"));
				planList.setBackgroundResource(R.drawable.corners_bg_black);
				addButton.setBackgroundResource(R.drawable.add1_48);
				clearButton.setBackgroundResource(R.drawable.delete1);
			} else {
				abTitle.setTextColor(Color.rgb(253, 95, 124));
				actionBar.setTitle("计划");
				labelDrawable = getResources()
						.getDrawable(R.drawable.label_pink);
				abTitle.setTypeface(Typeface.createFromAsset(this.getAssets(),
						"font/young_girl.ttf"));
				planList.setBackgroundResource(R.drawable.corners_bg);
				addButton.setBackgroundResource(R.drawable.add_red);
				clearButton.setBackgroundResource(R.drawable.delete_red);
			}
			actionBar.setBackgroundDrawable(labelDrawable);
			break;
		case 3:
			if (isMale) {
				actionBar.setTitle("计划");
				abTitle.setTextColor(Color.BLACK);
				labelDrawable = getResources().getDrawable(R.drawable.label_cat);
				abTitle.setTypeface(Typeface.createFromAsset(this.getAssets(),
						"font/young.ttf"));
				addButton.setBackgroundResource(R.drawable.add2_48);
				clearButton.setBackgroundResource(R.drawable.delete_gray);
			} else {
				actionBar.setTitle("Plan");
				labelDrawable = getResources()
						.getDrawable(R.drawable.label_girl);
				abTitle.setTypeface(Typeface.createFromAsset(this.getAssets(),
						"font/young_girl.ttf"));
				addButton.setBackgroundResource(R.drawable.add_48);
				clearButton.setBackgroundResource(R.drawable.delete1);
			}
			actionBar.setBackgroundDrawable(labelDrawable);
			addButton.setBackgroundResource(R.drawable.add_48);
			planList.setBackgroundResource(R.drawable.corners_bg);
			break;
		}
	}

	@Override
	protected void onDestroy() {
		labelDrawable = null;
		wallpaper = null;
		super.onDestroy();
	}

}
