package com.hg.cyberlords.game;

import com.hg.cyberlords.R;
import com.hg.cyberlords.sound.Sound;

/**
 * The 38 sounds of the game (Sound.readSoundTable) and the groups of background loops.
 */
public class GameDesignSound {

	/** Background group of area a: GROUP_AREA_LOOPS + a. */
	public static final int GROUP_AREA_LOOPS = 10;
	/** Sound group loaded with every loading (frequent effects); group 1 is played on demand. */
	public static final int GROUP_PRELOAD = 0;

	/** Rows: a background group, then its loops; Sound.playRandom picks one, sound 2 if none. */
	public static int[][] soundGroups = {{10, 0}, {11, 1}, {12, 2}};

	/** Per sound id: kind, group, priority. */
	private static final int[][] SOUNDS = {
		{Sound.KIND_LOOP, 10, 0},   // 0 background, area 0
		{Sound.KIND_LOOP, 11, 0},   // 1 background, area 1
		{Sound.KIND_LOOP, 12, 0},   // 2 fallback background
		{Sound.KIND_JINGLE, 1, 6},  // 3 quest given
		{Sound.KIND_JINGLE, 1, 6},  // 4 quest solved
		{Sound.KIND_JINGLE, 1, 6},  // 5 achievement
		{Sound.KIND_JINGLE, 1, 7},  // 6 game won
		{Sound.KIND_SFX, 0, 5},     // 7 hero shot
		{Sound.KIND_SFX, 0, 5},     // 8 enemy shot
		{Sound.KIND_SFX, 0, 5},     // 9 sentry shot
		{Sound.KIND_SFX, 0, 4},     // 10 hit
		{Sound.KIND_SFX, 0, 6},     // 11 explosion (mine)
		{Sound.KIND_SFX, 0, 6},     // 12 robot destroyed
		{Sound.KIND_SFX, 1, 7},     // 13 hero down
		{Sound.KIND_SFX, 1, 2},     // 14 mine placed
		{Sound.KIND_SFX, 1, 2},     // 15 sentry placed
		{Sound.KIND_SFX, 1, 2},     // 16 mine armed
		{Sound.KIND_SFX, 1, 2},     // 17 pick up
		{Sound.KIND_SFX, 1, 3},     // 18 area move
		{Sound.KIND_SFX, 0, 1},     // 19 select
		{Sound.KIND_SFX, 1, 1},     // 20 back
		{Sound.KIND_SFX, 0, 2},     // 21 message
		{Sound.KIND_SFX, 1, 3},     // 22 reload
		{Sound.KIND_SFX, 0, 9},     // 23 alert: an enemy has seen a hero
		{Sound.KIND_SFX, 1, 1},     // 24 door
		{Sound.KIND_SFX, 1, 1},     // 25 terminal
		{Sound.KIND_SFX, 1, 3},     // 26 medikit
		{Sound.KIND_SFX, 1, 3},     // 27 implant
		{Sound.KIND_SFX, 1, 2},     // 28 buy
		{Sound.KIND_SFX, 1, 2},     // 29 sell
		{Sound.KIND_SFX, 1, 1},     // 30 error
		{Sound.KIND_SFX, 1, 0},     // 31 hero step
		{Sound.KIND_SFX, 1, 0},     // 32 robot step
		{Sound.KIND_SFX, 1, 3},     // 33 ricochet
		{Sound.KIND_SFX, 1, 5},     // 34 laser
		{Sound.KIND_SFX, 1, 5},     // 35 rocket
		{Sound.KIND_SFX, 1, 3},     // 36 shield
		{Sound.KIND_SFX, 1, 3},     // 37 heal
	};

	private static final int[] RESOURCES = {
		R.raw.snd_00, R.raw.snd_01, R.raw.snd_02, R.raw.snd_03, R.raw.snd_04, R.raw.snd_05,
		R.raw.snd_06, R.raw.snd_07, R.raw.snd_08, R.raw.snd_09, R.raw.snd_10, R.raw.snd_11,
		R.raw.snd_12, R.raw.snd_13, R.raw.snd_14, R.raw.snd_15, R.raw.snd_16, R.raw.snd_17,
		R.raw.snd_18, R.raw.snd_19, R.raw.snd_20, R.raw.snd_21, R.raw.snd_22, R.raw.snd_23,
		R.raw.snd_24, R.raw.snd_25, R.raw.snd_26, R.raw.snd_27, R.raw.snd_28, R.raw.snd_29,
		R.raw.snd_30, R.raw.snd_31, R.raw.snd_32, R.raw.snd_33, R.raw.snd_34, R.raw.snd_35,
		R.raw.snd_36, R.raw.snd_37,
	};

	/**
	 * Fills Sound's table: jingles and effects are kept loaded once played or requested
	 * (prefetch), loops are made when they start.
	 */
	public static void setSounds() {
		for (int id = 0; id < SOUNDS.length; id++) {
			Sound.setSound(id, SOUNDS[id][0], RESOURCES[id], SOUNDS[id][1]);
			Sound.setSoundProperty(id, SOUNDS[id][2]);
			if (SOUNDS[id][0] != Sound.KIND_LOOP) {
				Sound.setSoundPrefetch(id, true);
			}
		}
	}
}
