package com.hg.cyberlords.conf;

/**
 * Screen scale and pointer sizes; HG.startApp sets them from the display density.
 */
public class Config {
	/** Scale of the running screen: 4, 6, 9 or 12 (ldpi, mdpi, hdpi, above). */
	public static int SCALE = 2;
	/** Scale that the sizes of the design are given in; art is drawn at SCALE / STANDARD_SCALE. */
	public static final int STANDARD_SCALE = 2;
	public static final int POINTER_SOFTKEY_WIDTH_BASE = 40;
	public static final int POINTER_SOFTKEY_HEIGHT_BASE = 40;
	public static int POINTER_SOFTKEY_WIDTH;
	public static int POINTER_SOFTKEY_HEIGHT;
	/** Distance in pixels that a touch may move and still count as a tap. */
	public static int POINTER_CLICK_TOLERANCE;
}
