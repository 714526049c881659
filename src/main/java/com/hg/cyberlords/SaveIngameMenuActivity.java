package com.hg.cyberlords;

import android.os.Bundle;
import android.view.View;

import com.hg.cyberlords.game.SaveGameManager;
import com.hg.cyberlords.util.Language;

/**
 * Ingame save screen: the four slots; a chosen one starts HG's save steps and returns to the game,
 * which shows "please wait" until the write is done.
 */
public class SaveIngameMenuActivity extends CustomMenuActivity {

	@Override
	public void onButtonClick(View v) {
		int slot = LoadIngameMenuActivity.getSlot(v.getId());
		if (slot < 0) {
			super.onButtonClick(v);
			return;
		}
		SaveGameManager.outstandingSlot = slot;
		SaveGameManager.saveGameMessage = Language.get(202);
		// frames the overlay stays up once the write is done
		SaveGameManager.saveLoadingProcessDelay = 20;
		SaveGameManager.showLoadingProcess = true;
		SaveGameManager.doSaving = 1;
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
		LoadIngameMenuActivity.showSlots(this, 200, true);
	}
}
