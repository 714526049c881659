package com.hg.cyberlords;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.hg.android.cocos2dx.Application;
import com.hg.cyberlords.game.SaveGameManager;
import com.hg.cyberlords.util.InAppBilling;

/**
 * Launcher activity: starts the framework and the billing, opens the main menu and switches the
 * app's screens on the current activity.
 */
public class Main extends Application {

	/**
	 * Starts the next screen from the current activity; the caller finishes its own screen.
	 */
	public static void switchActivity(Intent intent) {
		getInstance().startActivity(intent);
	}

	public static void switchActivity(Class activityClass) {
		switchActivity(new Intent(getInstance(), activityClass));
	}

	public static void startActivityWithTransition(Intent intent, int enterAnim, int exitAnim) {
		Activity current = getInstance();
		current.startActivity(intent);
		ReflectAPI.overridePendingTransition(current, enterAnim, exitAnim);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		InAppBilling.getInstance().init();
		// the difficulty picker reads the unlock status before any game has loaded
		SaveGameManager.loadAchievements();
		switchActivity(MainMenuActivity.class);
	}

	@Override
	protected void onDestroy() {
		InAppBilling.getInstance().onDestroy();
		super.onDestroy();
	}
}
