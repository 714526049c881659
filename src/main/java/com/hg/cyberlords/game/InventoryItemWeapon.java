package com.hg.cyberlords.game;

/**
 * A gun built from its row of WEAPONS; shootTime and reloadTime count down to the next shot, and
 * an empty magazine starts the reload.
 */
public class InventoryItemWeapon extends InventoryItem {

	/**
	 * id, name text, damage, maxRange (tenths of a tile), shootDelay, reloadDelay (ms), magazine,
	 * shot kind (frame of the shot image).
	 */
	public static final int[][] WEAPONS = {
		{0, 300, 25, 50, 500, 1500, 6, 0},		// hero's pistol
		{1, 301, 8, 45, 900, 2000, 5, 1},		// robot's laser
		{2, 302, 20, 60, 700, 2500, 10, 6},		// sentry gun
	};

	public int shootTime, reloadTime, maxRange;
	public int damage, shootDelay, reloadDelay, magazine, ammo, shotKind;

	public InventoryItemWeapon(int id) {
		for (int i = 0; i < WEAPONS.length; i++) {
			if (WEAPONS[i][0] == id) {
				name = WEAPONS[i][1];
				damage = WEAPONS[i][2];
				maxRange = WEAPONS[i][3];
				shootDelay = WEAPONS[i][4];
				reloadDelay = WEAPONS[i][5];
				magazine = WEAPONS[i][6];
				shotKind = WEAPONS[i][7];
			}
		}
		this.id = id;
		ammo = magazine;
		category = 1;
		stackSize = 1;
		maxStackSize = 1;
		sortOrder = SORT_ORDER_WEAPONS + id;
		img = -1;
	}

	@Override
	public InventoryItem clone() {
		return new InventoryItemWeapon(id);
	}

	/**
	 * Called for each shot: the shot delay starts, and the last round of the magazine starts the
	 * reload and refills it.
	 */
	public void fired() {
		shootTime = shootDelay;
		ammo--;
		if (ammo <= 0) {
			ammo = magazine;
			reloadTime = reloadDelay;
		}
	}

	/**
	 * Counts both timers down by one frame; returns true when the weapon can shoot.
	 */
	public boolean isReady(int delay) {
		shootTime = Math.max(shootTime - delay, 0);
		reloadTime = Math.max(reloadTime - delay, 0);
		return (shootTime <= 0 && reloadTime <= 0);
	}
}
