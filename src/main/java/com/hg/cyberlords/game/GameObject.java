package com.hg.cyberlords.game;

import com.hg.cyberlords.util.Gfx;
import com.hg.j2me.lcdui.Graphics;

/**
 * Anything placed in an area: world position in pixels (z is the height above ground), sub-pixel
 * rests in thousandths, draw offsets and its image; drawn with its feet at (x, y).
 */
public class GameObject {
	public int x, y, z;
	public int subX, subY, subZ;
	public int xOffset, yOffset;
	public int img = -1, frm;

	public void draw(Graphics g, int cameraX, int cameraY, int shiftX, int shiftY) {
		Gfx.drawImage(g, x - cameraX + xOffset + shiftX, y - cameraY - z + shiftY, img, frm, 33);
	}
}
