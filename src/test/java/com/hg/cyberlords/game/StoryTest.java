/*
 * Tests the story logic without a game screen. setUp puts fresh managers into Game's static
 * fields, gives the roster two heroes at the same spot and loads the big-version design tables, so
 * each test can run events, area triggers, quests, achievements and the message queue directly.
 * Some tests swap in small quest or event tables, or build an EventQueue from one table row, then
 * step the managers' run methods and read counts, flags and message positions. Only the quest log
 * test builds an activity.
 */
package com.hg.cyberlords.game;

import static org.junit.Assert.*;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hg.cyberlords.HG;
import com.hg.cyberlords.QuestlogActivity;
import com.hg.cyberlords.R;
import com.hg.cyberlords.util.Gfx;
import com.hg.cyberlords.util.Language;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * Area triggers, events, quests, achievement dialogs and messages on the design tables.
 */
@RunWith(RobolectricTestRunner.class)
public class StoryTest {

	/**
	 * Both heroes start at 300,300, away from every test area; at moves them.
	 */
	private MovingObjectHero h0, h1;

	@Before
	public void setUp() {
		// A fixed screen size, frame delay and tile size make message layout and tile-to-pixel
		// positions come out the same on every run.
		Gfx.canvasWidth = 480;
		Gfx.canvasHeight = 320;
		HG.CURRENT_DELAY = 50;
		Game.realTilesize = 16;
		Game.area = 0;
		Game.messageOptionSelectMode = Game.dialogMode = false;
		Game.gtm = new GameTriggerManager();
		Game.qm = new QuestManager();
		Game.kcm = new KillCountManager();
		Game.mm = new MessageManager();
		Game.ach = new Achievements();
		Game.hcr = new HeroCharacterRoster();
		// Exactly two active hero slots, both filled by addHero, so a full-group area needs both
		// heroes inside.
		Game.hcr.activeHeroes = new MovingObjectHero[2];
		h0 = new MovingObjectHero(300, 300, 1);
		h1 = new MovingObjectHero(300, 300, 1);
		Game.hcr.addHero(h0);
		Game.hcr.addHero(h1);
		GameDesignQuests.initBigVersion();
		GameDesignDialogs.initBigVersion();
		GameDesignEvents.initBigVersion();
	}

	private static EventQueue event(int id) {
		// Wraps the events table row whose first entry equals id in a new EventQueue; gives null
		// when no row matches, and the caller then fails on run.
		for (int i = 0; i < GameDesignEvents.events.length; i++) {
			if (GameDesignEvents.events[i][0] == id) {
				return new EventQueue(GameDesignEvents.events[i], 1, 0, 0, false);
			}
		}
		return null;
	}

	private static void runMessagesUntilGone() {
		// Stops after 200 runs, so a message that never ends fails the assertion instead of
		// looping forever.
		for (int i = 0; i < 200 && Game.mm.hasAnyMessage; i++) {
			Game.mm.run();
		}
		assertFalse(Game.mm.hasAnyMessage);
	}

	private static void at(MovingObjectHero h, int x, int y) {
		h.x = x;
		h.y = y;
	}

	@Test
	public void oneShotAreaFiresOnceRepeatableOnEachEntryFullGroupWaitsForAll() {
		// every firing gives quest 7, so the quest count counts the firings
		GameDesignQuests.quests = new int[][] {{7, 1, -1, 70}};
		// Event 40 adds quest 7, so the quest count is the number of firings.
		GameDesignEvents.events = new int[][] {{40, EventQueue.ACTION_QUEST_ADD, 7}};
		// Areas are given in tiles of 16 pixels: area 0 covers tiles 0 to 1 and contains pixel
		// 8,8; area 1 covers x tiles 4 to 5 (72 / 16 = 4); area 2 covers x tiles 8 to 9 and
		// contains both 136,8 and 140,20.
		AreaTriggerManager atm = new AreaTriggerManager(7);
		atm.addArea(0, 0, 0, 1, 1);
		atm.areas[0].setEventForArea(40, false);
		atm.addArea(1, 4, 0, 5, 1);
		atm.areas[1].setEventForArea(40);
		atm.addArea(2, 8, 0, 9, 1);
		atm.areas[2].setEventForArea(40);
		atm.areas[2].setRequiredPeopleForArea(AreaTrigger.FULL_GROUP);

		at(h0, 8, 8);
		// Two runs while standing inside give one firing, because an area fires on entry and not
		// on every frame.
		atm.run(Game.hcr);
		atm.run(Game.hcr);
		assertEquals(1, Game.qm.getNumberOfQuets());
		at(h0, 300, 300);
		atm.run(Game.hcr);
		at(h0, 8, 8);
		atm.run(Game.hcr);
		assertEquals("one-shot", 1, Game.qm.getNumberOfQuets());
		// The one-shot firing of area 0 sets game trigger 150.
		assertTrue(Game.gtm.getGameTrigger(150));
		// built again (area reload), the used one-shot area starts inactive
		atm.addArea(0, 0, 0, 1, 1);
		atm.areas[0].setEventForArea(40, false);
		assertFalse(atm.areas[0].active);

		at(h0, 72, 8);
		atm.run(Game.hcr);
		atm.run(Game.hcr);
		assertEquals(2, Game.qm.getNumberOfQuets());
		at(h0, 300, 300);
		atm.run(Game.hcr);
		at(h0, 72, 8);
		atm.run(Game.hcr);
		assertEquals("repeatable, entered again", 3, Game.qm.getNumberOfQuets());
		// The repeatable area 1 leaves trigger 151 unset.
		assertFalse(Game.gtm.getGameTrigger(151));

		// The full-group area waits until both heroes stand inside before it fires.
		at(h0, 136, 8);
		atm.run(Game.hcr);
		assertEquals("one of two heroes inside", 3, Game.qm.getNumberOfQuets());
		at(h1, 140, 20);
		atm.run(Game.hcr);
		assertEquals("whole group inside", 4, Game.qm.getNumberOfQuets());
	}

	@Test
	public void killQuestIsSolvedAtItsCountAndSavedValueComesBack() throws Exception {
		// Event 1 adds a quest and opens a dialog; option 0 closes the dialog, and then the queued
		// messages are run until none is left.
		event(1).run();
		assertEquals(1, Game.qm.getNumberOfQuets());
		assertTrue(Game.dialogMode);
		Game.mm.selectOption(0);
		assertFalse(Game.dialogMode);
		runMessagesUntilGone();

		// Quest 1 is solved at the second robot kill: after one kill it stays open and shows no
		// message; after two it is dropped and a solved message appears.
		Game.kcm.addKill(MovingObjectINC.KIND_ROBOT);
		Game.qm.run();
		assertEquals(1, Game.qm.getNumberOfQuets());
		assertFalse(Game.mm.hasAnyMessage);
		Game.kcm.addKill(MovingObjectINC.KIND_ROBOT);
		Game.qm.run();
		assertEquals("solved and dropped", 0, Game.qm.getNumberOfQuets());
		assertTrue("quest solved message", Game.mm.hasAnyMessage);

		// a custom value is saved and comes back as customcosts
		Game.qm.addQuest(1, 5);
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		Game.qm.save(new DataOutputStream(bos));
		Game.qm = new QuestManager();
		Game.qm.load(new DataInputStream(new ByteArrayInputStream(bos.toByteArray())));
		assertEquals(5, ((QuestItem)Game.qm.quests.elementAt(0)).value);
		Game.qm.run();
		// Two kills are counted, fewer than the value 5, so the reloaded quest stays open.
		assertEquals("2 of 5 kills", 1, Game.qm.getNumberOfQuets());
		// an event solves it whatever the count
		new EventQueue(new int[] {9, EventQueue.ACTION_QUEST_SOLVE, 1}, 1, 0, 0, true);
		Game.qm.run();
		assertEquals(0, Game.qm.getNumberOfQuets());
	}

	@Test
	public void achievementDialogIsQueuedOnceAndWaitsForTheMessages() {
		// Ten mines reach the achievement and the eleventh does not queue it again, so the queue
		// holds the single entry 157.
		Game.ach.add(Achievements.ACHIEVEMENT_MINES, 10);
		Game.ach.add(Achievements.ACHIEVEMENT_MINES, 1);
		assertEquals(1, Game.ach.achievementsTriggerQueue.size());
		assertEquals(157, ((Integer)Game.ach.achievementsTriggerQueue.elementAt(0)).intValue());

		// While a bottom message is up, run leaves the achievement queued; once the messages are
		// gone it becomes a one-option dialog.
		QuestItem.showMessage(64, 70);
		Game.ach.run();
		assertEquals("waits while a message is up", 1, Game.ach.achievementsTriggerQueue.size());
		runMessagesUntilGone();
		Game.ach.run();
		assertEquals(0, Game.ach.achievementsTriggerQueue.size());
		assertTrue(Game.messageOptionSelectMode);
		assertEquals(1, Game.mm.dialog.options.size());
		Game.mm.selectOption(0);
		assertFalse(Game.messageOptionSelectMode);
		assertFalse(Game.mm.hasAnyMessage);

		// the exit question: "no" just closes it
		Game.hcr.startDialogScreen(993, 0, 0);
		assertEquals(2, Game.mm.dialog.options.size());
		Game.mm.selectOption(1);
		assertNull(Game.mm.dialog);
		assertFalse(Game.dialogMode);
	}

	@Test
	public void bottomMessagesStackSlideInAndSlideOutWhenTheirTimeIsUp() {
		QuestItem.showMessage(64, 70);
		Message first = (Message)Game.mm.messages.elementAt(0);
		// the timer holds while a dialog asks, the message still slides in
		Game.messageOptionSelectMode = true;
		for (int i = 0; i < 20; i++) {
			Game.mm.run();
		}
		assertEquals(2500, first.currentTimer);
		assertEquals(0, first.moveY);
		int firstY = first.y;
		assertTrue(firstY + first.height < Gfx.canvasHeight);
		Game.messageOptionSelectMode = false;
		for (int i = 0; i < 10; i++) {
			Game.mm.run();
		}

		// The second message pushes the first up by about its own height, within 10 pixels; the
		// first keeps its x until its timer falls below DISAPPEARS_AT, then moves right.
		QuestItem.showMessage(65, 70);
		Message second = (Message)Game.mm.messages.elementAt(1);
		int x = first.x;
		while (first.currentTimer >= Message.DISAPPEARS_AT) {
			assertEquals(x, first.x);
			Game.mm.run();
		}
		assertEquals("pushed up by the newer one", firstY - second.height, first.y, 10);
		assertTrue(second.y > first.y);
		assertTrue("slides out", first.x > x);
		// Once it has slid out the first message is removed, leaving only the second.
		while (Game.mm.messages.contains(first)) {
			Game.mm.run();
		}
		assertEquals(1, Game.mm.messages.size());
		runMessagesUntilGone();
	}

	@Test
	public void moveEventIsSeenByThePrecheckAndTheEndingUnlocksUltra() {
		// Bit 2 of runPrecheck flags a move: event 2 sets it with destination 1, and the ending
		// event 3 does not.
		EventQueue move = event(2);
		assertEquals(2, move.runPrecheck() & 2);
		assertEquals(1, move.moveDestination);
		EventQueue end = event(3);
		assertEquals(0, end.runPrecheck() & 2);

		// Running the ending sets bit 0x80 in this static status, which other tests read, so the
		// old value is put back at the end.
		int status = SaveGameManager.saveGameStatus;
		// the ending closes, then the winner's dialog leaves; a later win shows it again
		for (int win = 0; win < 2; win++) {
			end.run();
			assertTrue(Game.ach.achievements[Achievements.ACHIEVEMENT_WINNER].isAchieved);
			assertEquals(0x80, SaveGameManager.saveGameStatus & 0x80);
			Game.mm.selectOption(0);
			Game.ach.run();
			assertEquals(MessageOption.ACTION_LEAVE, ((MessageOption)Game.mm.dialog.options.elementAt(0)).action);
			// the leave answer needs the game screen: start the next game's messages afresh
			Game.mm = new MessageManager();
			Game.messageOptionSelectMode = false;
		}
		SaveGameManager.saveGameStatus = status;
	}

	@Test
	public void questLogListsTheOpenQuestsWithAnArrowWhereItScrollsAndBackCloses() {
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		// Three copies of quest 1, with the last one marked solved, so the log must list only the
		// two open ones.
		Game.qm.addQuest(1);
		Game.qm.addQuest(1);
		Game.qm.addQuest(1);
		((QuestItem)Game.qm.quests.lastElement()).hasBeenSolved = true;
		ActivityController<QuestlogActivity> c = Robolectric.buildActivity(QuestlogActivity.class).setup();
		QuestlogActivity log = c.get();
		LinearLayout list = (LinearLayout)log.findViewById(R.id.questlog_list);
		assertEquals("the solved one is left out", 2, list.getChildCount());
		assertEquals(Language.get(70), ((TextView)list.getChildAt(0)).getText().toString());
		// After updateArrows(1), the left arrow is hidden and the right one is shown because the
		// list is wider than the screen.
		log.updateArrows(1);
		assertEquals(View.INVISIBLE, log.findViewById(R.id.questlog_arrow_left).getVisibility());
		assertEquals("wider than the screen", View.VISIBLE, log.findViewById(R.id.questlog_arrow_right).getVisibility());
		log.findViewById(R.id.custom_back).performClick();
		assertTrue(log.isFinishing());
		c.pause();
	}
}
