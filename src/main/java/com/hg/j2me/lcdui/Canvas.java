package com.hg.j2me.lcdui;

import android.os.Build;
import android.os.Looper;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.hg.framework.FrameworkWrapper;
import com.hg.j2me.J2MEActivity;

/**
 * Base class of the screen a MIDlet shows through Display.setCurrent. The size is the size of
 * the game view of J2MEActivity; input and visibility arrive through the callbacks below, which do
 * nothing unless a subclass overrides them.
 */
public abstract class Canvas {

	/**
	 * One pointer of a touch event. The joystick handler fills touchX and touchY with the stick's
	 * deflection (-1 to 1, up positive) and keeps the values before this event in prevTouchX and
	 * prevTouchY.
	 */
	public static class PointerData {
		public int action;
		public int pointerID;
		public float touchX;
		public float touchY;
		public float prevTouchX;
		public float prevTouchY;
	}

	private Graphics graphics;

	protected Canvas() {
	}

	/**
	 * Width of the game view, 0 while there is no game activity.
	 */
	public int getWidth() {
		SurfaceView view = getView();
		return view == null ? 0 : view.getWidth();
	}

	/**
	 * Height of the game view, 0 while there is no game activity.
	 */
	public int getHeight() {
		SurfaceView view = getView();
		return view == null ? 0 : view.getHeight();
	}

	private static SurfaceView getView() {
		J2MEActivity activity = J2MEActivity.getInstance();
		return activity == null ? null : activity.getView();
	}

	/**
	 * Paints this canvas at once when the game view's surface hands out a canvas, and returns
	 * when the frame is posted. Otherwise (no surface yet, surface gone, or called on the UI
	 * thread, which must never wait for a frame) nothing is painted here and the frame is left to
	 * the J2ME thread, which paints the current canvas after each MIDlet.run().
	 */
	public void repaint() {
		SurfaceView view = getView();
		if (view == null || Looper.myLooper() == Looper.getMainLooper()) {
			return;
		}
		SurfaceHolder holder = view.getHolder();
		android.graphics.Canvas realCanvas = null;
		try {
			if (holder.getSurface() != null && holder.getSurface().isValid()) {
				if (FrameworkWrapper.getSDKVersion() >= Build.VERSION_CODES.O) {
					realCanvas = holder.lockHardwareCanvas();
				} else {
					realCanvas = holder.lockCanvas(null);
				}
			}
		} catch (Exception e) {
			// the surface is not ready: the J2ME thread paints the frame
			realCanvas = null;
		}
		if (realCanvas == null) {
			return;
		}
		try {
			if (graphics == null) {
				graphics = new Graphics();
			}
			graphics.setCanvas(realCanvas);
			paint(graphics);
		} catch (Exception e) {
			Log.e("J2ME", "paint failure", e); //$NON-NLS-1$ //$NON-NLS-2$
		} finally {
			holder.unlockCanvasAndPost(realCanvas);
		}
	}

	public abstract void paint(Graphics g);

	public void keyPressed(int keyCode) {
	}

	public void keyReleased(int keyCode) {
	}

	public void pointerPressed(int x, int y) {
	}

	public void pointerReleased(int x, int y) {
	}

	public void pointerDragged(int x, int y) {
	}

	/**
	 * Called by the touch handler for a touchpad pointer on stick type (0 left, 1 right).
	 */
	public void joystickEvent(int type, PointerData pointerData) {
	}

	public void sizeChanged(int w, int h) {
	}

	public void showNotify() {
	}

	public void hideNotify() {
	}
}
