package com.hg.android;

import android.app.Activity;
import android.os.Build;
import android.view.View;

/**
 * Platform services shared by the activities of the game.
 */
public class Framework {

	private static Framework instance;

	private Framework() {
	}

	public static synchronized Framework getInstance() {
		if (instance == null) {
			instance = new Framework();
		}
		return instance;
	}

	/**
	 * Hides the action bar and the system bars of the given activity: sticky immersive mode from
	 * API 19, dimmed bars on API 14 to 18.
	 */
	public void hideSystemUI(Activity activity) {
		if (activity == null) {
			return;
		}
		if (Build.VERSION.SDK_INT >= 11 && activity.getActionBar() != null) {
			activity.getActionBar().hide();
		}
		View decorView = activity.getWindow().getDecorView();
		if (Build.VERSION.SDK_INT >= 19) {
			decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
					| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
					| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
					| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
		} else if (Build.VERSION.SDK_INT >= 14) {
			decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
		}
	}
}
