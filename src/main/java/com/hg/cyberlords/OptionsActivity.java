/*
 * Reads options 4 to 6 from HG into its views at creation; each seek-bar move or vibration tap
 * sets the option and at once writes the options through HG.
 */
package com.hg.cyberlords;

import android.os.Bundle;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.hg.cyberlords.game.Game;
import com.hg.cyberlords.menu.MenuSound;

/**
 * Options: music volume (option 4), sound volume (option 5), both 0-100, vibration (option 6) and
 * the difficulty screen. Every change is written to the preferences at once.
 */
public class OptionsActivity extends CustomMenuActivity implements SeekBar.OnSeekBarChangeListener {

	/**
	 * Each call writes straight away, so dragging a seek bar writes once for every progress step
	 * it passes.
	 */
	private void changeOption(int option, int value) {
		HG.setOption(option, value, this);
		HG.writeOptions(this);
	}

	private void showVibration() {
		((TextView) findViewById(R.id.button_options_vibration)).setText(
				HG.getOption(6, this) != 0 ? R.string.T_OPTIONS_VIBRATION_ON : R.string.T_OPTIONS_VIBRATION_OFF);
	}

	@Override
	public void onButtonClick(View v) {
		switch (v.getId()) {
			case R.id.button_options_vibration:
				// Flips option 6 between 0 and 1; any nonzero stored value counts as on and
				// becomes 0.
				changeOption(6, HG.getOption(6, this) != 0 ? 0 : 1);
				showVibration();
				break;
			case R.id.button_options_difficulty:
				openScreen(DifficultySelectOptionActivity.class);
				break;
			default:
				super.onButtonClick(v);
				break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.options_menu);
		super.onCreate(savedInstanceState);

		SeekBar music = (SeekBar) findViewById(R.id.seekbar_options_music);
		SeekBar sound = (SeekBar) findViewById(R.id.seekbar_options_sound);
		// Progress is set before the listeners are attached, so filling in the stored values
		// writes nothing back.
		music.setProgress(HG.getOption(4, this));
		sound.setProgress(HG.getOption(5, this));
		music.setOnSeekBarChangeListener(this);
		sound.setOnSeekBarChangeListener(this);
		showVibration();
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// Any other bar is taken as the sound bar; only these two bars have this activity as
		// listener.
		if (seekBar.getId() == R.id.seekbar_options_music) {
			changeOption(4, progress);
			// in the menus the music may start again; over the game only its volume changes
			MenuSound.getInstance().onUpdateVolume(this, Game.qmenu == null);
		}
		else {
			changeOption(5, progress);
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}
}
