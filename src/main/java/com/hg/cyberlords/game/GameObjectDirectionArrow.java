package com.hg.cyberlords.game;

import com.hg.cyberlords.util.Gfx;
import com.hg.j2me.lcdui.Graphics;

/**
 * Ground arrow on a move trigger at the area's edge; direction 0 up, 1 down, 2 left, 3 right is
 * its frame.
 */
public class GameObjectDirectionArrow extends GameObject {
	public int direction;

	public GameObjectDirectionArrow(int x, int y, int direction) {
		this.x = x;
		this.y = y;
		this.direction = direction;
		img = 318;
		frm = direction;
	}

	@Override
	public void draw(Graphics g, int cameraX, int cameraY, int shiftX, int shiftY) {
		Gfx.drawImage(g, x - cameraX + shiftX, y - cameraY + shiftY, img, frm, 3);
	}
}
