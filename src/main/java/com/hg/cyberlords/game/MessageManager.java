package com.hg.cyberlords.game;

import com.hg.cyberlords.HG;
import com.hg.cyberlords.MainMenuActivity;
import com.hg.cyberlords.conf.Config;
import com.hg.cyberlords.util.Gfx;
import com.hg.cyberlords.util.KeyHandler;
import com.hg.j2me.lcdui.Graphics;

import java.util.Vector;

/**
 * Game.mm: builds messages (createNewMessage, addTxt, addOption, finishNewMessage), runs and draws
 * them. Bottom messages stack up from the bottom, newest lowest, and slide out when their time is
 * up; a centre message with options is the open dialog until selectOption answers it.
 */
public class MessageManager {
	public static final int OPTIONS_HEIGHT = 20*Config.SCALE/Config.STANDARD_SCALE;
	private static final int MARGIN = 4*Config.SCALE/Config.STANDARD_SCALE;

	public Vector messages = new Vector();
	public boolean hasAnyMessage;
	/** the dialog waiting for an answer, or null */
	public Message dialog;
	private Message newMessage;

	public void createNewMessage(int style) {
		int width = Gfx.canvasWidth * 3 / 4;
		if (style == Message.STYLE_BOTTOM) {
			width = Gfx.canvasWidth - Game.hudWidth - MARGIN * 2;
		}
		newMessage = new Message(0, 0, width, Gfx.canvasHeight, style);
		newMessage.showOptionsSelector = (KeyHandler.getControlMode() == KeyHandler.CONTROL_MODE_KEYS);
	}

	/**
	 * Adds a paragraph in colour (Smartbox.TEXT_COLORS) and time ms to the message's life.
	 */
	public void addTxt(String txt, int color, int time) {
		newMessage.messageBox.addText(txt, color);
		newMessage.increaseTimer(time);
	}

	public void addOption(int img, int frm, int action) {
		newMessage.options.addElement(new MessageOption(img, frm, action));
	}

	public void finishNewMessage() {
		Message m = newMessage;
		newMessage = null;
		m.messageBox.height = Math.min(m.messageBox.contentHeight, m.maxHeight - m.spacerY * 2);
		m.height = m.messageBox.height + m.spacerY * 2;
		if (m.style == Message.STYLE_BOTTOM) {
			// older bottom messages move up to make room
			for (int i = 0; i < messages.size(); i++) {
				Message older = (Message)messages.elementAt(i);
				if (older.style == Message.STYLE_BOTTOM) {
					older.moveY -= m.height + MARGIN;
				}
			}
			m.x = Game.hudWidth + MARGIN;
			// slides up from below the canvas to just above the quick menu tab
			m.y = Gfx.canvasHeight;
			m.moveY = Gfx.canvasHeight - Gfx.getImageHeight(103) - MARGIN - m.height - m.y;
		} else {
			m.x = (Gfx.canvasWidth - m.width) / 2;
			m.y = (Gfx.canvasHeight - m.height - OPTIONS_HEIGHT) / 2;
			if (m.options.size() > 0) {
				dialog = m;
			}
		}
		messages.addElement(m);
		hasAnyMessage = true;
	}

	/**
	 * Runs every message and drops those whose time is up.
	 */
	public void run() {
		for (int i = 0; i < messages.size(); i++) {
			if (!((Message)messages.elementAt(i)).run()) {
				messages.removeElementAt(i);
				i--;
			}
		}
		hasAnyMessage = messages.size() > 0;
	}

	public void draw(Graphics g) {
		for (int i = 0; i < messages.size(); i++) {
			((Message)messages.elementAt(i)).draw(g);
		}
	}

	/**
	 * Answers the open dialog with its option index: closes it, ends the dialog mode and does the
	 * option's action.
	 */
	public void selectOption(int index) {
		if (dialog == null || index < 0 || index >= dialog.options.size()) {
			return;
		}
		MessageOption option = (MessageOption)dialog.options.elementAt(index);
		messages.removeElement(dialog);
		dialog = null;
		hasAnyMessage = messages.size() > 0;
		Game.messageOptionSelectMode = false;
		Game.dialogMode = false;
		if (option.action == MessageOption.ACTION_LEAVE) {
			HG.closeJ2MEActivity(MainMenuActivity.class, false);
		}
	}
}
