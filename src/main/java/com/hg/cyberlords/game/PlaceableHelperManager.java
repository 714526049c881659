/*
 * Runs every placed helper (sentries and mines) on each update and picks the helper nearest the
 * pointer. moveAll walks the helper list it shares with the GameObjectManager. A helper whose hit
 * points fall to zero or below is marked dead and starts a 1000 ms dying animation; a mine also
 * fires a blast shot and adds to an achievement. The animation then counts down by frame time.
 * Living helpers move and act, and a dead helper whose animation has ended is taken out of both
 * the helper list and the draw list. updateSelectorOption finds the nearest helper of a requested
 * type within a tolerance and flags it as selectable.
 */
package com.hg.cyberlords.game;

import com.hg.cyberlords.HG;

public class PlaceableHelperManager {

	public GameObjectManager gom;
	
	public int currentHelperSelectable;
	public int currentHelperSelectableRange;
	
	public PlaceableHelperManager(GameObjectManager gom) {
		this.gom = gom;
	}	
    
	public void moveAll() {
		
		for (int n=0; n<gom.gameObjectsPlaceableHelpers.size(); n++) {
			 GameObjectPlaceableHelper helper = (GameObjectPlaceableHelper)gom.gameObjectsPlaceableHelpers.elementAt(n);
			
			// The isDead check lets this start only once; the later branches take over on the
			// following updates.
			if (helper.hitPoints <=0 && helper.isDead == false) {
				helper.isDead = true;
				helper.isInDyingAnimation = true;
				helper.isInDyingAnimationCounter = 1000;
				helper.isInDyingAnimationCounterMax = 1000;
				
				if (helper instanceof GameObjectMine) {
					Game.pm.createNewShot(helper.x, helper.y, 0, helper, helper, 1, 6);
					Game.ach.add(Achievements.ACHIEVEMENT_MINES, 1);
				}
			}			
			else if (helper.isInDyingAnimation == true) {
				helper.isInDyingAnimationCounter = helper.isInDyingAnimationCounter - HG.CURRENT_DELAY;
				if (helper.isInDyingAnimationCounter <= 0) {
					helper.isInDyingAnimation = false;
					helper.isInDyingAnimationCounter = 0;
				}
			}
			else if (helper.isDead == false) {
				int result = helper.move();
				
				//Einordnung in Draw List nur wenn relevant;
				gom.correctDrawOrder(helper, result);				
				
				if (helper.isAggressive == true) {
					
					helper.controlStateCounter = helper.controlStateCounter - HG.CURRENT_DELAY;
					
					//Angriff!
					
					if (helper instanceof GameObjectSentry) {
						GameObjectSentry sentry = (GameObjectSentry)helper;
			              
			              if (sentry.useSlots[sentry.activeHand] instanceof InventoryItemWeapon) {
							InventoryItemWeapon weapon = (InventoryItemWeapon)sentry.useSlots[sentry.activeHand];
							// Cooldown and reload both count down by frame time, and a shot needs
							// both at zero or below. They are then clamped to 0 even when no
							// target turns up, so the sentry stays ready and searches again on
							// each update.
							weapon.shootTime = weapon.shootTime - HG.CURRENT_DELAY;
							weapon.reloadTime = weapon.reloadTime - HG.CURRENT_DELAY;
							
							if (weapon.shootTime <= 0 && weapon.reloadTime <= 0) {
								weapon.shootTime = 0;
								weapon.reloadTime = 0;
								
								//Zielen
								
								int bestRange = weapon.maxRange * Game.realTilesize/10;				    			
				    			MovingObjectINC target = null;
								
				    			
				    			
				    			// Keeps the connected, aggressive, auto-targetable INC with the
				    			// lowest path cost; bestRange shrinks with each hit, so the target
				    			// left at the end is the cheapest one to reach.
				    			for (int j=0; j<gom.gameObjectsINC.size(); j++) {
				    				MovingObjectINC mo = (MovingObjectINC) gom.gameObjectsINC.elementAt(j);
				    				
				    				if (mo!= null && mo.isDead == false && mo.isAggressive == true && mo.isAutoTarget == true) {
					    				int costs = Game.nm.getCosts(helper.x, helper.y, mo.x, mo.y);
					    				
					    				if (costs < bestRange) {
					    					boolean hasConnection = Game.nm.hasConnection(helper.x, helper.y, mo.x, mo.y, true);
					    					
					    					if (hasConnection == true) {
					    						target = mo;
					    						bestRange = costs;
					    					}
					    				}										
				    				}
				    			}
					    		
					    		//Ziel errechnet
					    		if (target != null)
					    			Game.pm.createNewShot(helper.x, helper.y, 0, helper, target, bestRange, 6);
							}
						}
					}
					
					
					if (helper instanceof GameObjectMine) {
						GameObjectMine mine = (GameObjectMine)helper;
						
			    		boolean blastCauser = false;
				    				
				    		// Any aggressive INC within triggerArea tenths of a tile by path cost
				    		// and with a connection sets the mine off. Setting hit points to -1
				    		// sends it into the death branch on the next update, and that branch
				    		// fires the blast.
				    		for (int j=0; j<gom.gameObjectsINC.size(); j++) {
				    			MovingObjectINC mo = (MovingObjectINC) gom.gameObjectsINC.elementAt(j);
				    			if (mo!= null && mo.isDead == false && mo.isAggressive == true) {
				    				int costs = Game.nm.getCosts(helper.x, helper.y, mo.x, mo.y);
				    				
				    				if (costs < mine.triggerArea * Game.realTilesize/10) {
				    					boolean hasConnection = Game.nm.hasConnection(helper.x, helper.y, mo.x, mo.y, true);
				    					if (hasConnection == true) {
				    						blastCauser = true;
				    					}
				    					
				    				}
				    			}
				    		}
				    		

				    		if (blastCauser == true) {
								helper.hitPoints = -1;
							}						 
					}					
				
				}	
			}

			
			else if (helper.isDead == true) {
				gom.gameObjectsPlaceableHelpers.removeElement(helper);
				gom.gameObjectsDraworder.removeElement(helper);
				// Stepping n back keeps the element that slides into this index from being
				// skipped.
				n--;
			}
			
		}
	}
	
	
	public int updateSelectorOption(int result, int posX, int posY, int type, boolean upText) {
		Vector2D currentPositionPH = new Vector2D(posX, posY);
		// Tolerance is six scale units, e.g. 12 at scale 2. Squared distances are compared with
		// its square, so no square root is needed.
		int helperSelectableTolerance = Game.scale * 12/2;
		
		if (upText == true) {
			//tiefer setzen...
			currentPositionPH.y = currentPositionPH.y + helperSelectableTolerance/3;
		}
		
		currentHelperSelectable = -1; 
		currentHelperSelectableRange =  99999;
		
    	//Auswahl
		int bestDistance = helperSelectableTolerance*helperSelectableTolerance;
    	int currentDistance = 0;
	    
	    for(int n=0; n<gom.gameObjectsPlaceableHelpers.size(); n++) {
			 GameObjectPlaceableHelper helper = (GameObjectPlaceableHelper)gom.gameObjectsPlaceableHelpers.elementAt(n);
			 
			 if (helper != null) {
				 // Type 10 accepts any helper, 11 only sentries and 12 only mines.
				 if (type == 10 ||
						 (type == 11 && helper instanceof GameObjectSentry) ||
						 (type == 12 && helper instanceof GameObjectMine)) {
					 					 
					 // Each helper of the requested type is cleared, so only the winner chosen
					 // below stays selectable.
					 helper.canBeSelected = false;
					 
					 if (upText == false) {
						 currentDistance = (helper.x-currentPositionPH.x)*(helper.x-currentPositionPH.x) 
						 						+ 
						 				   (helper.y-helper.yOffset-currentPositionPH.y)*(helper.y-helper.yOffset-currentPositionPH.y);
							
							         		
					 }
					 else {
						 // With upText the reference point sits a third of the tolerance lower and
						 // vertical distance counts only two thirds, which stretches the match
						 // area vertically.
						 currentDistance = (helper.x-currentPositionPH.x)*(helper.x-currentPositionPH.x) 
						 						+ 
						 				   (helper.y-helper.yOffset-currentPositionPH.y)*(helper.y-helper.yOffset-currentPositionPH.y)*2/3;					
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
			// The incoming result is returned unchanged when no helper lies within the tolerance.
			result = 8;
		}
        
        return result;

	}
	
}
