package com.hg.cyberlords.game;

/**
 * One achievement: an amount counted up to its maximum. Achievements sets isAchieved and
 * wasShown; the save keeps amount, isAchieved and wasShown.
 */
public class AchievementItem {
	public int kind, score;
	public boolean isAchieved, wasShown;
	private int ammount, maxAmmount;
	/** true: add() gets the reached total (e.g. upgrades owned) instead of an increase */
	private boolean countsTotal;

	public AchievementItem(int kind, int maxAmmount, int score, boolean countsTotal) {
		this.kind = kind;
		this.maxAmmount = maxAmmount;
		this.score = score;
		this.countsTotal = countsTotal;
	}

	public void add(int ammount) {
		if (countsTotal) {
			this.ammount = Math.max(this.ammount, ammount);
		} else {
			this.ammount += ammount;
		}
	}

	public int getAmmount() {
		return ammount;
	}

	public int getMaxAmmount() {
		return maxAmmount;
	}
}
