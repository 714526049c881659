package com.hg.cyberlords.game;

import com.hg.cyberlords.util.Util;
import com.hg.j2me.lcdui.Graphics;

import java.util.Vector;

/**
 * The traffic behind the loading screen: one list of MenuBackgroundVehicles per kind (index =
 * kind), made by HG's loading thread.
 */
public class MenuImpl {
	public static Vector[] backgroundVehicles;

	/** Most vehicles of each kind on the road at once. */
	private static final int[] MAX_VEHICLES = {2, 2, 4};

	/**
	 * Starts new vehicles now and then, moves all and drops those that have left the screen.
	 */
	public static void runBackgroundVehicles() {
		Vector[] lists = backgroundVehicles;
		if (lists == null) {
			return;
		}
		for (int kind = 0; kind < lists.length; kind++) {
			Vector v = lists[kind];
			// the loading thread fills the lists one by one
			if (v == null) {
				continue;
			}
			if (v.size() < MAX_VEHICLES[kind] && Util.random(40) == 0) {
				v.addElement(new MenuBackgroundVehicle(kind));
			}
			for (int i = v.size() - 1; i >= 0; i--) {
				if (!((MenuBackgroundVehicle) v.elementAt(i)).run()) {
					v.removeElementAt(i);
				}
			}
		}
	}

	/**
	 * Draws the vehicles, the far lane (CAR_BACK_1) first.
	 */
	public static void drawBackgroundVehicles(Graphics g) {
		Vector[] lists = backgroundVehicles;
		if (lists == null) {
			return;
		}
		for (int kind = lists.length - 1; kind >= 0; kind--) {
			for (int i = 0; lists[kind] != null && i < lists[kind].size(); i++) {
				((MenuBackgroundVehicle) lists[kind].elementAt(i)).draw(g);
			}
		}
	}
}
