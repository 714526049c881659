/*
 * Slide-up quick bar at the bottom right of the HUD with five slots: quest log, load, save,
 * settings and exit. activate and deactivate toggle activated. run then slides offsetY toward
 * maxOffsetY, or back to zero, covering the full distance in 200 ms of frame time. draw renders
 * the bar raised by offsetY, highlights the selected slot and registers pointer boxes for the top
 * icon and each slot. performAction opens the Android screen for the selected slot, or for exit
 * closes the bar and starts a dialog. A selectedItem of -1 means no slot is highlighted.
 */
package com.hg.cyberlords.game;

import android.content.Intent;

import com.hg.cyberlords.HG;
import com.hg.cyberlords.LoadIngameMenuActivity;
import com.hg.cyberlords.Main;
import com.hg.cyberlords.OptionsActivity;
import com.hg.cyberlords.QuestlogActivity;
import com.hg.cyberlords.R;
import com.hg.cyberlords.SaveIngameMenuActivity;
import com.hg.cyberlords.util.Gfx;
import com.hg.cyberlords.util.KeyHandler;
import com.hg.j2me.J2MEActivity;
import com.hg.j2me.lcdui.Graphics;

public class QuickMenu {
	
	public static final int SCROLL_DIRECTION_UP = 1;
	public static final int SCROLL_DIRECTION_DOWN = -1;	
	/**
	 * Counted down once per run, but only in touch mode; when it reaches zero the highlight is
	 * cleared.
	 */
	public static final int SHOW_LAST_SELECTED_TICKS = 5;
	
	public static final int ID_ADD = 1000;
	
	public static final int QUICKSLOT_QUESTLOG = 0;
	public static final int QUICKSLOT_LOAD = 1;
	public static final int QUICKSLOT_SAVE = 2;
	public static final int QUICKSLOT_SETTINGS = 3;
	public static final int QUICKSLOT_EXIT = 4;
	
	public static final int QUICKSLOT_VIEW_NORMAL = 0;
	public static final int QUICKSLOT_VIEW_QUESTLOG = 1;
	public static final int QUICKSLOT_VIEW_LOAD = 2;
	public static final int QUICKSLOT_VIEW_SAVE = 3;
	public static final int QUICKSLOT_VIEW_SETTINGS = 4;
	public static final int QUICKSLOT_VIEW_EXIT = 5;
	
	public int view;
	
	public int selectedItem = 0;
	
	public int selectedItemCounter;
	
	public int x,y,maxWidth,maxItems;	
	public int offsetY = 0;
	public int maxOffsetY;
	public int scrollDirection = 0;
	public boolean activated = false;
	
	public QuickMenu() {
		// The slide distance is ten scale units, and the bar spans the canvas width to the right
		// of the HUD.
		this.maxOffsetY = Game.scale*20/2;
		this.x = Game.hudWidth;
		this.y = Gfx.canvasHeight;
		this.maxWidth = Gfx.canvasWidth-x;
		this.maxItems = 5;
		this.view = QUICKSLOT_VIEW_NORMAL;
	}
	
	public void activate() {
		if(this.activated == false) {
			this.activated = true;
			// Keys need a highlighted slot, so the bar reopens on the last slot or on the first;
			// touch mode starts with nothing preselected.
			if (KeyHandler.getControlMode() == KeyHandler.CONTROL_MODE_KEYS) {
				if  (this.selectedItem == -1)
					this.selectedItem = 0;
				
				selectedItemCounter = SHOW_LAST_SELECTED_TICKS;
			}
			else {
				this.selectedItem = -1;
			}
			
		}
	}
	
	public void deactivate() {
		if(this.activated == true) {
			this.activated = false;
		}		
	}

	public void draw(Graphics gr) {

		// While another full-screen mode is active nothing is drawn, and every pointer box of the
		// bar is set to -1 values.
		if (Game.characterInventoryMode == true || Game.dialogMode == true ||
				Game.optionMode == true || Game.cameraDriveMode == true) {
			Pointer.setPointerBox(Pointer.POINTER_BOX_QUICK_MENU_TOP, -1, -1, -1, -1);
			
			for(int n=0; n<this.maxItems; n++) {				
				Pointer.setPointerBox(Pointer.POINTER_BOX_QUICK_MENU_SLOT_0+n , -1, -1, -1, -1);
			}

			return;
		}
		
		
		//Balken
  	   Gfx.drawTiledBarX(gr, x, y-offsetY, maxWidth, 101);
  	   
  	   //ICON
  	   Gfx.drawImage(gr, this.x + this.maxWidth-Gfx.getImageWidth(103)
  	   							, y-offsetY-Gfx.getImageHeight(103)
  	   							, 103, 0, 20);
  	   
  	 Gfx.drawImage(gr, this.x + this.maxWidth-Gfx.getImageWidth(103)/2
  			 , y-offsetY-Gfx.getImageHeight(103)/2-Game.scale*2/2
			, 104, 0, 3);
 	   
  	if (HG.isSonyXperiaPlayDevice() == true) {
		Gfx.drawImage(gr, this.x + this.maxWidth-Gfx.getImageWidth(103)
					, y-offsetY-Gfx.getImageHeight(130)
					, 130, 0, 24);		
	}
	
     Pointer.setPointerBox(Pointer.POINTER_BOX_QUICK_MENU_TOP, this.x + this.maxWidth-Gfx.getImageWidth(103)
		, y-offsetY-Gfx.getImageHeight(103)
		, Gfx.getImageWidth(103), Gfx.getImageHeight(103)	   			
		);
  	   
  	   for(int n=0; n<this.maxItems; n++) {
  		   // Each slot takes an equal share of maxWidth and posX is its centre; e.g. width 400
  		   // with 5 items puts slot 2 at x+160+40 = x+200.
  		   int posX = x+n*maxWidth/maxItems + maxWidth/2/maxItems;
  		   if  (this.selectedItem == n) {
  	  		   Gfx.drawImage(gr, posX
 						, y-offsetY+Gfx.getImageHeight(103)/2+Game.scale*7/8
 						, 132, 0, 3);
  		   }
  		   
  		   Gfx.drawImage(gr, posX
				, y-offsetY+Gfx.getImageHeight(103)/2+Game.scale*7/8
				, 102, n, 3);
  		   
  		   // The box is one top-icon size wide and centred on the slot, so its size follows image
  		   // 103 rather than the slot width.
  		   Pointer.setPointerBox(Pointer.POINTER_BOX_QUICK_MENU_SLOT_0+n , posX-Gfx.getImageWidth(103)/2, y-offsetY
					, Gfx.getImageWidth(103), Gfx.getImageHeight(103)	   			
				);

  	   }
  	   
	}
	

	
	public void performAction() {
		
		
		// Any other value, including -1, does nothing.
		switch(this.selectedItem) {						
			case QUICKSLOT_QUESTLOG: {
		        final J2MEActivity activity = J2MEActivity.getInstance();
				android.content.Intent myIntent = new android.content.Intent(activity, QuestlogActivity.class);	    	
		    	// REORDER_TO_FRONT brings a running instance of the screen forward instead of
		    	// stacking a new one.
		    	myIntent.setFlags(android.content.Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		    	activity.setActivityTransition();        
		        Main.startActivityWithTransition(myIntent, R.anim.fadein, R.anim.fadeout);     	 
		    } break;
			case QUICKSLOT_LOAD: {				
		        final J2MEActivity activity = J2MEActivity.getInstance();
				android.content.Intent myIntent = new android.content.Intent(activity, LoadIngameMenuActivity.class);	    	
		    	myIntent.setFlags(android.content.Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		    	activity.setActivityTransition();        
		        Main.startActivityWithTransition(myIntent, R.anim.fadein, R.anim.fadeout); 
		    } break;
			case QUICKSLOT_SAVE: {				
		        final J2MEActivity activity = J2MEActivity.getInstance();
				android.content.Intent myIntent = new android.content.Intent(activity, SaveIngameMenuActivity.class);	    	
		    	myIntent.setFlags(android.content.Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		    	activity.setActivityTransition();        
		        Main.startActivityWithTransition(myIntent, R.anim.fadein, R.anim.fadeout); 
		    } break;
			case QUICKSLOT_SETTINGS: {							
		        final J2MEActivity activity = J2MEActivity.getInstance();
				android.content.Intent myIntent = new android.content.Intent(activity, OptionsActivity.class);	    	
		    	myIntent.setFlags(android.content.Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		    	activity.setActivityTransition();        
		        Main.startActivityWithTransition(myIntent, R.anim.fadein, R.anim.fadeout); 
		    } break;
			case QUICKSLOT_EXIT: {							
		        deactivate();
		    	Game.hcr.startDialogScreen(993, 0, 0);
		    } break;
		
		}

	}
	
	public void performBack() {		
		deactivate();

	}
	
	public void run() {
		
		if (this.activated == true) {
			 // E.g. maxOffsetY 20 on a 50 ms frame adds 5 per run, so a full slide takes four
			 // frames; the clamp stops any overshoot.
			 this.offsetY += this.maxOffsetY*HG.CURRENT_DELAY/200;
			 
			 if (this.offsetY > this.maxOffsetY)
				 this.offsetY = this.maxOffsetY;
		}
		else {
			this.offsetY -= this.maxOffsetY*HG.CURRENT_DELAY/200;
			
			if (this.offsetY < 0) {
				this.offsetY = 0;
			}
		}	
		
		
		// Only touch mode counts down, so a key-mode highlight set in activate stays until the
		// control mode changes.
		if (KeyHandler.getControlMode() == KeyHandler.CONTROL_MODE_TOUCH) {
			if (selectedItemCounter > 0) {
				selectedItemCounter--;
				
				if (selectedItemCounter <= 0) {
					selectedItemCounter = 0;
					this.selectedItem = -1;
				}
			}
		}		
		
	}	
	/**
	 * selectedItemCounter is left as it is.
	 */
	public void setSelectedItem(int selectedItem) {
		this.selectedItem = selectedItem;
	}	
}
