/*
 * Builds the home screen from the "theme" and "sex" values in the "SP" preferences. It then wires
 * three write buttons and three section layouts to listeners that start other activities through
 * the fragment. onAttach must run first, since both the preference access and the asset fonts go
 * through the stored activity. Text in editText is carried across state saves under the key "eT1".
 */
package com.lanrevex.fdiary;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class HomeFragment extends Fragment {
	/**
	 * Set in onAttach; onCreateView and the navigation listeners rely on it being non-null.
	 */
	Activity activity;
	LinearLayout diaryLayout, planLayout, commentLayout;
	ViewGroup container;
	LayoutInflater layoutInflater;
	SharedPreferences preferences;

	TextView diaryTextView, commentTextView, planTextView;
	Button writeDiaryButton, writePlanButton, writeCommentButton;
	/**
	 * targetIntent is written by the navigation listeners with the intent they last started.
	 */
	Intent navIntent, targetIntent;
	EditText editText;
	
	/**
	 * Themes 1 to 3 also set a typeface on the three section labels. Themes 2 and 3 choose layout
	 * and font by the "sex" flag, with true picking the plain layout and false the _girl one.
	 * Theme 0 and any unknown value set no typeface.
	 */
	private View createThemeView(int theme) {
		boolean sex = preferences.getBoolean("sex", false);
		Typeface tf;
		View view;

		switch (theme) {
		// Any theme outside 0 to 3 gets the diary1 layout like theme 1, but keeps the layout's own
		// font.
		default:
			// attachToRoot is false: container only supplies layout params, and the fragment adds
			// the returned view itself.
			view = layoutInflater.inflate(R.layout.diary1, container, false);
			break;
		case 0:
			view = layoutInflater.inflate(R.layout.diary, container, false);
			break;
		case 1:
			view = layoutInflater.inflate(R.layout.diary1, container, false);
			diaryTextView = (TextView) view.findViewById(R.id.diarytv);
			commentTextView = (TextView) view.findViewById(R.id.commtv);
			planTextView = (TextView) view.findViewById(R.id.plantv);
			tf = Typeface.createFromAsset(activity.getAssets(),
					"font/young.ttf");
			diaryTextView.setTypeface(tf);
			commentTextView.setTypeface(tf);
			planTextView.setTypeface(tf);
			break;
		case 2:
			if (sex) {
				view = layoutInflater.inflate(R.layout.diary2, container, false);
				tf = Typeface.createFromAsset(activity.getAssets(),
						"font/grand.ttf");
			} else {
				view = layoutInflater.inflate(R.layout.diary2_girl, container,
						false);
				tf = Typeface.createFromAsset(activity.getAssets(),
						"font/young_girl.ttf");
			}
			diaryTextView = (TextView) view.findViewById(R.id.diarytv);
			commentTextView = (TextView) view.findViewById(R.id.commtv);
			planTextView = (TextView) view.findViewById(R.id.plantv);
			diaryTextView.setTypeface(tf);
			commentTextView.setTypeface(tf);
			planTextView.setTypeface(tf);
			break;
		case 3:
			if (sex) {
				view = layoutInflater.inflate(R.layout.diary3, container, false);
				tf = Typeface.createFromAsset(activity.getAssets(),
						"font/young.ttf");
			} else {
				view = layoutInflater.inflate(R.layout.diary3_girl, container,
						false);
				tf = Typeface.createFromAsset(activity.getAssets(),
						"font/young_girl.ttf");
			}
			diaryTextView = (TextView) view.findViewById(R.id.diarytv);
			commentTextView = (TextView) view.findViewById(R.id.commtv);
			planTextView = (TextView) view.findViewById(R.id.plantv);
			diaryTextView.setTypeface(tf);
			commentTextView.setTypeface(tf);
			planTextView.setTypeface(tf);
			break;
		}

		return view;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		this.layoutInflater = inflater;
		this.container = container;
		preferences = activity.getSharedPreferences("SP", Activity.MODE_PRIVATE);

		// A missing key gives theme 0, the plain diary layout.
		int theme = preferences.getInt("theme", 0);

		View view = createThemeView(theme);

		// Every theme layout must define these six ids; a null from findViewById would fail at
		// setOnClickListener.
		writeDiaryButton = (Button) view.findViewById(R.id.wdbutton);
		writePlanButton = (Button) view.findViewById(R.id.wpbutton);
		writeCommentButton = (Button) view.findViewById(R.id.wcbutton);
		diaryLayout = (LinearLayout) view.findViewById(R.id.diaryl);
		planLayout = (LinearLayout) view.findViewById(R.id.planl);
		commentLayout = (LinearLayout) view.findViewById(R.id.comml);
		writeDiaryButton.setOnClickListener(new NavigateToWriteDiaryListener(this));
		writePlanButton.setOnClickListener(new NavigateToWritePlanListener(this));
		writeCommentButton.setOnClickListener(new NavigateToWriteCommentListener(this));
		diaryLayout.setOnClickListener(new NavigateToDiaryListener(this));
		planLayout.setOnClickListener(new NavigateToPlanListener(this));
		commentLayout.setOnClickListener(new NavigateToCommentListener(this));

		if (savedInstanceState != null
				&& savedInstanceState.getString("eT1") != null) {
			editText.setText(savedInstanceState.getString("eT1"));
		}

		return view;
	}

	@Override
	public void onAttach(Activity activity) {
		// Stored before super so the activity is available to every later lifecycle call.
		this.activity = activity;
		super.onAttach(activity);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Nothing is saved while editText is unset.
		if (editText != null && editText.getText().toString() != null) {
			outState.putString("eT1", editText.getText().toString());
		}
		super.onSaveInstanceState(outState);
	}
}
