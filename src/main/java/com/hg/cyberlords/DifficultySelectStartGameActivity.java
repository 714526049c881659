/*
 * New-game difficulty picker. Choosing a level stores it in Game, requests a new-game load and a
 * resource reload, stops the menu music and switches to IntroScreenActivity with a custom
 * transition. The ultra button is unlocked by save status bit 0x80. Back from an in-game menu
 * first switches to MainMenuActivity before the base back handling.
 */
package com.hg.cyberlords;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import com.hg.cyberlords.game.Game;
import com.hg.cyberlords.game.SaveGameManager;
import com.hg.cyberlords.menu.FontButton;
import com.hg.cyberlords.menu.MenuSound;

public class DifficultySelectStartGameActivity extends CustomMenuActivity {
	
	/**
	 * The transition is overridden after finish() so that it applies to the activity switch that
	 * was just requested.
	 */
	private void onActivityChange() {
		MenuSound.getInstance().onStop(this);
		stopForcedByUser = true;
		HG.paused = false;
		
		final Activity currentActivity = this;
		Main.switchActivity(IntroScreenActivity.class); 
        this.finish();
        ReflectAPI.overridePendingTransition(currentActivity, R.anim.story_activity_enter, R.anim.activity_exit);	
	}
	
	@Override
	public void onBack() {
		if (ingameMenuActivity) {
			Main.switchActivity(MainMenuActivity.class);
		}
		super.onBack();
	}
	
	@Override
    public void onButtonClick(View v) {
    	int difficulty;

    	switch (v.getId()) {
	    	case R.id.button_difficulty_easy:
	    		difficulty = 0;
	    		break;
	    	case R.id.button_difficulty_normal:
	    		difficulty = 1;
	    		break;
	    	case R.id.button_difficulty_hard:
	    		difficulty = 2;
	    		break;
	    	case R.id.button_difficulty_ultra:
	    		difficulty = 3;
	    		break;
			default:
	    		super.onButtonClick(v);
	    		return;
    	}
    	if (difficulty >= 0) {
    		Game.setDifficulty(difficulty);
    		// Requests loading a new game and a resource reload before the intro screen takes over.
    		Game.requestedLoadingState = Game.LOADING_NEW_GAME;
    		Game.requestedApplicationLoadResources = true;
        	onActivityChange();
	    }
    }
	    
	@Override
    public void onCreate(Bundle savedInstanceState) {
    	
    	// The layout must come before super.onCreate, because the base class looks up views in it.
    	setContentView(R.layout.difficulty_select_menu);
		super.onCreate(savedInstanceState);
		
		FontButton fontButton = (FontButton) this.findViewById(R.id.button_difficulty_ultra);
		// the ultra difficulty is unlocked by a save game status flag
		if ((SaveGameManager.saveGameStatus & 0x80) > 0) {
			fontButton.setClickable(true);
			fontButton.setTextColor(Color.WHITE);
		}
		else {
			fontButton.setClickable(false);
			// A locked ultra button is greyed with 0xA0A0A0A0, a lighter grey than the options
			// picker uses.
			fontButton.setTextColor(0xA0A0A0A0);
		}
    }	
}
