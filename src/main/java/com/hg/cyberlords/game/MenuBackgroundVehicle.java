/*
 * Drives one decorative vehicle across the menu background. It starts just past the edge it enters
 * from, travels in a random direction at a depth set by its kind, and run moves it until it has
 * fully left the far side. Positions are in thousandths of a pixel.
 */
package com.hg.cyberlords.game;

import com.hg.cyberlords.HG;
import com.hg.cyberlords.util.Gfx;
import com.hg.cyberlords.util.Util;
import com.hg.j2me.lcdui.Graphics;

public class MenuBackgroundVehicle {

	public static final int CAR_FRONT_1 = 0;
	public static final int CAR_FRONT_2 = 1;
	public static final int CAR_BACK_1 = 2;
	public int kind, frmY, img;
	public int x, y, direction;
	public int speed;
	public static final int MICRO_PIXEL_SIZE = 1000;
	
	public MenuBackgroundVehicle(int _kind) {
		kind = _kind;
		
		// Maps a draw of 0 to -1 (left) and 1 to 1 (right).
		direction = Util.random(2)*2-1; //left or right
		img = 0;
		switch (direction) {
		case -1:
			x = (Gfx.canvasWidth+Gfx.getImageWidth(img)/2)*MICRO_PIXEL_SIZE;
			frmY = 16;
			break;
		case 1:
			x = (0-Gfx.getImageWidth(img)/2)*MICRO_PIXEL_SIZE;
			frmY = 0;
			break;

		default:
			break;
		}
		
		switch (kind) {
		case CAR_BACK_1:
			y = (Gfx.canvasHeight-(40-Util.random(20))*Game.scale/2)*MICRO_PIXEL_SIZE;
			break;
		case CAR_FRONT_1:
		case CAR_FRONT_2:
			y = (Gfx.canvasHeight-(80-Util.random(60))*Game.scale/2)*MICRO_PIXEL_SIZE;
			break;

		default:
			break;
		}
		
		// Lower kinds are faster: CAR_FRONT_1 gets 50000, CAR_FRONT_2 30000 and CAR_BACK_1 10000,
		// each plus a random part.
		speed = 10000 + (2-kind)*20000+Util.random(10000);
	}
	
	public void draw(Graphics g) {
		Gfx.drawImage(g, x/MICRO_PIXEL_SIZE, y/MICRO_PIXEL_SIZE, img, frmY, 3);
	}
	
	public boolean run() {
		// For example, speed 30000 with a delay of 50 adds 1500, which is 1.5 pixels.
		x += direction * speed *HG.CURRENT_DELAY/1000;
		if(direction == 1 && x > (Gfx.canvasWidth+Gfx.getImageWidth(img)/2)*MICRO_PIXEL_SIZE){
			return false;
		}
		if(direction == -1 && x < (0-Gfx.getImageWidth(img)/2)*MICRO_PIXEL_SIZE){
			return false;
		}
		return true;
	}

}
