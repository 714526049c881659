package com.hg.cyberlords;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.hg.cyberlords.conf.Config;
import com.hg.cyberlords.game.Game;
import com.hg.cyberlords.game.SaveGameManager;
import com.hg.cyberlords.util.Gfx;
import com.hg.cyberlords.util.KeyHandler;
import com.hg.cyberlords.util.Language;
import com.hg.j2me.J2MEActivity;
import com.hg.j2me.lcdui.Canvas;
import com.hg.j2me.lcdui.Display;
import com.hg.j2me.lcdui.Font;
import com.hg.j2me.lcdui.Graphics;

import java.lang.reflect.Field;
import java.util.Vector;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * The game screen's shell: start up to the playing state, HG's key and touch branches, the
 * loading screen, texts and line breaking; the graphics tables and image groups.
 */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(shadows = GameShellTest.ShadowJ2MEActivity.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GameShellTest {

	/** Skips the signature check (test code only). */
	@Implements(J2MEActivity.class)
	public static class ShadowJ2MEActivity extends ShadowActivity {
		@Implementation
		protected void verifySignature() {
		}
	}

	private static final int GAME = 0, PAUSED = 2, FADING = 3, CONSOLE = 6, USER_NOTIFY = 9;

	private static int systemState() throws Exception {
		Field f = HG.class.getDeclaredField("systemState");
		f.setAccessible(true);
		return f.getInt(null);
	}

	private static void waitFor(BooleanSupplier condition) throws Exception {
		long end = System.currentTimeMillis() + 20000;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(20);
		}
	}

	/** One frame of HG on the test thread (the game thread is parked). */
	private static void step(int frames) {
		for (int i = 0; i < frames; i++) {
			HG.instance.run();
		}
	}

	/** Paints HG's current screen into a bitmap and checks that nothing failed. */
	private static Bitmap paint() throws Exception {
		Bitmap b = Bitmap.createBitmap(Gfx.canvasWidth, Gfx.canvasHeight, Bitmap.Config.ARGB_8888);
		Graphics g = new Graphics();
		g.setCanvas(new android.graphics.Canvas(b));
		HG.paint(g);
		Field console = HG.class.getDeclaredField("console");
		console.setAccessible(true);
		for (Object line : (Vector) console.get(null)) {
			assertFalse(line.toString(), line.toString().startsWith("X"));
		}
		return b;
	}

	private static void key(Canvas c, int androidKey) {
		c.keyPressed(androidKey);
		step(1);
		c.keyReleased(androidKey);
		step(1);
	}

	private static void typeDigits(String digits) {
		for (int i = 0; i < digits.length(); i++) {
			KeyHandler.handleKey(digits.charAt(i), true);
			KeyHandler.handleKey(digits.charAt(i), false);
			step(1);
		}
	}

	@Test
	public void gameScreenStartsAndTakesInput() throws Exception {
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		ActivityController<J2MEActivity> controller = Robolectric.buildActivity(J2MEActivity.class).setup();
		J2MEActivity activity = controller.get();
		SurfaceView view = activity.getView();
		((SurfaceHolder.Callback) view).surfaceCreated(view.getHolder());

		// the loading thread runs, the loading screen's images are there, then the game fades in
		assertNotNull(Gfx.images[137]);
		waitFor(() -> HG.getState() == Game.STATE_PLAYING);
		waitFor(() -> { try { return systemState() == GAME; } catch (Exception e) { return false; } });
		assertTrue(HG.baseResourcesAvailable);
		assertNotNull(Gfx.images[102]);
		assertNotNull(Game.qmenu);
		assertEquals("images are scaled to the screen", 384 * Config.SCALE / Config.STANDARD_SCALE, Gfx.images[0].getWidth());
		paint();
		SaveGameManager.saveGameMessage = Language.get(202);
		SaveGameManager.showLoadingProcess = true;
		paint();
		SaveGameManager.showLoadingProcess = false;

		activity.pauseJ2METhread();
		Thread.sleep(300);
		Canvas canvas = Display.getDisplay(HG.instance).getCurrent();

		// fire skips a fade at once, running its command
		HG.fadeScreen(HG.SCREEN_FADE_OUT, HG.CMD_TARGET_STATE | Game.STATE_PLAYING);
		step(1);
		assertEquals(FADING, systemState());
		key(canvas, KeyEvent.KEYCODE_DPAD_CENTER);
		assertEquals(GAME, systemState());

		// holding select (key 20) over a second opens the console; pressing it again closes it
		canvas.keyPressed(KeyEvent.KEYCODE_BUTTON_SELECT);
		step(1);
		assertEquals(GAME, systemState());
		Thread.sleep(1100);
		step(1);
		assertEquals(CONSOLE, systemState());
		canvas.keyReleased(KeyEvent.KEYCODE_BUTTON_SELECT);
		step(1);
		assertEquals(CONSOLE, systemState());
		key(canvas, KeyEvent.KEYCODE_BUTTON_X);
		Field console = HG.class.getDeclaredField("console");
		console.setAccessible(true);
		assertEquals("square (19) clears the console", 0, ((Vector) console.get(null)).size());
		key(canvas, KeyEvent.KEYCODE_SEARCH);
		step(1);
		assertEquals(GAME, systemState());

		// hiding pauses; back resumes
		canvas.hideNotify();
		assertTrue(HG.isPaused());
		step(1);
		assertEquals(PAUSED, systemState());
		paint();
		key(canvas, KeyEvent.KEYCODE_BACK);
		assertFalse(HG.isPaused());

		// a tap resumes, a drag does not
		HG.setPause(true);
		step(1);
		canvas.pointerPressed(10, 10);
		canvas.pointerDragged(10 + 2 * Config.POINTER_CLICK_TOLERANCE + 2, 10);
		canvas.pointerReleased(10, 10);
		step(1);
		assertTrue(HG.isPaused());
		canvas.pointerPressed(10, 10);
		step(1);
		canvas.pointerReleased(10, 10);
		step(1);
		assertFalse(HG.isPaused());

		// digit cheats on the pause screen: 1111 heals, 999 opens the console
		Game.hcr.activeHeroes[0].hitPoints = 1;
		HG.setPause(true);
		step(1);
		typeDigits("1111");
		assertFalse(HG.isPaused());
		assertEquals(Game.hcr.activeHeroes[0].maxHitPoints, Game.hcr.activeHeroes[0].hitPoints);
		HG.setPause(true);
		step(1);
		typeDigits("999");
		assertEquals(CONSOLE, systemState());
		key(canvas, KeyEvent.KEYCODE_BACK);
		HG.setPause(false);
		step(2);
		assertEquals(GAME, systemState());

		// the menu key asks for the quick menu, which opens on the next game frame
		Game.qmenu.deactivate();
		HG.instance.onCreateOptionsMenu(activity, null);
		step(1);
		assertTrue(Game.qmenu.activated);

		// the loading screen shows the progress in its bar
		Bitmap b = Bitmap.createBitmap(Gfx.canvasWidth, Gfx.canvasHeight, Bitmap.Config.ARGB_8888);
		Graphics g = new Graphics();
		g.setCanvas(new android.graphics.Canvas(b));
		Game.drawLoadingScreen(g, 1, 50);
		int barX = Gfx.canvasWidth / 2 - Gfx.getImageWidth(137) / 2;
		int barY = Gfx.canvasHeight / 2 + 1;
		assertEquals(0xFF40C0FF, b.getPixel(barX + Gfx.getImageWidth(137) / 4, barY));
		assertEquals(0xFF303848, b.getPixel(barX + Gfx.getImageWidth(137) * 3 / 4, barY));

		// texts by id, broken into lines by the width of the font
		assertEquals("Loading", Language.get(0));
		assertEquals("", Language.get(9999));
		Font f = Font.getDefaultFont();
		assertArrayEquals(new String[] {"aa bb", "cc", "dd"}, Language.breakLines("aa bb cc\ndd", f, f.stringWidth("aa bb")));
		assertArrayEquals(new String[] {"abcdefgh", "ij"}, Language.breakLines("abcdefgh ij", f, f.stringWidth("abc")));

		// user messages: a clickable one goes with a tap, a critical one ends the game
		HG.initUserMessage(204, false, true);
		step(1);
		assertEquals(USER_NOTIFY, systemState());
		paint();
		canvas.pointerPressed(10, 10);
		step(1);
		canvas.pointerReleased(10, 10);
		step(1);
		assertEquals(PAUSED, systemState());
		HG.initUserMessage(304, true, false);
		step(1);
		key(canvas, KeyEvent.KEYCODE_DPAD_CENTER);
		assertTrue(activity.isFinishing());

		controller.pause().stop().destroy();
	}

	@Test
	public void graphicsTablesAndImageGroups() {
		Gfx.readGraphicsTable("/gt");
		Gfx.readGraphicsTable("/c");
		Gfx.readGraphicsTable("/f");
		assertTrue(Gfx.isImageAvailable(341));
		assertFalse(Gfx.isImageAvailable(1));
		assertEquals(24 * Config.SCALE / Config.STANDARD_SCALE, Gfx.getImageWidth(0));
		assertEquals(8 * Config.SCALE / Config.STANDARD_SCALE, Gfx.getImageHeight(90));

		Gfx.requestImageGroups(8, true);
		Gfx.loadImages(false);
		assertNotNull(Gfx.images[136]);
		assertNotNull(Gfx.images[0]);
		assertNull(Gfx.images[90]);

		Gfx.requestImageGroups(1, true);
		Gfx.requestImageGroups(8, false);
		Gfx.requestImage(137, true);
		Gfx.loadImages(false);
		assertNotNull(Gfx.images[90]);
		assertNotNull(Gfx.images[137]);
		assertNull(Gfx.images[136]);
		assertNull(Gfx.images[0]);
	}
}
