package com.hg.cyberlords.game;

import com.hg.cyberlords.HG;
import com.hg.cyberlords.sound.Sound;
import com.hg.cyberlords.util.Gfx;
import com.hg.cyberlords.util.KeyHandler;
import com.hg.cyberlords.util.Language;
import com.hg.j2me.lcdui.Graphics;

import java.util.Vector;

/**
 * The game: the system part that HG calls (fades, loading, states, pause, cheats, commands) and
 * the world (areas, heroes, enemies, helpers, shots, triggers, quests, messages, quick menu).
 */
public class Game {

	// ---- system ----
	public static int scale;
	public static int realTilesize;
	public static int normalizedTilesize;
	public static int scaleSavegame1;
	public static int hudWidth;
	public static boolean requestedApplicationLoadResources = true;
	public static int requestedLoadingState = 1;
	public static int gameTime;
	public static boolean useBackgroundBuffer;
	public static int difficultyStep;
	/** The state of playing the game (HG.setState). */
	public static final int STATE_PLAYING = 1;
	/** Loadings (HG.load): a new game, a save slot, another area. */
	public static final int LOADING_NEW_GAME = 1, LOADING_SAVEGAME = 2, LOADING_AREA = 3;
	/** Image groups every loading keeps: HUD and messages 1, world 2, effects 4, loading screen 8. */
	private static final int GAME_IMAGE_GROUPS = 1 | 2 | 4 | 8;
	private static final int FADE_STEPS = 12;
	private static final int CHEAT_FULL_HEALTH = 0x1111, CHEAT_NEXT_AREA = 0x2222;
	private static final int TEXT_LOADING = 0, TEXT_PAUSED = 1, TEXT_CONTINUE = 2;
	private static boolean screenFading;
	private static boolean pauseTap;

	// ---- world ----
	public static NavigationManager nm;
	public static BackgroundManager bm;
	public static GameObjectManager gom;
	public static ProjectileManager pm;
	public static GameTriggerManager gtm;
	public static HeroCharacterRoster hcr;
	public static MessageManager mm;
	public static Achievements ach;
	public static QuickMenu qmenu;
	public static int area;
	public static int lastHooveredArea = -1;
	public static int cameraX, cameraY;
	public static int selectorX, selectorY, selectorSpeed;
	public static boolean messageOptionSelectMode, optionMode, dialogMode, characterInventoryMode, cameraDriveMode;
	public static AreaTriggerManager atm;
	public static QuestManager qm;
	public static KillCountManager kcm;
	public static PlaceableHelperManager phm;
	/** ParticleFXRobotParts thrown by dying robots */
	public static Vector particles;

	/** implant the hero starts with (GameDesignImplants id) */
	public static final int HERO_IMPLANT = 1;
	public static final int SELECTOR_SPEED_MIN = 2500, SELECTOR_SPEED_MAX = 7500;
	public static final int GAME_OVER_DELAY = 2500;

	public static int selectorDirX, selectorDirY;
	/** counts down after the last hero fell; at 0 a new game is loaded */
	public static int gameOverTimer;

	/** Creates the world managers for a new game and enters area 0. */
	public static void newGame() {
		gtm = new GameTriggerManager();
		qm = new QuestManager();
		kcm = new KillCountManager();
		mm = new MessageManager();
		if (ach == null) {
			ach = new Achievements();
		}
		messageOptionSelectMode = false;
		dialogMode = false;
		gameOverTimer = 0;
		hcr = new HeroCharacterRoster();
		hcr.addHero(new MovingObjectHero(0, 0, HERO_IMPLANT));
		initArea(0);
	}

	/**
	 * Builds the given area from its level data (tiles, objects, patrols, triggers); heroes,
	 * quests, kills, triggers and achievements stay. The heroes start on the area's H tile.
	 */
	public static void initArea(int newArea) {
		area = newArea;
		nm = new NavigationManager();
		bm = new BackgroundManager();
		gom = new GameObjectManager();
		pm = new ProjectileManager();
		phm = new PlaceableHelperManager(gom);
		atm = new AreaTriggerManager(AreaTriggerManager.MAX_AREA_TRIGGERS);
		particles = new Vector();
		if (qmenu == null) {
			qmenu = new QuickMenu();
		}
		lastHooveredArea = -1;
		try {
			bm.loadArea(newArea);
		} catch (Exception e) {
			HG.handleError(e, "Game.initArea " + newArea);
			// without its area the game cannot go on
			HG.initUserMessage(304, true, false);
		}
		nm.buildAreaMap();
		hcr.enterArea(bm.heroStartX, bm.heroStartY);
		selectorX = Gfx.canvasWidth / 2;
		selectorY = Gfx.canvasHeight / 2;
		selectorSpeed = SELECTOR_SPEED_MIN;
		updateCamera();
	}

	/** One frame of the world, called from onRun; the world stands still while a dialog waits. */
	public static void runWorld() {
		// no quick menu: HG.closeJ2MEActivity has closed the game screen within this frame
		if (hcr == null || gom == null || qmenu == null) {
			return;
		}
		if (!messageOptionSelectMode) {
			if (!hcr.moveAll() && gameOverTimer == 0) {
				gameOverTimer = GAME_OVER_DELAY;
				mm.createNewMessage(Message.STYLE_BOTTOM);
				mm.addTxt(Language.get(303), 2, GAME_OVER_DELAY);
				mm.finishNewMessage();
			}
			gom.moveAll();
			phm.moveAll();
			pm.run();
			for (int i = 0; i < particles.size(); i++) {
				((ParticleFXRobotPart)particles.elementAt(i)).update();
			}
			atm.run(hcr);
			qm.run();
		}
		ach.run();
		mm.run();
		qmenu.run();
		moveSelector();
		updateCamera();
		if (gameOverTimer > 0) {
			gameOverTimer -= HG.CURRENT_DELAY;
			if (gameOverTimer <= 0) {
				gameOverTimer = 0;
				HG.fadeScreen(HG.SCREEN_FADE_OUT, HG.CMD_TARGET_LOADING | LOADING_NEW_GAME, 0);
			}
		}
	}

	/** Keys mode: the held arrows move the selector, faster the longer they are held. */
	public static void moveSelector() {
		if (selectorDirX == 0 && selectorDirY == 0) {
			selectorSpeed = SELECTOR_SPEED_MIN;
			return;
		}
		int step = selectorSpeed * scale * HG.CURRENT_DELAY / 100000 + 1;
		selectorX = Math.max(0, Math.min(Gfx.canvasWidth - 1, selectorX + selectorDirX * step));
		selectorY = Math.max(0, Math.min(Gfx.canvasHeight - 1, selectorY + selectorDirY * step));
		selectorSpeed = Math.min(selectorSpeed + HG.CURRENT_DELAY * 5, SELECTOR_SPEED_MAX);
	}

	/**
	 * Keeps the first hero in the middle of the view right of the HUD, within the area; an area
	 * smaller than the view is centred.
	 */
	public static void updateCamera() {
		MovingObjectHero h = hcr.activeHeroes[0];
		int w = Gfx.canvasWidth;
		int hgt = Gfx.canvasHeight;
		cameraX = clampCamera(h.x - (hudWidth + (w - hudWidth) / 2), -hudWidth, bm.width * realTilesize - w);
		cameraY = clampCamera(h.y - hgt / 2, 0, bm.height * realTilesize - hgt);
	}

	private static int clampCamera(int c, int min, int max) {
		if (max < min) {
			return (min + max) / 2;
		}
		return Math.max(min, Math.min(c, max));
	}

	/** Draws the world and HUD, called from drawGameScreen. */
	public static void drawWorld(Graphics g) {
		if (hcr == null || gom == null) {
			return;
		}
		Gfx.clearScreen(g, 0);
		bm.draw(g, cameraX, cameraY, 0);
		gom.draw(g, cameraX, cameraY, 0);
		for (int i = 0; i < particles.size(); i++) {
			((ParticleFXRobotPart)particles.elementAt(i)).draw(g, cameraX, cameraY, 0, 0);
		}
		pm.draw(g, cameraX, cameraY, 0);
		if (KeyHandler.getControlMode() == KeyHandler.CONTROL_MODE_KEYS) {
			Gfx.drawImage(g, selectorX, selectorY, 319, 0, 3);
		}
		// HUD: the first hero's hit points as a bar in the left column
		MovingObjectHero h = hcr.activeHeroes[0];
		int barHeight = (Gfx.canvasHeight - scale * 8) * Math.max(h.hitPoints, 0) / h.maxHitPoints;
		g.setColor(0x202830);
		g.fillRect(0, 0, hudWidth, Gfx.canvasHeight);
		g.setColor(0x30c040);
		g.fillRect(scale * 2, Gfx.canvasHeight - scale * 2 - barHeight, hudWidth - scale * 4, barHeight);
		Gfx.drawNumber(g, hudWidth / 2, scale, Math.max(h.hitPoints, 0), 17, 90);
		qmenu.draw(g);
		mm.draw(g);
	}

	/**
	 * A tap or the selector's fire at screen point (x, y): a tapped enemy becomes the heroes'
	 * target, anywhere else the heroes walk there; helpers under the point are marked and move
	 * triggers show their destination.
	 */
	public static void actAt(int x, int y) {
		int wx = x + cameraX;
		int wy = y + cameraY;
		MovingObjectINC target = null;
		int best = realTilesize * realTilesize;
		for (int i = 0; i < gom.gameObjectsINC.size(); i++) {
			MovingObjectINC inc = (MovingObjectINC)gom.gameObjectsINC.elementAt(i);
			int dx = inc.x - wx;
			int dy = inc.y - realTilesize / 2 - wy;
			if (dx * dx + dy * dy < best) {
				best = dx * dx + dy * dy;
				target = inc;
			}
		}
		phm.updateSelectorOption(0, wx, wy, 10, false);
		atm.checkAllAreaTriggers(x, y, true);
		for (int i = 0; i < hcr.numberOfHeroes; i++) {
			hcr.activeHeroes[i].primaryAttackTarget = target;
			if (target == null) {
				hcr.activeHeroes[i].moveTo(wx, wy);
			}
		}
	}

	private static void toggleQuickMenu() {
		if (qmenu.activated) {
			qmenu.deactivate();
		} else {
			qmenu.activate();
		}
	}

	// gameplay input (HG hands it on in SYSTEM_STATE_GAME)
	/**
	 * Keys: the menu key opens and closes the quick menu; while a dialog waits or the quick menu
	 * is open, left/right pick and fire chooses; else the arrows move the selector (while held)
	 * and fire acts at it. Repeats of held keys change nothing.
	 */
	public static boolean onKeyPressed(int code, boolean fire, boolean repeated) {
		if (hcr == null || repeated) {
			return false;
		}
		if (mm.dialog != null) {
			Message d = mm.dialog;
			if (code == KeyHandler.KEY_LEFT || code == KeyHandler.KEY_RIGHT) {
				int n = d.options.size();
				d.selectedOption = (d.selectedOption + (code == KeyHandler.KEY_LEFT ? n - 1 : 1)) % n;
				d.showOptionsSelector = true;
			} else if (code == KeyHandler.KEY_FIRE) {
				mm.selectOption(d.selectedOption);
			}
			return true;
		}
		if (code == KeyHandler.KEY_MENU) {
			toggleQuickMenu();
			return true;
		}
		if (qmenu.activated) {
			if (code == KeyHandler.KEY_LEFT || code == KeyHandler.KEY_RIGHT) {
				qmenu.setSelectedItem((Math.max(qmenu.selectedItem, 0) + (code == KeyHandler.KEY_LEFT ? qmenu.maxItems - 1 : 1)) % qmenu.maxItems);
			} else if (code == KeyHandler.KEY_FIRE) {
				qmenu.performAction();
			} else if (code == KeyHandler.KEY_BACK) {
				qmenu.performBack();
			}
			return true;
		}
		switch (code) {
			case KeyHandler.KEY_UP: selectorDirY = -1; return true;
			case KeyHandler.KEY_DOWN: selectorDirY = 1; return true;
			case KeyHandler.KEY_LEFT: selectorDirX = -1; return true;
			case KeyHandler.KEY_RIGHT: selectorDirX = 1; return true;
		}
		if (code == KeyHandler.KEY_FIRE) {
			actAt(selectorX, selectorY);
			return true;
		}
		return false;
	}

	public static boolean onKeyReleased(int code) {
		if (code == KeyHandler.KEY_UP || code == KeyHandler.KEY_DOWN) {
			selectorDirY = 0;
			return true;
		}
		if (code == KeyHandler.KEY_LEFT || code == KeyHandler.KEY_RIGHT) {
			selectorDirX = 0;
			return true;
		}
		return false;
	}

	/**
	 * A tap answers a waiting dialog through its option boxes, works the quick menu through its
	 * boxes, or else acts on the world.
	 */
	public static boolean onPointerPressed(int x, int y, boolean left, boolean repeated) {
		if (hcr == null || repeated) {
			return false;
		}
		if (mm.dialog != null) {
			for (int i = 0; i < Math.min(mm.dialog.options.size(), Pointer.POINTER_MESSAGE_OPTION_BOX_COUNT); i++) {
				if (Pointer.isInPointerBox(Pointer.POINTER_MESSAGE_OPTION_BOX_0 + i, x, y)) {
					mm.selectOption(i);
					break;
				}
			}
			return true;
		}
		if (Pointer.isInPointerBox(Pointer.POINTER_BOX_QUICK_MENU_TOP, x, y)) {
			toggleQuickMenu();
			return true;
		}
		if (qmenu.activated) {
			for (int i = 0; i < qmenu.maxItems; i++) {
				if (Pointer.isInPointerBox(Pointer.POINTER_BOX_QUICK_MENU_SLOT_0 + i, x, y)) {
					qmenu.setSelectedItem(i);
					qmenu.selectedItemCounter = QuickMenu.SHOW_LAST_SELECTED_TICKS;
					qmenu.performAction();
					return true;
				}
			}
		}
		actAt(x, y);
		return true;
	}

	public static boolean onPointerMove(int x, int y, int xMoved, int yMoved) { return false; }
	public static boolean onPointerHold(int x, int y) { return false; }
	public static void onPointerReleased(int x, int y) {}

	/**
	 * The stick walks the heroes a tile ahead in its direction (radians, 0 right, counter-clockwise
	 * with up positive); a small magnitude stops them.
	 */
	public static void moveByJoystick(float direction, float magnitude) {
		if (hcr == null || messageOptionSelectMode) {
			return;
		}
		for (int i = 0; i < hcr.numberOfHeroes; i++) {
			MovingObjectHero h = hcr.activeHeroes[i];
			if (magnitude < 0.2f) {
				h.isMoving = false;
			} else {
				h.moveTo(h.x + (int)(Math.cos(direction) * realTilesize), h.y - (int)(Math.sin(direction) * realTilesize));
			}
		}
	}

	/** Switching to keys puts the selector in the middle of the screen. */
	public static boolean onControlModeChanged(int formerModeID, int currentModeID) {
		if (currentModeID == KeyHandler.CONTROL_MODE_KEYS) {
			selectorX = Gfx.canvasWidth / 2;
			selectorY = Gfx.canvasHeight / 2;
		}
		selectorDirX = 0;
		selectorDirY = 0;
		return true;
	}

	// ---- system ----
	// onKeyPressed / onKeyReleased get KeyHandler's game keys, not J2ME codes. moveByJoystick:
	// radians, 0 right, counter-clockwise; magnitude 0..1. drawGameScreen clears the Pointer boxes
	// before drawWorld each frame. The state after every loading is STATE_PLAYING.

	/**
	 * The share in percent of a pending change that a frame of timeSpan ms applies: the frame
	 * time, at most 100, so that a long frame never overshoots.
	 */
	public static int capChangeSpeedBasedOnTimeSpan(int timeSpan) {
		return Math.min(timeSpan, 100);
	}

	/** Sets the difficulty, 0 easy to 3 ultra. */
	public static void setDifficulty(int difficulty) {
		difficultyStep = difficulty;
	}

	/**
	 * Asks for the quick menu (menu key, also on the UI thread): HG runs CMD_TARGET_SET_MENU on
	 * the next frame of the game state, and onCommand opens the menu.
	 */
	public static void requestMenu() {
		HG.registerTimeout(1, HG.CMD_TARGET_SET_MENU);
	}

	/**
	 * Steps (frames) of a fade: FADE_STEPS, but none for the fade-out of SCREEN_FADE_DISABLED, as
	 * nothing is on screen yet when the game screen starts.
	 */
	public static int initFade(int type, int state) {
		screenFading = true;
		return type == HG.SCREEN_FADE_DISABLED && state == HG.SCREEN_FADE_OUT ? 0 : FADE_STEPS;
	}

	/** Darkens the screen, from clear at step 0 to black at step max. */
	public static void drawScreenFade(Graphics g, int type, int step, int max, int state) {
		if (max > 0) {
			g.setColor(0);
			g.fillRect(0, 0, Gfx.canvasWidth, Gfx.canvasHeight, Math.max(0, Math.min(255, 255 * step / max)));
		}
	}

	/** Once the screen has faded in, the background loop of the area starts. */
	public static void onScreenFadeFinished(int type) {
		screenFading = false;
		if (HG.getState() == STATE_PLAYING) {
			Sound.playRandom(Sound.getBackgroundLoopGroup());
		}
	}

	/**
	 * Loading thread: requests the images and sounds of the game and builds the world for the
	 * loading (LOADING_*). Returns the command to run after it: the application start on the
	 * first loading of the game screen (no quick menu yet), else the playing state.
	 */
	public static int onLoad(int loading, int parameter) {
		boolean starting = qmenu == null;
		Gfx.requestImageGroups(GAME_IMAGE_GROUPS, true);
		Sound.requestSoundGroup(GameDesignSound.GROUP_PRELOAD);
		HG.updateLoadingProgress(5);
		switch (loading) {
			case LOADING_NEW_GAME :
				newGame();
				break;
			case LOADING_SAVEGAME :
				SaveGameManager.loadSavegame(parameter);
				break;
			case LOADING_AREA :
				initArea(parameter);
				break;
		}
		return starting ? HG.CMD_AFTER_APP_LOADING : HG.CMD_TARGET_STATE | STATE_PLAYING;
	}

	/** Loading thread, at the end of a loading: a new game's play time starts at 0. */
	public static void onLoadingFinished(int loading, int parameter) {
		if (loading == LOADING_NEW_GAME) {
			gameTime = 0;
		}
		HG.logMessage("Loading " + loading + " finished");
	}

	/**
	 * The loading screen: title, the menu's background traffic, the progress bar and the percent.
	 */
	public static void drawLoadingScreen(Graphics g, int loading, int progress) {
		Gfx.clearScreen(g, 0);
		int cx = Gfx.canvasWidth / 2;
		Gfx.drawImage(g, cx, Gfx.canvasHeight / 4, 136, 0, Graphics.HCENTER | Graphics.VCENTER);
		MenuImpl.runBackgroundVehicles();
		MenuImpl.drawBackgroundVehicles(g);
		int w = Gfx.getImageWidth(137);
		int h = Gfx.getImageHeight(137);
		int x = cx - w / 2;
		int y = Gfx.canvasHeight / 2;
		g.setColor(0x303848);
		g.fillRect(x, y, w, h);
		g.setClip(x, y, w * progress / 100, h);
		Gfx.drawImage(g, x, y, 137, 0, Graphics.TOP | Graphics.LEFT);
		g.setClip(0, 0, Gfx.canvasWidth, Gfx.canvasHeight);
		Gfx.drawString(g, cx, y + h + scale * 2, Language.get(TEXT_LOADING) + " " + progress + "%", -1, Graphics.TOP | Graphics.HCENTER, 1, 0xFFFFFF, 0x000000);
	}

	/** The paused game, darkened, with the pause text. */
	public static void drawPauseScreen(Graphics g) {
		drawGameScreen(g);
		g.setColor(0);
		g.fillRect(0, 0, Gfx.canvasWidth, Gfx.canvasHeight, 160);
		Gfx.drawString(g, Gfx.canvasWidth / 2, Gfx.canvasHeight / 2, Language.get(TEXT_PAUSED) + "\n" + Language.get(TEXT_CONTINUE), Gfx.canvasWidth - 20, Graphics.HCENTER | Graphics.VCENTER, 1, 0xFFFFFF, 0x000000);
	}

	/** The game screen: the world, its touch boxes set anew. */
	public static void drawGameScreen(Graphics g) {
		Pointer.clearPointerBoxes();
		drawWorld(g);
	}

	/** After the first loading of the game screen: the quick menu, then the playing state. */
	public static void onStartApplication() {
		if (qmenu == null) {
			qmenu = new QuickMenu();
		}
		HG.setState(STATE_PLAYING);
	}

	/** Game commands (HG's targets other than system, loading and state). */
	public static void onCommand(int value, int parameter) {
		switch (value & 0xF000) {
			case HG.CMD_TARGET_SET_MENU :
				qmenu.activate();
				break;
			default :
				HG.logWarning("Game.onCommand: unknown command 0x" + Integer.toHexString(value));
				break;
		}
	}

	/**
	 * Entering the playing state (after each loading): the area's background loops become the
	 * background group; they start here, or when a running fade-in ends.
	 */
	public static void onEnter(int state, int prev) {
		if (state == STATE_PLAYING) {
			Sound.setBackgroundLoopGroup(GameDesignSound.GROUP_AREA_LOOPS + area, !screenFading);
		}
	}

	/** Leaving a state: the quick menu closes. */
	public static void onLeave(int prev, int state) {
		qmenu.deactivate();
	}

	public static void onRun() {
		runWorld();
	}

	/**
	 * Digit cheats typed on the pause screen (digits since the pause, one per hex digit): 1111
	 * heals the heroes, 2222 moves to the next area (area 0 after the last).
	 */
	public static boolean onCheatCode(long code) {
		switch ((int) code) {
			case CHEAT_FULL_HEALTH :
				for (int i = 0; i < hcr.numberOfHeroes; i++) {
					hcr.activeHeroes[i].hitPoints = hcr.activeHeroes[i].maxHitPoints;
				}
				return true;
			case CHEAT_NEXT_AREA :
				int next = area + 1;
				if (Game.class.getResource("/assets/area" + next) == null) {
					next = 0;
				}
				HG.fadeScreen(HG.SCREEN_FADE_OUT, HG.CMD_TARGET_LOADING | LOADING_AREA, next);
				return true;
		}
		return false;
	}

	/** A tap (press and release without a drag) on the pause screen resumes the game. */
	public static boolean onPointerPressedPause(int x, int y, boolean left) {
		pauseTap = left;
		return true;
	}

	public static boolean onPointerMovePause(int x, int y, int xMoved, int yMoved) {
		pauseTap = false;
		return true;
	}

	public static void onPointerReleasedPause(int x, int y) {
		if (pauseTap) {
			pauseTap = false;
			HG.instance.resumeApp();
		}
	}
}
