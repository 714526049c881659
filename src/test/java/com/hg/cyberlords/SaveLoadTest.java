/*
 * Starts the real game activity under Robolectric and waits in real time until play has begun and
 * loading has ended. It then parks the game thread and runs HG frames on the test thread to save
 * into slot 1, change the game, and load the slot back, checking heroes, a robot, quests, kill
 * counts and triggers against the saved values. Screens that the quick menu opens are taken from
 * the queue of started intents and built with those same intents. A second test writes the
 * achievements and the ultra unlock bit, then reads them back into fresh state.
 */
package com.hg.cyberlords;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.Button;

import com.hg.android.cocos2dx.Application;
import com.hg.cyberlords.game.Achievements;
import com.hg.cyberlords.game.Game;
import com.hg.cyberlords.game.MovingObjectHero;
import com.hg.cyberlords.game.MovingObjectINC;
import com.hg.cyberlords.game.QuestItem;
import com.hg.cyberlords.game.QuickMenu;
import com.hg.cyberlords.game.SaveGameManager;
import com.hg.j2me.J2MEActivity;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * Saving from the save screen through HG's steps, loading from the load screen, and the
 * achievements store.
 */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(shadows = SaveLoadTest.ShadowJ2MEActivity.class)
public class SaveLoadTest {

	/** Skips the signature check (test code only). */
	@Implements(J2MEActivity.class)
	public static class ShadowJ2MEActivity extends ShadowActivity {
		@Implementation
		protected void verifySignature() {
		}
	}

	/**
	 * Reads a private static field of HG by reflection; the loading thread field is polled this
	 * way to see when a load starts and ends.
	 */
	private static Object hgField(String name) throws Exception {
		Field f = HG.class.getDeclaredField(name);
		f.setAccessible(true);
		return f.get(null);
	}

	/** Runs HG frames on the test thread (the game thread is parked) until the condition holds. */
	private static void stepUntil(BooleanSupplier condition) throws Exception {
		// The condition is checked before each frame, so a condition that already holds runs no
		// frame; after 2000 frames the test fails instead of hanging.
		for (int i = 0; !condition.getAsBoolean(); i++) {
			assertTrue("timed out", i < 2000);
			HG.instance.run();
		}
	}

	/** The class name of the next started screen whose name holds the given part. */
	private static Intent started(String part) {
		Intent next;
		// Discards started intents until one whose class name contains part; if the queue runs out
		// first, next is null and getComponent throws, which fails the test.
		do {
			next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		} while (!next.getComponent().getClassName().contains(part));
		return next;
	}

	/** Opens a quick menu screen the way a tap on its slot does. */
	private static Activity openFromQuickMenu(int item) throws Exception {
		// performAction only records a started intent; the screen is then built with that same
		// intent, so any extras it carries reach the activity.
		Game.qmenu.setSelectedItem(item);
		Game.qmenu.performAction();
		Intent next = started("IngameMenu");
		return Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
	}

	private static Button slot(Activity a, int i) {
		// Slot i is the button with id SLOT_BUTTONS[i]; the save screen is read through the same
		// ids.
		return (Button) a.findViewById(LoadIngameMenuActivity.SLOT_BUTTONS[i]);
	}

	@Test
	public void savedGameIsLoadedBackFromTheScreens() throws Exception {
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		J2MEActivity game = Robolectric.buildActivity(J2MEActivity.class).setup().get();
		SurfaceView view = game.getView();
		((SurfaceHolder.Callback) view).surfaceCreated(view.getHolder());
		long end = System.currentTimeMillis() + 20000;
		// The game's own thread does the loading here, so this waits in real time rather than in
		// frames; play has begun only once the state is playing and the loading thread field is
		// null again.
		while (HG.getState() != Game.STATE_PLAYING || hgField("loadingThread") != null) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(20);
		}
		game.pauseJ2METhread();
		// the app's current activity (in the app the screen that opened the game)
		Application.setActivityInstance(game);
		// The pause gives the game thread time to stop, so from here on HG frames run only through
		// stepUntil on this thread.
		Thread.sleep(300);

		// the quick menu's save screen lists four empty slots; choosing slot 1 returns to the game
		Activity save = openFromQuickMenu(QuickMenu.QUICKSLOT_SAVE);
		// Slot labels are numbered from 1, so index 1 is the second slot; choosing it closes the
		// screen and raises the loading overlay while HG's frames do the saving.
		assertEquals("1. Empty slot", slot(save, 0).getText().toString());
		slot(save, 1).performClick();
		assertTrue(save.isFinishing());
		assertTrue(SaveGameManager.showLoadingProcess);

		// the overlay is painted once (doSaving 3) before the frame that writes
		stepUntil(() -> SaveGameManager.doSaving == 3);
		// The game is changed after step 3 and before the writing frame, so the written slot must
		// hold exactly these values.
		MovingObjectHero hero = Game.hcr.activeHeroes[0];
		hero.hitPoints = 77;
		MovingObjectINC robot = (MovingObjectINC) Game.gom.gameObjectsINC.elementAt(0);
		int heroX = hero.x, heroY = hero.y, robotX = robot.x, robotY = robot.y;
		int patrolX = robot.path.getCurrent().x, time = Game.gameTime;
		Game.qm.addQuest(1, 5);
		Game.qm.setQuestToSolved(1);
		Game.kcm.addKill(7);
		Game.kcm.addKill(7);
		Game.gtm.setGameTrigger(150);
		// A single frame moves doSaving from 3 to 4, the step that writes, while the overlay is
		// still shown.
		HG.instance.run();
		assertEquals(4, SaveGameManager.doSaving);
		assertTrue(SaveGameManager.showLoadingProcess);
		stepUntil(() -> !SaveGameManager.showLoadingProcess);
		// The slot's time equals the time read before the write, while the game clock has moved on
		// since, which shows the slot was written only once.
		assertEquals("written once", time, SaveGameManager.saveGameTime[1]);
		assertTrue(Game.gameTime > time);

		// the game changes: another area, hurt, more kills, no triggers
		Game.initArea(1);
		hero.hitPoints = 5;
		Game.kcm.addKill(7);
		Game.gtm.triggers.removeAllElements();

		// the load screen: empty slots cannot be chosen, slot 1 shows its area
		Activity load = openFromQuickMenu(QuickMenu.QUICKSLOT_LOAD);
		// An empty slot is not clickable, and even a forced click leaves the load screen open.
		assertFalse(slot(load, 0).isClickable());
		slot(load, 0).performClick();
		assertFalse(load.isFinishing());
		// A used slot's label starts with its number, the saved area's name and a time.
		assertTrue(slot(load, 1).getText().toString().startsWith("2. Dock Streets  0:00:"));
		slot(load, 1).performClick();
		assertTrue(load.isFinishing());
		// Loading runs on HG's loading thread: wait for the field to be set, then for it to be
		// cleared, stepping frames meanwhile.
		stepUntil(() -> { try { return hgField("loadingThread") != null; } catch (Exception e) { return false; } });
		stepUntil(() -> { try { return hgField("loadingThread") == null; } catch (Exception e) { return false; } });

		assertEquals(0, Game.area);
		assertEquals(time, Game.gameTime);
		hero = Game.hcr.activeHeroes[0];
		assertEquals(heroX, hero.x);
		assertEquals(heroY, hero.y);
		assertEquals(77, hero.hitPoints);
		robot = (MovingObjectINC) Game.gom.gameObjectsINC.elementAt(0);
		assertEquals(robotX, robot.x);
		assertEquals(robotY, robot.y);
		assertEquals(patrolX, robot.path.getCurrent().x);
		QuestItem q = (QuestItem) Game.qm.quests.elementAt(0);
		assertEquals(1, Game.qm.quests.size());
		assertEquals(5, q.value);
		assertTrue(q.hasBeenSolved);
		assertEquals(2, Game.kcm.getNumberOfKills(7));
		assertTrue(Game.gtm.getGameTrigger(150));
		// With trigger 150 restored, the rebuilt one-shot area 0 starts inactive, as it does after
		// it has fired.
		assertFalse("the used one-shot trigger stays off", Game.atm.areas[0].active);

		// the quick menu's other slots: the quest log and the settings; exit asks, then leaves
		Game.qmenu.setSelectedItem(QuickMenu.QUICKSLOT_QUESTLOG);
		Game.qmenu.performAction();
		assertNotNull(started("QuestlogActivity"));
		Game.qmenu.setSelectedItem(QuickMenu.QUICKSLOT_SETTINGS);
		Game.qmenu.performAction();
		assertNotNull(started("OptionsActivity"));
		Game.qmenu.setSelectedItem(QuickMenu.QUICKSLOT_EXIT);
		Game.qmenu.performAction();
		// Exit first asks through a message option; answer 0 returns to the main menu without the
		// ingame extra and drops the quick menu.
		assertTrue(Game.messageOptionSelectMode);
		Game.mm.selectOption(0);
		assertFalse(started("MainMenuActivity").hasExtra("ingame_menu_activity"));
		assertNull(Game.qmenu);
	}

	@Test
	public void achievementsAndUnlockSurviveARestart() {
		// A plain activity is set as the app's current one before the store is read and written.
		Application.setActivityInstance(Robolectric.buildActivity(Activity.class).setup().get());
		Game.ach = null;
		SaveGameManager.loadAchievements();
		assertNotNull("empty store: a fresh table", Game.ach);
		Game.ach.add(Achievements.ACHIEVEMENT_ALL_UPGRADES, 5);
		Game.ach.add(Achievements.ACHIEVEMENT_MINES, 10);
		// The unlock bit 0x80 is written together with the achievements, and the reload below
		// brings it back even though the status was reset to 0.
		SaveGameManager.saveGameStatus |= 0x80;
		SaveGameManager.writeAchievements();

		Game.ach = null;
		SaveGameManager.saveGameStatus = 0;
		SaveGameManager.loadAchievements();
		assertEquals(0x80, SaveGameManager.saveGameStatus);
		assertEquals(5, Game.ach.achievements[Achievements.ACHIEVEMENT_ALL_UPGRADES].getAmmount());
		assertEquals(10, Game.ach.achievements[Achievements.ACHIEVEMENT_MINES].getAmmount());
		// Ten mines leave that achievement marked both achieved and shown after the round trip,
		// while the winner achievement stays unachieved.
		assertTrue(Game.ach.achievements[Achievements.ACHIEVEMENT_MINES].isAchieved);
		assertTrue(Game.ach.achievements[Achievements.ACHIEVEMENT_MINES].wasShown);
		assertFalse(Game.ach.achievements[Achievements.ACHIEVEMENT_WINNER].isAchieved);
	}
}
