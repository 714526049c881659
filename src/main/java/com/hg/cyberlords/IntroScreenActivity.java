/*
 * Story screen before a new game: continue stops the menu music and starts the J2ME game screen
 * with a fade; other buttons go to CustomMenuActivity.
 */
package com.hg.cyberlords;

import android.os.Bundle;
import android.view.View;

import com.hg.cyberlords.menu.MenuSound;
import com.hg.j2me.J2MEActivity;

/**
 * Story screen before a new game; going on opens the game screen.
 */
public class IntroScreenActivity extends CustomMenuActivity {

	@Override
	public void onButtonClick(View v) {
		switch (v.getId()) {
			case R.id.button_intro_continue:
				MenuSound.getInstance().onStop(this);
				// Set so BasicMenuActivity.onStop takes the stop as deliberate and leaves the
				// sound alone.
				stopForcedByUser = true;
				Main.switchActivity(J2MEActivity.class);
				finish();
				ReflectAPI.overridePendingTransition(this, R.anim.fadein, R.anim.fadeout);
				break;
			default:
				super.onButtonClick(v);
				break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.intro_screen);
		super.onCreate(savedInstanceState);
	}
}
