package com.hg.cyberlords.game;

import com.hg.cyberlords.HG;
import com.hg.cyberlords.sound.Sound;
import com.hg.cyberlords.util.Language;

import java.io.DataInputStream;
import java.io.DataOutputStream;

/**
 * Game.hcr: the heroes of the party (activeHeroes[0..numberOfHeroes-1]); they stay from area to
 * area.
 */
public class HeroCharacterRoster {
	public static final int MAX_HEROES = 1;

	public int numberOfHeroes;
	public MovingObjectHero[] activeHeroes = new MovingObjectHero[MAX_HEROES];

	public void addHero(MovingObjectHero hero) {
		activeHeroes[numberOfHeroes++] = hero;
	}

	/**
	 * Puts every living hero at (x, y) in the new area's draw order, standing still.
	 */
	public void enterArea(int x, int y) {
		for (int i = 0; i < numberOfHeroes; i++) {
			MovingObjectHero h = activeHeroes[i];
			h.x = x;
			h.y = y;
			h.isMoving = false;
			h.primaryAttackTarget = null;
			if (!h.isDead) {
				Game.gom.addToDrawOrder(h);
			}
		}
	}

	/**
	 * One frame of every hero; a hero without hit points dies. Returns false once all are dead.
	 */
	public boolean moveAll() {
		boolean alive = false;
		for (int i = 0; i < numberOfHeroes; i++) {
			MovingObjectHero h = activeHeroes[i];
			if (!h.isDead && h.hitPoints <= 0) {
				h.isDead = true;
				Game.gom.gameObjectsDraworder.removeElement(h);
				Sound.queueSound(13);
			}
			if (!h.isDead) {
				alive = true;
				Game.gom.correctDrawOrder(h, h.run());
			}
		}
		return alive;
	}

	/**
	 * Layout: number of heroes, then MovingObjectHero.save per hero.
	 */
	public void save(DataOutputStream os) {
		try {
			os.writeInt(numberOfHeroes);
			for (int i = 0; i < numberOfHeroes; i++) {
				activeHeroes[i].save(os);
			}
		} catch (Throwable t) {
			HG.handleError(t, "write HeroCharacterRoster");
		}
	}

	/**
	 * Restores the heroes of a save over those built for the area (kept in its draw order).
	 */
	public void load(DataInputStream is, int version) {
		try {
			int n = is.readInt();
			for (int i = 0; i < n; i++) {
				if (i >= numberOfHeroes) {
					addHero(new MovingObjectHero(0, 0, 0));
				}
				Game.gom.gameObjectsDraworder.removeElement(activeHeroes[i]);
				activeHeroes[i].load(is, version);
				if (!activeHeroes[i].isDead) {
					Game.gom.addToDrawOrder(activeHeroes[i]);
				}
			}
		} catch (Throwable t) {
			HG.handleError(t, "read HeroCharacterRoster");
		}
	}

	/**
	 * Shows the dialog (GameDesignDialogs row) as a centre message with its answer boxes; it stays
	 * until Game.mm.selectOption answers it. x, y: the place it belongs to.
	 */
	public void startDialogScreen(int dialog, int x, int y) {
		for (int i = 0; i < GameDesignDialogs.dialogs.length; i++) {
			int[] row = GameDesignDialogs.dialogs[i];
			if (row[0] == dialog) {
				Game.mm.createNewMessage(Message.STYLE_CENTER_CONFIRM);
				Game.mm.addTxt(Language.get(row[1]), 0, 0);
				for (int o = 2; o + 1 < row.length; o += 2) {
					Game.mm.addOption(row[o], 0, row[o + 1]);
				}
				Game.mm.finishNewMessage();
				Game.messageOptionSelectMode = true;
				Game.dialogMode = true;
			}
		}
	}
}
