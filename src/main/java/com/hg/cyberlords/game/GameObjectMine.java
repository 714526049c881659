package com.hg.cyberlords.game;

/**
 * A hidden mine: an aggressive enemy within triggerArea (tenths of a tile) with a free line sets
 * it off, and its blast hurts every enemy within blastArea.
 */
public class GameObjectMine extends GameObjectPlaceableHelper {
	public static final int MINE_TRIGGER_AREA = 10;
	public static final int MINE_BLAST_AREA = 20;
	public static final int MINE_DAMAGE = 40;

	public int triggerArea;
	public int blastArea;
	public int damage;

	public GameObjectMine(int x, int y) {
		super(x, y, 1, 315);
		triggerArea = MINE_TRIGGER_AREA;
		blastArea = MINE_BLAST_AREA;
		damage = MINE_DAMAGE;
	}
}
