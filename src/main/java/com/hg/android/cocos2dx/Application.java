/*
 * Abstract ActivityGroup base that stores itself in a static field, adds a top-anchored
 * RelativeLayout overlay for views that need a window, starts the framework, and checks the
 * content provider authority resource before it finishes creation. Each lifecycle callback calls
 * super first and then forwards the event to PluginRegistry, so plugins see events after the
 * activity has handled them. getInstance() prefers an activity registered through
 * setActivityInstance and falls back to this activity. A resource flag decides fullscreen mode,
 * and hideSystemUI() is applied again on focus gain and whenever the system bars reappear.
 */
package com.hg.android.cocos2dx;

import android.app.Activity;
import android.app.ActivityGroup;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.hg.framework.FrameworkWrapper;
import com.hg.framework.PluginRegistry;
import com.hg.framework.core.R;

abstract public class Application extends ActivityGroup {

	// ===========================================================
	// Fields
	// ===========================================================

	protected static Application      instance;
	/**
	 * Optional override for getInstance(); while it is null, callers get the Application itself.
	 */
	protected static Activity         activityInstance;

	/**
	 * Overlay layout created in onCreate; setLayout can replace the reference without detaching
	 * the old view.
	 */
	private RelativeLayout 		  layout;

	/**
	 * Latest intent: it starts as the launch intent and onNewIntent replaces it.
	 */
	private Intent                    mApplicationIntent;
	private ViewGroup                 mLayout;

	/**
	 * Starts true, but onCreate overwrites it from R.bool.enable_fullscreen before any hiding
	 * happens.
	 */
	private boolean mEnableFullscreenMode = true;

	// ===========================================================
	// Getters
	// ===========================================================

	public static Application getApplicationInstance() {
		return instance;
	}
	
	public static Activity getInstance() {
		if (activityInstance != null) {
			return activityInstance;
		} 
		else {
			return getApplicationInstance();
		}
	}

	// ===========================================================
	// Getters & Setters
	// ===========================================================
	
	public static void setActivityInstance(Activity instance) {
		Application.activityInstance = instance; 
	}
	
	public Intent getApplicationIntent() {
		return this.mApplicationIntent;
	}

	public RelativeLayout getLayout() {
		return this.layout;
	}

	public void setLayout(RelativeLayout layout) {
		this.layout = layout;
	}

	// ===========================================================
	// Methods for/from SuperClass/Interfaces
	// ===========================================================

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The plugins get the result after the ActivityGroup has seen it, whatever the request
		// code.
		super.onActivityResult(requestCode, resultCode, data);

		//Forward the activity result to the plugins
		PluginRegistry.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		// This is set first so that code run later in this method, including
		// FrameworkWrapper.startup(), can reach this activity through the static getters.
		instance = this;

		this.mApplicationIntent = this.getIntent();

		/* Create the viewGroup used to attach the views that require a window. */ {
			// WRAP_CONTENT height with TOP gravity keeps the overlay at the top edge instead of
			// covering the whole window.
			layout = new RelativeLayout(this);
			FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			layoutParams.gravity = Gravity.TOP;
			layout.setVisibility(View.VISIBLE);
			layout.bringToFront();
			this.addContentView(layout, layoutParams);
		}

		/* Initialize the framework by calling FrameworkWrapper.startup(). */
		FrameworkWrapper.startup();  
		
		String fileProviderAuthority = this.getResources().getString(R.string.contentprovider_authority);
		String applicationId = FrameworkWrapper.getPackageName();
		// The authority must be the application id plus ".fileprovider"; for example, package
		// "com.example.game" needs "com.example.game.fileprovider". Any other value throws, which
		// ends startup before super.onCreate runs.
		if(!fileProviderAuthority.equals(applicationId + ".fileprovider")){
			final StringBuffer error = new StringBuffer(); 
			error.append("Error verifying content provider authority:\n")
			.append("Expected: " + applicationId + ".fileprovider\n")
			.append("Found: " + this.getResources().getString(R.string.contentprovider_authority) + "\n")
			.append("\n")
			.append("###################################################################")
			.append("###################################################################")  
			.append("### Error verifying content provider authority:                 ###")
			.append("###                                                             ###")
			.append("### To resolve this error, create a res/values/provider.xml     ###")
			.append("### with a string named contentprovider_authority.              ###")
			.append("### The value of that string must be <packagename>.fileprovider ###")
			.append("###                                                             ###")
			.append("### See the CoreFramework plugin for an example of this file.   ###")
			.append("###################################################################")
			.append("###################################################################");
			throw new RuntimeException("Error verifying content provider authority, see logcat for more information");
		}

		super.onCreate(savedInstanceState);
		
		// The later lifecycle callbacks and hideSystemUI() read this value, so fullscreen follows
		// the resource from here on.
		mEnableFullscreenMode = getResources().getBoolean(R.bool.enable_fullscreen);
		
		// The visibility listener is registered only on API 11 and above and only in fullscreen
		// mode.
		if (mEnableFullscreenMode && Build.VERSION.SDK_INT >= 11) {
			hideSystemUI();
			
			// Hide the system bars again whenever they become visible.
			getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
                @Override
                public void onSystemUiVisibilityChange(int visibility) {
                    // A cleared FULLSCREEN bit means the bars have become visible, for example
                    // after a swipe, so they are hidden again.
                    if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                        hideSystemUI();
                    }
                }
            });
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		//Inform the plugins that the activity has been destroyed
		PluginRegistry.onDestroy();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// super is not called here, so only the stored intent changes; getApplicationIntent() then
		// returns this newer one.
		this.mApplicationIntent = intent;
	}

	@Override
	protected void onPause() {
		super.onPause();

		//Inform the plugins that the activity has been paused
		PluginRegistry.onPause();
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		
		PluginRegistry.onRestart();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// This sets the static reference again if it is null at resume; an existing reference is
		// left as it is.
		if (instance == null) {
            instance = this;
        }

		// inform the plugins that the activity has been resumed
		PluginRegistry.onResume();
	}

	@Override
	protected void onStart() {
		super.onStart();
		
		PluginRegistry.onStart();
	}	

	@Override
	protected void onStop() {
		super.onStop();
		
		PluginRegistry.onStop();
	}	
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		
		// Regaining focus can bring the bars back, so the flags are applied again; losing focus
		// changes nothing.
		if (mEnableFullscreenMode && hasFocus) {
			hideSystemUI();
		}
	}

	// ===========================================================
	// Methods
	// ===========================================================
	
	// Hides the action bar and the system bars when fullscreen mode is enabled.
	private void hideSystemUI() {
		// The same guard as the callers, so any direct call does nothing when fullscreen is off.
		if (!mEnableFullscreenMode) {
			return;
		}
		
		if (Build.VERSION.SDK_INT >= 11 && getActionBar() != null) {
			getActionBar().hide();
		}
		
		// API 19 and above gets sticky immersive mode with hidden navigation and status bars. API
		// 14 to 18 only dims the bars through LOW_PROFILE, and older devices are left unchanged.
		if (Build.VERSION.SDK_INT >= 19) {
        	int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        	getWindow().getDecorView().setSystemUiVisibility(flags);
        }
        else if (Build.VERSION.SDK_INT >= 14) {
        	getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);	
        }
	}
}
