package com.hg.cyberlords.game;

/**
 * Dialog table for HeroCharacterRoster.startDialogScreen. Row: {id, text, img, action, img,
 * action, ...}: the text (Language id), then per answer box its image (frame 0) and its
 * MessageOption.ACTION_*.
 */
public class GameDesignDialogs {
	/** answer box images: yes / ok, no */
	public static final int IMG_YES = 180;
	public static final int IMG_NO = 181;

	public static int[][] dialogs = new int[0][];

	public static void initBigVersion() {
		int[][] story = {
			{60, 60, IMG_YES, MessageOption.ACTION_CLOSE},		// briefing of quest 1
			{61, 61, IMG_YES, MessageOption.ACTION_CLOSE},		// the ending; the winner's dialog follows
			{993, 62, IMG_YES, MessageOption.ACTION_LEAVE, IMG_NO, MessageOption.ACTION_CLOSE},	// leave the game?
		};
		// achievement dialogs: id = kind + 150, text 80 + kind; the winner's answer leaves the game
		dialogs = new int[story.length + Achievements.ACHIEVEMENT_MAX_ACHIEVEMENTS][];
		System.arraycopy(story, 0, dialogs, 0, story.length);
		for (int k = 0; k < Achievements.ACHIEVEMENT_MAX_ACHIEVEMENTS; k++) {
			dialogs[story.length + k] = new int[] {Achievements.ADDITIONAL_OFFSET_FOR_DIALOGS + k, 80 + k, IMG_YES,
					k == Achievements.ACHIEVEMENT_WINNER ? MessageOption.ACTION_LEAVE : MessageOption.ACTION_CLOSE};
		}
	}
}
