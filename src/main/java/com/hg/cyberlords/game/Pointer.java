package com.hg.cyberlords.game;

/**
 * The touch boxes of what is on screen: drawing code sets a box per id each frame
 * (setPointerBox, -1 sizes clear it), Game.drawGameScreen clears all before a frame, and the
 * input code asks whether a touch hits a box (isInPointerBox). Boxes are enlarged by
 * POINTER_EXPANDED on each side for fingers.
 */
public class Pointer {
	public static int scale;
	public static int POINTER_EXPANDED;

	public static final int POINTER_MESSAGE_BOX = 0;
	public static final int POINTER_MESSAGE_OPTION_BOX_0 = 1;
	public static final int POINTER_MESSAGE_OPTION_BOX_COUNT = 4;
	public static final int POINTER_BOX_QUICK_MENU_TOP = 5;
	public static final int POINTER_BOX_QUICK_MENU_SLOT_0 = 6;
	/** Ids 11 and up are free for the world's boxes. */
	public static final int POINTER_BOX_COUNT = 24;

	/** x, y, width, height of each box; a negative width or height means no box. */
	private static int[][] boxes = new int[POINTER_BOX_COUNT][4];

	static {
		clearPointerBoxes();
	}

	public static void setPointerBox(int id, int x, int y, int w, int h) {
		boxes[id][0] = x;
		boxes[id][1] = y;
		boxes[id][2] = w;
		boxes[id][3] = h;
	}

	public static void clearPointerBoxes() {
		for (int i = 0; i < POINTER_BOX_COUNT; i++) {
			boxes[i][2] = -1;
		}
	}

	public static boolean isInPointerBox(int id, int x, int y) {
		int[] b = boxes[id];
		return b[2] >= 0 && b[3] >= 0 && x >= b[0] - POINTER_EXPANDED && x < b[0] + b[2] + POINTER_EXPANDED
				&& y >= b[1] - POINTER_EXPANDED && y < b[1] + b[3] + POINTER_EXPANDED;
	}
}
