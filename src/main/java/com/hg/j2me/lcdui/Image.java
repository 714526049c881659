/*
 * Wraps an Android Bitmap filled by the static createImage factories, which decode app resources,
 * the activity's map resources, classpath assets, streams or byte arrays, or allocate a blank
 * bitmap. getGraphics gives a Graphics that draws into the bitmap, and Graphics draws images by
 * reading it through getData. Failed decodes raise IOException, except for byte arrays, which
 * raise RuntimeException.
 */
package com.hg.j2me.lcdui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import com.hg.j2me.J2MEActivity;

import java.io.IOException;
import java.io.InputStream;

public class Image {

	private Bitmap data;

	private Image() {
		// instances are only created by the createImage methods
	}


	/**
	 * Uses the activity's normal resources, not the map resources.
	 */
	public static Image createImage(int resId) throws java.io.IOException {
		return createImage(resId, false);
	}

	public static Image createImage(int width, int height) {
		Image i = new Image();

		// RGB_565 has no alpha channel; the new bitmap is mutable and starts white, so getGraphics
		// can draw on it.
		i.data = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
		i.data.eraseColor(Color.WHITE);

		return i;
	}


	public static Image createImage(int resId, BitmapFactory.Options opts) throws java.io.IOException {

		// Id 0 is rejected before decoding because it names no resource.
		if (resId==0) {
			throw new IOException("Cannot load image");
		}
		Bitmap b = BitmapFactory.decodeResource(J2MEActivity.getInstance()
				.getResources(), resId, opts);
		if (b==null) {
			throw new IOException("Cannot load image: "+resId);
		}

		Image i = new Image();
		i.data = b;

		return i;
	}

	
	/** 
	 * Loads an image from a resource id, taken from the map resources
	 * if <code>mapRes</code> is set.
	 * @param resId
	 * @param mapRes
	 * @return
	 * @throws IOException
	 */
	public static Image createImage(int resId, boolean mapRes) throws java.io.IOException {

		if (resId==0) {
			throw new IOException("Cannot load image");
		}

		Bitmap bimg;
		// mapRes picks getMapResources over getResources; null options leave the decoder defaults.
		if(mapRes) {
			bimg = BitmapFactory.decodeResource(J2MEActivity.getInstance()
					.getMapResources(), resId, null);
		} else {
			bimg = BitmapFactory.decodeResource(J2MEActivity.getInstance()
					.getResources(), resId, null);
		}

		if (bimg==null) {
			throw new IOException("Cannot load image: "+resId);
		}


		Image i = new Image();
		i.data = bimg;

		return i;

	}

	public static Image createImage(Image src) {
		Image i = new Image();
		// The copy keeps the source config but is immutable, so isMutable is false for it.
		i.data = src.data.copy(src.data.getConfig(), false);
		return i;
	}


	/* See Graphics.drawRegion(), they should do about the same */
	public static Image createImage(Image src, int x, int y,
			int width, int height, int transform) {
		return null;
	}


	public static Image createImage(InputStream in) throws IOException {

		// The caller keeps ownership of the stream; it is not closed here.
		Bitmap b = BitmapFactory.decodeStream(in);

		if (b==null) {
			throw new IOException("Cannot load image from stream");
		}

		Image i = new Image();
		i.data = b;

		return i;

	}

	public static Image createImage(String file) throws IOException {
		return createImage(file, null);
	}

	public static Image createImage(String file, BitmapFactory.Options opts) throws java.io.IOException {

		Bitmap b = null;

		Bitmap.Config conf = null;
		if(opts!=null) {
			conf = opts.inPreferredConfig;
		}

		// The path is appended to "/assets", so "/img/a.png" is looked up as "/assets/img/a.png"
		// on the classpath.
		InputStream st = J2MEActivity.class.getResourceAsStream("/assets"+file); 


		try {
			b = BitmapFactory.decodeStream(st, null, opts);
		} finally {
			if (st != null) {
				st.close();
			}
		}

		if (b==null) {
			throw new IOException("Cannot load image: "+file);
		}

		// redraw into a bitmap of the requested config if the decoder chose another one
		if (conf!=null && conf != b.getConfig()) {
			Bitmap fix = Bitmap.createBitmap(b.getWidth(), b.getHeight(), conf);

			android.graphics.Canvas canvas = new android.graphics.Canvas(fix);
			canvas.drawBitmap(b, 0,0, null);
			// Recycling frees the decoded pixels at once, which is why b is replaced by the
			// redrawn copy.
			b.recycle();
			b = fix; 
		} 
		
		Image i = new Image();
		i.data = b;

		return i;
	}

	public static Image createImage(byte[] imageData, int imageOffset,
			int imageLength) {

		Bitmap b = BitmapFactory.decodeByteArray(imageData,
				imageOffset, imageLength, null);

		if (b==null) {
			// With no throws clause here, a decode failure becomes an unchecked exception.
			throw new RuntimeException("Cannot load image from array");
		}

		Image i = new Image();
		i.data = b;

		return i;
	}


	public static Image createImage(byte[] imageData, int imageOffset,
			int imageLength, BitmapFactory.Options opts) {

		Bitmap b = BitmapFactory.decodeByteArray(imageData,
				imageOffset, imageLength, opts);

		if (b==null) {
			throw new RuntimeException("Cannot load image from array");
		}

		Image i = new Image();
		i.data = b;

		return i;
	}

	public static Image createRGBImage(int[] rgb, int width, int height,
			boolean processAlpha) {
		return null;
	}



	public Bitmap getData() {
		return data;
	}

	public Graphics getGraphics() {
		Graphics g = new Graphics();
		// Each call builds a new Graphics and Canvas; Canvas rejects an immutable bitmap, so this
		// needs one such as createImage(width, height) gives.
		android.graphics.Canvas c = new android.graphics.Canvas(this.data);
		g.setCanvas(c);
		return g;
	}

	public int getHeight() {
		// Yields 0 when no bitmap is set instead of throwing.
		return data==null?0:data.getHeight();
	}

	public void getRGB(int[] rgbData, int offset, int scanlength, int x, int y,
			int width, int height) {
		// Pixels come back as ARGB ints, row j and column i at offset + j * scanlength + i, so
		// with offset 0 and scanlength 10 the pixel at (x+1, y+2) lands at index 21.
		data.getPixels(rgbData, offset, scanlength, x, y, width, height);

	}

	public int getWidth() {
		return data==null?0:data.getWidth();
	}


	public boolean isMutable() {
		return data.isMutable();
	}

}
