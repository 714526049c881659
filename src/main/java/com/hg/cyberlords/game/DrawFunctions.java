package com.hg.cyberlords.game;

import com.hg.cyberlords.util.Gfx;
import com.hg.cyberlords.util.Language;
import com.hg.j2me.lcdui.Graphics;
import com.hg.j2me.lcdui.Image;

/**
 * Drawing shared by the game screen: framed slots, the "please wait" overlay and, on screens of
 * scale 1 or less, the background buffer.
 */
public class DrawFunctions {
	public static int scale;
	public static Image backgroundImg;
	public static Graphics backgroundG;
	public static int backgroundMapMaxWidth, backgroundMapMaxHeight;

	/**
	 * The background buffer covers the screen plus one tile on each side, in whole tiles.
	 */
	public static void updateBackgroundMapSize() {
		backgroundMapMaxWidth = (Gfx.canvasWidth / Game.realTilesize + 2) * Game.realTilesize;
		backgroundMapMaxHeight = (Gfx.canvasHeight / Game.realTilesize + 2) * Game.realTilesize;
	}

	/**
	 * Dims the screen and shows the message (lines broken at "\n" and at half the screen width)
	 * centred in a slot.
	 */
	public static void drawPleaseWait(Graphics g, String msg) {
		g.setColor(0);
		g.fillRect(0, 0, Gfx.canvasWidth, Gfx.canvasHeight, 128);
		String[] lines = Language.breakLines(msg, g.getFont(), Gfx.canvasWidth / 2);
		int lineHeight = g.getFont().getHeight();
		int border = 8 * scale / 2;
		int w = 0;
		for (int i = 0; i < lines.length; i++) {
			w = Math.max(w, g.getFont().stringWidth(lines[i]));
		}
		w += 2 * border;
		int h = lines.length * lineHeight + 2 * border;
		int y = (Gfx.canvasHeight - h) / 2;
		drawTiledSlot(g, (Gfx.canvasWidth - w) / 2, y, w, h, 0, 93);
		for (int i = 0; i < lines.length; i++) {
			Gfx.drawString(g, Gfx.canvasWidth / 2, y + border + i * lineHeight, lines[i], -1, Graphics.TOP | Graphics.HCENTER, 1, 0xFFFFFF, 0x000000);
		}
	}

	/**
	 * Draws a framed box from an image of nine frames starting at frm (corners, edges and centre,
	 * row by row): the corners once, the edges and the centre repeated to fill w x h.
	 */
	public static void drawTiledSlot(Graphics g, int x, int y, int w, int h, int frm, int img) {
		int cw = Gfx.getImageWidth(img);
		int ch = Gfx.getImageHeight(img);
		if (cw <= 0 || ch <= 0) {
			return;
		}
		int right = x + w - cw;
		int bottom = y + h - ch;
		for (int py = y + ch; py < bottom; py += ch) {
			for (int px = x + cw; px < right; px += cw) {
				Gfx.drawImage(g, px, py, img, frm + 4, 20);
			}
			Gfx.drawImage(g, x, py, img, frm + 3, 20);
			Gfx.drawImage(g, right, py, img, frm + 5, 20);
		}
		for (int px = x + cw; px < right; px += cw) {
			Gfx.drawImage(g, px, y, img, frm + 1, 20);
			Gfx.drawImage(g, px, bottom, img, frm + 7, 20);
		}
		Gfx.drawImage(g, x, y, img, frm, 20);
		Gfx.drawImage(g, right, y, img, frm + 2, 20);
		Gfx.drawImage(g, x, bottom, img, frm + 6, 20);
		Gfx.drawImage(g, right, bottom, img, frm + 8, 20);
	}
}
