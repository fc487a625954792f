/*
 * Lets the user add a plan, or view and edit an existing one, chosen by the "index" extra. -1
 * starts a new plan dated tomorrow, and any other value is a stored index whose first eight digits
 * are the plan's yyyyMMdd date. One DatePicker and one TimePicker are shown through
 * onCreateDialog, and their listeners update the selected date and time fields. Saving appends a
 * slot digit 0-9 to the date and probes the fhplan table for the first free one, so a day holds at
 * most ten plans. An existing plan opens read-only; the menu unlocks editing, cancel restores it,
 * save rewrites only on change.
 */
package com.lanrevex.fdiary;

import android.annotation.TargetApi;
import android.app.ActionBar;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.TimePicker;

import java.lang.reflect.Field;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class WritePlanActivity2 extends Activity {
	Calendar calendar;
	Date planDate;
	/**
	 * Set by hideDialog and showDialog; stays null until one of them runs.
	 */
	Boolean dialogHidden;
	/**
	 * Only used for an existing plan: true while its fields are unlocked, and onPrepareOptionsMenu
	 * reads it to label the menu.
	 */
	boolean editing;
	Intent intent;
	ActionBar actionBar;
	SharedPreferences preferences;
	private TimePicker timePicker;
	private DatePicker datePicker;
	Context context;
	/**
	 * selected* hold the current choice with a 1-based month; original* keep the values loaded in
	 * onCreate.
	 */
	int originalYear, originalMonth, originalDay, selectedYear, selectedMonth,
			selectedDay, selectedHour, selectedMinute;
	TextView dateView, timeView, reminderLabel;
	EditText contentEdit;
	DatePickerChangeListener dateListener;
	TimePickerChangeListener timeListener;
	RadioGroup levelGroup;
	RadioButton levelRadio0, levelRadio1, levelRadio2;
	String content;
	Dialog dialog = null;
	/**
	 * 9:00 is the reminder time for new plans and plans without a reminder; onCreate overwrites it
	 * with a stored level-2 time.
	 */
	int defaultHour = 9;
	int defaultMinute = 0;
	String hourText = "", minuteText = "";
	int level = -1;
	/**
	 * -1 means unset; a planIndex of -1 means a new plan is being added.
	 */
	int planIndex = -1, originalHour = -1, originalMinute = -1, originalLevel = -1;
	String dateText = "", originalContent = "";

	/**
	 * mShowing is private, so reflection reaches it. getSuperclass assumes the dialog's class
	 * directly extends the class that declares the field; if not, getDeclaredField throws, the
	 * exception is only printed, and dialogHidden is still set.
	 */
	void hideDialog(Dialog dialog) {
		dialogHidden = true;
		try {
			Field field = dialog.getClass().getSuperclass()
					.getDeclaredField("mShowing");
			field.setAccessible(true);
			// 将mShowing变量设为false，表示对话框已关闭
			field.set(dialog, false);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Same reflective lookup as hideDialog, writing true instead, so the same class-layout
	 * assumption applies.
	 */
	final void showDialog(Dialog dialog) {
		dialogHidden = false;
		try {
			Field field = dialog.getClass().getSuperclass()
					.getDeclaredField("mShowing");
			field.setAccessible(true);
			// 将mShowing变量设为true，表示对话框已显示
			field.set(dialog, true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Styles the action bar background, title color and font, and for most cases the date and time
	 * labels, for themes 0-3. Themes 2 and 3 also depend on the "sex" preference, false by
	 * default. Any other theme value changes nothing. It needs actionBar, dateView and timeView
	 * already set.
	 */
	void applyTheme(int theme) {
		boolean isMale = preferences.getBoolean("sex", false);
		Drawable bg;
		Typeface type;
		// Finds the platform's action bar title TextView by its resource name in the android
		// package, so this screen can recolor it.
		int plusId = Resources.getSystem().getIdentifier("action_bar_title",
				"id", "android");
		TextView titleView = (TextView) findViewById(plusId);
		switch (theme) {
		case 0:
			actionBar.setTitle("添加计划");
			bg = getResources().getDrawable(R.drawable.label_orange);
			titleView.setTextColor(Color.rgb(253, 162, 56));
			dateView.setBackgroundColor(Color.parseColor("#FFB90F"));
			timeView.setBackgroundColor(Color.parseColor("#FFB90F"));
			actionBar.setBackgroundDrawable(bg);
			type = Typeface.DEFAULT;
			titleView.setTypeface(type, Typeface.NORMAL);
			break;

		case 1:
			actionBar.setTitle("添加计划");
			bg = getResources().getDrawable(R.drawable.label_1);
			actionBar.setBackgroundDrawable(bg);
			type = Typeface.createFromAsset(getAssets(), "font/young.ttf");
			titleView.setTypeface(type);
			titleView.setTextColor(Color.BLACK);
			break;

		case 2:
			if (!isMale) {
				titleView.setTextColor(Color.rgb(253, 95, 124));
				actionBar.setTitle("添加计划");
				bg = getResources().getDrawable(R.drawable.label_pink);
				dateView.setBackgroundColor(Color.parseColor("#fd5f7c"));
				timeView.setBackgroundColor(Color.parseColor("#fd5f7c"));
				type = Typeface
						.createFromAsset(getAssets(), "font/young_girl.ttf");
			} else {
				titleView.setTextColor(Color.WHITE);
				actionBar.setTitle("NewPlan");
				bg = getResources().getDrawable(R.drawable.label_black);
				type = Typeface.createFromAsset(getAssets(), "font/grand.ttf");
			}
			actionBar.setBackgroundDrawable(bg);
			titleView.setTypeface(type);
			break;

		case 3:
			if (!isMale) {
				actionBar.setTitle("NewPlan");
				bg = getResources().getDrawable(R.drawable.label_girl);
				dateView.setBackgroundColor(Color.parseColor("#d5e9a2"));
				timeView.setBackgroundColor(Color.parseColor("#d5e9a2"));
				type = Typeface
						.createFromAsset(getAssets(), "font/young_girl.ttf");
			} else {
				actionBar.setTitle("添加计划");
				titleView.setTextColor(Color.BLACK);
				dateView.setBackgroundColor(Color.parseColor("#d2d2d2"));
				timeView.setBackgroundColor(Color.parseColor("#d2d2d2"));
				bg = getResources().getDrawable(R.drawable.label_cat);
				type = Typeface.createFromAsset(getAssets(), "font/young.ttf");
			}
			actionBar.setBackgroundDrawable(bg);
			titleView.setTypeface(type);
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		actionBar = getActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.writeplan_activity);
		preferences = getSharedPreferences("SP", MODE_PRIVATE);
		dateView = (TextView) findViewById(R.id.date);
		timeView = (TextView) findViewById(R.id.time);
		// Runs only after dateView and timeView are found, since several theme cases color them.
		applyTheme(preferences.getInt("theme", 0));
		context = this;
		intent = getIntent();
		contentEdit = (EditText) findViewById(R.id.content);

		planIndex = intent.getIntExtra("index", -1);
		originalLevel = intent.getIntExtra("level", -1);
		// 获取计划日期
		final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy年MM月dd日  ");
		calendar = Calendar.getInstance();
		// 添加状态
		if (planIndex == -1) {
			// 86400000 ms is 24 hours, so a new plan defaults to the same clock time tomorrow;
			// only its date part is formatted.
			Date now = new Date(new java.util.Date().getTime());
			Date tomorrow = new Date(
					(now.getTime() + 86400000L));
			calendar.setTime(tomorrow);
			dateText = dateFormat.format(tomorrow);
		} else {
			// An existing plan starts read-only until the menu switches editing on.
			editing = false;
			SimpleDateFormat dateIndexFormat = new SimpleDateFormat("yyyyMMdd");
			planDate = null;
			try {
				// An index is eight yyyyMMdd digits followed by one slot digit, so its first eight
				// characters parse back to the plan's date.
				String planIndexString = String.valueOf(planIndex).substring(0, 8);
				planDate = dateIndexFormat.parse(planIndexString);
			} catch (ParseException e) {
			}
			calendar.setTime(planDate);
			dateText = dateFormat.format(planDate);
		}

		// DAY_OF_WEEK runs 1 (Sunday) to 7 (Saturday); 7 falls to the default case.
		int dayNumber = calendar.get(Calendar.DAY_OF_WEEK);
		selectedYear = calendar.get(Calendar.YEAR);
		// Calendar.MONTH is 0-based, so +1 gives 1-12, the form used later when building the
		// yyyyMMdd string.
		selectedMonth = calendar.get(Calendar.MONTH) + 1;
		selectedDay = calendar.get(Calendar.DAY_OF_MONTH);

		originalYear = calendar.get(Calendar.YEAR);
		originalMonth = calendar.get(Calendar.MONTH) + 1;
		originalDay = calendar.get(Calendar.DAY_OF_MONTH);

		String dayName;
		switch (dayNumber) {
		case 1:
			dayName = "日";
			break;

		case 2:
			dayName = "一";
			break;

		case 3:
			dayName = "二";
			break;

		case 4:
			dayName = "三";
			break;

		case 5:
			dayName = "四";
			break;

		case 6:
			dayName = "五";
			break;

		default:
			dayName = "六";
			break;
		}
		dateText = dateText + "星期" + dayName;
		dateView.setText(" " + dateText + " ");

		if (planIndex == -1) {
			hourText = DiaryHelper.padTwoDigits(defaultHour);
			minuteText = DiaryHelper.padTwoDigits(defaultMinute);
		} else {
			// Only a level-2 plan carries a stored reminder hour and minute; other existing plans
			// show the 9:00 default.
			if (intent.getIntExtra("level", -1) == 2) {
				originalHour = intent.getIntExtra("hour", -1);
				originalMinute = intent.getIntExtra("minute", -1);
				hourText = DiaryHelper.padTwoDigits(originalHour);
				minuteText = DiaryHelper.padTwoDigits(originalMinute);
			} else {
				hourText = DiaryHelper.padTwoDigits(defaultHour);
				minuteText = DiaryHelper.padTwoDigits(defaultMinute);
			}
		}

		timeView.setText("                " + hourText + "：" + minuteText
				+ "                ");
		dateView.setOnClickListener(new ShowDateDialogClickListener(this));
		timeView.setOnClickListener(new ShowTimeDialogClickListener(this));
		// An existing plan keeps its date and time labels unclickable until editing is switched
		// on.
		if (planIndex != -1) {
			dateView.setClickable(false);
			timeView.setClickable(false);
		}
		// These pickers are created once here and reused by onCreateDialog, so a reopened dialog
		// keeps the last choice.
		timePicker = new TimePicker(this);
		timePicker.setIs24HourView(true);
		timeListener = new TimePickerChangeListener(this);
		dateListener = new DatePickerChangeListener(this);
		// Pickers and selected time start at 9:00, except for an existing level-2 plan, whose
		// stored time also becomes the default.
		if (planIndex == -1 || originalLevel != 2) {
			timePicker.setCurrentHour(9);
			timePicker.setCurrentMinute(0);
			selectedHour = 9;
			selectedMinute = 0;
		} else {
			timePicker.setCurrentHour(originalHour);
			timePicker.setCurrentMinute(originalMinute);
			selectedHour = originalHour;
			selectedMinute = originalMinute;
			defaultHour = originalHour;
			defaultMinute = originalMinute;
		}
		timePicker.setOnTimeChangedListener(timeListener);
		datePicker = new DatePicker(this);
		datePicker.init(calendar.get(Calendar.YEAR),
				calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH),
				dateListener);
		// The calendar view beside the date spinners is hidden unless the screen is in landscape.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB
				&& DiaryHelper.getOrientation(this) != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
			datePicker.setCalendarViewShown(false);
		}
		levelGroup = (RadioGroup) findViewById(R.id.rg);
		levelRadio0 = (RadioButton) findViewById(R.id.rb1);
		levelRadio1 = (RadioButton) findViewById(R.id.rb2);
		levelRadio2 = (RadioButton) findViewById(R.id.rb3);
		reminderLabel = (TextView) findViewById(R.id.timeL);
		// The listener is registered before the starting radio button is checked, so that first
		// setChecked already reaches it.
		levelGroup.setOnCheckedChangeListener(new LevelCheckedListener(this));
		if (planIndex == -1) {
			levelRadio0.setChecked(true);
		} else {
			// Any stored level other than 0 or 1, including -1, checks the third button.
			if (originalLevel == 0)
				levelRadio0.setChecked(true);
			else {
				if (originalLevel == 1)
					levelRadio1.setChecked(true);
				else
					levelRadio2.setChecked(true);
			}
			levelRadio0.setClickable(false);
			levelRadio1.setClickable(false);
			levelRadio2.setClickable(false);
		}
		if (planIndex != -1) {
			originalContent = intent.getStringExtra("content");
			contentEdit.setText(originalContent);
			// setFocusable(false) also clears focusable-in-touch-mode, which is why editing mode
			// turns both back on.
			contentEdit.setClickable(false);
			contentEdit.setFocusable(false);
		}
	}

	/**
	 * Builds the date dialog for id 0 and the time dialog for id 1 around the shared pickers. Any
	 * other id returns the dialog built last, or null if none was built yet.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		if (id == 0) {
			dialog = new AlertDialog.Builder(this).setView(datePicker)
					.setPositiveButton("确定", new DateConfirmClickListener(this))
					.create();
			dialog.setTitle("计划日期");
		} else {
			if (id == 1) {
				dialog = new AlertDialog.Builder(this).setView(timePicker)
						.setPositiveButton("确定", new TimeConfirmClickListener(this))
						.create();
				dialog.setTitle("提醒时间");
			}
		}
		return dialog;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		// New plans get the savediary menu; existing ones get savediary1, which holds the cancel
		// and edit items that onPrepareOptionsMenu adjusts.
		if (planIndex == -1)
			getMenuInflater().inflate(R.menu.savediary, menu);
		else
			getMenuInflater().inflate(R.menu.savediary1, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			// A missing "from" extra counts as 1 and only finishes; any other value opens
			// PlanActivity2 first.
			if (intent.getIntExtra("from", 1) == 1)
				finish();
			else {
				startActivity(new Intent(WritePlanActivity2.this,
						PlanActivity2.class));
				finish();
			}
			break;
		default:
			// Any non-home item saves a new plan, or for an existing one toggles edit mode,
			// cancels or saves.
			if (planIndex == -1) {
				Integer dateIndex = 0;
				// Arithmetic packs the date as yyyyMMdd: month 3 and day 7 add 300 + 7 = 307, so
				// the four year digits are followed by 0307. A slot digit is appended next.
				String dateString = String.valueOf(selectedYear * 10000 + selectedMonth * 100 + selectedDay);
				SQLiteDatabase db = context.openOrCreateDatabase("diary.db",
						Context.MODE_PRIVATE, null);
				Cursor cursor = null;
				// Without the fhplan table no slot can be taken, so slot 0 is used without
				// probing.
				if (DiaryHelper.tableExists(context, "fhplan")) {
					int i;
					// Probes slots 0 to 9 and stops at the first index with no row, closing the
					// database there.
					for (i = 0; i < 10; i++) {
						dateIndex = Integer.parseInt(dateString + i);
						cursor = db.query("fhplan",
								new String[] { "dateindex" }, "dateindex=?",
								new String[] { String.valueOf(dateIndex) }, null,
								null, null);
						if (cursor.getCount() != 0) {
							cursor.close();
							continue;
						} else {
							cursor.close();
							db.close();
							break;
						}
					}
					// all ten slots of the day are taken
					if (i >= 10)
						dateIndex = -1;
				} else {
					dateIndex = Integer.parseInt(dateString + "0");
				}
				// Closes whatever the loop left open, for the cases where no free slot was found
				// or no probe ran; errors here are ignored.
				try {
					if (cursor != null)
						cursor.close();
					db.close();
				} catch (Exception e) {
				}
				if (dateIndex == -1) {
					new AlertDialog.Builder(this).setMessage("单日计划不得超过10个。")
							.setTitle("单日计划数量上限")
							.setPositiveButton("确定", null).show();
					// Returning without saving leaves the user on the screen to pick another day.
					return false;
				} else {
					content = contentEdit.getText().toString();
					// Blank or whitespace-only content is stored as a fixed placeholder text.
					if (content.trim().equals(""))
						content = "  无 -内-容";
					// Only level 2 passes the reminder hour and minute; other levels save without
					// a time.
					if (level == 2) {
						int[] timeInfo = new int[2];
						timeInfo[0] = selectedHour;
						timeInfo[1] = selectedMinute;
						DiaryHelper.savePlan(context, content, dateIndex,
								level, timeInfo);
					} else {
						DiaryHelper.savePlan(context, content, dateIndex,
								level, null);
					}
				}
			} else {
				// While locked, any non-home item unlocks every input and switches to edit mode.
				if (!editing) {
					dateView.setClickable(true);
					timeView.setClickable(true);
					levelRadio0.setClickable(true);
					levelRadio1.setClickable(true);
					levelRadio2.setClickable(true);
					contentEdit.setClickable(true);
					contentEdit.setFocusable(true);
					contentEdit.setFocusableInTouchMode(true);
					editing = true;
					// rebuild the options menu for the editing state
					getWindow().invalidatePanelMenu(
							Window.FEATURE_OPTIONS_PANEL);
				} else {
					// Cancel puts back the values loaded in onCreate and locks the inputs again.
					if (item.getItemId() == R.id.cancel) {
						if (originalLevel == 2) {
							timePicker.setCurrentHour(originalHour);
							timePicker.setCurrentMinute(originalMinute);
							selectedHour = originalHour;
							selectedMinute = originalMinute;
						} else {
							timePicker.setCurrentHour(9);
							timePicker.setCurrentMinute(0);
							selectedHour = 9;
							selectedMinute = 0;
						}
						hourText = DiaryHelper.padTwoDigits(selectedHour);
						minuteText = DiaryHelper.padTwoDigits(selectedMinute);
						timeView.setText("                " + hourText + "："
								+ minuteText + "                ");
						contentEdit.setText(originalContent);
						// planDate from onCreate resets the selected date, with the month shifted
						// back to 1-based.
						calendar.setTime(planDate);
						selectedYear = calendar.get(Calendar.YEAR);
						selectedMonth = calendar.get(Calendar.MONTH) + 1;
						selectedDay = calendar.get(Calendar.DAY_OF_MONTH);
						// init takes the 0-based month straight from the calendar, as in onCreate.
						datePicker.init(calendar.get(Calendar.YEAR),
								calendar.get(Calendar.MONTH),
								calendar.get(Calendar.DAY_OF_MONTH),
								dateListener);
						// dateText still holds the original date label built in onCreate.
						dateView.setText(" " + dateText + " ");

						if (originalLevel == 0)
							levelRadio0.setChecked(true);
						else {
							if (originalLevel == 1)
								levelRadio1.setChecked(true);
							else
								levelRadio2.setChecked(true);
						}
						dateView.setClickable(false);
						timeView.setClickable(false);
						levelRadio0.setClickable(false);
						levelRadio1.setClickable(false);
						levelRadio2.setClickable(false);
						contentEdit.setClickable(false);
						contentEdit.setFocusable(false);
						editing = false;
						getWindow().invalidatePanelMenu(
								Window.FEATURE_OPTIONS_PANEL);
					} else {
						if (item.getItemId() == R.id.edit) {
							content = contentEdit.getText().toString();
							if (content.trim().equals(""))
								content = "  无 -内-容";
							String dateString = String.valueOf(selectedYear * 10000 + selectedMonth * 100 + selectedDay);
							// && binds tighter than ||, so a changed time counts only when the old
							// and new level are both 2. For example, content, level and date
							// unchanged but the reminder moved from 9:00 to 10:30 still triggers a
							// rewrite.
							if (!content.equals(originalContent)
									|| level != originalLevel
									|| !dateString.equals(String.valueOf(planIndex).substring(0, 8))
									|| (level == 2 && level == originalLevel)
									&& (originalHour != selectedHour || originalMinute != selectedMinute)) {
								SQLiteDatabase db = openOrCreateDatabase(
										"diary.db", MODE_PRIVATE, null);
								// The old row is deleted first and the plan is re-saved under a
								// fresh slot, so a date change moves it to the new day. A new day
								// that holds ten other plans keeps the old row and its alarm, and
								// the limit dialog below shows.
								if (DatabaseUtils.queryNumEntries(db, "fhplan",
										"dateindex between ? and ? and dateindex<>?",
										new String[] { dateString + "0", dateString + "9",
												String.valueOf(planIndex) }) < 10) {
									db.delete("fhplan", "dateindex=?",
											new String[] { String.valueOf(planIndex) });
									if (originalLevel != 0) {
										Intent intent = new Intent("PC_CLOCK");
										// The PendingIntent must match the action and request code
										// used when the alarm was registered, here the negated
										// index, for cancel to find it.
										int requestId = 0 - planIndex;
										PendingIntent pi = PendingIntent
												.getBroadcast(context, requestId,
														intent, 0);
										AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
										am.cancel(pi);
										// Reminder bookkeeping in the restart table is keyed by
										// the index with a leading minus sign.
										db.delete("restart", "dateindex=?",
												new String[] { "-" + planIndex });
									}
								}
								Integer dateIndex = 0;
								Cursor cursor = null;
								int i;
								// Same slot probe as for a new plan. The freed old slot can be
								// taken again, so the saved index may differ from planIndex even
								// on the same day.
								for (i = 0; i < 10; i++) {
									dateIndex = Integer.parseInt(dateString + i);
									cursor = db.query("fhplan",
											new String[] { "dateindex" },
											"dateindex=?",
											new String[] { String.valueOf(dateIndex) }, null, null,
											null);
									if (cursor.getCount() != 0) {
										cursor.close();
										continue;
									} else {
										cursor.close();
										cursor = null;
										db.close();
										db = null;
										break;
									}
								}
								// all ten slots of the day are taken
								if (i >= 10)
									dateIndex = -1;
								// Cursor and db are nulled when a free slot closes them, so only
								// handles still open are closed here.
								try {
									if (cursor != null) {
										cursor.close();
									}
									if (db != null) {
										db.close();
									}
								} catch (Exception e) {
								}
								if (dateIndex == -1) {
									new AlertDialog.Builder(this)
											.setMessage("单日计划不得超过10个。")
											.setTitle("单日计划数量上限")
											.setPositiveButton("确定", null).show();
								} else {
									content = contentEdit.getText().toString();
									if (content.trim().equals(""))
										content = "  无 -内-容 ";
									if (level == 2) {
										int[] timeInfo = new int[2];
										timeInfo[0] = selectedHour;
										timeInfo[1] = selectedMinute;
										DiaryHelper.savePlan(context, content,
												dateIndex, level, timeInfo);
									} else {
										DiaryHelper.savePlan(context, content,
												dateIndex, level, null);
									}
								}
							} else {
								this.finish();
							}
						}
					}
				}
			}
		}
		return true;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
		// For an existing plan, editing shows the cancel item and names the edit item "保存" (save);
		// otherwise cancel is hidden and the item reads "编辑" (edit). It runs again after each
		// invalidatePanelMenu call.
		if (planIndex != -1) {
			MenuItem cancelItem = menu.findItem(R.id.cancel);
			MenuItem saveItem = menu.findItem(R.id.edit);
			if (editing) {
				cancelItem.setVisible(true);
				saveItem.setTitle("保存");
			} else {
				cancelItem.setVisible(false);
				saveItem.setTitle("编辑");
			}
		}

		return true;
	}

	@Override
	protected void onResume() {
		// Forces portrait on each resume, but only when the requested orientation differs, since
		// changing it can cause a configuration change.
		if (this.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		super.onResume();
	}
}
