/*
 * Difficulty picker in the options menu. The four buttons map to levels 0 to 3, and a tap stores
 * the level in Game and recolours the buttons at once. The ultra button is enabled only when save
 * status bit 0x80 is set, and onStart refreshes the highlight from Game.difficultyStep.
 */
package com.hg.cyberlords;

import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.hg.cyberlords.game.Game;
import com.hg.cyberlords.game.SaveGameManager;
import com.hg.cyberlords.menu.FontButton;

public class DifficultySelectOptionActivity extends CustomMenuActivity {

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
	    	updateDifficulty(difficulty);
	    }
    }
    
	@Override
    public void onCreate(Bundle savedInstanceState) {
    	
    	// The layout must be set before super.onCreate, because CustomMenuActivity.onCreate looks
    	// up views in it.
    	setContentView(R.layout.difficulty_select_menu);
		super.onCreate(savedInstanceState);
    }
	
	@Override
	public void onStart() {
		super.onStart();
    	
		FontButton fontButton = (FontButton) this.findViewById(R.id.button_difficulty_ultra);
		// the ultra difficulty is unlocked by a save game status flag
		if ((SaveGameManager.saveGameStatus & 0x80) > 0) {
			fontButton.setClickable(true);
			fontButton.setTextColor(Color.WHITE);
		}
		else {
			fontButton.setClickable(false);
			fontButton.setTextColor(0x80808080);
		}
		updateDifficulty(Game.difficultyStep);
	}
    
    /**
     * Selected clickable buttons turn yellow, other clickable buttons turn white, and locked
     * buttons turn translucent grey. For example, difficulty 1 with ultra locked gives white,
     * yellow, white and grey.
     */
    public void updateDifficulty(int difficulty) {
    	int id = -1;
    	for (int i = 0; i < 4; i++) {
        	switch (i) {
    	    	case 0:
    	    		id = R.id.button_difficulty_easy;
    	    		break;
    	    	case 1:
    	    		id = R.id.button_difficulty_normal;
    	    		break;
    	    	case 2:
    	    		id = R.id.button_difficulty_hard;
    	    		break;
    	    	case 3:
    	    		id = R.id.button_difficulty_ultra;
    	    		break;
    			default:
    				Log.i("Cyberlords", "btn_UNKNOWN");
    	    		break;
    		}
	    	// A guard so that a missing id never reaches findViewById; all four indices set a real
	    	// id.
	    	if (id > 0) {
				FontButton fontButton = (FontButton) this.findViewById(id);
				if (fontButton.isClickable()) {
					if (i == difficulty) {
						fontButton.setTextColor(Color.YELLOW);
					}
					else {
						fontButton.setTextColor(Color.WHITE);
					}
				}
				else {
					fontButton.setTextColor(0x80808080);
				}
	    	}
    	}
    }
}
