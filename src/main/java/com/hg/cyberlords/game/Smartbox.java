package com.hg.cyberlords.game;

import com.hg.cyberlords.util.Gfx;
import com.hg.cyberlords.util.Language;
import com.hg.j2me.lcdui.Font;
import com.hg.j2me.lcdui.Graphics;

import java.util.Vector;

/**
 * Text box: lays its text out in lines within the content width, paints the lines that fit into
 * width x height (scrolled by scrollY) and the scrollbar (image 100) when the text is taller.
 */
public class Smartbox {

	/** text colours of addText: 0 normal, 1 dimmed, 2 highlighted (names, headers) */
	public static final int[] TEXT_COLORS = {0xffffff, 0xa0aabb, 0xffd040};

	public int width, height;
	public int contentWidth, contentHeight, scrollY, scrollbarOffset;
	public int offsetX, offsetY;
	public int scrollStartDelay, scrollLineDelay;
	private long scrollStartTime;
	public Vector lines = new Vector();
	private Vector lineColors = new Vector();
	private Font font = Font.getDefaultFont();

	/**
	 * offsetX/offsetY: inset of the text within the box.
	 */
	public Smartbox(int width, int height, int offsetX, int offsetY) {
		this.width = width;
		this.height = height;
		this.offsetX = offsetX;
		this.offsetY = offsetY;
		contentWidth = width;
		contentHeight = offsetY * 2;
	}

	/**
	 * Scrolls by itself one line every lineDelay ms, startDelay ms after this call; 0 keeps the text
	 * where it is.
	 */
	public void setScrollDelay(int startDelay, int lineDelay) {
		scrollStartDelay = startDelay;
		scrollLineDelay = lineDelay;
		scrollStartTime = System.currentTimeMillis();
	}

	public void setContentWidth(int w) {
		contentWidth = w;
	}

	public void setScrollbarOffset(int o) {
		scrollbarOffset = o;
	}

	public void addText(String text, int color) {
		String[] l = Language.breakLines(text, font, contentWidth - offsetX * 2);
		for (int i = 0; i < l.length; i++) {
			lines.addElement(l[i]);
			lineColors.addElement(new Integer(TEXT_COLORS[color]));
		}
		contentHeight = lines.size() * font.getHeight() + offsetY * 2;
	}

	public void scroll(int dy) {
		scrollY = Math.max(0, Math.min(scrollY + dy, contentHeight - height));
	}

	public void paint(Graphics g, int x, int y, int anchor) {
		if ((anchor & Graphics.HCENTER) != 0) {
			x -= width / 2;
		} else if ((anchor & Graphics.RIGHT) != 0) {
			x -= width;
		}
		if ((anchor & Graphics.VCENTER) != 0) {
			y -= height / 2;
		} else if ((anchor & Graphics.BOTTOM) != 0) {
			y -= height;
		}
		if (scrollLineDelay > 0) {
			long t = System.currentTimeMillis() - scrollStartTime - scrollStartDelay;
			if (t > 0) {
				scrollY = 0;
				scroll((int)(t / scrollLineDelay) * font.getHeight());
			}
		}
		int lineHeight = font.getHeight();
		g.setClip(x, y, width, height);
		g.setFont(font);
		for (int i = 0; i < lines.size(); i++) {
			int lineY = y + offsetY + i * lineHeight - scrollY;
			if (lineY + lineHeight > y && lineY < y + height) {
				g.setColor(((Integer)lineColors.elementAt(i)).intValue());
				g.drawString((String)lines.elementAt(i), x + offsetX, lineY, Graphics.TOP | Graphics.LEFT);
			}
		}
		if (contentHeight > height) {
			int barY = (height - Gfx.getImageHeight(100)) * scrollY / (contentHeight - height);
			Gfx.drawImage(g, x + scrollbarOffset, y + barY, 100, 0, Graphics.TOP | Graphics.LEFT);
		}
		g.setClip(0, 0, Gfx.canvasWidth, Gfx.canvasHeight);
	}
}
