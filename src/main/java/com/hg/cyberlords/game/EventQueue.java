package com.hg.cyberlords.game;

import com.hg.cyberlords.HG;

/**
 * Runs the actions of one GameDesignEvents row in order, from column start on.
 */
public class EventQueue {
	/** parameter: dialog id (GameDesignDialogs) */
	public static final int ACTION_DIALOG = 0;
	/** parameter: quest id; gives the quest with a "new quest" message */
	public static final int ACTION_QUEST_ADD = 1;
	/** parameter: quest id */
	public static final int ACTION_QUEST_SOLVE = 2;
	/** parameter: game trigger id */
	public static final int ACTION_TRIGGER = 3;
	/** parameter: destination area, loaded behind a screen fade (loading state 3) */
	public static final int ACTION_MOVE = 4;
	/** the game is won: winner achievement (its dialog queued) and the status bit that unlocks ultra */
	public static final int ACTION_END = 5;

	public int moveDestination = -1;
	private int[] event;
	private int start, x, y;

	/**
	 * x, y: where the event happens, handed on to its dialogs; runNow runs it at once.
	 */
	public EventQueue(int[] event, int start, int x, int y, boolean runNow) {
		this.event = event;
		this.start = start;
		this.x = x;
		this.y = y;
		if (runNow) {
			run();
		}
	}

	/**
	 * Bit 2: the event moves to another area (moveDestination).
	 */
	public int runPrecheck() {
		int result = 0;
		for (int i = start; i + 1 < event.length; i += 2) {
			if (event[i] == ACTION_MOVE) {
				moveDestination = event[i + 1];
				result |= 2;
			}
		}
		return result;
	}

	public void run() {
		for (int i = start; i + 1 < event.length; i += 2) {
			int parameter = event[i + 1];
			switch (event[i]) {
			case ACTION_DIALOG:
				Game.hcr.startDialogScreen(parameter, x, y);
				break;
			case ACTION_QUEST_ADD:
				Game.qm.addQuest(parameter);
				for (int n = 0; n < GameDesignQuests.quests.length; n++) {
					if (GameDesignQuests.quests[n][0] == parameter) {
						QuestItem.showMessage(64, GameDesignQuests.quests[n][3]);
					}
				}
				break;
			case ACTION_QUEST_SOLVE:
				Game.qm.setQuestToSolved(parameter);
				break;
			case ACTION_TRIGGER:
				Game.gtm.setGameTrigger(parameter);
				break;
			case ACTION_MOVE:
				moveDestination = parameter;
				HG.fadeScreen(HG.SCREEN_FADE_OUT, HG.CMD_TARGET_LOADING | Game.LOADING_AREA, parameter);
				break;
			case ACTION_END:
				Game.ach.add(Achievements.ACHIEVEMENT_WINNER, 1);
				// shown after the ending on every win, also when an earlier game achieved it
				Game.ach.addAchievementTriggerToQueue(Achievements.ADDITIONAL_OFFSET_FOR_DIALOGS + Achievements.ACHIEVEMENT_WINNER);
				SaveGameManager.saveGameStatus |= 0x80;
				SaveGameManager.writeAchievements();
				break;
			}
		}
	}
}
