package com.hg.j2me.lcdui;

import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;

public class Graphics {

	public static final int BASELINE = 64;
	public static final int BOTTOM = 32;
	public static final int DOTTED = 1;
	public static final int HCENTER = 1;
	public static final int LEFT = 4;
	public static final int RIGHT = 8;
	public static final int SOLID = 0;
	public static final int TOP = 16;
	public static final int VCENTER = 2;

	private android.graphics.Canvas canvas;
	private Rect srcRect = new Rect();
	private Rect dstRect = new Rect();
	private Matrix matrix = new Matrix();
	/**
	 * Bitmap filtering smooths images when the matrix rotates or scales them.
	 */
	private Paint imgPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
	private Paint paint = new Paint();
	private Paint color = new Paint();
	private Font font = Font.getDefaultFont();

	public Graphics() {
		super();
	}

	public void clipRect(int x, int y, int width, int height) {
		setClip(x, y, width, height, false);
	}

	public void copyArea(int x_src, int y_src, int width, int height,
			int x_dest, int y_dest, int anchor) {
		// TODO
	}

	public void drawArc(int x, int y, int width, int height, int startAngle,
			int arcAngle) {
		// TODO
	}

	public void drawChar(char character, int x, int y, int anchor) {
		drawString(String.valueOf(character), x, y, anchor);
	}

	public void drawChars(char[] data, int offset, int length, int x, int y,
			int anchor) {
		// TODO
	}

	/**
	 * Draws the specified Image at the (<i>x</i>,y) location in this
	 * Graphics's coordinate system, positioned by the given anchor.
	 * @param img the specified Image to be drawn
	 * @param x the <i>x</i> coordinate of the anchor point
	 * @param y the <i>y</i> coordinate of the anchor point
	 * @param anchor the anchor point for positioning the image
	 * @throws NullPointerException if <code>img</code> is <code>null</code>
	 * @see #TOP
	 * @see #BOTTOM
	 * @see #LEFT
	 * @see #RIGHT
	 * @see #HCENTER
	 * @see #VCENTER
	 */
	public void drawImage(Image img, int x, int y, int anchor) {
		
		// HCENTER takes priority over RIGHT, and VCENTER over BOTTOM. LEFT, TOP and BASELINE leave
		// the point unchanged. Integer division means a width of 5 shifts by 2.
		if((anchor & HCENTER)!=0) {
			x += -img.getWidth()/2;
		} else if((anchor & RIGHT)!=0) {
			x += -img.getWidth();
		}
		
		if((anchor & VCENTER)!=0) {
			y += -img.getHeight()/2;
		} else if((anchor & BOTTOM)!=0) {
			y += -img.getHeight();
		} 
		
		canvas.drawBitmap(img.getData(), x, y, imgPaint);
	}

	/**
	 * Draws a line between the coordinates <code>(x1,y1)</code> and
	 * <code>(x2,&nbsp;y2)</code> using the current color.
	 * @param x1 the <i>x</i> coordinate of the start of the line
	 * @param y1 the <i>y</i> coordinate of the start of the line
	 * @param x2 the <i>x</i> coordinate of the end of the line
	 * @param y2 the <i>y</i> coordinate of the end of the line
	 */
	public void drawLine(int x1, int y1, int x2, int y2) {
		paint.setColor(color.getColor());
		canvas.drawLine(x1, y1, x2, y2, paint);
	}

	public void drawRGB(int[] rgbData, int offset, int scanlength, int x, int y,
			int width, int height, boolean processAlpha) {
		// TODO
	}

	/**
	 * Draws the outline of the specified rectangle using the current color.
	 * @param x the <i>x</i> coordinate of the rectangle to be drawn 
	 * @param y the <i>y</i> coordinate of the rectangle to be drawn 
	 * @param width the width of the rectangle
	 * @param height the height of the rectangle
	 * @see #fillRect
	 */
	public void drawRect(int x, int y, int width, int height) {
		paint.setColor(color.getColor());
		// The style is set on every call because the same paint is shared by the fill and outline
		// methods.
		paint.setStyle(Paint.Style.STROKE);
		canvas.drawRect(x, y, x+width, y+height, paint);
	}

	/**
	 * Draws the outline of the specified rectangle using the current color
	 * and the given alpha.
	 * @param x the <i>x</i> coordinate of the rectangle to be drawn 
	 * @param y the <i>y</i> coordinate of the rectangle to be drawn 
	 * @param width the width of the rectangle
	 * @param height the height of the rectangle
	 * @param a the alpha to use
	 * @see #fillRect
	 */
	public void drawRect(int x, int y, int width, int height, int a) {
		paint.setColor(color.getColor());
		// setColor resets alpha to the color's own value, so the override must come after it.
		// Alpha goes back to 255 afterwards so later shapes are opaque.
		paint.setAlpha(a);
		paint.setStyle(Paint.Style.STROKE);
		canvas.drawRect(x, y, x+width, y+height, paint);
		paint.setAlpha(255);
	}

	/**
	 * Draws the specified region from the specified source image onto the
	 * current graphics destination. The region is transformed by
	 * <code>transform</code> and positioned by <code>x_dest</code>,
	 * <code>y_dest</code> and <code>anchor</code>.
	 * @param src the source image from which to copy the specified region.
	 * @param x_src the <i>x</i> coordinate of the upper-left corner of the 
	 * region within the source image to be copied.
	 * @param y_src the <i>y</i> coordinate of the upper-left corner of the 
	 * region within the source image to be copied.
	 * @param width width the width of the region to be copied
	 * @param height height the height of the region to be copied
	 * @param transform the transform code (0 to 7)
	 * @param x_dest the <i>x</i> coordinate of the anchor point
	 * in the destination drawing area
	 * @param y_dest the <i>y</i> coordinate of the anchor point
	 * in the destination drawing area
	 * @param anchor the anchor point for positioning the region
	 * within the destination image
	 * @throws NullPointerException if <code>src</code> is <code>null</code>
	 * @see #TOP
	 * @see #BOTTOM
	 * @see #LEFT
	 * @see #RIGHT
	 * @see #HCENTER
	 * @see #VCENTER
	 */
	public void drawRegion(Image src, int x_src, int y_src, int width,
			int height, int transform, int x_dest, int y_dest, int anchor) {

		srcRect.left = x_src;
		srcRect.top = y_src;
		srcRect.right = x_src+width;
		srcRect.bottom = y_src+height;

		dstRect.left = 0;
		dstRect.top = 0;
		dstRect.right = width;
		dstRect.bottom = height;
		int offsetX = 0;
		int offsetY = 0;
		// Transforms 4 to 7 turn the region by a quarter, so it is height wide and width high.
		int drawnWidth = transform >= 4 ? height : width;
		int drawnHeight = transform >= 4 ? width : height;

		if((anchor & HCENTER)!=0) {
			offsetX = 0 - drawnWidth/2;
		} else if((anchor & RIGHT)!=0) {
			offsetX = 0 - drawnWidth;
		}

		if((anchor & VCENTER)!=0) {
			offsetY = 0 - drawnHeight/2;
		} else if((anchor & BOTTOM)!=0) {
			offsetY = 0 - drawnHeight;
		}

		// The region is drawn at the origin into dstRect, and the matrix alone places it. Flips and
		// turns add back the drawn width or height that they moved in front of the anchor.
		matrix.reset();
		switch(transform) {
		case 0 :
			matrix.postTranslate(x_dest+offsetX, y_dest+offsetY);
			break;
		case 1 :
			matrix.setScale(1, -1);
			matrix.postTranslate(x_dest+offsetX, y_dest+offsetY+height);
			break;
		case 2 :
			matrix.setScale(-1, 1);
			matrix.postTranslate(x_dest+offsetX+width, y_dest+offsetY);
			break;
		case 3 :
			matrix.setRotate(180);
			matrix.postTranslate(x_dest+offsetX+width, y_dest+offsetY+height);
			break;
		case 4 :
			matrix.setRotate(270);
			matrix.preScale(-1, 1);
			matrix.postTranslate(x_dest+offsetX, y_dest+offsetY);
			break;
		case 5 :
			matrix.setRotate(90);
			matrix.postTranslate(x_dest+offsetX+height, y_dest+offsetY);
			break;
		case 6 :
			matrix.setRotate(270);
			matrix.postTranslate(x_dest+offsetX, y_dest+offsetY+width);
			break;
		case 7 :
			matrix.setRotate(90);
			matrix.preScale(-1, 1);
			matrix.postTranslate(x_dest+offsetX+height, y_dest+offsetY+width);
			break;
		// Any transform outside 0 to 7 keeps the identity matrix. The region is then drawn at (0,
		// 0) and the destination is ignored.
		default :
			break;
		}
		// Saving and restoring keeps the region matrix from affecting later drawing.
		canvas.save();
		canvas.concat(matrix);
		canvas.drawBitmap(src.getData(), srcRect, dstRect, imgPaint);
		canvas.restore();
	}

	public void drawRoundRect(int x, int y, int width, int height,
			int arcWidth, int arcHeight) {		
		// TODO
	}

	/**
	 * Draws the specified String using the current font and color.
	 * The anchor selects the horizontal alignment; the text is always
	 * drawn with its top at <code>y</code>.
	 * @param str the string to be drawn.  This value cannot be 
	 * <code>null</code>.
	 * @param x the <i>x</i> coordinate of the anchor point
	 * @param y the <i>y</i> coordinate of the top of the text
	 * @param anchor the anchor point for the
	 * text
	 * @see #LEFT
	 * @see #RIGHT
	 * @see #HCENTER
	 */
	public void drawString(String str, int x, int y, int anchor) {

		// The shared paint takes the font settings first. Color and alignment must be set after
		// that, or set() would overwrite them.
		paint.set(font.getData());
		paint.setColor(color.getColor());

		// Paint.Align.CENTER = HCENTER
		if((anchor & HCENTER)!=0) {
			paint.setTextAlign(Paint.Align.CENTER);
		} else if((anchor & RIGHT)!=0) {
			paint.setTextAlign(Paint.Align.RIGHT);
		} else {
			paint.setTextAlign(Paint.Align.LEFT);
		}

		// ascent() is negative, so y becomes the baseline below the top. An ascent of -14 draws
		// the baseline at y + 14. Vertical anchor bits are ignored.
		y += -paint.ascent();

		canvas.drawText(str, x, y, paint);
	}

	public void drawSubstring(String str, int offset, int len, int x, int y,
			int anchor) {
		// TODO
	}

	public void fillArc(int x, int y, int width, int height, int startAngle,
			int arcAngle) {
		// TODO
	}

/**
* <p> Fills the specified rectangle with the current color.</p>
* @param x the <i>x</i> coordinate of the rectangle to be filled
* @param y the <i>y</i> coordinate of the rectangle to be filled
* @param width the width of the rectangle to be filled
* @param height the  height of the rectangle to be filled
* 
* @see #drawRect
*/
public void fillRect(int x, int y, int width, int height) {
	paint.setColor(color.getColor());
	paint.setStyle(Paint.Style.FILL);
	canvas.drawRect(x, y, x+width, y+height, paint);
}

/**
 * <p> Fills the specified rectangle with the current color and the
 * given alpha.</p>
 * @param x the <i>x</i> coordinate of the rectangle to be filled
 * @param y the <i>y</i> coordinate of the rectangle to be filled
 * @param width the width of the rectangle to be filled
 * @param height the  height of the rectangle to be filled
 * @param a the alpha to set.
 * 
 * @see #drawRect
 */
public void fillRect(int x, int y, int width, int height, int a) {
	paint.setColor(color.getColor());
	paint.setAlpha(a);
	paint.setStyle(Paint.Style.FILL);
	canvas.drawRect(x, y, x+width, y+height, paint);
	paint.setAlpha(255);
}

	public void fillRoundRect(int x, int y, int width, int height,
			int arcWidth, int arcHeight) {
		// TODO
	}

	public void fillTriangle(int x1, int y1, int x2, int y2, int x3, int y3) {
		// TODO
	}

	public int getBlueComponent() {
		return 0;
	}

	public android.graphics.Canvas getCanvas() {
		return canvas;
	}

	public int getClipHeight() {
		return canvas.getClipBounds().bottom - canvas.getClipBounds().top;
	}

	public int getClipWidth() {
		return canvas.getClipBounds().right - canvas.getClipBounds().left;
	}

	public int getClipX() {
		return canvas.getClipBounds().left;
	}

	public int getClipY() {
		return canvas.getClipBounds().top;
	}

	public int getColor() {
		return 0;
	}

	public int getDisplayColor(int color) {
		return 0;
	}

	public Font getFont() {
		return font;
	}

	public int getGrayScale() {
		return 0;
	}

	public int getGreenComponent() {
		return 0;
	}

	public int getRedComponent() {
		return 0;
	}

	public int getStrokeStyle() {
		return 0;
	}

	public int getTranslateX() {
		return 0;
	}

	public int getTranslateY() {
		return 0;
	}

	public void resetClip() {
		canvas.restore();
	}
	
	/**
	 * <p> Sets the current alpha value used for drawing images. </p>
	 * 
	 * @param alpha the alpha to set.
	 */
	public void setAlpha(int alpha) {
		// Only image drawing uses this alpha; shapes and text do not.
		imgPaint.setAlpha(alpha);
	}

	/**
	 * This save gives resetClip() a state to restore to.
	 */
	public void setCanvas(android.graphics.Canvas canvas) {
		this.canvas = canvas;
		canvas.save();
	}

	/**
	 * Restores and saves again, so the new clip replaces the old one instead of intersecting with
	 * it. Restore also drops any translate() made since that save.
	 */
	public void setClip(int x, int y, int width, int height) {
		resetClip();
		canvas.save();
		setClip(x, y, width, height, false);
	}

	/**
	 * With noreset false the clip intersects the current one and nothing is saved.
	 */
	public void setClip(int x, int y, int width, int height, boolean noreset) {
		if(noreset) {
			canvas.save();
		}
		canvas.clipRect(x, y, x+width, y+height );
	}

	public void setColor(int rgb) {
		// The top byte is forced to 0xff, so 0x123456 becomes opaque 0xff123456.
		color.setColor(rgb | 0xff000000);
	}

	public void setColor(int red, int green, int blue) {
		color.setARGB(255, red, green, blue);
	}

	public void setFont(Font f) {
		font = f;
	}

	public void setGrayScale(int value) {
		// TODO
	}

	public void setStrokeStyle(int style) {
		// TODO
	}

	public void translate(int x, int y) {
		canvas.translate(x, y);
	}

}
