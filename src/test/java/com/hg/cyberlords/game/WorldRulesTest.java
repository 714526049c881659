/*
 * Builds small tile areas by hand and checks single rules of the world: how a robot picks a target
 * and calls allies, the sentry's aim and shot delay, the mine's trigger and blast, kill counting
 * with robot parts, and the patrol cursor. Every manager lives in a static field of Game, so
 * area() replaces all of them for each test and must run before robot(), which adds to the new
 * object manager. Tests drive single objects with run() or whole manager passes with moveAll(),
 * then read the managers' lists and counters.
 */
package com.hg.cyberlords.game;

import static org.junit.Assert.*;

import com.hg.cyberlords.HG;
import com.hg.cyberlords.util.Gfx;

import java.util.Vector;

import org.junit.Before;
import org.junit.Test;

/**
 * Rules of the world on small open areas: target choice and ally calling, the sentry's target,
 * the mine's blast, kill counts and robot parts, the patrol's path cursor.
 */
public class WorldRulesTest {

	/**
	 * Real tile size in pixels; setUp copies it into Game.realTilesize, and px and the tile
	 * coordinates of each test are based on it.
	 */
	private static final int T = 16;

	/**
	 * The game's settings are static and shared by all tests, so they are set again before each
	 * one; a new Achievements object starts every count at zero.
	 */
	@Before
	public void setUp() {
		Gfx.canvasWidth = 480;
		Gfx.canvasHeight = 320;
		HG.CURRENT_DELAY = 50;
		Game.scale = 2;
		Game.realTilesize = T;
		Game.normalizedTilesize = 32;
		Game.ach = new Achievements();
	}

	/** An open area w x h tiles, a wall column at x = wallX (none if -1), one hero at (hx, hy) tiles. */
	private static MovingObjectHero area(int w, int h, int wallX, int hx, int hy) {
		// Each manager is created anew so no object, shot, kill or particle carries over from an
		// earlier test; Game.gom is assigned before PlaceableHelperManager, which takes it as an
		// argument.
		Game.gtm = new GameTriggerManager();
		Game.qm = new QuestManager();
		Game.kcm = new KillCountManager();
		Game.mm = new MessageManager();
		Game.nm = new NavigationManager();
		Game.bm = new BackgroundManager();
		Game.gom = new GameObjectManager();
		Game.pm = new ProjectileManager();
		Game.phm = new PlaceableHelperManager(Game.gom);
		Game.particles = new java.util.Vector();
		// The new tile array holds only zeros; only the wall column is then set.
		Game.bm.width = w;
		Game.bm.height = h;
		Game.bm.tiles = new int[w][h];
		// The wallX >= 0 test in the loop condition makes -1 mean no wall at all.
		for (int y = 0; wallX >= 0 && y < h; y++) {
			Game.bm.tiles[wallX][y] = BackgroundManager.TILE_WALL;
		}
		// The area map is built only after the wall is placed, so the map sees the final tiles;
		// the ally test expects the wall column to split the area.
		Game.nm.buildAreaMap();
		Game.hcr = new HeroCharacterRoster();
		MovingObjectHero hero = new MovingObjectHero(px(hx), px(hy), 1);
		Game.hcr.addHero(hero);
		return hero;
	}

	/**
	 * Centre of a tile in pixels: tile 4 gives 4 * 16 + 8 = 72.
	 */
	private static int px(int tile) {
		return tile * T + T / 2;
	}

	/**
	 * The robot is registered with Game.gom so that manager passes and ally calls can find it.
	 */
	private static MovingObjectINC robot(int tx, int ty) {
		MovingObjectINC r = new MovingObjectINC(MovingObjectINC.KIND_ROBOT, px(tx), px(ty));
		Game.gom.addINC(r);
		return r;
	}

	@Test
	public void enemyChoosesItsTargetAndCallsAlliesOfItsRegion() {
		// The wall stands at column 8: a, near and far share its west side with the hero, while
		// otherRegion at column 10 is behind it; far lies 13 rows below a and is still expected to
		// stay uncalled.
		MovingObjectHero hero = area(30, 20, 8, 2, 2);
		MovingObjectINC a = robot(4, 2);
		MovingObjectINC near = robot(6, 5);
		MovingObjectINC otherRegion = robot(10, 2);
		MovingObjectINC far = robot(4, 15);
		// Starting on patrol lets the test check that spotting the hero ends the patrol.
		a.setOnPatrol(true);

		a.run();
		assertSame(hero, a.primaryAttackTarget);
		assertFalse(a.onPatrol);
		assertEquals("shoots at once", 1, Game.pm.shots.size());
		assertEquals(1, near.am.aggressors.size());
		AggroObject called = (AggroObject)near.am.aggressors.elementAt(0);
		assertSame(hero, called.aggressor);
		assertEquals(55 * 2000, called.aggroValue);
		assertEquals(1, near.am.countdownForUpdate);
		assertEquals(0, otherRegion.am.aggressors.size());
		assertEquals(0, far.am.aggressors.size());

		// a close healthy hero against a far wounded sentry: closeness wins at battleIQ 0,
		// wounds at battleIQ 200
		GameObjectSentry sentry = new GameObjectSentry(px(4), px(6));
		sentry.hitPoints = 10;
		// b is not added to Game.gom, so only its own aggro list takes part in the choice.
		MovingObjectINC b = new MovingObjectINC(MovingObjectINC.KIND_ROBOT, px(4), px(2));
		b.am.addAggro(hero, AggroManager.ACTION_SEE_ENEMY, 1);
		b.am.addAggro(sentry, AggroManager.ACTION_SEE_ENEMY, 1);
		b.battleIQ = 0;
		assertSame(hero, b.am.chooseTarget());
		b.battleIQ = 200;
		assertSame(sentry, b.am.chooseTarget());
		// With controlStateCounter at 60000, chooseTarget is expected to return null.
		b.controlStateCounter = 60 * 1000;
		assertNull("overtaken units choose nobody", b.am.chooseTarget());
	}

	@Test
	public void sentryShootsTheNearestEnemyWithAFreeLine() {
		// The hero sits in the far corner, well away from the sentry and the robots.
		area(20, 10, -1, 19, 9);
		// The wall tile at (6, 2) lies between the sentry at (4, 2) and behindWall at (8, 2).
		// behindWall is 4 tiles away, closer than nearest at 5 tiles, so the wall is what sends
		// the shot elsewhere.
		Game.bm.tiles[6][2] = BackgroundManager.TILE_WALL;
		GameObjectSentry sentry = new GameObjectSentry(px(4), px(2));
		Game.gom.addPlaceableHelper(sentry);
		MovingObjectINC behindWall = robot(8, 2);
		MovingObjectINC nearest = robot(4, 7);
		robot(1, 7);

		Game.phm.moveAll();
		assertEquals(1, Game.pm.shots.size());
		assertSame(nearest, ((ProjectileManager.Shot)Game.pm.shots.elementAt(0)).target);
		// A second pass straight after the first must not fire again.
		Game.phm.moveAll();
		assertEquals("shot delay", 1, Game.pm.shots.size());
		// Twenty projectile steps let the shot land: nearest drops from 50 to 30, and the sentry
		// is credited with 75 * 20 = 1500 aggro.
		for (int i = 0; i < 20; i++) {
			Game.pm.run();
		}
		assertEquals(0, Game.pm.shots.size());
		assertEquals(50 - 20, nearest.hitPoints);
		assertEquals(50, behindWall.hitPoints);
		AggroObject aggro = (AggroObject)nearest.am.aggressors.elementAt(0);
		assertSame(sentry, aggro.aggressor);
		assertEquals(75 * 20, aggro.aggroValue);
	}

	@Test
	public void mineBlastsWhenAnEnemyStepsNearAndHurtsAllAround() {
		area(20, 10, -1, 19, 9);
		// The mine is at pixel (168, 88). close starts 32 px to the east, inBlast about 23 px away
		// diagonally, outside 48 px to the east.
		GameObjectMine mine = new GameObjectMine(px(10), px(5));
		Game.gom.addPlaceableHelper(mine);
		MovingObjectINC close = robot(12, 5);
		MovingObjectINC inBlast = robot(9, 6);
		MovingObjectINC outside = robot(13, 5);

		Game.phm.moveAll();
		assertEquals("nobody near yet", 1, mine.hitPoints);
		// Moving close to x = 168 + 8 puts it half a tile from the mine; two passes are then
		// expected to set off the blast and kill the mine.
		close.x = px(10) + T / 2;
		Game.phm.moveAll();
		Game.phm.moveAll();
		assertTrue(mine.isDead);
		assertEquals(1, Game.ach.achievements[Achievements.ACHIEVEMENT_MINES].getAmmount());
		// One projectile step applies the blast: 40 damage to close and inBlast, none to outside.
		Game.pm.run();
		assertEquals(50 - 40, close.hitPoints);
		assertEquals(50 - 40, inBlast.hitPoints);
		assertEquals(50, outside.hitPoints);
		// After 25 more passes the dead mine is expected to be gone from the helper list and the
		// draw order.
		for (int i = 0; i < 25; i++) {
			Game.phm.moveAll();
		}
		assertEquals("removed after dying", 0, Game.gom.gameObjectsPlaceableHelpers.size());
		assertFalse(Game.gom.gameObjectsDraworder.contains(mine));
	}

	@Test
	public void deathsAreCountedAndRobotPartsFallToRest() {
		area(20, 10, -1, 2, 2);
		MovingObjectINC r1 = robot(5, 5);
		MovingObjectINC r2 = robot(8, 5);
		// Zero hit points are enough for the next pass to count r1 as dead, remove it and scatter
		// ROBOT_PARTS particles.
		r1.hitPoints = 0;
		Game.gom.moveAll();
		assertTrue(r1.isDead);
		assertFalse(Game.gom.gameObjectsINC.contains(r1));
		assertFalse(Game.gom.gameObjectsDraworder.contains(r1));
		assertEquals(1, Game.kcm.getNumberOfKills(MovingObjectINC.KIND_ROBOT));
		assertEquals(GameObjectManager.ROBOT_PARTS, Game.particles.size());
		// 60 damage is more than the 50 a robot starts with, and the kill is credited to the first
		// active hero, so each killer achievement counts both kills.
		r2.hurt(60, Game.hcr.activeHeroes[0]);
		Game.gom.moveAll();
		assertEquals(2, Game.kcm.getNumberOfKills(MovingObjectINC.KIND_ROBOT));
		for (int k = Achievements.ACHIEVEMENT_KILLER_1; k <= Achievements.ACHIEVEMENT_KILLER_3; k++) {
			assertEquals(2, Game.ach.achievements[k].getAmmount());
		}

		Vector parts = Game.particles;
		// After 200 updates every part is expected to lie on the ground; one more update must
		// leave its x unchanged.
		for (int i = 0; i < 200; i++) {
			for (int p = 0; p < parts.size(); p++) {
				((ParticleFXRobotPart)parts.elementAt(p)).update();
			}
		}
		ParticleFXRobotPart part = (ParticleFXRobotPart)parts.elementAt(0);
		int x = part.x;
		part.update();
		assertEquals("on the ground", 0, part.z);
		assertEquals("at rest", x, part.x);
	}

	@Test
	public void patrolMovesItsCursorAtEachPointAndStartsOver() {
		area(20, 10, -1, 19, 9);
		MovingObjectINC r = robot(2, 2);
		// Three path points, the first on the robot's own tile.
		r.path.add(px(2), px(2));
		r.path.add(px(6), px(2));
		r.path.add(px(6), px(5));
		StringBuffer cursor = new StringBuffer("0");
		// Each change of the cursor is appended as one digit; the loop ends after five digits or
		// 600 runs. The subtraction of '0' works only while positions stay single digits, as 0 to
		// 2 do here.
		for (int i = 0; i < 600 && cursor.length() < 5; i++) {
			r.run();
			if (r.path.currentPosition != cursor.charAt(cursor.length() - 1) - '0') {
				cursor.append(r.path.currentPosition);
			}
		}
		// "01201" shows the cursor goes back to 0 after the last point and keeps patrolling.
		assertEquals("01201", cursor.toString());
		assertTrue(r.onPatrol);
		assertFalse(r.path.isLastPositionReached());
	}
}
