/*
 * Draws a scroll arrow image centred vertically and pinned to the left or right edge. It animates
 * by sliding outward and brightening, driven by two public counters the caller sets before
 * redrawing. The image and side come from the image and arrowAlign layout attributes. The view is
 * one and a half image widths wide so the arrow has room to slide.
 */
package com.hg.cyberlords.menu;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

public class ScrollArrowView extends View{
	
	
	/**
	 * Base paint alpha, on Paint's 0-255 scale; when it is 0 or below, the slide and brightening
	 * are skipped.
	 */
	public int fadeStatus;
	/**
	 * Animation phase: only its value modulo 100 matters, and the arrow moves only in phases 81 to
	 * 99.
	 */
	public int tickStatus;
    public Drawable img;
    
	/**
	 * Set only through arrowAlign; when neither flag is set, onDraw draws nothing.
	 */
	public boolean alignLeft, alignRight;
    public ScrollArrowView(Context context) {
        super(context);
        
        
    }
    public ScrollArrowView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        readAttributes(attrs);
    }
    
    public ScrollArrowView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(attrs);
    }
    
    /**
     * Matches attributes by name alone, whatever their namespace. A value other than left or right
     * leaves the flags as they were.
     */
    private void readAttributes(AttributeSet attrs) {
        int count = attrs.getAttributeCount();
	    for(int i = 0; i < count; i++)
	    {
	        if(attrs.getAttributeName(i).equals("image"))
	        {
	            int resourceId = attrs.getAttributeResourceValue(i, 0); 
	            if(resourceId != 0)
	            	img =  getResources().getDrawable(resourceId);
	        }
	        if(attrs.getAttributeName(i).equals("arrowAlign"))
	        {
	            if(attrs.getAttributeValue(i).equals("right"))
	            {
	            	alignRight = true;
	            	alignLeft = false;
	            }
	            if(attrs.getAttributeValue(i).equals("left"))
	            {
	            	alignRight = false;
	            	alignLeft = true;
	            }
	            
	        }
	    }
    }
    
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int offset = 0;
        
        Paint paint = new Paint();
        int alpha = fadeStatus;
       
        if(alpha > 0)
        {
        	if(tickStatus%100 > 80 && tickStatus%100 < 90)
        	{
        		// Phases 81-89 ramp outward. Phase 85 with a 30-pixel image gives an offset of
        		// 30*5/60 = 2 pixels (2.5 truncated) and adds 10 to alpha.
        		offset = (int) ((img.getIntrinsicWidth() * (tickStatus%100-80))/60.0f);
        		alpha += ((tickStatus%100-80)*2);
        	}
        	if(tickStatus%100 >= 90)
        	{
        		// Phases 90-99 ramp back. Phase 90 gives the peak of 30*10/60 = 5 pixels and adds
        		// 20 to alpha; phase 99 gives 0 pixels.
        		offset = (int) ((img.getIntrinsicWidth() * (100-tickStatus%100))/60.0f);
        		alpha += ((100-tickStatus%100)*2);
        	}
        	
        }
        
        paint.setAlpha(alpha);
        // A positive offset pushes the left arrow past the left edge and the right arrow past the
        // right edge.
        if(alignLeft)
        canvas.drawBitmap(((BitmapDrawable) img).getBitmap(), 0-offset, this.getHeight()/2-img.getIntrinsicHeight()/2, paint);
        if(alignRight)
        canvas.drawBitmap(((BitmapDrawable) img).getBitmap(), this.getWidth()-img.getIntrinsicWidth()+offset, this.getHeight()/2-img.getIntrinsicHeight()/2, paint);
    }
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    	super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    	
    	// Needs img to be set, since the width is taken from it; a 30-pixel image gives a 45-pixel
    	// width.
    	setMeasuredDimension((int)(img.getIntrinsicWidth()*1.5f), getMeasuredHeight());
    }
   
 
}
