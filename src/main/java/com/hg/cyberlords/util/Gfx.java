package com.hg.cyberlords.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.hg.cyberlords.HG;
import com.hg.cyberlords.conf.Config;
import com.hg.j2me.lcdui.Graphics;
import com.hg.j2me.lcdui.Image;

import java.util.StringTokenizer;
import java.util.Vector;

/**
 * The images of the game and the drawing helpers. The graphics tables (/gt, /c, /f) give each
 * image id a line "id file frameWidth frameHeight groups": the PNG under assets/, the size of
 * one frame in the PNG (frames left to right, then top to bottom) and a bit mask of image groups.
 * Images are loaded scaled by SCALE / STANDARD_SCALE, so all sizes returned here are screen sizes.
 */
public class Gfx {
	public static int canvasWidth;
	public static int canvasHeight;
	/** The loaded images by id; null where an image is not loaded. */
	public static Image[] images;

	private static String[] files = new String[0];
	private static int[] frameWidths = new int[0];
	private static int[] frameHeights = new int[0];
	private static int[] groups = new int[0];
	private static boolean[] requested = new boolean[0];

	private static final int[] COLORS = {0x000000, 0x151a24, 0x27230f};

	/**
	 * Adds the lines of a graphics table to the known images; a later line for an id replaces an
	 * earlier one.
	 */
	public static void readGraphicsTable(String name) {
		try {
			Vector lines = Util.readLines(name);
			for (int i = 0; i < lines.size(); i++) {
				StringTokenizer t = new StringTokenizer((String) lines.elementAt(i));
				int id = Integer.parseInt(t.nextToken());
				ensureCapacity(id + 1);
				files[id] = t.nextToken();
				frameWidths[id] = Integer.parseInt(t.nextToken());
				frameHeights[id] = Integer.parseInt(t.nextToken());
				groups[id] = Integer.parseInt(t.nextToken());
			}
		} catch (Throwable t) {
			HG.handleError(t, "Gfx.readGraphicsTable(" + name + ")");
		}
	}

	private static void ensureCapacity(int size) {
		if (files.length < size) {
			String[] f = new String[size];
			int[] w = new int[size];
			int[] h = new int[size];
			int[] g = new int[size];
			boolean[] r = new boolean[size];
			System.arraycopy(files, 0, f, 0, files.length);
			System.arraycopy(frameWidths, 0, w, 0, files.length);
			System.arraycopy(frameHeights, 0, h, 0, files.length);
			System.arraycopy(groups, 0, g, 0, files.length);
			System.arraycopy(requested, 0, r, 0, files.length);
			files = f;
			frameWidths = w;
			frameHeights = h;
			groups = g;
			requested = r;
		}
	}

	/**
	 * Marks an image to be kept (request true) or freed (false) by the next loadImages.
	 */
	public static void requestImage(int id, boolean request) {
		if (id >= 0 && id < requested.length) {
			requested[id] = request;
		}
	}

	/**
	 * Marks every image whose groups share a bit with the mask.
	 */
	public static void requestImageGroups(int mask, boolean request) {
		for (int id = 0; id < groups.length; id++) {
			if ((groups[id] & mask) != 0) {
				requested[id] = request;
			}
		}
	}

	/**
	 * Loads the requested images that are not loaded yet and frees the others. With
	 * reportProgress the loading screen's progress runs from 10 to 90 over the images.
	 */
	public static void loadImages(boolean reportProgress) {
		Image[] img = images;
		if (img == null || img.length < files.length) {
			img = new Image[files.length];
			if (images != null) {
				System.arraycopy(images, 0, img, 0, images.length);
			}
		}
		int count = 0;
		for (int id = 0; id < files.length; id++) {
			if (requested[id] && files[id] != null) {
				count++;
			}
		}
		int done = 0;
		for (int id = 0; id < files.length; id++) {
			if (requested[id] && files[id] != null) {
				if (img[id] == null) {
					try {
						BitmapFactory.Options o = new BitmapFactory.Options();
						o.inScaled = true;
						o.inDensity = Config.STANDARD_SCALE;
						o.inTargetDensity = Config.SCALE;
						img[id] = Image.createImage("/" + files[id], o);
						img[id].getData().setDensity(Bitmap.DENSITY_NONE);
					} catch (Throwable t) {
						HG.handleError(t, "Gfx.loadImages(" + id + ")");
					}
				}
				done++;
				if (reportProgress) {
					HG.updateLoadingProgress(10 + 80 * done / count);
				}
			} else {
				img[id] = null;
			}
		}
		images = img;
	}

	/**
	 * Whether the graphics tables know the image.
	 */
	public static boolean isImageAvailable(int id) {
		return id >= 0 && id < files.length && files[id] != null;
	}

	/**
	 * Width of one frame of the image on screen.
	 */
	public static int getImageWidth(int id) {
		return id >= 0 && id < frameWidths.length ? frameWidths[id] * Config.SCALE / Config.STANDARD_SCALE : 0;
	}

	/**
	 * Height of one frame of the image on screen.
	 */
	public static int getImageHeight(int id) {
		return id >= 0 && id < frameHeights.length ? frameHeights[id] * Config.SCALE / Config.STANDARD_SCALE : 0;
	}

	/**
	 * A colour of the game's palette by index (0 black, 1 the bottom message blue, 2 the
	 * confirm message brown); other indices give black.
	 */
	public static int getColor(int id) {
		return id >= 0 && id < COLORS.length ? COLORS[id] : 0;
	}

	public static void clearScreen(Graphics g, int color) {
		g.setColor(color);
		g.fillRect(0, 0, canvasWidth, canvasHeight);
	}

	/**
	 * Draws frame frm of the image at x, y, placed by the anchor (Graphics.TOP | LEFT ...). Images
	 * that are not loaded are not drawn.
	 */
	public static void drawImage(Graphics g, int x, int y, int img, int frm, int anchor) {
		Image[] all = images;
		if (all == null || img < 0 || img >= all.length || all[img] == null) {
			return;
		}
		int w = getImageWidth(img);
		int h = getImageHeight(img);
		int columns = Math.max(1, all[img].getWidth() / w);
		g.drawRegion(all[img], (frm % columns) * w, (frm / columns) * h, w, h, 0, x, y, anchor);
	}

	/**
	 * Draws a number with a digit font image (frames 0 to 9 the digits, frame 10 the minus sign),
	 * the whole number placed by the anchor.
	 */
	public static void drawNumber(Graphics g, int x, int y, int number, int anchor, int font) {
		String s = String.valueOf(number);
		int w = getImageWidth(font);
		if ((anchor & Graphics.HCENTER) != 0) {
			x -= s.length() * w / 2;
		} else if ((anchor & Graphics.RIGHT) != 0) {
			x -= s.length() * w;
		}
		int vertical = anchor & (Graphics.TOP | Graphics.VCENTER | Graphics.BOTTOM);
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			drawImage(g, x + i * w, y, font, c == '-' ? 10 : c - '0', vertical | Graphics.LEFT);
		}
	}

	/**
	 * Draws one line of text in the current font, its top left at x, y.
	 */
	public static void drawString(Graphics g, int x, int y, String s, int color) {
		g.setColor(color);
		g.drawString(s, x, y, Graphics.TOP | Graphics.LEFT);
	}

	/**
	 * Draws a text broken into lines of at most width pixels (width -1: no breaking), the block
	 * placed by the anchor, each line outlined outline pixels wide in outlineColor (0: none).
	 */
	public static void drawString(Graphics g, int x, int y, String s, int width, int anchor, int outline, int color, int outlineColor) {
		String[] lines = width > 0 ? Language.breakLines(s, g.getFont(), width) : new String[] {s};
		int lineHeight = g.getFont().getHeight();
		if ((anchor & Graphics.VCENTER) != 0) {
			y -= lines.length * lineHeight / 2;
		} else if ((anchor & Graphics.BOTTOM) != 0) {
			y -= lines.length * lineHeight;
		}
		for (int i = 0; i < lines.length; i++) {
			if (outline > 0) {
				g.setColor(outlineColor);
				for (int dx = -outline; dx <= outline; dx += outline) {
					for (int dy = -outline; dy <= outline; dy += outline) {
						g.drawString(lines[i], x + dx, y + dy, anchor);
					}
				}
			}
			g.setColor(color);
			g.drawString(lines[i], x, y, anchor);
			y += lineHeight;
		}
	}

	/**
	 * Draws a bar width pixels wide from a three-frame image: frame 0 the left end, frame 1
	 * repeated in the middle, frame 2 the right end.
	 */
	public static void drawTiledBarX(Graphics g, int x, int y, int width, int img) {
		int w = getImageWidth(img);
		if (w <= 0) {
			return;
		}
		int end = x + width - w;
		drawImage(g, x, y, img, 0, Graphics.TOP | Graphics.LEFT);
		for (int px = x + w; px < end; px += w) {
			drawImage(g, px, y, img, 1, Graphics.TOP | Graphics.LEFT);
		}
		drawImage(g, end, y, img, 2, Graphics.TOP | Graphics.LEFT);
	}
}
