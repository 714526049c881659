package com.hg.cyberlords.game;

import com.hg.cyberlords.HG;

/**
 * Ticks placed sentries and mines and picks the helper nearest the pointer.
 */
public class PlaceableHelperManager {

	public GameObjectManager gom;
	
	public int currentHelperSelectable;
	public int currentHelperSelectableRange;
	
	public PlaceableHelperManager(GameObjectManager gom) {
		this.gom = gom;
	}	
    
	/**
	 * A helper at 0 HP or below is marked dead with a 1000-unit dying animation that counts down
	 * by CURRENT_DELAY. Once the animation is over, a later pass removes it.
	 */
	public void moveAll() {
		
		for (int n=0; n<gom.gameObjectsPlaceableHelpers.size(); n++) {
			 GameObjectPlaceableHelper gompph = (GameObjectPlaceableHelper)gom.gameObjectsPlaceableHelpers.elementAt(n);
			
			// isDead is set in the same step, so a mine's blast shot and achievement happen only
			// once.
			if (gompph.hitPoints <=0 && gompph.isDead == false) {
				gompph.isDead = true;
				gompph.isInDyingAnimation = true;
				gompph.isInDyingAnimationCounter = 1000;
				gompph.isInDyingAnimationCounterMax = 1000;
				
				if (gompph instanceof GameObjectMine) {
					Game.pm.createNewShot(gompph.x, gompph.y, 0, gompph, gompph, 1, 6);
					Game.ach.add(7, 1);
				}
			}			
			else if (gompph.isInDyingAnimation == true) {
				gompph.isInDyingAnimationCounter = gompph.isInDyingAnimationCounter - HG.CURRENT_DELAY;
				if (gompph.isInDyingAnimationCounter <= 0) {
					gompph.isInDyingAnimation = false;
					gompph.isInDyingAnimationCounter = 0;
				}
			}
			else if (gompph.isDead == false) {
				int result = gompph.move();
				
				//Einordnung in Draw List nur wenn relevant;
				gom.correctDrawOrder(gompph, result);				
				
				if (gompph.isAggressive == true) {
					
					gompph.controlStateCounter = gompph.controlStateCounter - HG.CURRENT_DELAY;
					
					//Angriff!
					
					if (gompph instanceof GameObjectSentry) {
						GameObjectSentry gos = (GameObjectSentry)gompph;
			              
			              // Cooldowns only tick while the active hand holds a weapon.
			              if (gos.useSlots[gos.activeHand] instanceof InventoryItemWeapon) {
							InventoryItemWeapon me = (InventoryItemWeapon)gos.useSlots[gos.activeHand];
							me.shootTime = me.shootTime - HG.CURRENT_DELAY;
							me.reloadTime = me.reloadTime - HG.CURRENT_DELAY;
							
							if (me.shootTime <= 0 && me.reloadTime <= 0) {
								me.shootTime = 0;
								me.reloadTime = 0;
								
								//Zielen
								
								int bestRange = me.maxRange * Game.realTilesize/10;				    			
				    			MovingObjectINC target = null;
								
				    			
				    			
				    			// Only live, aggressive, auto-target INCs count. If none is found,
				    			// the cooldowns stay at 0 and the search repeats next tick.
				    			for (int j=0; j<gom.gameObjectsINC.size(); j++) {
				    				MovingObjectINC mo = (MovingObjectINC) gom.gameObjectsINC.elementAt(j);
				    				
				    				if (mo!= null && mo.isDead == false && mo.isAggressive == true && mo.isAutoTarget == true) {
					    				int tempcosts = Game.nm.getCosts(gompph.x, gompph.y, mo.x, mo.y);
					    				
					    				// Strictly closer than the best so far, so the nearest
					    				// connected target wins and ties keep the earlier one. The
					    				// connection check runs only for closer candidates.
					    				if (tempcosts < bestRange) {
					    					boolean hasConnection = Game.nm.hasConnection(gompph.x, gompph.y, mo.x, mo.y, true);
					    					
					    					if (hasConnection == true) {
					    						target = mo;
					    						bestRange = tempcosts;
					    					}
					    				}										
				    				}
				    			}
					    		
					    		//Ziel errechnet
					    		if (target != null)
					    			Game.pm.createNewShot(gompph.x, gompph.y, 0, gompph, target, bestRange, 6);
							}
						}
					}
					
					
					if (gompph instanceof GameObjectMine) {
						GameObjectMine mine = (GameObjectMine)gompph;
						
			    		boolean blastCauser = false;
				    				
				    		for (int j=0; j<gom.gameObjectsINC.size(); j++) {
				    			MovingObjectINC mo = (MovingObjectINC) gom.gameObjectsINC.elementAt(j);
				    			// Unlike the sentry, any aggressive INC triggers the mine, with or
				    			// without auto-target.
				    			if (mo!= null && mo.isDead == false && mo.isAggressive == true) {
				    				int tempcosts = Game.nm.getCosts(gompph.x, gompph.y, mo.x, mo.y);
				    				
				    				if (tempcosts < mine.triggerArea * Game.realTilesize/10) {
				    					boolean hasConnection = Game.nm.hasConnection(gompph.x, gompph.y, mo.x, mo.y, true);
				    					if (hasConnection == true) {
				    						blastCauser = true;
				    					}
				    					
				    				}
				    			}
				    		}
				    		

				    		if (blastCauser == true) {
								// A negative value makes the next pass take the death branch,
								// which fires the blast.
								gompph.hitPoints = -1;
							}						 
					}					
				
				}	
			}

			
			else if (gompph.isDead == true) {
				gom.gameObjectsPlaceableHelpers.removeElement(gompph);
				gom.gameObjectsDraworder.removeElement(gompph);
				// Steps back so the element shifted into slot n is not skipped.
				n--;
			}
			
		}
	}
	
	
	/**
	 * Returns 8 if a matching helper lies within the tolerance, otherwise result unchanged. Type
	 * 10 matches all helpers, 11 only sentries, 12 only mines.
	 */
	public int updateSelectorOption(int result, int posX, int posY, int type, boolean upText) {
		Vector2D currentPositionPH = new Vector2D(posX, posY);
		// Distances are compared squared, so no root is needed: scale 2 gives radius 12 and limit
		// 144.
		int helperSelectableTolerance = Game.scale * 12/2;
		
		if (upText == true) {
			//tiefer setzen...
			currentPositionPH.y = currentPositionPH.y + helperSelectableTolerance/3;
		}
		
		// Index into gameObjectsPlaceableHelpers, -1 when nothing is in reach.
		currentHelperSelectable = -1; 
		currentHelperSelectableRange =  99999;
		
    	//Auswahl
		int bestDistance = helperSelectableTolerance*helperSelectableTolerance;
    	int currentDistance = 0;
	    
	    for(int n=0; n<gom.gameObjectsPlaceableHelpers.size(); n++) {
			 GameObjectPlaceableHelper gompp = (GameObjectPlaceableHelper)gom.gameObjectsPlaceableHelpers.elementAt(n);
			 
			 if (gompp != null) {
				 if (type == 10 ||
						 (type == 11 && gompp instanceof GameObjectSentry) ||
						 (type == 12 && gompp instanceof GameObjectMine)) {
					 					 
					 // Cleared on every candidate so only the winner is flagged after the loop.
					 gompp.canBeSelected = false;
					 
					 if (upText == false) {
						 currentDistance = (gompp.x-currentPositionPH.x)*(gompp.x-currentPositionPH.x) 
						 						+ 
						 				   (gompp.y-gompp.yOffset-currentPositionPH.y)*(gompp.y-gompp.yOffset-currentPositionPH.y);
							
							         		
					 }
					 else {
						 // With upText the vertical part counts two thirds, widening the pick area
						 // up and down around a point already lowered by a third of the radius.
						 currentDistance = (gompp.x-currentPositionPH.x)*(gompp.x-currentPositionPH.x) 
						 						+ 
						 				   (gompp.y-gompp.yOffset-currentPositionPH.y)*(gompp.y-gompp.yOffset-currentPositionPH.y)*2/3;					
					 }
					 
					 if (currentDistance < bestDistance) {
						currentHelperSelectable = n;
						currentHelperSelectableRange = currentDistance;
						bestDistance = currentDistance;
					 }
				 }
			 }
	    }
	    
        if (currentHelperSelectable >= 0) {
        	//Option
        	((GameObjectPlaceableHelper)gom.gameObjectsPlaceableHelpers.elementAt(currentHelperSelectable)).canBeSelected = true;
			result = 8;
		}
        
        return result;

	}
	
}
