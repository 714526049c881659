package com.hg.cyberlords;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.hg.cyberlords.game.Game;
import com.hg.cyberlords.game.SaveGameManager;
import com.hg.cyberlords.menu.FontButton;
import com.hg.cyberlords.util.Language;

/**
 * Ingame load screen: the four slots; a saved one returns to the game and loads it with a fade.
 */
public class LoadIngameMenuActivity extends CustomMenuActivity {

	public static final int[] SLOT_BUTTONS = {R.id.button_slot_0, R.id.button_slot_1, R.id.button_slot_2, R.id.button_slot_3};

	/**
	 * The slot of a slot button, -1 for any other view.
	 */
	public static int getSlot(int viewId) {
		for (int i = 0; i < SLOT_BUTTONS.length; i++) {
			if (SLOT_BUTTONS[i] == viewId) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Labels the screen and its slots: number, area name and play time, or "empty". Empty slots
	 * are greyed and not clickable when they cannot be chosen.
	 */
	public static void showSlots(Activity a, int title, boolean emptyChoosable) {
		((TextView) a.findViewById(R.id.slot_menu_title)).setText(Language.get(title));
		for (int i = 0; i < SLOT_BUTTONS.length; i++) {
			FontButton b = (FontButton) a.findViewById(SLOT_BUTTONS[i]);
			int area = SaveGameManager.saveGameArea[i];
			if (area < 0) {
				b.setText((i + 1) + ". " + Language.get(203));
			}
			else {
				int t = SaveGameManager.saveGameTime[i] / 1000;
				b.setText((i + 1) + ". " + Language.get(43 + area) + "  " + (t / 3600) + ":" + (t / 600 % 6) + (t / 60 % 10) + ":" + (t / 10 % 6) + (t % 10));
			}
			boolean choosable = area >= 0 || emptyChoosable;
			b.setClickable(choosable);
			b.setTextColor(choosable ? Color.WHITE : 0x80808080);
		}
	}

	@Override
	public void onButtonClick(View v) {
		int slot = getSlot(v.getId());
		if (slot < 0) {
			super.onButtonClick(v);
			return;
		}
		if (SaveGameManager.saveGameArea[slot] < 0) {
			return;
		}
		HG.fadeScreen(HG.SCREEN_FADE_OUT, HG.CMD_TARGET_LOADING | Game.LOADING_SAVEGAME, slot);
		finish();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The layout must be set before super.onCreate, which looks up views in it.
		setContentView(R.layout.slot_menu);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onStart() {
		super.onStart();
		showSlots(this, 201, false);
	}
}
