package com.hg.cyberlords.game;

/**
 * One aggressor in an AggroManager and the aggro it has built up; the aggro fades by
 * AggroManager.aggroReleaseValue each release.
 */
public class AggroObject {
	public MovingGameObject aggressor;
	public int aggroValue;

	public AggroObject(MovingGameObject aggressor, int aggroValue) {
		this.aggressor = aggressor;
		this.aggroValue = Math.min(aggroValue, AggroManager.MAX_AGGRO);
	}

	public void addAggro(int amount) {
		aggroValue = Math.min(aggroValue + amount, AggroManager.MAX_AGGRO);
	}

	/**
	 * Returns true when the entry is spent and should be dropped: its aggro is used up or the
	 * aggressor is dead.
	 */
	public boolean releaseAggro() {
		aggroValue -= AggroManager.aggroReleaseValue;
		return (aggroValue <= 0 || aggressor.isDead);
	}
}
