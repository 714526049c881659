package com.hg.cyberlords.game;

/**
 * Implant table for InventoryItemImplants. Row: {id, value, name, description, category, slot,
 * itemLevel, img, frm, costs, xpToUpgrade x3}; name and description are Language ids; the
 * category picks the hero status that InventoryItemImplants.setToDefaultState sets.
 */
public class GameDesignImplants {
	public static int[][] implants = {
		{1, 100, 100, 104, 11, 0, 1, 182, 0, 100, 50, 100, 200},
		{2, 100, 101, 104, 12, 1, 1, 182, 0, 100, 50, 100, 200},
		{3, 150, 102, 104, 21, 2, 1, 182, 0, 150, 75, 150, 300},
		{4, 150, 103, 104, 22, 3, 1, 182, 0, 150, 75, 150, 300},
	};
}
