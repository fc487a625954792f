/*
 * Builds the settings screen and owns the state that the package's click listeners read and write
 * through their holder reference. onAttach stores the activity before onCreateView runs.
 * onCreateView then opens the SharedPreferences file "SP", inflates the layout for the theme and
 * sex, finds every widget, and fills in the version, name, sex and birthday. It also prepares a
 * DatePicker and attaches one listener per control. The birthday values, their labels and the
 * picker are static, so other code can reach them without an instance.
 */
package com.lanrevex.fdiary;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
@SuppressWarnings("deprecation")
public class SettingsFragment extends Fragment {

    /**
     * Set in onAttach; every listener uses it for toasts, dialogs, preferences and starting
     * activities.
     */
    Activity activity;
    Button lockButton;
    Button editButton;
    Button confirmButton;
    RelativeLayout lockRow1;
    RelativeLayout lockRow2;
    RelativeLayout lockRow3;
    RelativeLayout editRow1;
    RelativeLayout editRow2;
    RelativeLayout editRow3;
    /**
     * True while the profile edit rows are visible; EditToggleListener flips it.
     */
    boolean editing = false;
    /**
     * Written by the import and export listeners, which swap the source and target roles.
     */
    String targetDbPath;
    /**
     * Kept from onCreateView so that createSettingView can inflate without parameters.
     */
    LayoutInflater inflater;
    ViewGroup container;
    /**
     * The sex as stored when the view was built; theme 2 and 3 layouts and the switch colour
     * depend on it, and EditToggleListener compares against it.
     */
    Boolean isMale;
    EditText passwordField;
    EditText confirmField;
    EditText nameField;
    RadioButton maleButton;
    RadioButton femaleButton;
    TextView versionText;
    TextView nameText;
    SharedPreferences prefs;
    /**
     * One editor made per view creation; every listener puts and commits through it.
     */
    SharedPreferences.Editor prefsEditor;
    ImageView sexIcon;
    /**
     * Shown, after a "v", only when the package's version name can't be looked up.
     */
    String defaultVersion = "0.1.0";
    String sourceDbPath = "";
    DateChangedListener dateListener;
    /**
     * Built anew in every onCreateView and never added to this view's layout here.
     */
    public static DatePicker datePicker;
    /**
     * pickedMonth and pickedDay follow the picker as it changes (month 1–12); savedMonth and
     * savedDay are what EditToggleListener writes. Both pairs start from the stored birthday or
     * from 1 January.
     */
    static int pickedMonth;
    static int pickedDay;
    /**
     * The stored birthday as read, or -1 when the key is absent.
     */
    int birthdayMonth;
    int birthdayDay;
    static int savedMonth;
    static int savedDay;
    /**
     * birthdayText is the profile label, updated through the class by EditToggleListener;
     * setBirthdayText is the tappable edit-row text whose placeholder marks an unset birthday.
     */
    static TextView birthdayText;
    static TextView setBirthdayText;
    /**
     * Set from the stored lock flag in createSettingView, then flipped by LockToggleListener.
     */
    public boolean lockEnabled = false;
    ImageButton checkUpdateButton;
    ImageButton helpButton;
    Intent helpIntent;
    
    /**
     * Inflates the layout for the theme, picking by sex as well for themes 2 and 3. It finds the
     * lock switch and sets lockEnabled and the switch image from the stored lock flag. Any theme
     * outside 0–3 falls back to the setting1 layout with a yellow switch. It reads inflater,
     * container, prefs and isMale, so those must be set first.
     */
    private View createSettingView(int theme){
    	View v= null;
    	switch(theme){
		case 0:
			v = inflater.inflate(R.layout.setting, container, false);
			lockButton = (Button) v.findViewById(R.id.lock);
    		if(!prefs.getBoolean("lock", false)){
    			lockEnabled = false;
    			lockButton.setBackgroundResource(R.drawable.switch_off);
    		} else{
    			lockEnabled = true;
    			lockButton.setBackgroundResource(R.drawable.switch_on_orange);
    		}
			break;
		case 1:
			v = inflater.inflate(R.layout.setting1, container, false);
			lockButton = (Button) v.findViewById(R.id.lock);
    		if(!prefs.getBoolean("lock", false)){
    			lockEnabled = false;
    			lockButton.setBackgroundResource(R.drawable.switch_off);
    		} else{
    			lockEnabled = true;
    			lockButton.setBackgroundResource(R.drawable.switch_on_green);
    		}
			break;
		case 2:
			if(isMale){
				v = inflater.inflate(R.layout.setting2, container, false);
			} else {
				v = inflater.inflate(R.layout.setting2_girl, container, false);
			}
			lockButton = (Button) v.findViewById(R.id.lock);
    		if(!prefs.getBoolean("lock", false)){
    			lockEnabled = false;
    			lockButton.setBackgroundResource(R.drawable.switch_off);
    		} else{
    			lockEnabled = true;
    			if(isMale){
    				lockButton.setBackgroundResource(R.drawable.switch_on_green);
    			} else {
    				lockButton.setBackgroundResource(R.drawable.switch_on_pink);
    			}
    		}
			break;
		case 3:
			if(isMale){
				v = inflater.inflate(R.layout.setting3, container, false);
			} else {
				v = inflater.inflate(R.layout.setting3_girl, container, false);
			}
			lockButton = (Button) v.findViewById(R.id.lock);
    		if(!prefs.getBoolean("lock", false)){
    			lockEnabled = false;
    			lockButton.setBackgroundResource(R.drawable.switch_off);
    		} else{
    			lockEnabled = true;
    			if(isMale){
    				lockButton.setBackgroundResource(R.drawable.switch_on_yellow);
    			} else {
    				lockButton.setBackgroundResource(R.drawable.switch_on_green);
    			}
    		}
			break;
		default:
			v = inflater.inflate(R.layout.setting1, container, false);
			lockButton = (Button) v.findViewById(R.id.lock);
    		if(!prefs.getBoolean("lock", false)){
    			lockEnabled = false;
    			lockButton.setBackgroundResource(R.drawable.switch_off);
    		} else{
    			lockEnabled = true;
    			lockButton.setBackgroundResource(R.drawable.switch_on_yellow);
    		}
			break;
    	}
    	return v;
    }
    
    /**
     * Read from the "theme" preference in onCreateView; LockToggleListener also uses it to colour
     * the switch when turning it on.
     */
    int theme = 0;
	
	/**
	 * Order matters here. prefs, theme and isMale must be loaded before createSettingView, and
	 * lockButton only exists after it returns, so its listener is attached afterwards.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		this.inflater = inflater;
		this.container = container;
		prefs = activity.getSharedPreferences("SP", Context.MODE_PRIVATE);
		theme = prefs.getInt("theme", 0);
		isMale = prefs.getBoolean("sex", false);
		View view = createSettingView(theme);
		prefsEditor = prefs.edit();
		//set lock setting
    	lockButton.setOnClickListener(new LockToggleListener(this));
		
		versionText = (TextView) view.findViewById(R.id.version);
		editButton = (Button) view.findViewById(R.id.editB);
		//lock password setting items
		lockRow1 = (RelativeLayout) view.findViewById(R.id.r1);
		lockRow2 = (RelativeLayout) view.findViewById(R.id.r2);
		lockRow3 = (RelativeLayout) view.findViewById(R.id.r3);		
		passwordField = (EditText) view.findViewById(R.id.code);		
		confirmField = (EditText) view.findViewById(R.id.confirm);
		//edit items
		editRow1 = (RelativeLayout) view.findViewById(R.id.rl1);
		editRow2 = (RelativeLayout) view.findViewById(R.id.rl2);
		editRow3 = (RelativeLayout) view.findViewById(R.id.rl3);
		nameField = (EditText) view.findViewById(R.id.setname);
		maleButton = (RadioButton) view.findViewById(R.id.boy);
		femaleButton = (RadioButton) view.findViewById(R.id.girl);
		nameText = (TextView) view.findViewById(R.id.name);
		sexIcon = (ImageView) view.findViewById(R.id.sex);
		birthdayText = (TextView) view.findViewById(R.id.birthday);
		setBirthdayText = (TextView) view.findViewById(R.id.setbirthday);
		//buttons
		confirmButton = (Button) view.findViewById(R.id.confirmb);
		checkUpdateButton = (ImageButton) view.findViewById(R.id.checkv);
		helpButton = (ImageButton) view.findViewById(R.id.help);
		exportButton = (ImageButton) view.findViewById(R.id.exportB);
		importButton = (ImageButton) view.findViewById(R.id.importB);
		//get version name
		String version = defaultVersion;
		// On NameNotFoundException the version keeps defaultVersion, so the label reads v0.1.0.
		try {
		    PackageInfo pInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
		    version = pInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
		}		
		versionText.setText("v" + version);
		//prepare birthday date pickers
		dateListener = new DateChangedListener(this);
		// Fixed to the year 2000, which as a leap year lets 29 February be picked; init takes a
		// zero-based month, hence birthdayMonth - 1.
		datePicker = new DatePicker(activity);
		birthdayMonth = prefs.getInt("birthdayM", -1);
		birthdayDay = prefs.getInt("birthdayD", -1);
		// Only the day is tested: any stored day other than -1 counts as a saved birthday. For
		// example, birthdayM=3 and birthdayD=7 set both labels and start the picker at month index
		// 2, day 7. Otherwise all four values default to 1 January.
		if(birthdayDay != -1){
			setBirthdayText.setTypeface(Typeface.MONOSPACE, Typeface.NORMAL);
			setBirthdayText.setText(DiaryHelper.padTwoDigits(birthdayMonth) + "月" + DiaryHelper.padTwoDigits(birthdayDay) + "日");
			birthdayText.setText(DiaryHelper.padTwoDigits(birthdayMonth) + "月" + DiaryHelper.padTwoDigits(birthdayDay) + "日");
			pickedMonth = birthdayMonth;
			pickedDay = birthdayDay;
			savedMonth = birthdayMonth;
			savedDay = birthdayDay;
			datePicker.init(2000, birthdayMonth - 1, birthdayDay, dateListener);
		} else {
			pickedMonth = 1;
			pickedDay = 1;
			savedMonth = 1;
			savedDay = 1;
			datePicker.init(2000, 0, 1, dateListener);
		}
		// hide the first field of the picker
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH){
			((ViewGroup)((ViewGroup) datePicker.getChildAt(0)).getChildAt(0)).getChildAt(0).setVisibility(View.GONE);
		} else {
			((ViewGroup)datePicker.getChildAt(0)).getChildAt(0).setVisibility(View.GONE);
		}
	    // On Honeycomb and later, the calendar part of the picker is turned off unless
	    // DiaryHelper.getOrientation reports landscape.
	    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB
	    		&& DiaryHelper.getOrientation(activity) != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
	    		){
			datePicker.setCalendarViewShown(false);
		}
		// A missing name shows as the six-space default in both the label and the edit field.
		nameText.setText(prefs.getString("name", "      "));
		nameField.setText(prefs.getString("name", "      "));
	    //sex icon
	    if(prefs.getBoolean("sex", false)){
	    	sexIcon.setBackgroundResource(R.drawable.male_48);
	    	maleButton.setChecked(true);
	    } else {
	    	sexIcon.setBackgroundResource(R.drawable.female_48);
	    	femaleButton.setChecked(true);
	    }
	    
	    confirmButton.setOnClickListener(new PasswordSaveListener(this));
		// call the date dialog when it is clicked
		setBirthdayText.setOnClickListener(new BirthdayClickListener(this));
		editButton.setOnClickListener(new EditToggleListener(this));
        checkUpdateButton.setOnClickListener(new UpdateCheckListener(this));
        //import and export
        importButton.setOnClickListener(new ImportClickListener(this));
        exportButton.setOnClickListener(new ExportClickListener(this));
        helpButton.setOnClickListener(new HelpClickListener(this));
		return view;
	}
	
    /**
     * Assigned in onCreateView along with the other widgets.
     */
    ImageButton importButton;
    ImageButton exportButton;

    /**
     * Runs before onCreateView, which needs the activity to open the preferences.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }
}
