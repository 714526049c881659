package com.hg.cyberlords.game;

/**
 * An automatic gun: the weapon in useSlots[activeHand] shoots the nearest enemy in range with a
 * free line (PlaceableHelperManager); enemies see it and shoot back.
 */
public class GameObjectSentry extends GameObjectPlaceableHelper {
	public static final int SENTRY_HIT_POINTS = 60;
	public static final int SENTRY_WEAPON = 2;

	public GameObjectSentry(int x, int y) {
		super(x, y, SENTRY_HIT_POINTS, 314);
		isAutoTarget = true;
		useSlots[0] = new InventoryItemWeapon(SENTRY_WEAPON);
		activeHand = 0;
	}
}
