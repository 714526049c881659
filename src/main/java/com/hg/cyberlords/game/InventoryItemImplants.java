/*
 * Builds an implant item by finding its id in the GameDesignImplants table and copying that row
 * into the item fields and the implant-only ones: slot, level, implant cost and three upgrade XP
 * thresholds. Implants never stack, sort by value and are flagged as knowledge.
 */
package com.hg.cyberlords.game;

import com.hg.cyberlords.util.Gfx;
import com.hg.j2me.lcdui.Graphics;

public class InventoryItemImplants extends InventoryItem {
      
      public boolean isActive;
      public int timer;
      
	public int[] xpToUpgrade = new int[3];
	
	public int itemLevel;
	public int slot;
	public int costsToImplant;
	public int style;
   
      public InventoryItemImplants(int id){
    	  // No break is taken, so a duplicated id keeps the last matching row, and an unknown id
    	  // leaves the table-driven fields at zero.
    	  for (int i = 0; i < GameDesignImplants.implants.length; i++) {
			if(GameDesignImplants.implants[i][0] == id){
				name = GameDesignImplants.implants[i][2];
		    	description = GameDesignImplants.implants[i][3];
		        value = GameDesignImplants.implants[i][1];
		        category = GameDesignImplants.implants[i][4];
		        img = GameDesignImplants.implants[i][7];
		        frm = GameDesignImplants.implants[i][8];
		        itemLevel = GameDesignImplants.implants[i][6];
		        slot = GameDesignImplants.implants[i][5];
		        costsToImplant = GameDesignImplants.implants[i][9];
		        for (int j = 0; j < xpToUpgrade.length; j++) {
		        	xpToUpgrade[j] = GameDesignImplants.implants[i][10+j];
				}
			}
		}
    	  
          this.id = id;
          timer = 0;
          isActive = true;
          
          stackSize = 1;
          maxStackSize = 1;
          sortOrder = value;
          isKnowledge = true;
      }
      
      @Override
      public InventoryItem clone() {
            // The copy is rebuilt from the table, so it starts with timer 0 and isActive true,
            // whatever this instance holds.
            return new InventoryItemImplants(this.id);
      }
      
      @Override
      public void draw(Graphics g, int x, int y, int width, int height, boolean drawOutlines) {
          if(drawOutlines){
        	  Gfx.drawImage(g, x, y, 70, 0, 20);
          }
          Gfx.drawImage(g, x+width/2, y+height/2, img, frm, 3);
    	}

	/**
	 * Categories 11, 12, 21 and 22 each write their own hero status index, and 12 clears its flag
	 * where the others set theirs. Any other category leaves the hero unchanged.
	 */
	public void setToDefaultState(MovingObjectHero _hero){
		switch (category) {
		case 11:
			_hero.heroStatus[0] = true;
			break;
		case 12:
			_hero.heroStatus[1] = false;
			break;
		case 21:
			_hero.heroStatus[2] = true;
			break;
		case 22:
			_hero.heroStatus[3] = true;
			break;
		}
	}

}
