package com.hg.cyberlords.game;

import com.hg.cyberlords.HG;
import com.hg.cyberlords.sound.Sound;
import com.hg.cyberlords.util.Gfx;
import com.hg.j2me.lcdui.Graphics;

import java.util.Vector;

/**
 * Game.pm: shots in flight. A shot flies to where its target is, hurts it on arrival (a mine's
 * blast hurts every enemy within its blastArea instead) and, where the shooter is the target's
 * enemy, adds aggro to the target's AggroManager.
 */
public class ProjectileManager {
	/** flight speed in tenths of a tile per second */
	public static final int SHOT_SPEED = 150;
	public static final int SHOT_IMAGE = 317;

	public Vector shots = new Vector();

	/** a shot on its way */
	public static class Shot extends GameObject {
		public MovingGameObject shooter, target;
		public int damage, blast;
	}

	/**
	 * The damage comes from the shooter's weapon, whose shot delay starts; a mine's shot is its
	 * blast. range is the distance to the target, kind the shot's frame.
	 */
	public void createNewShot(int x, int y, int z, MovingGameObject shooter, MovingGameObject target, int range, int kind) {
		Shot s = new Shot();
		s.x = x;
		s.y = y;
		s.z = z;
		s.img = SHOT_IMAGE;
		s.frm = kind;
		s.shooter = shooter;
		s.target = target;
		if (shooter instanceof GameObjectMine) {
			GameObjectMine mine = (GameObjectMine)shooter;
			s.damage = mine.damage;
			s.blast = mine.blastArea * Game.realTilesize / 10;
		} else {
			InventoryItemWeapon w = shooter.getWeapon();
			if (w != null) {
				s.damage = w.damage;
				w.fired();
			}
		}
		shots.addElement(s);
		// GameDesignSound: 7 hero shot, 8 enemy shot, 9 sentry shot, 11 explosion
		Sound.queueSound(s.blast > 0 ? 11 : shooter instanceof MovingObjectHero ? 7 : shooter instanceof MovingObjectINC ? 8 : 9);
	}

	/**
	 * Moves every shot toward its target's current place; arrived shots hit and vanish.
	 */
	public void run() {
		int step = SHOT_SPEED * Game.realTilesize * HG.CURRENT_DELAY / 10;
		for (int i = 0; i < shots.size(); i++) {
			Shot s = (Shot)shots.elementAt(i);
			int dist = Game.nm.getCosts(s.x, s.y, s.target.x, s.target.y);
			if (dist * 1000 <= step) {
				s.x = s.target.x;
				s.y = s.target.y;
				hit(s);
				shots.removeElementAt(i);
				i--;
			} else {
				s.subX += (s.target.x - s.x) * step / dist;
				s.subY += (s.target.y - s.y) * step / dist;
				s.x += s.subX / 1000;
				s.y += s.subY / 1000;
				s.subX = s.subX % 1000;
				s.subY = s.subY % 1000;
			}
		}
	}

	public void hit(Shot s) {
		if (s.blast > 0) {
			for (int i = 0; i < Game.gom.gameObjectsINC.size(); i++) {
				MovingObjectINC inc = (MovingObjectINC)Game.gom.gameObjectsINC.elementAt(i);
				if (Game.nm.getCosts(s.x, s.y, inc.x, inc.y) < s.blast) {
					hurt(s, inc);
				}
			}
		} else if (!s.target.isDead) {
			hurt(s, s.target);
		}
	}

	private void hurt(Shot s, MovingGameObject target) {
		target.hurt(s.damage, s.shooter);
		if (target instanceof MovingObjectINC) {
			int action = -1;
			if (s.shooter instanceof MovingObjectHero) {
				action = AggroManager.ACTION_HERO_SHOOT;
			} else if (s.shooter instanceof GameObjectPlaceableHelper) {
				action = AggroManager.ACTION_HELPER_SHOOT;
			} else if (s.shooter.controlStateCounter > 0) {
				action = AggroManager.ACTION_OVERTAKEN_ENEMY_SHOOT;
			}
			if (action >= 0) {
				((MovingObjectINC)target).am.addAggro(s.shooter, action, s.damage);
			}
		}
	}

	public void draw(Graphics g, int cameraX, int cameraY, int shiftX) {
		for (int i = 0; i < shots.size(); i++) {
			Shot s = (Shot)shots.elementAt(i);
			Gfx.drawImage(g, s.x - cameraX + shiftX, s.y - s.z - cameraY, s.img, s.frm, 3);
		}
	}
}
