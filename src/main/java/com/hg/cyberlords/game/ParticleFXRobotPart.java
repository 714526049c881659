/*
 * Robot debris particle that starts at half a tile above the ground with a random drift, upward
 * speed and sprite frame, falls under constant gravity in sub-pixel steps on each update, and
 * stops dead once it reaches the ground; draw lifts the sprite on screen by its height z.
 */
package com.hg.cyberlords.game;

import com.hg.cyberlords.HG;
import com.hg.cyberlords.util.Gfx;
import com.hg.cyberlords.util.Util;
import com.hg.j2me.lcdui.Graphics;

public class ParticleFXRobotPart extends GameObject {
	int xpos, ypos, zpos;
	int gravity;
	int xDir, yDir, zDir;
	int part;
	public ParticleFXRobotPart(int x, int y) {
		this.x = x;
		this.y = y;
		this.z = Game.realTilesize/2;
		gravity = 3000;
		xDir = Util.random(4000)-2000;
		yDir = Util.random(500)-250;
		zDir = 20000+Util.random(15000);
		part = Util.random(6);
	}

	@Override
	public void draw(Graphics g, int cameraX, int cameraY, int shiftX, int shiftY) {
	   Gfx.drawImage(g, x - cameraX + xOffset + shiftX,
			   y - cameraY - z + shiftY + yOffset,
			   341,part, 33);
	   
	}
	public void update() {
		// Speeds are in thousandths of a pixel per 100 ms of frame time, and gravity is applied
		// before moving; e.g. zDir 20000 on a 50 ms frame becomes 18500, giving zm 9250, so z
		// rises 9 pixels and 250 stays in subZ.
		zDir -= (gravity*HG.CURRENT_DELAY)/100;
		
		int xm = (xDir*HG.CURRENT_DELAY)/100;
		int ym = (yDir*HG.CURRENT_DELAY)/100;
		int zm = (zDir*HG.CURRENT_DELAY)/100;
		
		
		subX = subX + xm;
		subY = subY + ym;
		subZ = subZ + zm;
		
		x += (subX/1000);
		y += (subY/1000);
		z += (subZ/1000);

		subX = subX % 1000;
		subY = subY % 1000;
		subZ = subZ % 1000;
		
		if (z < 0) {
			z = 0;
			xDir = 0;
			yDir = 0;
			zDir = 0;
		}
	}
}
