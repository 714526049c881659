package com.hg.cyberlords.game;

import com.hg.cyberlords.util.Language;

/**
 * A quest given from GameDesignQuests (row {id, value, kind, text}). value is the kills needed,
 * or the saved value passed back as customCosts.
 */
public class QuestItem {
	public int id, value, kind, text;
	public boolean hasBeenSolved;

	public QuestItem(int[] row, int customCosts) {
		id = row[0];
		value = row[1];
		kind = row[2];
		text = row[3];
		if (customCosts >= 0) {
			value = customCosts;
		}
	}

	/**
	 * Solves a kill quest once enough enemies of its kind are dead. A solved quest (also one solved
	 * by an event) shows "quest solved" and returns true, so QuestManager drops it.
	 */
	public boolean checkForSolve() {
		if (!hasBeenSolved && kind >= 0 && Game.kcm.getNumberOfKills(kind) >= value) {
			hasBeenSolved = true;
		}
		if (hasBeenSolved) {
			showMessage(65, text);
		}
		return hasBeenSolved;
	}

	/**
	 * A bottom message: header (highlighted) and the quest's text.
	 */
	public static void showMessage(int header, int text) {
		Game.mm.createNewMessage(Message.STYLE_BOTTOM);
		Game.mm.addTxt(Language.get(header), 2, 0);
		Game.mm.addTxt(Language.get(text), 0, 1500);
		Game.mm.finishNewMessage();
	}
}
