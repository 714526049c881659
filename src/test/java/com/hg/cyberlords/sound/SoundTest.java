package com.hg.cyberlords.sound;

import static org.junit.Assert.*;

import com.hg.j2me.J2MEActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * The game's sound table: background groups with the fallback loop, the cap on effects, mute
 * and resume, requests kept by a loading, follow-up sounds.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SoundTest.ShadowJ2MEActivity.class)
public class SoundTest {

	/** Skips the signature check (test code only). */
	@Implements(J2MEActivity.class)
	public static class ShadowJ2MEActivity extends ShadowActivity {
		@Implementation
		protected void verifySignature() {
		}
	}

	@Test
	public void loopsEffectsMuteAndResume() {
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(100000, 0));
		Robolectric.buildActivity(J2MEActivity.class).create();
		Sound.readSoundTable();
		Sound.init();
		assertEquals(38, Sound.soundCount);

		// an area's background group plays its loop; an unknown group plays loop 2
		Sound.setBackgroundLoopGroup(11);
		assertEquals(1, Sound.getLastPlayingLoop());
		assertTrue(AndroidSound.sounds[1].isPlaying());
		Sound.setBackgroundLoopGroup(99);
		assertEquals(2, Sound.getLastPlayingLoop());
		assertTrue(AndroidSound.sounds[2].isPlaying());
		assertNull("the former loop is stopped and released", AndroidSound.sounds[1]);

		// at most 8 effects play at once
		for (int id = 7; id <= 17; id++) {
			Sound.play(id);
		}
		int effects = 0;
		for (int id = 7; id <= 17; id++) {
			effects += Sound.isSoundPlaying(id) ? 1 : 0;
		}
		assertEquals(8, effects);
		assertFalse(Sound.isSoundPlaying(17));

		Sound.mute();
		assertFalse(AndroidSound.sounds[2].isPlaying());
		assertFalse(AndroidSound.sounds[7].isPlaying());
		Sound.resume();
		assertTrue(AndroidSound.sounds[2].isPlaying());
		assertTrue(AndroidSound.sounds[7].isPlaying());

		// a loading keeps the sounds requested since the last reset and releases the others
		Sound.requestSound(7);
		Sound.resetSoundRequests();
		Sound.requestSound(8);
		Sound.loadSounds();
		assertNull(AndroidSound.sounds[7]);
		assertNotNull(AndroidSound.sounds[8]);

		// a jingle's next sound replaces the random background loop that follows a jingle without one
		Sound.setBackgroundLoopGroup(11, false);
		Sound.setSoundNext(3, 0);
		Sound.play(3);
		Sound.onSoundFinished(3);
		assertTrue(Sound.isSoundPlaying(0));
		assertFalse(Sound.isSoundPlaying(1));
		Sound.setBackgroundLoopGroup(11, false);
		Sound.play(4);
		Sound.onSoundFinished(4);
		assertTrue(Sound.isSoundPlaying(1));
	}
}
