package com.hg.cyberlords.game;

import com.hg.cyberlords.HG;

import java.io.DataInputStream;
import java.io.DataOutputStream;

/**
 * A hero: walks where the player points, shoots the target the player picked, and carries an
 * implant of GameDesignImplants whose default state sets heroStatus.
 */
public class MovingObjectHero extends MovingGameObject {
	public static final int HERO_HIT_POINTS = 100;
	public static final int HERO_SPEED = 30;

	public boolean[] heroStatus = new boolean[4];
	public InventoryItemImplants implant;

	public MovingObjectHero(int x, int y, int implantId) {
		this.x = x;
		this.y = y;
		kind = -1;
		maxHitPoints = HERO_HIT_POINTS;
		hitPoints = HERO_HIT_POINTS;
		speed = HERO_SPEED;
		isAutoTarget = true;
		img = 310;
		useSlots[0] = new InventoryItemWeapon(0);
		setImplant(implantId);
	}

	public void setImplant(int implantId) {
		implant = new InventoryItemImplants(implantId);
		implant.setToDefaultState(this);
	}

	/**
	 * One frame: attack the picked target (walking into range), else walk on. Returns move()'s
	 * result.
	 */
	public int run() {
		if (isDead) {
			return 0;
		}
		attack();
		return move();
	}

	/**
	 * Adds the implant id and heroStatus to MovingGameObject's layout.
	 */
	@Override
	public void save(DataOutputStream os) {
		super.save(os);
		try {
			os.writeInt(implant.id);
			for (int i = 0; i < heroStatus.length; i++) {
				os.writeByte(heroStatus[i] ? 1 : 0);
			}
		} catch (Throwable t) {
			HG.handleError(t, "write MovingObjectHero");
		}
	}

	@Override
	public void load(DataInputStream is, int version) {
		super.load(is, version);
		try {
			implant = new InventoryItemImplants(is.readInt());
			for (int i = 0; i < heroStatus.length; i++) {
				heroStatus[i] = (is.readByte() == 1);
			}
			primaryAttackTarget = null;
		} catch (Throwable t) {
			HG.handleError(t, "read MovingObjectHero");
		}
	}
}
