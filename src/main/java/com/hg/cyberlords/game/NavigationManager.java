package com.hg.cyberlords.game;

/**
 * Game.nm: distances, free lines and connected regions over Game.bm's tiles. Positions are world
 * pixels; anything outside the area counts as wall.
 */
public class NavigationManager {
	/** region number per tile [tileX][tileY]: connected walkable tiles share one number from 1; blocked tiles are 0 */
	public int[][] areaMap = new int[1][1];

	/**
	 * The straight distance in pixels.
	 */
	public int getCosts(int x1, int y1, int x2, int y2) {
		long dx = x2 - x1;
		long dy = y2 - y1;
		return (int)Math.sqrt(dx * dx + dy * dy);
	}

	public int getTile(int x, int y) {
		if (x < 0 || y < 0) {
			return BackgroundManager.TILE_WALL;
		}
		int tx = x / Game.realTilesize;
		int ty = y / Game.realTilesize;
		if (tx >= Game.bm.width || ty >= Game.bm.height) {
			return BackgroundManager.TILE_WALL;
		}
		return Game.bm.tiles[tx][ty];
	}

	public boolean isWalkable(int x, int y) {
		return getTile(x, y) == BackgroundManager.TILE_FLOOR;
	}

	/**
	 * True when the line between the points crosses only walkable tiles, sampled every quarter
	 * tile; a shot also passes over barriers, nobody passes walls.
	 */
	public boolean hasConnection(int x1, int y1, int x2, int y2, boolean forShot) {
		int steps = getCosts(x1, y1, x2, y2) * 4 / Game.realTilesize + 1;
		for (int i = 0; i <= steps; i++) {
			int tile = getTile(x1 + (x2 - x1) * i / steps, y1 + (y2 - y1) * i / steps);
			if (tile == BackgroundManager.TILE_WALL || (tile == BackgroundManager.TILE_BARRIER && !forShot)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Numbers the regions of floor tiles joined side by side, by flood fill.
	 */
	public void buildAreaMap() {
		int w = Game.bm.width;
		int h = Game.bm.height;
		areaMap = new int[w][h];
		int[] stack = new int[w * h];
		int region = 0;
		for (int sx = 0; sx < w; sx++) {
			for (int sy = 0; sy < h; sy++) {
				if (areaMap[sx][sy] != 0 || Game.bm.tiles[sx][sy] != BackgroundManager.TILE_FLOOR) {
					continue;
				}
				region++;
				int top = 0;
				stack[top++] = sx * h + sy;
				areaMap[sx][sy] = region;
				while (top > 0) {
					int t = stack[--top];
					int tx = t / h;
					int ty = t % h;
					for (int d = 0; d < 4; d++) {
						int nx = tx + (d == 0 ? 1 : d == 1 ? -1 : 0);
						int ny = ty + (d == 2 ? 1 : d == 3 ? -1 : 0);
						if (nx >= 0 && ny >= 0 && nx < w && ny < h && areaMap[nx][ny] == 0
								&& Game.bm.tiles[nx][ny] == BackgroundManager.TILE_FLOOR) {
							areaMap[nx][ny] = region;
							stack[top++] = nx * h + ny;
						}
					}
				}
			}
		}
	}
}
