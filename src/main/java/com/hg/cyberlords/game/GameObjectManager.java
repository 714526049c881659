package com.hg.cyberlords.game;

import com.hg.cyberlords.HG;
import com.hg.cyberlords.sound.Sound;
import com.hg.j2me.lcdui.Graphics;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Vector;

/**
 * Game.gom: the area's enemies, placed helpers and ground objects (drawn first, under everyone),
 * and gameObjectsDraworder, every standing object sorted by y so that nearer ones are drawn over
 * farther ones.
 */
public class GameObjectManager {
	public static final int ROBOT_PARTS = 6;

	public Vector gameObjectsINC = new Vector();
	public Vector gameObjectsPlaceableHelpers = new Vector();
	public Vector gameObjectsDraworder = new Vector();
	public Vector gameObjectsGround = new Vector();

	public void addINC(MovingObjectINC o) {
		gameObjectsINC.addElement(o);
		addToDrawOrder(o);
	}

	public void addPlaceableHelper(GameObjectPlaceableHelper o) {
		gameObjectsPlaceableHelpers.addElement(o);
		addToDrawOrder(o);
	}

	public void addNewGroundObject(GameObject o) {
		gameObjectsGround.addElement(o);
	}

	/**
	 * Inserts behind every object with the same or a smaller y.
	 */
	public void addToDrawOrder(GameObject o) {
		int i = gameObjectsDraworder.size();
		while (i > 0 && ((GameObject)gameObjectsDraworder.elementAt(i - 1)).y > o.y) {
			i--;
		}
		gameObjectsDraworder.insertElementAt(o, i);
	}

	/**
	 * Re-sorts an object that moved (moveResult not 0); objects not in the draw order stay out.
	 */
	public void correctDrawOrder(GameObject o, int moveResult) {
		if (moveResult != 0 && gameObjectsDraworder.removeElement(o)) {
			addToDrawOrder(o);
		}
	}

	/**
	 * One frame of every enemy: one whose hit points are gone dies, the others run.
	 */
	public void moveAll() {
		for (int i = 0; i < gameObjectsINC.size(); i++) {
			MovingObjectINC inc = (MovingObjectINC)gameObjectsINC.elementAt(i);
			if (inc.hitPoints <= 0) {
				kill(inc);
				i--;
			} else {
				correctDrawOrder(inc, inc.run());
			}
		}
	}

	/**
	 * The enemy leaves the area; its kind is counted in Game.kcm, the killer achievements grow,
	 * and a robot bursts into parts.
	 */
	public void kill(MovingObjectINC inc) {
		inc.isDead = true;
		gameObjectsINC.removeElement(inc);
		gameObjectsDraworder.removeElement(inc);
		Game.kcm.addKill(inc.kind);
		Game.ach.add(Achievements.ACHIEVEMENT_KILLER_1, 1);
		Game.ach.add(Achievements.ACHIEVEMENT_KILLER_2, 1);
		Game.ach.add(Achievements.ACHIEVEMENT_KILLER_3, 1);
		Sound.queueSound(12);
		if (inc.isRobot) {
			for (int i = 0; i < ROBOT_PARTS; i++) {
				Game.particles.addElement(new ParticleFXRobotPart(inc.x, inc.y));
			}
		}
	}

	public void draw(Graphics g, int cameraX, int cameraY, int shiftX) {
		for (int i = 0; i < gameObjectsGround.size(); i++) {
			((GameObject)gameObjectsGround.elementAt(i)).draw(g, cameraX, cameraY, shiftX, 0);
		}
		for (int i = 0; i < gameObjectsDraworder.size(); i++) {
			((GameObject)gameObjectsDraworder.elementAt(i)).draw(g, cameraX, cameraY, shiftX, 0);
		}
	}

	/**
	 * Layout: enemy count, then kind and MovingObjectINC.save per enemy; helper count, then type
	 * (0 sentry, 1 mine) and MovingGameObject.save per helper.
	 */
	public void save(DataOutputStream os) {
		try {
			os.writeInt(gameObjectsINC.size());
			for (int i = 0; i < gameObjectsINC.size(); i++) {
				MovingObjectINC inc = (MovingObjectINC)gameObjectsINC.elementAt(i);
				os.writeInt(inc.kind);
				inc.save(os);
			}
			os.writeInt(gameObjectsPlaceableHelpers.size());
			for (int i = 0; i < gameObjectsPlaceableHelpers.size(); i++) {
				GameObjectPlaceableHelper h = (GameObjectPlaceableHelper)gameObjectsPlaceableHelpers.elementAt(i);
				os.writeByte(h instanceof GameObjectMine ? 1 : 0);
				h.save(os);
			}
		} catch (Throwable t) {
			HG.handleError(t, "write GameObjectManager");
		}
	}

	/**
	 * Replaces the enemies and helpers that the area's level file placed with the saved ones;
	 * heroes and ground objects stay.
	 */
	public void load(DataInputStream is, int version) {
		try {
			for (int i = 0; i < gameObjectsINC.size(); i++) {
				gameObjectsDraworder.removeElement(gameObjectsINC.elementAt(i));
			}
			for (int i = 0; i < gameObjectsPlaceableHelpers.size(); i++) {
				gameObjectsDraworder.removeElement(gameObjectsPlaceableHelpers.elementAt(i));
			}
			gameObjectsINC.removeAllElements();
			gameObjectsPlaceableHelpers.removeAllElements();
			int n = is.readInt();
			for (int i = 0; i < n; i++) {
				MovingObjectINC inc = new MovingObjectINC(is.readInt(), 0, 0);
				inc.load(is, version);
				addINC(inc);
			}
			n = is.readInt();
			for (int i = 0; i < n; i++) {
				GameObjectPlaceableHelper h;
				if (is.readByte() == 1) {
					h = new GameObjectMine(0, 0);
				} else {
					h = new GameObjectSentry(0, 0);
				}
				h.load(is, version);
				addPlaceableHelper(h);
			}
		} catch (Throwable t) {
			HG.handleError(t, "read GameObjectManager");
		}
	}
}
