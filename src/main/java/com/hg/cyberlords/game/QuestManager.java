/*
 * Keeps the list of active quests, each built from a GameDesignQuests row whose first entry is the
 * quest id, and drops a quest from the list once its checkForSolve reports it solved. save writes
 * the count and then, for each quest, its id, value and a solved byte. load reads the same layout
 * and rebuilds each quest through addQuest, using the stored value as its custom costs.
 */
package com.hg.cyberlords.game;

import com.hg.cyberlords.HG;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Vector;

public class QuestManager {
	
	
	
	public Vector quests = new Vector();
	
	public QuestManager() {
		
	}
	
	
	public void addQuest(int id) {
		addQuest(id, -1);
	}	
	
	public void addQuest(int id, int customcosts) {
		// Every matching row adds a quest, so an id listed twice adds two entries and an unknown
		// id adds none.
		for (int n=0; n<GameDesignQuests.quests.length; n++) {
			if (GameDesignQuests.quests[n][0] == id) {
				QuestItem qi = new QuestItem(GameDesignQuests.quests[n],customcosts);
				this.quests.addElement(qi); 
			}
		}
	}
	
	public int getNumberOfQuets() {
		return quests.size();
	}
	
	public void load(DataInputStream is) {
		   try  {		   
			   int questID = 0;
			   int questCount = 0;
			   byte solvedByte = 0;
				   
		      questCount = is.readInt();
		      
		      for (int n=0; n<questCount; n++) {
		    	  questID = is.readInt();
		    	  int customCosts = is.readInt(); 
		    	  
		    	  addQuest(questID,customCosts);
		    	  
		    	  solvedByte = is.readByte();
		    	  if (solvedByte == 1)
		    		  setQuestToSolved(questID);
		    	  
		    	  
		      }
			  
			} catch(Throwable o) {
				HG.handleError(o,"write MovingGameObject INCs");
			}
		}
	
	public void run() {
		for(int n=0; n<quests.size(); n++) {	
			
			QuestItem qi = (QuestItem)quests.elementAt(n);
			
			if (qi.checkForSolve() == true) {
				quests.removeElementAt(n);
				// Stepping n back keeps the next quest from being skipped after a removal.
				n--;
			}
		}
	}
	
	public void save(DataOutputStream os) {
		   try {		  
			   os.writeInt(quests.size());
			   
			   for(int n=0; n<quests.size(); n++) {	
				   QuestItem qi = (QuestItem)quests.elementAt(n);
				   os.writeInt(qi.id);
				   os.writeInt(qi.value);
				   if (qi.hasBeenSolved == true) {
					   os.writeByte(1);
				   }
				   else {
					   os.writeByte(0);
				   }
			   }
			   
			   
			} catch(Throwable o) {
				HG.handleError(o,"write MovingGameObject INCs");
			}
	}
	
	public void setQuestToSolved(int id) {
		 for(int m=0; m<quests.size(); m++) {
    			QuestItem qi = (QuestItem)quests.elementAt(m);
    			if (qi.id == id) {
    				qi.hasBeenSolved = true;
    			}
    	    }

	}

   
}
