package com.hg.cyberlords.menu;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.Log;

import com.hg.cyberlords.HG;
import com.hg.cyberlords.sound.Sound;
import com.hg.framework.FrameworkWrapper;

/**
 * Singleton that plays menu music: a looping player, optionally preceded by an intro player that
 * hands over to the loop when it finishes.
 */
public class MenuSound implements MediaPlayer.OnCompletionListener {

	private static Context sContext;
	public static final float STEP_SCALAR = 0.965f;

	private static MenuSound sInstance;
	private static boolean sHasPlayedIntro = true;

	private MediaPlayer mLoop = null;
	private MediaPlayer mIntro = null;
	private int musicID;

	private MenuSound() {
	}

	/**
	 * Returns the maximum of volume of music and sfx, both in range of sound
	 * volume of 0 - 1.
	 * 
	 * @return float of calculated, current audio volume.
	 */
	public static float getCurrentVolume(int AudioType) {

		float volume;

		boolean sfx = false;
		boolean music = false;
		// AudioType is a bit mask: Sound.FLAG_MUSIC selects music, Sound.FLAG_SOUND effects. With
		// both set, the louder wins, e.g. music 40 and effects 70 give 0.7.
		if ((AudioType & Sound.FLAG_MUSIC) != 0) {
			music = true;
		}
		if ((AudioType & Sound.FLAG_SOUND) != 0) {
			sfx = true;
		}
		volume = 0;
		// option 4 holds the music volume, option 5 the effects volume
		if (music) {
			// Options are percentages read as a byte. A value of zero or below leaves the volume
			// at 0, and 40 gives 0.4.
			byte option = HG.getOption(4,
					FrameworkWrapper.getActivity());
			if (option > 0) {
				volume = (float) option / (float) 100;
			}
		}
		if (sfx) {
			byte option = HG.getOption(5,
					FrameworkWrapper.getActivity());
			if (option > 0) {
				volume = Math.max(volume, (float) option / (float) 100);
			}
		}
		return volume;
	}

	public static MenuSound getInstance() {
		if (sInstance == null) {
			sInstance = new MenuSound();
		}
		return sInstance;
	}

	/**
	 * Releases the intro player once it has finished and starts the loop.
	 */
	@Override
	public void onCompletion(MediaPlayer player) {

		// Only the intro's completion switches to the loop. Without a loop, the intro player is
		// kept and not released.
		if (player == mIntro) {
			if (mLoop != null) {
				mIntro.release();
				mIntro = null;
				mLoop.start();
			}
		}
	}

	public void onDestroy(Context context) {

		// If stop or release throws, the reference is kept, so a later call tries again.
		if (mLoop != null) {
			try {
				mLoop.stop();

				mLoop.release();
				mLoop = null;
			} catch (IllegalStateException e) {
				Log.e("Aporkalypse", "Sound release not working!");
			}
		}
	}

	/**
	 * Loads and initializes current music after it changed.
	 */
	public void onInit(Context context, int newMusicID) {

		// The first call creates the loop and remembers the context.
		if (mLoop == null) {
			float volume = getCurrentVolume(Sound.FLAG_MUSIC);
			mLoop = MediaPlayer.create(context, newMusicID);
			mLoop.setLooping(true);
			mLoop.setVolume(volume, volume);

			mLoop.start();

			sContext = context;
		} else {
			// A new player is built only when the ID changes. The same ID leaves current playback
			// untouched.
			if (newMusicID != musicID) {
				mLoop.stop();
				mLoop.release();
				float volume = getCurrentVolume(Sound.FLAG_MUSIC);
				mLoop = MediaPlayer.create(context, newMusicID);
				mLoop.setLooping(true);
				mLoop.setVolume(volume, volume);

				mLoop.start();
			}
		}
		// Negative IDs are not stored, so musicID keeps the last non-negative one for later
		// recreation.
		if (newMusicID >= 0) {
			musicID = newMusicID;
		}
	}

	public void onStart(Context context) {

		if (mLoop == null) {
			onInit(context, musicID);
		}

		// The finally block marks the intro as played even when starting it fails, so it is tried
		// at most once.
		if (sHasPlayedIntro == false) {

			try {
				float volume = getCurrentVolume(Sound.FLAG_MUSIC);

				// At zero volume nothing is started, so muted music stays silent.
				if (volume > 0) {
					mIntro.setVolume(volume, volume);
					mLoop.setVolume(volume, volume);

					if (mIntro != null) {
						if (!mIntro.isPlaying()) {
							mIntro.start();
						}
					}
				}
			} catch (IllegalStateException e) {
				Log.e("Aporkalypse", "Sound playback not introing!");
			} finally {
				sHasPlayedIntro = true;
			}
		} else {

			if (mLoop != null) {
				if (!mLoop.isPlaying()) {
					try {
						float volume = getCurrentVolume(Sound.FLAG_MUSIC);
						if (volume > 0) {
							mLoop.setVolume(volume, volume);

							mLoop.start();
						}
					} catch (IllegalStateException e) {
						Log.e("Aporkalypse", "Sound playback not working!");
					}
				}
			}
		}
	}

	/**
	 * Pause rather than stop, so onStart can continue from the same position.
	 */
	public void onStop(Context context) {

		if (mLoop != null) {
			if (mLoop.isPlaying()) {
				try {
					mLoop.pause();
				} catch (IllegalStateException e) {
					Log.e("Aporkalypse", "Sound pause not working!");
				}
			}
		}
	}

	/**
	 * Updates audio directly after volume changed.
	 */
	public void onUpdateVolume(Context context, boolean inMenus) {

		// Only an update from the menus may recreate a released loop or restart a stopped one.
		// Otherwise only the volume is applied, and zero pauses.
		if (inMenus) {
			if (mLoop == null) {
				onInit(context, musicID);
			}
		}
		if (mLoop != null) {
			float volume = getCurrentVolume(Sound.FLAG_MUSIC);
			if (volume == 0) {
				onStop(context);
			} else if (!mLoop.isPlaying() && inMenus) {
				onStart(context);
			} else {
				mLoop.setVolume(volume, volume);
			}
		}
	}
}
