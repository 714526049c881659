package com.hg.cyberlords.game;

/**
 * A pair of ints: a point in pixels or tiles, or a key and a count (KillCountManager).
 */
public class Vector2D {
	public int x, y;

	public Vector2D(int x, int y) {
		this.x = x;
		this.y = y;
	}
}
