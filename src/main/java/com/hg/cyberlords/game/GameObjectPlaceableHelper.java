package com.hg.cyberlords.game;

import com.hg.cyberlords.util.Gfx;
import com.hg.j2me.lcdui.Graphics;

/**
 * A helper placed in the area for the heroes (sentry or mine); PlaceableHelperManager runs it.
 * Standing helpers never move; yOffset is the height of its middle above its feet.
 */
public class GameObjectPlaceableHelper extends MovingGameObject {
	public boolean isInDyingAnimation, canBeSelected;
	public int isInDyingAnimationCounter, isInDyingAnimationCounterMax;

	public GameObjectPlaceableHelper(int x, int y, int hitPoints, int img) {
		this.x = x;
		this.y = y;
		this.maxHitPoints = hitPoints;
		this.hitPoints = hitPoints;
		this.img = img;
		isAggressive = true;
		yOffset = Game.realTilesize / 2;
	}

	/**
	 * Drawn in the selected colour while the selector is on it, and blinking while dying.
	 */
	@Override
	public void draw(Graphics g, int cameraX, int cameraY, int shiftX, int shiftY) {
		if (isInDyingAnimation && (isInDyingAnimationCounter / 100) % 2 == 0) {
			return;
		}
		Gfx.drawImage(g, x - cameraX + shiftX, y - cameraY + shiftY, canBeSelected ? 316 : img, 0, 33);
	}
}
