/*
 * Wraps one anti-aliased Android Paint per font: the getFont factories turn face, style and size
 * flags into a Typeface, an underline flag and a pixel text size, and the measuring methods read
 * widths and line height back from that Paint, rounded up. The three pixel sizes are static state
 * shared by all fonts, computed on first use from the display density unless
 * setFontDimensions(int,int,int) sets them. Graphics draws text with the Paint returned by
 * getData.
 */
package com.hg.j2me.lcdui;

import android.graphics.Paint;
import android.graphics.Typeface;

import com.hg.framework.FrameworkWrapper;
import com.hg.j2me.J2MEActivity;

public class Font {

	private Paint paint;

	public static final int FACE_MONOSPACE = 32;
	public static final int FACE_PROPORTIONAL = 64;
	public static final int FACE_SYSTEM = 0;
	public static final int FONT_INPUT_TEXT = 1;
	public static final int FONT_STATIC_TEXT = 0;

	public static final int SIZE_LARGE = 16;
	public static final int SIZE_MEDIUM = 0;
	public static final int SIZE_SMALL = 8;

	public static final int STYLE_BOLD = 1;
	public static final int STYLE_ITALIC = 2;
	public static final int STYLE_PLAIN = 0;
	public static final int STYLE_UNDERLINED = 4;
	
	/**
	 * Text size in pixels used for small text.
	 */
	private static int FONT_SIZE_SMALL = 0;

	/**
	 * Text size in pixels used for medium text.
	 */
	private static int	FONT_SIZE_MEDIUM = 0;

	/**
	 * Text size in pixels used for large text.
	 */
	
	private static int	FONT_SIZE_LARGE = 0;
	
	/**
	 * Style flags as passed to getFont(int,int,int); the other factories leave it 0, so their
	 * fonts report plain.
	 */
	private int textStyle;
	/**
	 * Reused by charWidth so that no array is allocated for each measured character.
	 */
	private char [] chArray = new char[1];

	public static Font getDefaultFont() {
		setFontDimensions();
		Paint p = new Paint();
		p.setAntiAlias(true);
		p.setTypeface(Typeface.DEFAULT);
		p.setTextSize(FONT_SIZE_SMALL);
		Font nf = new Font();
		nf.paint = p;
		
		return nf;
	}

	public static Font getFont(int face, int textStyle, int size) {
		setFontDimensions();
		
		Paint p = new Paint();
		p.setAntiAlias(true);

		int style = Typeface.NORMAL;
		// Bold and italic combine, e.g. textStyle 3 gives Typeface.BOLD | Typeface.ITALIC, the
		// bold italic style.
		if ((textStyle & STYLE_BOLD) != 0) {
			style = Typeface.BOLD;
		}
		if ((textStyle & STYLE_ITALIC) != 0) {
			style = style | Typeface.ITALIC;
		}
		
		Typeface t;
		// Monospace wins when both face bits are set; the proportional face maps to the serif
		// typeface.
		if ((face & FACE_MONOSPACE) != 0) {
			t = Typeface.create(Typeface.MONOSPACE, style);
			p.setTypeface(Typeface.MONOSPACE);
		} else if ((face & FACE_PROPORTIONAL) != 0) {
			t = Typeface.create(Typeface.SERIF, style);
		} else {
			t = Typeface.create(Typeface.DEFAULT, style);
		}
		p.setTypeface(t);

		p.setUnderlineText((textStyle & STYLE_UNDERLINED) != 0);

		// Large wins over small, so size 24 (16 | 8) is large; SIZE_MEDIUM is 0, so only the
		// absence of both bits selects medium.
		if ((size & SIZE_LARGE) != 0) {
			p.setTextSize(FONT_SIZE_LARGE);
		} else {
			if ((size & SIZE_SMALL) != 0) {
				p.setTextSize(FONT_SIZE_SMALL);
			} else {
				p.setTextSize(FONT_SIZE_MEDIUM);
			}
		}
		
		Font nf = new Font();
		nf.textStyle = textStyle;
		nf.paint = p;
		
		return nf;
	}

	/**
	 * Creates a font where face and size flags are combined in one value.
	 * 
	 * @param face face and size flags
	 * @return the new font
	 */
	public static Font getFont(int face) {
		// Style bits are not read here and textStyle stays 0; e.g. 48 (FACE_MONOSPACE |
		// SIZE_LARGE) gives a large monospace font.
		Paint p = new Paint();
		p.setAntiAlias(true);
		setFontDimensions();
		
		if ((face & FACE_MONOSPACE) != 0) {
			p.setTypeface(Typeface.MONOSPACE);
			
		} else if ((face & FACE_PROPORTIONAL) != 0) {
			p.setTypeface(Typeface.SERIF);
		} else {
			p.setTypeface(Typeface.DEFAULT);
		}

		if ((face & SIZE_LARGE) != 0) {
			p.setTextSize(FONT_SIZE_LARGE);
		} else {
			if ((face & SIZE_SMALL) != 0) {
				p.setTextSize(FONT_SIZE_SMALL);
			} else {
				p.setTextSize(FONT_SIZE_MEDIUM);
			}
		}
		
		Font nf = new Font();
		nf.paint = p;
		
		return nf;
	}

	private static void setFontDimensions() {
		
		// Zero marks the sizes as not yet computed; without an activity they stay zero and the
		// next call tries again. With density 2.0 the sizes become 24, 32 and 44 pixels.
		if(FONT_SIZE_SMALL==0) {
			if(J2MEActivity.getInstance()!=null) {
				float factor =FrameworkWrapper.getDisplayMetrics().density;
				FONT_SIZE_SMALL  = (int) (12 * factor);
				FONT_SIZE_MEDIUM = (int) (16 * factor);
				FONT_SIZE_LARGE  = (int) (22 * factor);
			}
		}
		
	}

	public static void setFontDimensions(int f_small, int f_medium, int f_large) {
		
		// The arguments are density-independent sizes scaled like the defaults; fonts already
		// created keep their old Paint size.
		if(J2MEActivity.getInstance()!=null) {
			float factor =FrameworkWrapper.getDisplayMetrics().density;
			FONT_SIZE_SMALL  = (int) (f_small  * factor);
			FONT_SIZE_MEDIUM = (int) (f_medium * factor);
			FONT_SIZE_LARGE  = (int) (f_large  * factor);
		}
		
	}
	
	public int charWidth(char ch) {
		chArray[0] = ch;
		float w = paint.measureText(chArray, 0, 1);
		// Rounds up so a fractional width such as 7.2 counts as 8 pixels.
		return (int) Math.ceil(w);
	}

	public int charsWidth(char[] ch, int offset, int length) {
		float w = paint.measureText(ch, offset, length);
		return (int) Math.ceil(w);
	}

	public int getBaselinePosition() {
		return 0; // TODO
	}

	Paint getData() {
		return paint;
	}

	public int getFace() {
		return 0;
	}

	public int getHeight() {
		float h = paint.getFontSpacing();
		return (int) Math.ceil(h);
	}

	public int getSize() {
		setFontDimensions();
		
		// Matches the Paint size against the current shared sizes, so a font made before they
		// changed reports medium; if small and large are equal, small is reported.
		if (paint.getTextSize() == FONT_SIZE_SMALL) {
			return SIZE_SMALL;
		}
		if (paint.getTextSize() == FONT_SIZE_LARGE) {
			return SIZE_LARGE;
		}
		return SIZE_MEDIUM;
	}

	public int getStyle() {
		return textStyle;
	}

	public boolean isBold() {
		return ((textStyle & STYLE_BOLD)!=0);
	}

	public boolean isItalic() {
		return ((textStyle & STYLE_ITALIC)!=0);
	}

	public boolean isPlain() {
		return textStyle == STYLE_PLAIN;
	}

	public boolean isUnderlined() {
		return ((textStyle & STYLE_UNDERLINED)!=0);
	}

	public int stringWidth(String s) {
		float w = paint.measureText(s);
		return (int) Math.ceil(w);
	}

	public int substringWidth(String str, int offset, int len) {
		// Paint.measureText takes start and end indices
		float w = paint.measureText(str, offset, offset+len);
		return (int) Math.ceil(w);
	}

}
