/*
 * Paints a translucent dark fill framed by a light-blue border, but only between onGfxShow and
 * onGfxHidden. onGfxShow sets the flag and asks for a redraw; onGfxHidden only clears it, so the
 * box stays visible until the view is next redrawn.
 */
package com.hg.cyberlords.menu;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * The framed box behind the text of a help page; drawn while the page is shown.
 */
public class BackgroundBoxView extends View {

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private boolean shown;

	public BackgroundBoxView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void onGfxShow() {
		shown = true;
		invalidate();
	}

	public void onGfxHidden() {
		shown = false;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (!shown) {
			return;
		}
		// The stroke is 2 dp in pixels and is centred half a stroke inside each edge so it stays
		// within the view; at density 1.5 it is 3 px wide, inset 1.5 px.
		float border = 2 * getResources().getDisplayMetrics().density;
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(0xC0101830);
		canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(border);
		paint.setColor(0xFF30C0FF);
		canvas.drawRect(border / 2, border / 2, getWidth() - border / 2, getHeight() - border / 2, paint);
	}
}
