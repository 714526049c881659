package com.hg.cyberlords.game;

import com.hg.cyberlords.HG;

import java.io.DataInputStream;
import java.io.DataOutputStream;

/**
 * A living object of an area: walks toward a point over walkable tiles, carries its weapons in
 * useSlots, attacks its primaryAttackTarget, and is hurt by shots.
 */
public class MovingGameObject extends GameObject {
	public int kind;
	public int hitPoints, maxHitPoints = 1;
	public boolean isDead, isAggressive, isAutoTarget;
	public int controlStateCounter;
	/** walking speed in tenths of a tile per second */
	public int speed;
	public int targetX, targetY;
	public boolean isMoving;
	public InventoryItem[] useSlots = new InventoryItem[2];
	public int activeHand;
	public MovingGameObject primaryAttackTarget;
	/** the one whose shot hit last, credited with the kill */
	public MovingGameObject lastAttacker;

	public void moveTo(int x, int y) {
		targetX = x;
		targetY = y;
		isMoving = true;
	}

	/**
	 * One step toward (targetX, targetY); a blocked step slides along x or y alone, and a fully
	 * blocked one stops. Returns 1 when the position changed, else 0.
	 */
	public int move() {
		if (!isMoving || speed <= 0) {
			return 0;
		}
		int dist = Game.nm.getCosts(x, y, targetX, targetY);
		// thousandths of a pixel for this frame
		int step = speed * Game.realTilesize * HG.CURRENT_DELAY / 10;
		if (dist * 1000 <= step) {
			isMoving = false;
			if (Game.nm.isWalkable(targetX, targetY)) {
				x = targetX;
				y = targetY;
				return 1;
			}
			return 0;
		}
		subX += (targetX - x) * step / dist;
		subY += (targetY - y) * step / dist;
		int newX = x + subX / 1000;
		int newY = y + subY / 1000;
		subX = subX % 1000;
		subY = subY % 1000;
		if (newX == x && newY == y) {
			return 0;
		}
		if (Game.nm.isWalkable(newX, newY)) {
			x = newX;
			y = newY;
		} else if (newX != x && Game.nm.isWalkable(newX, y)) {
			x = newX;
		} else if (newY != y && Game.nm.isWalkable(x, newY)) {
			y = newY;
		} else {
			isMoving = false;
			return 0;
		}
		return 1;
	}

	public InventoryItemWeapon getWeapon() {
		if (useSlots[activeHand] instanceof InventoryItemWeapon) {
			return (InventoryItemWeapon)useSlots[activeHand];
		}
		return null;
	}

	/**
	 * Walks into weapon range of primaryAttackTarget and shoots when the weapon is ready and the
	 * line is free. Returns false when there is no live target.
	 */
	public boolean attack() {
		MovingGameObject t = primaryAttackTarget;
		if (t == null || t.isDead) {
			primaryAttackTarget = null;
			return false;
		}
		InventoryItemWeapon w = getWeapon();
		if (w == null) {
			return false;
		}
		boolean ready = w.isReady(HG.CURRENT_DELAY);
		int costs = Game.nm.getCosts(x, y, t.x, t.y);
		if (costs < w.maxRange * Game.realTilesize / 10 && Game.nm.hasConnection(x, y, t.x, t.y, true)) {
			isMoving = false;
			if (ready) {
				Game.pm.createNewShot(x, y, Game.realTilesize / 2, this, t, costs, w.shotKind);
			}
		} else {
			moveTo(t.x, t.y);
		}
		return true;
	}

	public void hurt(int damage, MovingGameObject shooter) {
		hitPoints -= damage;
		lastAttacker = shooter;
	}

	/**
	 * Layout: kind, x, y, hitPoints, isDead byte; load reads the same order.
	 */
	public void save(DataOutputStream os) {
		try {
			os.writeInt(kind);
			os.writeInt(x);
			os.writeInt(y);
			os.writeInt(hitPoints);
			os.writeByte(isDead ? 1 : 0);
		} catch (Throwable t) {
			HG.handleError(t, "write MovingGameObject");
		}
	}

	public void load(DataInputStream is, int version) {
		try {
			kind = is.readInt();
			x = is.readInt();
			y = is.readInt();
			hitPoints = is.readInt();
			isDead = (is.readByte() == 1);
			isMoving = false;
		} catch (Throwable t) {
			HG.handleError(t, "read MovingGameObject");
		}
	}
}
