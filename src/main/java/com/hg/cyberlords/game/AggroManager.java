/*
 * Keeps a list of aggressors with aggro values for one MovingObjectINC and chooses that object's
 * attack target from it. addAggro scales a base value for each action and merges it into the
 * aggressor's existing entry. On each tick, run lets entries decay through releaseAggro and
 * re-chooses the target on a randomized timer. On a second timer it alerts nearby idle auto-target
 * objects in the same area by giving them aggro against the first aggressor.
 */
package com.hg.cyberlords.game;

import com.hg.cyberlords.HG;
import com.hg.cyberlords.sound.Sound;
import com.hg.cyberlords.util.Util;

import java.util.Vector;

public class AggroManager {
    
    public static final int MAX_AGGRO = 1000000;
    public static final int aggroReleaseValue = 50;
    public static final int ACTION_HERO_SHOOT = 0;
    public static final int ACTION_OVERTAKEN_ENEMY_SHOOT = 1;
    public static final int ACTION_HELPER_SHOOT = 2;
    public static final int ACTION_HEAL = 3;
    public static final int ACTION_SEE_ENEMY = 4;
    public static final int ACTION_GETTING_CALLED = 5;
	/**
	 * Indexed by the ACTION_ constants; for example, ACTION_SEE_ENEMY with amount 2 adds 100*2 =
	 * 200.
	 */
	public static final int[] aggroAdds = {50,25,75,50,100,55};

	public Vector aggressors = new Vector();
	public MovingObjectINC parent;

	public int countdownForUpdate;
	public int countdownForCalling;
	
	public AggroManager(MovingObjectINC parent) {
		this.parent = parent;
	}
	
	public void addAggro(MovingGameObject aggressor, int action, int amount) {
		int aggroAmount = aggroAdds[action];
		aggroAmount*=amount;
		// A zero or negative product adds nothing and creates no entry.
		if (aggroAmount>0) {
			boolean foundIt = false;
			for (int i=0;i<aggressors.size();i++) {
				AggroObject agr = (AggroObject)aggressors.elementAt(i);
				if (agr.aggressor==aggressor) {
					agr.addAggro(aggroAmount);
					foundIt = true;
				}
			}
			if (!foundIt) {
				AggroObject newAgr = new AggroObject(aggressor, aggroAmount);
				aggressors.addElement(newAgr);
			}
		}
	}


	public MovingGameObject chooseTarget() {
		MovingGameObject newAggro = null;
		
		// A target is chosen only while controlStateCounter is below 60 seconds in ms; otherwise
		// null is returned, and run then clears the primary target.
		if (parent.controlStateCounter<60*1000){
			int highestPreferValue = 0;
			for (int i=0;i<aggressors.size();i++) {
				AggroObject agr = (AggroObject)aggressors.elementAt(i);
				int newPreferValue = getPreferValue(agr);
				// The comparison is strict and starts from 0, so an aggressor scoring 0 or less is
				// never picked, and on a tie the earlier entry wins.
				if (newPreferValue>highestPreferValue) {
					newAggro = agr.aggressor;
					highestPreferValue = newPreferValue;
				}
			}
		}
		return newAggro;
	}
	
	
	public int getPreferValue(AggroObject aggr) {
		int preferValue;
		int aggroValueFactor = aggr.aggroValue;
		// This is five tiles in normalized units minus the normalized path cost, with a floor of
		// 1. With normalizedTilesize 16, realTilesize 32 and cost 64, the result is 80 - 32 = 48.
		int targetNormalizedDistanceFactor = Math.max(5*Game.normalizedTilesize - (Game.nm.getCosts(
					parent.x, parent.y, aggr.aggressor.x, aggr.aggressor.y)*Game.normalizedTilesize/Game.realTilesize), 1);
		// The percentage of hit points the target has lost: 0 at full health, 100 at none.
		int targetHitPointFactor = 100 - ((aggr.aggressor.hitPoints*100)/aggr.aggressor.maxHitPoints);
		
		int distanceFactor = (100 - (parent.battleIQ/2));
		int hitPointFactor = (0 + (parent.battleIQ/2));
		int aggroFactor = (0 + parent.battleIQ);
		
		// battleIQ moves weight from distance to health and aggro; at 100 the weights are 50, 50
		// and 100. Because the aggro is divided by 5000 first, anything under 5000 adds nothing.
		preferValue = (distanceFactor*targetNormalizedDistanceFactor) + (hitPointFactor*targetHitPointFactor) + (aggroFactor*(aggroValueFactor/5000));
		return preferValue;
	}
	
	public void releaseAggro() {
		for (int i=0;i<aggressors.size();i++) {
			AggroObject agr = (AggroObject)aggressors.elementAt(i);
			if (agr.releaseAggro()) {
				// Stepping i back after a removal keeps the element that moves into this slot from
				// being skipped.
				aggressors.removeElementAt(i);
				i--;
			}
		}
	}
	public void run() {
		countdownForUpdate-=HG.CURRENT_DELAY;		
		countdownForCalling-=HG.CURRENT_DELAY;
		
		releaseAggro();
		if (countdownForUpdate<=0) {
			MovingGameObject chosenTarget = chooseTarget();
			parent.primaryAttackTarget = chosenTarget;
			if (chosenTarget!=null) {
				parent.setOnPatrol(false);
				parent.isOnPath = false;
			}
			// The next re-choice comes after 1500 ms plus a random part, so objects with the same
			// aggro do not all retarget on the same tick.
			countdownForUpdate = 1500+Util.random(1500);
		}

		if ((countdownForCalling<=0)&&(parent.controlStateCounter<1)) {
			countdownForCalling = 2000;//time after which somebody else can call again 
			if (aggressors.size()>0) {
				for (int i=0;i<Game.gom.gameObjectsINC.size();i++) {
					MovingObjectINC mINC = (MovingObjectINC)Game.gom.gameObjectsINC.elementAt(i);
					// Only another object with an empty aggro list, auto-targeting on, and a path
					// cost below this object's allertingRange is alerted.
					if ((mINC!=parent)&&(mINC.am.aggressors.size()==0)&&(mINC.isAutoTarget)&&(Game.nm.getCosts(parent.x, parent.y, mINC.x, mINC.y)<parent.allertingRange)) {
						AggroObject aggroToCall = (AggroObject)aggressors.elementAt(0);
						// The alert also requires the first aggressor and the candidate to stand
						// on cells with the same areaMap value.
						if (Game.nm.areaMap[aggroToCall.aggressor.x/Game.realTilesize][aggroToCall.aggressor.y/Game.realTilesize]==
							Game.nm.areaMap[mINC.x/Game.realTilesize][mINC.y/Game.realTilesize]) {
							// countdownForCalling was just set to 2000, so the called object gets
							// 55 * 2000 = 110000 aggro.
							mINC.am.addAggro(aggroToCall.aggressor, ACTION_GETTING_CALLED, countdownForCalling);
							mINC.am.countdownForUpdate = 1;//finish the countdown now!
							mINC.am.countdownForCalling = 5000;//prevent recalling
						}
					}
				}
				if (!parent.isAutoTarget) {
					// Sound 23 is queued only for a stationary object with a detecting range that
					// is not auto-target.
					if ((parent.speed == 0)&&(parent.detectingRange>0)) {
						Sound.queueSound(23);
					}
				}
			}
		}
				
		
	}

}
