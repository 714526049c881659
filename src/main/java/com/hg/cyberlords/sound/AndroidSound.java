/*
 * Plays the game's sounds through one MediaPlayer per soundTable row and keeps each sound's state
 * as bit flags in the shared Sound.soundTable. loadSounds creates players for requested rows and
 * releases the rest. play sets the volume from the music or effects option and starts the player.
 * stop either releases a player or rewinds it for reuse, and mute and resume pause and restart
 * sounds as a group. Completion callbacks are mapped back to a sound index for
 * Sound.onSoundFinished, and effects are purged once 12 have been counted.
 */
package com.hg.cyberlords.sound;

import android.media.MediaPlayer;

import com.hg.cyberlords.HG;
import com.hg.framework.FrameworkWrapper;
import com.hg.j2me.J2MEActivity;

public class AndroidSound implements ISound, MediaPlayer.OnCompletionListener {

	/**
	 * Indexed by sound id; null means the sound is not loaded.
	 */
	public static MediaPlayer[] sounds;

	// each sound uses Sound.PROPERTY_COUNT entries: [Sound.PROPERTY_KIND] kind (effect, loop or
	// jingle), [Sound.PROPERTY_FLAGS] state flags
	private static int[] soundTable;

	private static int numberOfSounds;

	private static int bgm;

	/**
	 * Distinct effects counted since the last purge; play resets it to 0 after releasing the
	 * counted effects.
	 */
	public static int numberOfPlayedSFX;

	/**
	 * Sound.soundTable must be filled before construction, because its length fixes how many
	 * player slots exist.
	 */
	public AndroidSound() {
		soundTable = Sound.soundTable;
		// Rows are Sound.PROPERTY_COUNT (6) ints wide, e.g. a table of 60 entries holds 10 sounds.
		numberOfSounds = soundTable.length / Sound.PROPERTY_COUNT;
		sounds = new MediaPlayer[numberOfSounds];

	}

	@Override
	public void loadSounds() {
		for (int i = 0; i < sounds.length; i++) {

			// FLAG_REQUESTED marks sounds to keep loaded. All others are released, so this call
			// also unloads.
			if ((soundTable[i * Sound.PROPERTY_COUNT + Sound.PROPERTY_FLAGS] & Sound.FLAG_REQUESTED) == 0) {

				if (sounds[i] != null) {
					sounds[i].release();
				}
				sounds[i] = null;
			} else if ((soundTable[i * Sound.PROPERTY_COUNT + Sound.PROPERTY_FLAGS] & Sound.FLAG_REQUESTED) > 0) {
				if (sounds[i] == null) {
					prefetch(i);
				}
			}
			// Progress moves from 95 toward 100 across the loop; for example, index 5 of 10
			// reports 95 + 25/10 = 97.
			HG.updateLoadingProgress(95 + (i * 5) / sounds.length);
		}
	}

	@Override
	public void mute() {
		// Pause every playing sound and mark it as interrupted.
		for (int i = 0; i < Sound.soundCount; i++) {
			// FLAG_PAUSED lets resume restart only what mute paused.
			if (sounds[i] != null && sounds[i].isPlaying()) {
				sounds[i].pause();
				soundTable[i * Sound.PROPERTY_COUNT + Sound.PROPERTY_FLAGS] |= Sound.FLAG_PAUSED;
			}
		}

	}

	@Override
	public void onCompletion(MediaPlayer player) {
		try {
			int i = -1;
			// Searches linearly for the finished player; a player not found in any slot is
			// ignored.
			for (int j = 0; j < Sound.soundCount; j++) {
				if (sounds[j] == player) {
					i = j;
					break;
				}
			}
			if (i != -1) {
				Sound.onSoundFinished(i);
			}

		} catch (Throwable t) {
			HG.handleError(t, "JSR135Sound.playerUpdate");
		}

	}

	@Override
	public void play(int id) {
		try {
			MediaPlayer player = sounds[id];
			if (player == null)
				return;

			// Loops and jingles take the music volume (option 4) and effects take the effects
			// volume (option 5), each scaled from percent to 0-1. Any other kind plays at volume
			// 0.
			boolean isSFX = soundTable[id * Sound.PROPERTY_COUNT + Sound.PROPERTY_KIND] == Sound.KIND_SFX;
			boolean isBGM = soundTable[id * Sound.PROPERTY_COUNT + Sound.PROPERTY_KIND] == Sound.KIND_LOOP
					|| soundTable[id * Sound.PROPERTY_COUNT + Sound.PROPERTY_KIND] == Sound.KIND_JINGLE;

			float mediaVolume = 0;

			if (isBGM) {
				byte option = HG.getOption(4,
						FrameworkWrapper.getActivity());
				if (option > 0) {
					mediaVolume = (float) option / (float) 100;
				}
			}

			if (isSFX) {
				byte option = HG.getOption(5,
						FrameworkWrapper.getActivity());
				if (option > 0) {
					mediaVolume = Math.max(mediaVolume, (float) option
							/ (float) 100);
				}

				// Bit 0x10 marks an effect already counted, so replaying the same effect does not
				// add to the count.
				if ((soundTable[id * Sound.PROPERTY_COUNT + Sound.PROPERTY_FLAGS] & 0x10) == 0) {
					// When 12 effects are counted, every counted effect is stopped, released and
					// uncounted before this one is counted. The current effect is not among them,
					// because its bit is still clear.
					if (numberOfPlayedSFX >= 12) {
						for (int i = 0; i < sounds.length; i++) {
							if ((soundTable[i * Sound.PROPERTY_COUNT + Sound.PROPERTY_FLAGS] & 0x10) > 0) {
								if (soundTable[i * Sound.PROPERTY_COUNT + Sound.PROPERTY_KIND] == Sound.KIND_SFX) {
									stop(i);
									soundTable[i * Sound.PROPERTY_COUNT + Sound.PROPERTY_FLAGS] &= ~0x10;
									if (sounds[i] != null) {
										sounds[i].setOnCompletionListener(null);
										sounds[i].release();
										sounds[i] = null;
									}
								}
							}
						}
						numberOfPlayedSFX = 0;
					}
					numberOfPlayedSFX++;
					soundTable[id * Sound.PROPERTY_COUNT + Sound.PROPERTY_FLAGS] |= 0x10;
				}
			}

			if (player != null) {
				player.setVolume(mediaVolume, mediaVolume);

				player.start();

				// FLAG_PLAYING marks the sound as started; stop clears it.
				soundTable[id * Sound.PROPERTY_COUNT + Sound.PROPERTY_FLAGS] |= Sound.FLAG_PLAYING;
			}
		} catch (Throwable t) {
			HG.handleError(t, "JSR135Sound.PLAY" + id + "(#" + t + ")");
		}

	}

	@Override
	public void prefetch(int id) {
		try {
			int state = soundTable[id * Sound.PROPERTY_COUNT + Sound.PROPERTY_FLAGS];
			MediaPlayer player = sounds[id];
			// Any failure is swallowed, so a slot may stay null when MediaPlayer.create returns
			// null.
			if (player == null && (state != -1)) {
				player = MediaPlayer
						.create(J2MEActivity.getInstance(), Sound.getSoundResource(id));
				sounds[id] = player;
				try {
					player.setLooping(false);
				} catch (Throwable t) {
				}
				// Routes the end of playback to onCompletion so that Sound is told when the sound
				// finishes.
				player.setOnCompletionListener(this);

			}
		} catch (Throwable t) {
		}

	}

	@Override
	public void resume() {
		for (int i = 0; i < Sound.soundCount; i++) {
			// Restarts each sound whose paused flag is set and clears that flag; a flagged slot
			// without a player keeps its flag.
			if ((soundTable[i * Sound.PROPERTY_COUNT + Sound.PROPERTY_FLAGS] & Sound.FLAG_PAUSED) > 0) {
				if (sounds[i] != null) {
					soundTable[i * Sound.PROPERTY_COUNT + Sound.PROPERTY_FLAGS] &= ~Sound.FLAG_PAUSED;
					sounds[i].start();
				}
			}
		}
	}

	@Override
	public void stop(int id) {
		try {
			MediaPlayer player = sounds[id];
			// The playing flag is cleared first, so it is cleared even when the player is null and
			// the call then ends in the swallowed exception.
			soundTable[id * Sound.PROPERTY_COUNT + Sound.PROPERTY_FLAGS] &= ~Sound.FLAG_PLAYING;
			if (player.isPlaying()) {

				player.stop();

				// FLAG_PREFETCH keeps the player for reuse, rewound to the start. Without it the
				// player is released.
				if ((soundTable[id * Sound.PROPERTY_COUNT + Sound.PROPERTY_FLAGS] & Sound.FLAG_PREFETCH) == 0) {

					try {
						player.setOnCompletionListener(null);
						player.release();
						sounds[id] = null;
						System.gc();
					} catch (Throwable t) {
						HG.handleError(t, "JSR135Sound.stop(" + id
								+ ")#close");
					}

				} else {
					try {
						// A stopped MediaPlayer must be prepared again before it can start, so the
						// player is prepared and rewound to the beginning.
						player.prepare();
						player.seekTo(0);
					} catch (Exception e) {
					}
				}
			}
		} catch (Throwable t) {
		}

	}

	@Override
	public void updateOptions() {
		// unused.

	}

	@Override
	public void updateOptionsVolume(int type, int volume) {
		// unused.

	}

	@Override
	public void updateVolume(int id, float volume) {
		// Changes the volume only for a sound that is currently playing; the next play resets the
		// volume from the options anyway.
		if (id >= 0) {
			if (sounds[id] != null) {
				if (sounds[id].isPlaying()) {
					sounds[id].setVolume(volume, volume);
				}
			}
		}
	}

}
