/*
 * Connects the platform canvas to the game. Key presses and releases are translated to game key
 * codes and passed to KeyHandler with a pressed flag. Pointer and joystick events update
 * KeyHandler's state, painting is handed to HG.paint, hiding the canvas pauses the app, and
 * showing or resizing it reports the size to HG.
 */
package com.hg.cyberlords.canvas;

import android.view.KeyEvent;

import com.hg.cyberlords.HG;
import com.hg.cyberlords.util.KeyHandler;
import com.hg.j2me.lcdui.Canvas;
import com.hg.j2me.lcdui.Graphics;

public class AndroidCanvas extends Canvas {
    // Maps device key codes to the game's key codes; Integer.MAX_VALUE means the key is not handled
    private int translateKeyCode(int deviceKeyCode) {
        // Several device keys share a game code: Menu and Start both give 63, and Search and
        // Select both give 46. The d-pad maps to the negative codes -1 to -5.
        switch (deviceKeyCode) {
            case KeyEvent.KEYCODE_BACK: return 44;
            case KeyEvent.KEYCODE_MENU: return 63;
            case KeyEvent.KEYCODE_SEARCH:
            case KeyEvent.KEYCODE_BUTTON_SELECT: return 46;
            case KeyEvent.KEYCODE_BUTTON_X: return 111;
            case KeyEvent.KEYCODE_BUTTON_Y: return 117;
            case KeyEvent.KEYCODE_BUTTON_L1: return 109;
            case KeyEvent.KEYCODE_BUTTON_R1: return 39;
            case KeyEvent.KEYCODE_BUTTON_START: return 63;
            case KeyEvent.KEYCODE_DPAD_UP: return -1;
            case KeyEvent.KEYCODE_DPAD_DOWN: return -2;
            case KeyEvent.KEYCODE_DPAD_LEFT: return -3;
            case KeyEvent.KEYCODE_DPAD_RIGHT: return -4;
            case KeyEvent.KEYCODE_DPAD_CENTER: return -5;
            default: return Integer.MAX_VALUE;
        }
    }

    @Override
    public void hideNotify() {
        // Pausing on hide stops the game while the canvas is not visible.
        HG.instance.pauseApp();
    }

    @Override
    public void joystickEvent(int type, Canvas.PointerData pointerData) {
        KeyHandler.updateJoystickState(type, pointerData);
    }

    @Override
    public void keyPressed(int key) {
        int translated = translateKeyCode(key);
        // The negative d-pad codes also pass this test, because every handled code is below the
        // sentinel.
        if (translated < Integer.MAX_VALUE) {
            KeyHandler.handleKey(translated, true);
        }
    }

    @Override
    public void keyReleased(int key) {
        int translated = translateKeyCode(key);
        if (translated < Integer.MAX_VALUE) {
            KeyHandler.handleKey(translated, false);
        }
    }

    @Override
    public void paint(Graphics graphics) {
        HG.paint(graphics);
    }

    @Override
    public void pointerDragged(int x, int y) {
        // The last argument tells KeyHandler which pointer event this is: 3 for a drag here, 2 for
        // a press and 1 for a release in the handlers below.
        KeyHandler.updatePointerState(x, y, 3);
    }

    @Override
    public void pointerPressed(int x, int y) {
        KeyHandler.updatePointerState(x, y, 2);
    }

    @Override
    public void pointerReleased(int x, int y) {
        KeyHandler.updatePointerState(x, y, 1);
    }

    @Override
    public void showNotify() {
        // The current size is sent again on show, so HG has correct dimensions even when no
        // sizeChanged call came before the canvas became visible.
        HG.handleSizeChanged(getWidth(), getHeight());
    }

    @Override
    public void sizeChanged(int w, int h) {
        HG.handleSizeChanged(w, h);
    }

}
