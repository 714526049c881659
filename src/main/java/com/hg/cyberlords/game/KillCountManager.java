/*
 * Tallies kills per kind as Vector2D pairs, with x as the kind and y as the count. addKill creates
 * or increments a pair found by a linear search, and save writes the size and then each pair in
 * the order load reads them back.
 */
package com.hg.cyberlords.game;

import com.hg.cyberlords.HG;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Vector;

public class KillCountManager {
	
	/**
	 * count kills of a specific movingObject type
	 * first value is kindID, second is amount of kills
	 */
	public Vector kills;
	
	public KillCountManager() {
		kills = new Vector();
	}
	
	public void addKill(int _kind){
		// A first kill appends a new pair at 1, and later kills increment y on the stored object
		// in place.
		Vector2D ref = getRefForKind(_kind);
		if(ref == null){
			ref = new Vector2D(_kind, 1);
			kills.addElement(ref);
			System.out.println("kind:"+_kind+" added.");
		} else {
			ref.y++;
			System.out.println("kind:"+ref.x+" +1:"+ref.y);
		}
	}
	
	public int getNumberOfKills(int _kind){
		Vector2D ref = getRefForKind(_kind);
		if(ref != null){
			return ref.y;
		} else
			return 0;
	}
	
	public Vector2D getRefForKind(int _kind) {
		Vector2D ref = null;
		// The loop does not stop at a match, so a duplicated kind resolves to its last pair. Null
		// means no kills are recorded.
		for (int i = 0; i < kills.size(); i++) {
			Vector2D current = (Vector2D)kills.elementAt(i);
			if(current.x == _kind){
				ref = current;
			}
		}
		
		return ref;
	}
	
	public void load(DataInputStream dis, int _version){
		 try {
			// Read pairs are appended to whatever kills already holds, and a failed read keeps the
			// pairs read before it.
			int killManagerSize = dis.readInt();
			for (int i = 0; i < killManagerSize; i++) {
				// Kinds and kill counts are not screen sizes, so every version reads them unscaled.
				int kind = dis.readInt();
				int amount = dis.readInt();
				Vector2D current = new Vector2D(kind, amount);
				kills.addElement(current);
			}
		} catch (Throwable t) {
			HG.handleError(t, "read KillManager");
			System.out.println("UNABLE TO LOAD");
		}
	}
	
	public void save(DataOutputStream dos){
		try {
			dos.writeInt(kills.size());
			for (int i = 0; i < kills.size(); i++) {
				Vector2D current = (Vector2D)kills.elementAt(i);
				dos.writeInt(current.x); //kind
				dos.writeInt(current.y); //amount of kills
			}
		} catch (Throwable t) {
			HG.handleError(t, "write KillManager");
		}
	}
	
	public void setNumberOfKills(int _kind, int _amount){
		Vector2D ref = getRefForKind(_kind);
		// A kind with no entry is ignored rather than added.
		if(ref != null){
			ref.y = _amount;
		}
	}

}
