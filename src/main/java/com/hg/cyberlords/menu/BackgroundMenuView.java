package com.hg.cyberlords.menu;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.hg.cyberlords.AnimationController;
import com.hg.cyberlords.R;

/**
 * Menu background: the night sky over the city skyline (menu_2_city_horizon), tiled along the
 * bottom edge and drifting one pixel per animation step while the menu is shown.
 */
public class BackgroundMenuView extends View implements AnimationController.AnimationStepListener {

	private static final int SKY_COLOR = 0xFF060A1E;

	private Bitmap horizon;
	private float density = 1;
	private volatile int step;
	private final Rect tile = new Rect();

	public BackgroundMenuView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Called on the menu timer's thread.
	 */
	@Override
	public void nextAnimationStep(int step) {
		if (horizon != null) {
			this.step = step;
			postInvalidate();
		}
	}

	/**
	 * The skyline is drawn at this scale of its pixel size.
	 */
	public void setDensity(float density) {
		if (density > 0) {
			this.density = density;
		}
	}

	public void onGfxShow() {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inScaled = false;
		horizon = BitmapFactory.decodeResource(getResources(), R.drawable.menu_2_city_horizon, options);
		invalidate();
	}

	public void onGfxHidden() {
		horizon = null;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(SKY_COLOR);
		if (horizon == null) {
			return;
		}
		int w = Math.max(1, Math.round(horizon.getWidth() * density));
		int h = Math.round(horizon.getHeight() * density);
		for (int x = -(step % w); x < getWidth(); x += w) {
			tile.set(x, getHeight() - h, x + w, getHeight());
			canvas.drawBitmap(horizon, null, tile, null);
		}
	}
}
