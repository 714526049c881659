package com.hg.cyberlords.util;

import com.hg.cyberlords.HG;
import com.hg.cyberlords.conf.Config;
import com.hg.j2me.lcdui.Canvas;

import java.util.Vector;

/**
 * Takes keys, touches and stick data on the UI thread, queues them, and hands them to HG on the
 * game thread (processKeys, once a frame). Device keys become game keys:
 * 0 fire/select (dpad centre), 1 menu (menu, start, triangle), 2 up, 3 left, 4 right, 5 down,
 * 6 back, 7 L1, 8 R1, 9..18 the digits 0..9 (J2ME codes 48..57), 19 square ("*"),
 * 20 search/select ("#"; held over 1000 ms it opens the console).
 * A held key repeats its press every frame after the one of its press (repeated = true), except
 * key 20, which sends one repeated press once it has been held 1000 ms. "fire" tells that key 0
 * is held at the press.
 * Control modes: 1 keys and sticks, 2 touch; the first input of the other kind switches it.
 */
public class KeyHandler {

	public static final int CONTROL_MODE_KEYS = 1;
	public static final int CONTROL_MODE_TOUCH = 2;

	/** The game keys that HG and Game.onKeyPressed / onKeyReleased get. */
	public static final int KEY_FIRE = 0, KEY_MENU = 1, KEY_UP = 2, KEY_LEFT = 3, KEY_RIGHT = 4,
			KEY_DOWN = 5, KEY_BACK = 6, KEY_L1 = 7, KEY_R1 = 8, KEY_0 = 9, KEY_STAR = 19, KEY_CONSOLE = 20;

	private static final int KEY_COUNT = 21;
	private static final int LONG_PRESS = 1000;

	private static final int EVENT_KEY = 0;
	private static final int EVENT_POINTER = 1;

	private static final Vector queue = new Vector();
	private static final boolean[] held = new boolean[KEY_COUNT];
	private static final long[] pressedAt = new long[KEY_COUNT];
	/** processKeys call in which each key went down; repeats start with the next call. */
	private static final int[] pressedInFrame = new int[KEY_COUNT];
	private static int frame;
	private static boolean longPressSent;

	private static int controlMode = CONTROL_MODE_TOUCH;

	private static boolean pointerDown;
	private static boolean pointerDragging;
	private static int pointerX, pointerY, pressX, pressY;

	/**
	 * Forgets all queued input and held keys.
	 */
	public static void init() {
		releaseAllKeys();
	}

	public static int getControlMode() {
		return controlMode;
	}

	/**
	 * The game key of a J2ME key code, -1 for keys the game does not use.
	 */
	public static int mapKey(int code) {
		if (code >= 48 && code <= 57) {
			return KEY_0 + code - 48;
		}
		switch (code) {
			case -5 : return KEY_FIRE;
			case 63 :
			case 117 : return KEY_MENU;
			case -1 : return KEY_UP;
			case -3 : return KEY_LEFT;
			case -4 : return KEY_RIGHT;
			case -2 : return KEY_DOWN;
			case 44 : return KEY_BACK;
			case 109 : return KEY_L1;
			case 39 : return KEY_R1;
			case 111 : return KEY_STAR;
			case 46 : return KEY_CONSOLE;
			default : return -1;
		}
	}

	/**
	 * A key went down (pressed true) or up; code is a J2ME key code. UI thread.
	 */
	public static void handleKey(int code, boolean pressed) {
		int key = mapKey(code);
		if (key >= 0) {
			queue.addElement(new long[] {EVENT_KEY, key, pressed ? 1 : 0, System.currentTimeMillis()});
		}
	}

	/**
	 * A touch: state 1 released, 2 pressed, 3 dragged. UI thread.
	 */
	public static void updatePointerState(int x, int y, int state) {
		queue.addElement(new long[] {EVENT_POINTER, x, y, state});
	}

	/**
	 * A touchpad stick moved (type 0 left, 1 right); the data is copied, as the caller reuses it.
	 * UI thread.
	 */
	public static void updateJoystickState(int type, Canvas.PointerData data) {
		queue.addElement(new float[] {type, data.action & 0xff, data.touchX, data.touchY});
	}

	/**
	 * Forgets the held keys, the touch and all queued input.
	 */
	public static void releaseAllKeys() {
		synchronized (queue) {
			queue.removeAllElements();
			for (int i = 0; i < KEY_COUNT; i++) {
				held[i] = false;
			}
			pointerDown = false;
		}
	}

	/**
	 * How long the game key has been held, 0 when it is up.
	 */
	public static int getKeyPressTime(int key) {
		return held[key] ? (int) (System.currentTimeMillis() - pressedAt[key]) : 0;
	}

	/**
	 * Hands the queued input to HG, then the repeats of held keys and the hold of the touch.
	 * Game thread.
	 */
	public static void processKeys() {
		Object[] events;
		frame++;
		synchronized (queue) {
			events = new Object[queue.size()];
			queue.copyInto(events);
			queue.removeAllElements();
		}
		for (int i = 0; i < events.length; i++) {
			if (events[i] instanceof float[]) {
				processJoystick((float[]) events[i]);
			} else {
				long[] e = (long[]) events[i];
				if (e[0] == EVENT_KEY) {
					processKey((int) e[1], e[2] == 1, e[3]);
				} else {
					processPointer((int) e[1], (int) e[2], (int) e[3]);
				}
			}
		}
		for (int key = 0; key < KEY_COUNT; key++) {
			if (held[key] && pressedInFrame[key] != frame) {
				if (key != KEY_CONSOLE) {
					HG.handleKeyPress(key, held[KEY_FIRE] && key != KEY_FIRE, true);
				} else if (!longPressSent && getKeyPressTime(key) > LONG_PRESS) {
					longPressSent = true;
					HG.handleKeyPress(key, held[KEY_FIRE], true);
				}
			}
		}
		if (pointerDown) {
			HG.handlePointerHold(pointerX, pointerY);
		}
	}

	/**
	 * Switches the control mode and tells HG; the input that switched goes on as usual.
	 */
	private static void switchControlMode(int mode) {
		if (controlMode != mode) {
			int former = controlMode;
			controlMode = mode;
			HG.handleControlModeChanged(former, mode);
		}
	}

	private static void processKey(int key, boolean pressed, long time) {
		if (pressed) {
			if (held[key]) {
				return;
			}
			switchControlMode(CONTROL_MODE_KEYS);
			held[key] = true;
			pressedAt[key] = time;
			pressedInFrame[key] = frame;
			if (key == KEY_CONSOLE) {
				longPressSent = false;
			}
			HG.handleKeyPress(key, held[KEY_FIRE] && key != KEY_FIRE, false);
		} else if (held[key]) {
			held[key] = false;
			HG.handleKeyRelease(key);
		}
	}

	private static void processPointer(int x, int y, int state) {
		switch (state) {
			case 2 :
				switchControlMode(CONTROL_MODE_TOUCH);
				pointerDown = true;
				pointerDragging = false;
				pointerX = pressX = x;
				pointerY = pressY = y;
				HG.handlePointerPressed(x, y, true, false);
				break;
			case 3 :
				if (!pointerDown) {
					return;
				}
				// a touch that stays within the click tolerance is a tap, not a drag
				if (!pointerDragging && Math.abs(x - pressX) <= Config.POINTER_CLICK_TOLERANCE && Math.abs(y - pressY) <= Config.POINTER_CLICK_TOLERANCE) {
					return;
				}
				pointerDragging = true;
				HG.handlePointerMove(x, y, pointerX, pointerY);
				pointerX = x;
				pointerY = y;
				break;
			default :
				if (!pointerDown) {
					return;
				}
				pointerDown = false;
				HG.handlePointerReleased(x, y);
				break;
		}
	}

	/**
	 * Stick data: direction in radians counter-clockwise from right (up positive), magnitude
	 * 0..1; a lifted finger sends magnitude 0.
	 */
	private static void processJoystick(float[] e) {
		int device = (int) e[0];
		int action = (int) e[1];
		float x = e[2];
		float y = e[3];
		switchControlMode(CONTROL_MODE_KEYS);
		if (action == 0 || action == 5) {
			HG.handleJoystickPress(device, x, y);
		}
		if (action == 1 || action == 6) {
			HG.handleJoystickRelease(device, x, y);
			HG.handleJoystickMove(device, 0, 0, x, y);
			return;
		}
		HG.handleJoystickMove(device, (float) Math.atan2(y, x), Math.min(1f, (float) Math.sqrt(x * x + y * y)), x, y);
	}
}
