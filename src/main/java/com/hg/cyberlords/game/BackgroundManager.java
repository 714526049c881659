package com.hg.cyberlords.game;

import com.hg.cyberlords.util.Gfx;
import com.hg.cyberlords.util.Util;
import com.hg.j2me.lcdui.Graphics;

import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Game.bm: the area's size in tiles and its tiles, and the reader of the level file
 * /assets/area&lt;n&gt; (read by Util.readLines, which skips blank lines and lines starting with #),
 * one row per line:
 * <pre>
 * S w h                  size in tiles (first)
 * R row                  one line of tiles per row, top to bottom: . floor, # wall (blocks
 *                        walking and shots), ~ barrier (blocks walking only)
 * H x y                  the heroes' start tile
 * P n x y x y ...        patrol path n through these tiles (before the enemies walking it)
 * E kind x y path        enemy (MovingObjectINC kind) on tile x y walking patrol path (-1 none)
 * G x y                  sentry
 * N x y                  mine
 * T number x1 y1 x2 y2 eventId repeatable(0/1) requiredMinPeople
 *                        area trigger on tiles x1..x2, y1..y2 (AreaTriggerManager slot number)
 * </pre>
 * Objects stand in the middle of their tile.
 */
public class BackgroundManager {
	public static final int TILE_FLOOR = 0;
	public static final int TILE_WALL = 1;
	public static final int TILE_BARRIER = 2;
	/** image of tile type 0; the other types follow */
	public static final int TILE_IMAGE = 300;

	public int width, height;
	/** tile type per [tileX][tileY] */
	public int[][] tiles = new int[0][0];
	public int heroStartX, heroStartY;

	/**
	 * Reads the area's level file into the tiles and adds its objects and triggers to Game.gom,
	 * Game.atm and this area's patrol paths; Game.bm must already be this manager.
	 */
	public void loadArea(int area) throws Exception {
		Vector lines = Util.readLines("/area" + area);
		Vector paths = new Vector();
		int row = 0;
		for (int l = 0; l < lines.size(); l++) {
			String line = ((String)lines.elementAt(l)).trim();
			char type = line.charAt(0);
			if (type == 'R') {
				String tileRow = line.substring(1).trim();
				for (int x = 0; x < width; x++) {
					char t = tileRow.charAt(x);
					tiles[x][row] = (t == '#') ? TILE_WALL : (t == '~') ? TILE_BARRIER : TILE_FLOOR;
				}
				row++;
				continue;
			}
			int[] v = readNumbers(line.substring(1));
			switch (type) {
				case 'S':
					width = v[0];
					height = v[1];
					tiles = new int[width][height];
					break;
				case 'H':
					heroStartX = tileCentre(v[0]);
					heroStartY = tileCentre(v[1]);
					break;
				case 'P': {
					Path2D p = new Path2D();
					for (int i = 1; i + 1 < v.length; i += 2) {
						p.add(tileCentre(v[i]), tileCentre(v[i + 1]));
					}
					paths.setSize(Math.max(paths.size(), v[0] + 1));
					paths.setElementAt(p, v[0]);
				} break;
				case 'E': {
					MovingObjectINC inc = new MovingObjectINC(v[0], tileCentre(v[1]), tileCentre(v[2]));
					if (v[3] >= 0) {
						inc.path.createDuplicate((Path2D)paths.elementAt(v[3]));
						inc.setOnPatrol(true);
					}
					Game.gom.addINC(inc);
				} break;
				case 'G':
					Game.gom.addPlaceableHelper(new GameObjectSentry(tileCentre(v[0]), tileCentre(v[1])));
					break;
				case 'N':
					Game.gom.addPlaceableHelper(new GameObjectMine(tileCentre(v[0]), tileCentre(v[1])));
					break;
				case 'T':
					Game.atm.addArea(v[0], v[1], v[2], v[3], v[4]);
					Game.atm.areas[v[0]].setRequiredPeopleForArea(v[7]);
					Game.atm.areas[v[0]].setEventForArea(v[5], v[6] == 1);
					break;
			}
		}
	}

	private static int tileCentre(int tile) {
		return tile * Game.realTilesize + Game.realTilesize / 2;
	}

	private static int[] readNumbers(String s) {
		StringTokenizer t = new StringTokenizer(s);
		int[] v = new int[t.countTokens()];
		for (int k = 0; k < v.length; k++) {
			v[k] = Integer.parseInt(t.nextToken());
		}
		return v;
	}

	/**
	 * Draws the tiles that the camera sees.
	 */
	public void draw(Graphics g, int cameraX, int cameraY, int shiftX) {
		int t = Game.realTilesize;
		int x0 = Math.max(cameraX / t, 0);
		int y0 = Math.max(cameraY / t, 0);
		int x1 = Math.min((cameraX + Gfx.canvasWidth) / t + 1, width);
		int y1 = Math.min((cameraY + Gfx.canvasHeight) / t + 1, height);
		for (int x = x0; x < x1; x++) {
			for (int y = y0; y < y1; y++) {
				Gfx.drawImage(g, x * t - cameraX + shiftX, y * t - cameraY, TILE_IMAGE + tiles[x][y], 0, 20);
			}
		}
	}
}
