package com.hg.cyberlords.game;

/**
 * Event table for EventQueue. Row: {id, action, parameter, action, parameter, ...}, the actions
 * (EventQueue.ACTION_*) run in order.
 */
public class GameDesignEvents {
	public static int[][] events = new int[0][];

	public static void initBigVersion() {
		events = new int[][] {
			// area 0, one-shot: briefing and quest 1
			{1, EventQueue.ACTION_DIALOG, 60, EventQueue.ACTION_QUEST_ADD, 1},
			// area 0, exit to area 1
			{2, EventQueue.ACTION_MOVE, 1},
			// area 1: the ending dialog, then the winner's achievement dialog, whose answer leaves for the main menu
			{3, EventQueue.ACTION_END, 0, EventQueue.ACTION_DIALOG, 61},
		};
	}
}
