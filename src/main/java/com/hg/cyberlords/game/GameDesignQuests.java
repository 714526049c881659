package com.hg.cyberlords.game;

/**
 * Quest table. Row: {id, value, kind, text}: a quest of kind >= 0 is solved once value enemies of
 * that kind are killed (KillCountManager); kind -1 is solved only by an event. text: Language id.
 */
public class GameDesignQuests {
	public static int[][] quests = new int[0][];

	public static void initBigVersion() {
		quests = new int[][] {
			{1, 2, MovingObjectINC.KIND_ROBOT, 70},		// destroy the two patrol robots
		};
	}
}
