package com.hg.cyberlords.game;

/**
 * One answer box under a dialog message: an image frame and/or a number, and what choosing it does.
 */
public class MessageOption {
	public static final int ACTION_CLOSE = 0;
	/** leaves the game for the main menu */
	public static final int ACTION_LEAVE = 1;

	public int img = -1, frm = -1, number = -1;
	public int action;

	public MessageOption(int img, int frm, int action) {
		this.img = img;
		this.frm = frm;
		this.action = action;
	}
}
