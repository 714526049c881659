/*
 * Draws the menu_2_city_horizon drawable unscaled at the view's top-left corner and reports a
 * fixed height of 500 pixels, while the width comes from the normal measurement.
 */
package com.hg.cyberlords.menu;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.View;

import com.hg.cyberlords.R;

public class QuestLogView extends View{
	
    public QuestLogView(Context context) {
        super(context);
        
        
    }
    public QuestLogView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    
    public QuestLogView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        
        Resources res = getContext().getResources();
        // The drawable is fetched from resources on every draw, and the cast requires it to be a
        // bitmap drawable.
        Bitmap bg = ((BitmapDrawable) res.getDrawable(R.drawable.menu_2_city_horizon)).getBitmap();
        canvas.drawBitmap(bg, 0, 0, null);
    }
    
    
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    	super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
    	// Keeps the width from the default measurement but forces the height to 500, whatever the
    	// height spec's mode or size.
    	setMeasuredDimension(getMeasuredWidth(), 500);
    }
}
