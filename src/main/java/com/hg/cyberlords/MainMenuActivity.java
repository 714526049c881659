package com.hg.cyberlords;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.hg.cyberlords.menu.MenuSound;

/**
 * Main menu: new game, options and help; back leaves the app. Sets the menu music.
 */
public class MainMenuActivity extends CustomMenuActivity {

	/**
	 * Leaves the app: releases the menu music and closes the launcher activity below.
	 */
	@Override
	public void onBack() {
		MenuSound.getInstance().onDestroy(this);
		super.onBack();
		Main.getApplicationInstance().finish();
	}

	@Override
	public void onButtonClick(View v) {
		switch (v.getId()) {
			case R.id.button_main_new_game:
				openScreen(DifficultySelectStartGameActivity.class);
				break;
			case R.id.button_main_options:
				openScreen(OptionsActivity.class);
				break;
			case R.id.button_main_help:
				openScreen(HelpMenuActivity.class);
				break;
			default:
				super.onButtonClick(v);
				break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.main_menu);
		super.onCreate(savedInstanceState);

		((TextView) findViewById(R.id.custom_back)).setText(R.string.T_MENU_EXIT);
		// before the first onStart, which plays it
		MenuSound.getInstance().onInit(this, R.raw.menu_music);
	}
}
