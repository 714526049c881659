package com.hg.cyberlords.game;

import com.hg.cyberlords.HG;
import com.hg.cyberlords.conf.Config;
import com.hg.cyberlords.util.Gfx;
import com.hg.j2me.lcdui.Graphics;

import java.io.DataOutputStream;

/**
 * Sort-order bands sit 100000 apart, so values within one band stay below the next band as long as
 * they are under 100000.
 */
abstract public class InventoryItem {
      public static final int SORT_ORDER_QUESTITEMS = 100000;
      public static final int SORT_ORDER_ARMOR = 200000;
      public static final int SORT_ORDER_WEAPONS = 300000;
      public static final int SORT_ORDER_SPECIALS = 400000;
      public static final int SORT_ORDER_AMMO = 500000;
      public static final int SORT_ORDER_CASH = 600000;
      
      //sprite for inventory box
      public int inventoryImage;

      public int id;
      public int name;
      public int description;      
      public int value; //value of a single item
      public int category;
      public int stackSize;     //current amount
      public int maxStackSize; //most amount than can be carried
      public int sortOrder;
      public int img, frm; //image and frame
      public boolean isKnowledge;
      
      //some items type have those parameters
      public int consume; //whether the item is consumed when used
      
      public static final int standard_scale = 2;
      public static final int scale = Config.SCALE;
          
      /**
       * Box size scales from 20 px at the standard scale of 2. For example, scale 4 gives 20*4/2 =
       * 40 px.
       */
      public static final int INVENTORY_ITEM_STANDARD_HEIGHT = 20*scale/standard_scale;
      public static final int INVENTORY_ITEM_STANDARD_WIDTH = 20*scale/standard_scale;
   
      @Override
      abstract public InventoryItem clone();
      
      public void draw(Graphics g, int x, int y, int width, int height, boolean drawOutlines){
    	  if(drawOutlines){
    		  Gfx.drawImage(g, x, y, 70, 0, 20);
    	  }
    	  Gfx.drawImage(g, x+width/2, y+height/2, img, frm, 3);
    	  // A single item shows no count. Counts from 2 to 999 use number style 90; counts of 1000
    	  // and above use style 91 and sit one scale unit higher.
    	  if(stackSize > 1 && stackSize < 1000) Gfx.drawNumber(g, x+width/2, y+height-2*Game.scale/standard_scale, stackSize, 33, 90);
    	  if(stackSize >= 1000) Gfx.drawNumber(g, x+width/2, y+height-3*Game.scale/standard_scale, stackSize, 33, 91);
      }
      
      public boolean isRegularWeapon(){
    	  return (category < 50);
      }
      
	/**
	 * Only id and stack size are written. Write errors go to HG.handleError and are not rethrown.
	 */
	public void save(DataOutputStream dos) {
		try {
			dos.writeInt(id);
			dos.writeInt(stackSize);
		}catch (Throwable t) {
			HG.handleError(t, "write InventoryItem");
        }
	}
	
	/**
	 * searches for the next smaller image in need
	 * @param image the image that don't have to exist 
	 * @return image that has been found in the graphics directory
	 */
	public int substituteImageWhenMissing(int image){
		// Non-positive numbers are returned unchanged. Otherwise this walks down to the nearest
		// available image, e.g. 57 missing and 56 present gives 56, and it stops at 0 if none is
		// found.
		if(image <= 0) return image;
		while(!Gfx.isImageAvailable(image) && image > 0)
			image--;
		
		return image;
	}

}
