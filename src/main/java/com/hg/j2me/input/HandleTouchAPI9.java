package com.hg.j2me.input;

import android.view.InputDevice;
import android.view.MotionEvent;

import com.hg.j2me.lcdui.Canvas;

/**
 * Maps touchpad pointers onto two virtual joysticks. Each stick is a 360-unit box centred at y =
 * 180, one at x = 193.2 and one at x = 772.8.
 */
public class HandleTouchAPI9 {
	private static final float DEV_WIDTH = 966;
	private static final float DEV_HEIGHT = 360;

	private static Canvas.PointerData temp = new Canvas.PointerData();

	/**
	 * Picks the nearer stick by x. Returns 0 for left, 1 for right, or -1 when the touch is
	 * outside that stick's box. Example: (300, 90) gives touchX = 106.8 / 180 ≈ 0.59 and touchY =
	 * 0.5.
	 */
	private static int calculateJoystickData(Canvas.PointerData data, MotionEvent event, int pointerIndex) {
		int joyNum = -1;

		float x = event.getX(pointerIndex);
		float y = event.getY(pointerIndex);

		float deltaX = 0, length1 = 0;
		float dX = x - (DEV_WIDTH / 5);
		length1 = (float) Math.sqrt(dX * dX);

		float length2 = 0;
		float dX2 = x - (DEV_WIDTH - (DEV_WIDTH / 5));
		length2 = (float) Math.sqrt(dX2 * dX2);

		float deltaY = 0, height = 0;
		float dY = y - (DEV_HEIGHT / 2);
		height = (float) Math.sqrt(dY * dY);

		// collect left joystick data
		if (length1 < length2) {
			if (length1 < DEV_HEIGHT / 2 && height < DEV_HEIGHT / 2) {
				// touched joystick
				joyNum = 0;
				deltaX = dX;
				deltaY = dY;
			} else {
				// left touch event but not into left ring
				deltaX = 0;
				deltaY = 0;
			}
		} else {
			if (length2 < DEV_HEIGHT / 2 && height < DEV_HEIGHT / 2) {
				// touched joystick
				joyNum = 1;
				deltaX = dX2;
				deltaY = dY;
			} else {
				// right touch event but not into right ring
				deltaX = 0;
				deltaY = 0;
			}
		}

		data.touchX = deltaX / (DEV_HEIGHT / 2);
		// The sign is flipped so that up is positive.
		data.touchY = -(deltaY / (DEV_HEIGHT / 2));

		return joyNum;
	}

	private static Canvas.PointerData mEvents[] = null;

	public static boolean handleTouch(Canvas canvas, MotionEvent event) {

		int joyNum;

		// touchpad events are mapped onto two virtual joysticks
		boolean isJoystickEvent = event.getSource() == InputDevice.SOURCE_TOUCHPAD;

		if (isJoystickEvent) {
			// do joystick event handling

			if (mEvents == null) {
				mEvents = new Canvas.PointerData[2];
				for (int i = 0; i < mEvents.length; i++) {
					mEvents[i] = new Canvas.PointerData();
				}
			}

			for (int pointerCounter = 0; pointerCounter < event
					.getPointerCount(); pointerCounter++) {

				joyNum = calculateJoystickData(temp, event, pointerCounter);

				if (joyNum >= 0) { // only then we have an event
					// copy pointer data
					mEvents[joyNum].action = event.getAction();
					mEvents[joyNum].pointerID = event.getPointerId(pointerCounter);

					// copy previous values into the prevTouch values
					mEvents[joyNum].prevTouchX = mEvents[joyNum].touchX;
					mEvents[joyNum].prevTouchY = mEvents[joyNum].touchY;

					mEvents[joyNum].touchX = temp.touchX;
					mEvents[joyNum].touchY = temp.touchY;
					canvas.joystickEvent(joyNum, mEvents[joyNum]);
				}
			}
			// Touchpad events are always consumed, even when no stick was hit.
			return true;

		} else {
			// do touch event handling
			return false;

		}
	}

}
