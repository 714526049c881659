package com.hg.cyberlords.game;

import com.hg.cyberlords.HG;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Vector;

/**
 * Game.gtm: the game triggers that are set, kept as their ids (Integer) and saved with the game.
 */
public class GameTriggerManager {

	public Vector triggers = new Vector();

	public boolean getGameTrigger(int id) {
		return triggers.contains(new Integer(id));
	}

	public void setGameTrigger(int id) {
		if (!getGameTrigger(id)) {
			triggers.addElement(new Integer(id));
		}
	}

	/**
	 * Layout: count, then the id of each set trigger.
	 */
	public void save(DataOutputStream os) {
		try {
			os.writeInt(triggers.size());
			for (int i = 0; i < triggers.size(); i++) {
				os.writeInt(((Integer)triggers.elementAt(i)).intValue());
			}
		} catch (Throwable t) {
			HG.handleError(t, "write GameTriggerManager");
		}
	}

	/**
	 * Every save version has the same layout, so the version is not needed yet.
	 */
	public void load(DataInputStream is, int version) {
		try {
			triggers.removeAllElements();
			int count = is.readInt();
			for (int i = 0; i < count; i++) {
				setGameTrigger(is.readInt());
			}
		} catch (Throwable t) {
			HG.handleError(t, "read GameTriggerManager");
		}
	}
}
