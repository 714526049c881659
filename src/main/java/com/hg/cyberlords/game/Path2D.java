/*
 * Ordered list of 2D waypoints with a cursor that is stepped forward until the final point counts
 * as reached. The path can also report its total cost through the navigation manager and write
 * itself to or read itself from a save stream. lastPosition holds the index of the last point, so
 * it is -1 for an empty path and each add raises it by one. getCurrent and getNext clamp to that
 * index. save writes the cursor, the last index, the reached flag and then the points; load reads
 * them back in the same order.
 */
package com.hg.cyberlords.game;

import com.hg.cyberlords.HG;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Vector;

public class Path2D {
	Vector path = new Vector();
	int currentPosition;
	int lastPosition;
	boolean lastPositionReached;
	
	public Path2D() {
		currentPosition=0;
		lastPosition=-1;
		lastPositionReached = false;
	}
	
	public void add(int x, int y) {
		Vector2D newPosition = new Vector2D(x,y);
		this.path.addElement(newPosition);
		lastPosition++;
	}
	
	public void add(Vector2D o) {
		this.path.addElement(o);
		lastPosition++;
	}
	
	public void createDuplicate(Path2D p) {			
   	   	for(int i=0; i<p.path.size(); i++) {
   	   		Vector2D point = (Vector2D)p.path.elementAt(i);
   	   		this.add(new Vector2D(point.x, point.y));
   	   	}	
	}
	
	public Vector2D getCurrent() {
		// The clamp keeps the cursor on the final point once the end is reached; at least one
		// point must exist, since an empty path gives index -1.
		return (Vector2D)this.path.elementAt(Math.min(currentPosition, lastPosition));
	}
	
	public int getLength() {
		int costs = 0;
		
		// Sums the navigation cost of each consecutive pair of points, so a path with zero or one
		// point costs 0.
		for(int i=0; i<this.path.size()-1; i++) {
			Vector2D start = (Vector2D)path.elementAt(i);
			Vector2D end = (Vector2D)path.elementAt(i+1);
			costs += Game.nm.getCosts(start.x, start.y, end.x, end.y);
		}
		
		return costs;
	}
		
	public Vector2D getNext() {
		return (Vector2D)this.path.elementAt(Math.min(currentPosition+1, lastPosition));
	}
	
	public boolean isLastPositionReached() {
		// An empty path counts as already finished.
		return (lastPositionReached | lastPosition == -1);
	}
	
	
	
	
	public void load(DataInputStream is, int version) {
	   try  {		   
		  int newX, newY;
			  
	      currentPosition = is.readInt();
	      // lastPosition itself is advanced by add() for each loaded point
	      int savedLastPosition = is.readInt();
	      byte lastPositionReachedByte = is.readByte();
	      
	      if (lastPositionReachedByte == 1)
	    	  lastPositionReached = true;
	      else
	    	  lastPositionReached = false;
	      
	      // Reads savedLastPosition+1 points; saves older than version 2 store coordinates at
	      // another scale and are rescaled by Game.scale/Game.scaleSavegame1.
	      for (int n=0; n<=savedLastPosition; n++) {
	    	  if(version >= 2) {
		    	  newX = is.readInt();
		    	  newY = is.readInt();	    		  
	    	  }
	    	  else {
	    		  newX = is.readInt()*Game.scale/Game.scaleSavegame1;
	    		  newY = is.readInt()*Game.scale/Game.scaleSavegame1;	  	    		  
	    	  }
	    	  
	    	  this.add(newX, newY);
	    	  
	      }
		  
		} catch(Throwable o) {
			HG.handleError(o,"write MovingGameObject");
		}
	}
	

	public void moveCurrent() {
		// The flag is set only on the call after the cursor already sits on the last point, so the
		// last point gets its own step before the path counts as finished.
		if (currentPosition == lastPosition) {
			this.lastPositionReached = true;
		}
		else {
			if (this.currentPosition < this.lastPosition)
				currentPosition++;
		}
	}
	
	/**
	 * Rewinds the cursor but keeps the points, so the same path can be walked again.
	 */
	public void resetPath() {
      currentPosition = 0;
      this.lastPositionReached = false;
	}
	
	
	public void save(DataOutputStream os) {
	   try {		   
		  os.writeInt(currentPosition);
		  os.writeInt(lastPosition);
		  
		  if (lastPositionReached == true) {
			  os.writeByte(1);
		  }
		  else {
			  os.writeByte(0);
		  }
		   
   	   	  for(int i=0; i<=lastPosition; i++) {
   	   		Vector2D point = (Vector2D)path.elementAt(i);
   	   		os.writeInt(point.x);
   	   		os.writeInt(point.y);
   	   	  }	
		} catch(Throwable o) {
			HG.handleError(o,"write MovingGameObject");
		}
	}
	
}
