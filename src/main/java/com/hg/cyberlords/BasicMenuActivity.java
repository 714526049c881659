package com.hg.cyberlords;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.hg.android.cocos2dx.Application;
import com.hg.cyberlords.game.Game;
import com.hg.cyberlords.menu.MenuSound;
import com.hg.cyberlords.sound.Sound;

import java.util.Timer;

/**
 * Base of the menu screens: the framework's current activity while shown, owner of the menu
 * animation timer; pauses the sound when the app is left.
 */
public class BasicMenuActivity extends Activity {

	protected AnimationController animController = AnimationController.getInstance();
	protected Timer timer;
	/**
	 * Set by a screen that switches to another screen itself, so its onStop leaves the sound alone.
	 */
	protected boolean stopForcedByUser;
	/**
	 * Opened from the game (the "ingame_menu_activity" extra of HG.closeJ2MEActivity).
	 */
	protected boolean ingameMenuActivity;

	/**
	 * Opens another menu screen over this one.
	 */
	protected void openScreen(Class screen) {
		stopForcedByUser = true;
		Main.startActivityWithTransition(new Intent(this, screen), R.anim.activity_enter, R.anim.activity_exit);
	}

	public void onBack() {
		stopForcedByUser = true;
		finish();
		ReflectAPI.overridePendingTransition(this, R.anim.activity_enter, R.anim.activity_exit);
	}

	@Override
	public void onBackPressed() {
		onBack();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Application.setActivityInstance(this);
		ingameMenuActivity = getIntent().getBooleanExtra("ingame_menu_activity", false);
	}

	@Override
	protected void onResume() {
		super.onResume();

		Application.setActivityInstance(this);
		stopForcedByUser = false;
	}

	@Override
	protected void onPause() {
		super.onPause();

		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		animController.stop();
	}

	/**
	 * Without stopForcedByUser the app is being left: the sound that CustomMenuActivity.onStart
	 * plays is paused.
	 */
	@Override
	protected void onStop() {
		super.onStop();

		if (!stopForcedByUser) {
			if (Game.qmenu != null) {
				Sound.mute();
			}
			else {
				MenuSound.getInstance().onStop(this);
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// the launcher activity becomes the current one again
		if (Application.getInstance() == this) {
			Application.setActivityInstance(null);
		}
	}
}
