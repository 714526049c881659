package com.hg.cyberlords.game;

import com.hg.cyberlords.HG;
import com.hg.cyberlords.util.Gfx;
import com.hg.j2me.lcdui.Graphics;

import java.io.DataInputStream;
import java.io.DataOutputStream;

/**
 * An enemy unit (the level's robots): sees heroes and sentries, keeps their aggro in its
 * AggroManager, calls allies, follows its patrol Path2D and attacks its primaryAttackTarget.
 */
public class MovingObjectINC extends MovingGameObject {
	public static final int KIND_ROBOT = 1;

	/**
	 * kind, hit points, speed, battleIQ, detectingRange and allertingRange (tenths of a tile),
	 * weapon id, robot (1/0), image.
	 */
	public static final int[][] KINDS = {
		{KIND_ROBOT, 50, 15, 50, 60, 80, 1, 1, 312},
	};

	public AggroManager am = new AggroManager(this);
	public int battleIQ, allertingRange, detectingRange;
	public boolean isOnPath, onPatrol, isRobot;
	public Path2D path = new Path2D();

	public MovingObjectINC(int kind, int x, int y) {
		this.kind = kind;
		this.x = x;
		this.y = y;
		for (int i = 0; i < KINDS.length; i++) {
			if (KINDS[i][0] == kind) {
				maxHitPoints = KINDS[i][1];
				speed = KINDS[i][2];
				battleIQ = KINDS[i][3];
				detectingRange = KINDS[i][4] * Game.realTilesize / 10;
				allertingRange = KINDS[i][5] * Game.realTilesize / 10;
				useSlots[0] = new InventoryItemWeapon(KINDS[i][6]);
				isRobot = (KINDS[i][7] == 1);
				img = KINDS[i][8];
			}
		}
		hitPoints = maxHitPoints;
		isAggressive = true;
		isAutoTarget = true;
	}

	public void setOnPatrol(boolean onPatrol) {
		this.onPatrol = onPatrol;
	}

	/**
	 * One frame: adds aggro for every hero and sentry in sight, runs the AggroManager, attacks the
	 * chosen target or else walks the patrol. Returns move()'s result.
	 */
	public int run() {
		if (isDead) {
			return 0;
		}
		for (int i = 0; i < Game.hcr.numberOfHeroes; i++) {
			see(Game.hcr.activeHeroes[i]);
		}
		for (int i = 0; i < Game.gom.gameObjectsPlaceableHelpers.size(); i++) {
			see((MovingGameObject)Game.gom.gameObjectsPlaceableHelpers.elementAt(i));
		}
		am.run();
		if (!attack()) {
			if (path.lastPosition >= 0) {
				onPatrol = true;
			}
			if (onPatrol) {
				patrol();
			}
		}
		return move();
	}

	public void see(MovingGameObject o) {
		if (!o.isDead && o.isAutoTarget && Game.nm.getCosts(x, y, o.x, o.y) < detectingRange
				&& Game.nm.hasConnection(x, y, o.x, o.y, true)) {
			am.addAggro(o, AggroManager.ACTION_SEE_ENEMY, 1);
		}
	}

	/**
	 * Walks to the path's current point; at each point the cursor moves on, and after the last
	 * one the path starts over.
	 */
	public void patrol() {
		if (!isOnPath) {
			isOnPath = true;
		} else if (!isMoving) {
			path.moveCurrent();
			if (path.isLastPositionReached()) {
				path.resetPath();
			}
		} else {
			return;
		}
		Vector2D p = path.getCurrent();
		moveTo(p.x, p.y);
	}

	/**
	 * Drawn in its targeted colour (the next image) while a hero aims at it.
	 */
	@Override
	public void draw(Graphics g, int cameraX, int cameraY, int shiftX, int shiftY) {
		int image = img;
		for (int i = 0; i < Game.hcr.numberOfHeroes; i++) {
			if (Game.hcr.activeHeroes[i].primaryAttackTarget == this) {
				image = img + 1;
			}
		}
		Gfx.drawImage(g, x - cameraX + shiftX, y - cameraY + shiftY, image, frm, 33);
	}

	/**
	 * Adds the patrol flag and the path to MovingGameObject's layout.
	 */
	@Override
	public void save(DataOutputStream os) {
		super.save(os);
		try {
			os.writeByte(onPatrol ? 1 : 0);
			path.save(os);
		} catch (Throwable t) {
			HG.handleError(t, "write MovingObjectINC");
		}
	}

	@Override
	public void load(DataInputStream is, int version) {
		super.load(is, version);
		try {
			onPatrol = (is.readByte() == 1);
			isOnPath = false;
			path = new Path2D();
			path.load(is, version);
		} catch (Throwable t) {
			HG.handleError(t, "read MovingObjectINC");
		}
	}
}
