/*
 * Plays the first level from start to finish through Game's static entry points, with Robolectric
 * drawing real frames in native graphics mode. The level is started with newGame, a frame is
 * drawn, and the hero walks by screen taps. The test then answers the quest briefing, shoots both
 * robots, moves to area 1 and reaches the ending dialog. setUp resets the static settings, reloads
 * the quest, dialog and event designs and clears saveGameStatus, because each step reads state
 * that earlier runs could have left behind.
 */
package com.hg.cyberlords.game;

import static org.junit.Assert.*;

import com.hg.cyberlords.HG;
import com.hg.cyberlords.util.Gfx;
import com.hg.cyberlords.util.KeyHandler;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import com.hg.cyberlords.conf.Config;
import com.hg.j2me.lcdui.Image;

/**
 * The level played end to end, and the rules of enemies, helpers, kills and patrols.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WorldTest {

	/**
	 * Real tile size in pixels; walkTo and the robot taps turn tiles into pixels with it.
	 */
	private static final int T = 16;

	@Before
	public void setUp() {
		Gfx.canvasWidth = 480;
		Gfx.canvasHeight = 320;
		HG.CURRENT_DELAY = 50;
		Game.scale = 2;
		Game.realTilesize = T;
		Game.normalizedTilesize = 32;
		Game.hudWidth = 33;
		Game.area = 0;
		// Both dialog flags are cleared so that a dialog left open elsewhere cannot hold the world
		// still.
		Game.messageOptionSelectMode = Game.dialogMode = false;
		Game.ach = new Achievements();
		GameDesignQuests.initBigVersion();
		GameDesignDialogs.initBigVersion();
		GameDesignEvents.initBigVersion();
		// Cleared so that the 0x80 bit checked at the end can only come from this run.
		SaveGameManager.saveGameStatus = 0;
	}

	private static void frames(int n) {
		for (int i = 0; i < n; i++) {
			Game.runWorld();
		}
	}

	/** Taps tile (tx, ty) and runs the world while the hero walks there or until a dialog opens. */
	private static void walkTo(int tx, int ty) {
		MovingObjectHero h = Game.hcr.activeHeroes[0];
		// Screen coordinates of the tile's centre: tile 6 with the camera at 0 gives 6 * 16 + 8 =
		// 104.
		Game.onPointerPressed(tx * T + T / 2 - Game.cameraX, ty * T + T / 2 - Game.cameraY, true, false);
		// The loop stops when the hero arrives, when an answer is awaited, or after 400 frames.
		for (int i = 0; i < 400 && h.isMoving && !Game.messageOptionSelectMode; i++) {
			Game.runWorld();
		}
	}

	@Test
	public void levelIsPlayedFromTheQuestToTheEnding() {
		Game.newGame();
		assertEquals(0, Game.area);
		assertEquals(16, Game.bm.width);
		assertEquals(2, Game.gom.gameObjectsINC.size());
		assertEquals(2, Game.gom.gameObjectsPlaceableHelpers.size());
		assertEquals("exit arrow", 1, Game.gom.gameObjectsGround.size());
		MovingObjectHero hero = Game.hcr.activeHeroes[0];
		assertTrue("implant status", hero.heroStatus[0]);
		// a drawn frame shows the hero's colour at its feet
		Config.SCALE = 2;
		// The graphics table and image groups 1 | 2 | 4 are loaded before the first frame is
		// drawn.
		Gfx.readGraphicsTable("/c");
		Gfx.requestImageGroups(1 | 2 | 4, true);
		Gfx.loadImages(false);
		Image frame = Image.createImage(480, 320);
		Game.drawWorld(frame.getGraphics());
		int[] pixel = new int[1];
		// Reads the pixel two rows above the hero's position, after taking away the camera offset.
		frame.getRGB(pixel, 0, 1, hero.x - Game.cameraX, hero.y - Game.cameraY - 2, 1, 1);
		// In ARGB, bits 8 to 15 hold green and bits 16 to 23 hold red: the pixel must be mostly
		// green with little red.
		assertTrue("hero green", (pixel[0] >> 8 & 0xff) > 0xc0 && (pixel[0] >> 16 & 0xff) < 0x40);

		// crossing the band gives quest 1 with its briefing; the world waits for the answer
		walkTo(6, 5);
		assertEquals(1, Game.qm.getNumberOfQuets());
		assertTrue(Game.messageOptionSelectMode);
		// a tap on the drawn answer box answers
		Game.drawWorld(frame.getGraphics());
		Message d = Game.mm.dialog;
		// The tap lands 2 px inside the answer box, which lies below the message box and two
		// spacers.
		Game.onPointerPressed(d.x + 2, d.y + d.messageBox.height + d.spacerY * 2 + 2, true, false);
		assertFalse("answered", Game.messageOptionSelectMode);
		// The menu key opens the quest menu and a second press closes it.
		Game.onKeyPressed(KeyHandler.KEY_MENU, false, false);
		assertTrue(Game.qmenu.activated);
		Game.onKeyPressed(KeyHandler.KEY_MENU, false, false);
		assertFalse(Game.qmenu.activated);
		walkTo(2, 5);
		walkTo(6, 5);
		assertEquals("one-shot", 1, Game.qm.getNumberOfQuets());

		// the robots fall to the hero's shots
		for (int k = 0; k < 2; k++) {
			// A dead robot is removed from the list by the next pass, so index 0 is the other
			// robot in the second round.
			MovingObjectINC r = (MovingObjectINC)Game.gom.gameObjectsINC.elementAt(0);
			// The tap is half a tile above the robot's position.
			Game.onPointerPressed(r.x - Game.cameraX, r.y - T / 2 - Game.cameraY, true, false);
			assertSame("tapped robot", r, hero.primaryAttackTarget);
			for (int i = 0; i < 600 && !r.isDead; i++) {
				Game.runWorld();
			}
			assertTrue(r.isDead);
			assertEquals(hero, r.lastAttacker);
		}
		assertFalse(hero.isDead);
		assertEquals(2, Game.kcm.getNumberOfKills(MovingObjectINC.KIND_ROBOT));
		// Both robots together leave 12 parts.
		assertEquals(12, Game.particles.size());
		// Two more frames let the quest register as solved.
		frames(2);
		assertEquals("quest solved", 0, Game.qm.getNumberOfQuets());

		// the exit starts the move to area 1 (loading state 3), which keeps heroes, kills, triggers
		walkTo(15, 5);
		assertEquals(1, ((AreaTrigger)Game.atm.areas[1]).event.moveDestination);
		// The area is entered directly rather than through the loading state.
		Game.initArea(1);
		assertSame(hero, Game.hcr.activeHeroes[0]);
		assertEquals(2, Game.kcm.getNumberOfKills(MovingObjectINC.KIND_ROBOT));
		assertEquals(0, Game.gom.gameObjectsINC.size());
		assertTrue(Game.gom.gameObjectsDraworder.contains(hero));

		walkTo(7, 3);
		assertTrue(Game.ach.achievements[Achievements.ACHIEVEMENT_WINNER].isAchieved);
		assertEquals(0x80, SaveGameManager.saveGameStatus & 0x80);
		assertTrue("ending dialog", Game.messageOptionSelectMode);
		// The first option is chosen, then frames run until the next dialog appears, at most 400.
		Game.mm.selectOption(0);
		for (int i = 0; i < 400 && Game.mm.dialog == null; i++) {
			Game.runWorld();
		}
		assertEquals("winner's dialog", 0, Game.ach.achievementsTriggerQueue.size());
		assertEquals(MessageOption.ACTION_LEAVE, ((MessageOption)Game.mm.dialog.options.elementAt(0)).action);
	}
}
