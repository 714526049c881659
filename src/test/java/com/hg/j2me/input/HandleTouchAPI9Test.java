/*
 * Checks how HandleTouchAPI9.handleTouch turns touchpad pointers into stick events on a Canvas. A
 * recording canvas keeps every joystickEvent call in sticks, and the test feeds it synthetic move
 * events and compares what piled up, so the list's size and order carry results from one step to
 * the next.
 */
package com.hg.j2me.input;

import static org.junit.Assert.*;

import android.view.InputDevice;
import android.view.MotionEvent;

import com.hg.j2me.lcdui.Canvas;
import com.hg.j2me.lcdui.Graphics;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HandleTouchAPI9Test {

    private final List<float[]> sticks = new ArrayList<>();

    private final Canvas canvas = new Canvas() {
        @Override
        public void paint(Graphics g) {
        }

        @Override
        public void joystickEvent(int type, Canvas.PointerData p) {
            // Each entry holds stick type, action, pointer id, stick position and previous
            // position, all as floats so one tolerance compares them.
            sticks.add(new float[] {type, p.action, p.pointerID, p.touchX, p.touchY, p.prevTouchX, p.prevTouchY});
        }
    };

    // a move event with one pointer per {x, y} pair, ids 0, 1, ...
    private static MotionEvent event(int source, float... xy) {
        int n = xy.length / 2;
        MotionEvent.PointerProperties[] p = new MotionEvent.PointerProperties[n];
        MotionEvent.PointerCoords[] c = new MotionEvent.PointerCoords[n];
        for (int i = 0; i < n; i++) {
            p[i] = new MotionEvent.PointerProperties();
            p[i].id = i;
            c[i] = new MotionEvent.PointerCoords();
            c[i].x = xy[2 * i];
            c[i].y = xy[2 * i + 1];
        }
        // Only the source argument changes between calls; times, flags and device fields stay
        // zero.
        return MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, n, p, c, 0, 0, 1, 1, 0, 0, source, 0);
    }

    @Test
    public void touchpadPointersMoveTheTwoSticks() {
        // left stick centre (193.2, 180), right stick centre (772.8, 180), radius 180
        assertTrue(HandleTouchAPI9.handleTouch(canvas,
                event(InputDevice.SOURCE_TOUCHPAD, 283.2f, 135, 736.8f, 324, 483, 180)));
        assertEquals(2, sticks.size());
        // Pointer 0 sits 90 right of and 45 above the left centre: 90/180 = 0.5 and 45/180 = 0.25,
        // so stick y grows upward. The third pointer, 289.8 from both centres, adds no entry.
        assertArrayEquals(new float[] {0, MotionEvent.ACTION_MOVE, 0, 0.5f, 0.25f, 0, 0}, sticks.get(0), 1e-4f);
        // Pointer 1: 736.8 - 772.8 = -36 gives -0.2, and 324 lies 144 below 180, giving -0.8.
        assertArrayEquals(new float[] {1, MotionEvent.ACTION_MOVE, 1, -0.2f, -0.8f, 0, 0}, sticks.get(1), 1e-4f);

        assertTrue(HandleTouchAPI9.handleTouch(canvas, event(InputDevice.SOURCE_TOUCHPAD, 193.2f, 270)));
        // 90 below the centre gives -0.5; the previous values are the 0.5, 0.25 left by the first
        // call.
        assertArrayEquals(new float[] {0, MotionEvent.ACTION_MOVE, 0, 0, -0.5f, 0.5f, 0.25f}, sticks.get(2), 1e-4f);

        assertTrue(HandleTouchAPI9.handleTouch(canvas, event(InputDevice.SOURCE_TOUCHPAD, 193.2f, -10)));
        assertFalse(HandleTouchAPI9.handleTouch(canvas, event(InputDevice.SOURCE_TOUCHSCREEN, 283.2f, 135)));
        // 190 above the centre is past the radius, so that call returns true yet records nothing;
        // the touchscreen source is not taken at all.
        assertEquals(3, sticks.size());
    }
}
