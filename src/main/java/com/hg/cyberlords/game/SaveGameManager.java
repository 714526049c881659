package com.hg.cyberlords.game;

import com.hg.cyberlords.HG;
import com.hg.j2me.rms.RecordStore;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

/**
 * Four save slots (records 0..3 of one record store) and, in a store of their own, the
 * achievements and saveGameStatus. A slot starts with version, area and play time, so the slot
 * list reads only those.
 */
public class SaveGameManager {

	public static final int SAVEGAME_VERSION = 2;
	public static final int NUMBER_OF_SLOTS = 4;
	private static final String STORE_SAVEGAMES = "CyberlordsSaves";
	private static final String STORE_ACHIEVEMENTS = "CyberlordsAchievements";

	public static boolean showLoadingProcess;
	/**
	 * Save steps driven by HG.run: 1 requested, 2 and 3 let the overlay be painted, 3 writes,
	 * writeSavegame sets 4 (done; the overlay delay counts down while >= 3).
	 */
	public static int doSaving;
	public static int outstandingSlot;
	public static int saveLoadingProcessDelay;
	public static String saveGameMessage;
	/** Bit 0x80 unlocks the ultra difficulty. */
	public static int saveGameStatus;
	/** Play time and area per slot, -1 for an empty slot. */
	public static int[] saveGameTime;
	public static int[] saveGameArea;

	/**
	 * Layout: version, area, play time, difficulty, then GameTriggerManager, HeroCharacterRoster,
	 * GameObjectManager (enemies with their Path2D, helpers), QuestManager and KillCountManager.
	 */
	public static void writeSavegame(int slot) {
		try {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			DataOutputStream os = new DataOutputStream(bos);
			os.writeInt(SAVEGAME_VERSION);
			os.writeInt(Game.area);
			os.writeInt(Game.gameTime);
			os.writeInt(Game.difficultyStep);
			// the triggers come first: building the area reads them
			Game.gtm.save(os);
			Game.hcr.save(os);
			Game.gom.save(os);
			Game.qm.save(os);
			Game.kcm.save(os);
			writeRecord(STORE_SAVEGAMES, slot, bos.toByteArray());
			saveGameTime[slot] = Game.gameTime;
			saveGameArea[slot] = Game.area;
		} catch (Throwable t) {
			HG.handleError(t, "write savegame");
			HG.initUserMessage(204, false, true);
		}
		// past the write step: HG.run writes once, then counts the overlay delay down
		doSaving = 4;
	}

	/**
	 * Loading state 2: builds the saved area with its triggers set, then puts the saved heroes,
	 * enemies, helpers, quests and kills over it.
	 */
	public static void loadSavegame(int slot) {
		try {
			DataInputStream is = readRecord(STORE_SAVEGAMES, slot);
			int version = is.readInt();
			int area = is.readInt();
			int time = is.readInt();
			int difficulty = is.readInt();
			Game.newGame();
			Game.gtm.load(is, version);
			Game.initArea(area);
			Game.hcr.load(is, version);
			Game.gom.load(is, version);
			Game.qm = new QuestManager();
			Game.qm.load(is);
			Game.kcm = new KillCountManager();
			Game.kcm.load(is, version);
			Game.gameTime = time;
			Game.setDifficulty(difficulty);
			Game.updateCamera();
		} catch (Throwable t) {
			HG.handleError(t, "read savegame");
			HG.initUserMessage(205, false, true);
		}
	}

	/**
	 * Fills saveGameTime and saveGameArea from the slots' headers.
	 */
	public static void loadAvailable() {
		for (int slot = 0; slot < NUMBER_OF_SLOTS; slot++) {
			saveGameTime[slot] = -1;
			saveGameArea[slot] = -1;
			try {
				DataInputStream is = readRecord(STORE_SAVEGAMES, slot);
				if (is != null) {
					is.readInt();
					saveGameArea[slot] = is.readInt();
					saveGameTime[slot] = is.readInt();
				}
			} catch (Throwable t) {
				HG.handleError(t, "read savegame list");
			}
		}
	}

	/**
	 * Layout: saveGameStatus, count, then amount, achieved and shown per achievement.
	 */
	public static void writeAchievements() {
		try {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			DataOutputStream os = new DataOutputStream(bos);
			os.writeInt(saveGameStatus);
			os.writeInt(Game.ach.achievements.length);
			for (int i = 0; i < Game.ach.achievements.length; i++) {
				AchievementItem ai = Game.ach.achievements[i];
				os.writeInt(ai.getAmmount());
				os.writeBoolean(ai.isAchieved);
				os.writeBoolean(ai.wasShown);
			}
			writeRecord(STORE_ACHIEVEMENTS, 0, bos.toByteArray());
		} catch (Throwable t) {
			HG.handleError(t, "write achievements");
		}
	}

	/**
	 * Runs in the loading thread before a game exists. A table already in memory is newer than
	 * the store and stays; an empty store keeps the fresh table.
	 */
	public static void loadAchievements() {
		if (Game.ach != null) {
			return;
		}
		Game.ach = new Achievements();
		try {
			DataInputStream is = readRecord(STORE_ACHIEVEMENTS, 0);
			if (is != null) {
				saveGameStatus = is.readInt();
				int n = is.readInt();
				for (int i = 0; i < n; i++) {
					AchievementItem ai = Game.ach.achievements[i];
					// the fresh item counts from 0, so this sets the amount
					ai.add(is.readInt());
					ai.isAchieved = is.readBoolean();
					ai.wasShown = is.readBoolean();
				}
			}
		} catch (Throwable t) {
			HG.handleError(t, "read achievements");
		}
	}

	private static void writeRecord(String store, int id, byte[] data) throws Exception {
		RecordStore rs = RecordStore.openRecordStore(store, true);
		rs.setRecord(id, data, 0, data.length);
		rs.closeRecordStore();
	}

	/**
	 * The record as a stream, null when the store or the record does not exist.
	 */
	private static DataInputStream readRecord(String store, int id) {
		try {
			RecordStore rs = RecordStore.openRecordStore(store, false);
			byte[] data = rs.getRecord(id);
			rs.closeRecordStore();
			return new DataInputStream(new ByteArrayInputStream(data));
		} catch (Exception e) {
			return null;
		}
	}
}
