/*
 * Shows a splash image that fades, then either opens MainActivity or, when the "lock" preference
 * is true, replaces the image with a password field and hint. onCreate wires the animation to this
 * activity as listener, so all further flow starts in onAnimationEnd. In the locked case, text
 * checking is handed to PasswordTextWatcher, and ToggleKeyboardTask runs on a Timer after a short
 * delay. The back key is swallowed until the fade has ended, and the screen is held in portrait.
 */
package com.lanrevex.fdiary;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Timer;

public class WelcomeActivity extends Activity implements AnimationListener{
	SharedPreferences prefs;
	SharedPreferences.Editor prefsEditor;
	private ImageView welcomeImage = null;
	private Animation fadeAnimation = null;
	String password;
	/**
	 * Set when the fade ends and gates the back key in onKeyDown.
	 */
	boolean animationDone = false;
	EditText passwordField;
	TextView hintLabel;
	Intent mainIntent;
	public void onAnimationEnd(Animation animation) {
		animationDone = true;
		boolean lock = prefs.getBoolean("lock", false);
		if(lock){
			welcomeImage.setVisibility(View.GONE);
			passwordField.setVisibility(View.VISIBLE);
			hintLabel.setVisibility(View.VISIBLE);
			// Falls back to three spaces when no password is stored.
			password = prefs.getString("password", "   ");
			Timer t = new Timer();
			// Timer runs the task on its own background thread, not the UI thread.
			t.schedule(new ToggleKeyboardTask(this),619);
			passwordField.setFocusable(true);
			passwordField.setFocusableInTouchMode(true);
			passwordField.requestFocus();
			passwordField.requestFocusFromTouch();
			passwordField.addTextChangedListener(new PasswordTextWatcher(this));
		}
		else{
	        startActivity(mainIntent);
	        // Finishing after starting MainActivity keeps the splash out of the back stack.
	        finish();
		}
	}
	public void onAnimationRepeat(Animation animation) {
		
	}
	public void onAnimationStart(Animation animation) {
		
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.welcome);
	     // The same "SP" preference file supplies theme and sex in WritePlanActivity.
	     prefs = getSharedPreferences("SP", MODE_PRIVATE); 
	     prefsEditor = prefs.edit();
		welcomeImage = (ImageView)findViewById(R.id.welcome_image_view);
		passwordField = (EditText)findViewById(R.id.code);
		hintLabel = (TextView)findViewById(R.id.label);
	     mainIntent = new Intent(this,MainActivity.class);
		fadeAnimation = AnimationUtils.loadAnimation(this,R.drawable.welcome_alpha);
		fadeAnimation.setFillEnabled(true);
		// Fill-after keeps the last frame of the fade visible once it ends.
		fadeAnimation.setFillAfter(true);
		welcomeImage.setAnimation(fadeAnimation);
                 fadeAnimation.setAnimationListener(this);

	}
	 public boolean onKeyDown(int keyCode, KeyEvent event) {
	        // Every key is consumed because true is always returned, and back finishes only after
	        // the fade has ended.
	        if ((keyCode == KeyEvent.KEYCODE_BACK)&&animationDone) {
	            finish();
	        }
	        
	        return true;
	    }
     protected void onResume() {
        if(getRequestedOrientation()!=ActivityInfo.SCREEN_ORIENTATION_PORTRAIT){
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        super.onResume();
     }
	
}
