package com.hg.cyberlords.menu;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * Text-only menu button. The colour set for it is its normal text colour; pressed or focused it
 * shows the highlight colour.
 */
public class FontButton extends Button {

	private static final int HIGHLIGHT_COLOR = 0xFF40E0FF;

	private static final int[][] STATES = {
		{android.R.attr.state_pressed},
		{android.R.attr.state_focused},
		{}
	};

	public FontButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setTextColor(getCurrentTextColor());
	}

	@Override
	public void setTextColor(int color) {
		super.setTextColor(new ColorStateList(STATES, new int[] {HIGHLIGHT_COLOR, HIGHLIGHT_COLOR, color}));
	}
}
