/*
 * A rectangle of tiles converted to inclusive pixel bounds, holding an optional EventQueue for the
 * area. setEventForArea finds the event by number and uses a saved game trigger to decide whether
 * the area starts active. setActive reruns the event's precheck to flag move events and places a
 * direction arrow when the rectangle touches a map edge. AreaTriggerManager reads active, reset,
 * repeatable and requiredMinPeople when it fires events.
 */
package com.hg.cyberlords.game;

public class AreaTrigger {

    /**
     * Used as requiredMinPeople, this value makes the manager require every hero in the group to
     * be inside.
     */
    public static final int FULL_GROUP = -1;

    public int startX;
    public int startY;
    public int endX;
    public int endY;
    public boolean active;
    public EventQueue event;
    public int count;
    public boolean reset;
    public boolean repeatable;
    public boolean setEvent;
    public boolean hasMoveEvent;
    public int moveDestination;
    public int requiredMinPeople;
    
    public AreaTrigger(int startX, int startY, int endX, int endY, int count) {
        // Tile bounds become pixels: with realTilesize 32, tiles 2 to 3 cover pixels 64 to 127.
        this.startX = startX * Game.realTilesize;
        this.startY = startY * Game.realTilesize;
        this.endX = (endX + 1) * Game.realTilesize - 1;
        this.endY = (endY + 1) * Game.realTilesize - 1;
        this.count = count;
        active = false;
        repeatable = true;
        reset = true;
        setEvent = false;
        requiredMinPeople = 1;
    }

    public boolean isHit(int x, int y) {
        // endX and endY are the last pixels of the end tile and count as a hit.
        if ((x >= startX) && (y >= startY) && (x <= endX) && (y <= endY)) {
            return true;
        }
        return false;
    }

    public void setActive(boolean isActive) {
        active = isActive;
        if (event != null) {
            int precheckResult = event.runPrecheck();
            // The flag is cleared on every call, so deactivating the area also removes its move
            // marking.
            hasMoveEvent = false;
            // bit 2 of the precheck result marks a move event
            if (((precheckResult & 2) > 0) && active){
                hasMoveEvent = true;
                moveDestination = event.moveDestination;
                int showDirectionalIndicatorInDirection = -1;
                // The edge checks run in order and later ones overwrite earlier ones: bottom wins
                // over right, right over top, and top over left.
                if (startX/Game.realTilesize == 0) {
                    showDirectionalIndicatorInDirection = 2;
                }
                if (startY/Game.realTilesize == 0) {
                    showDirectionalIndicatorInDirection = 0;
                }
                if (endX/Game.realTilesize == Game.bm.width-1) {
                    showDirectionalIndicatorInDirection = 3;
                }
                if (endY/Game.realTilesize == Game.bm.height-1) {
                    showDirectionalIndicatorInDirection = 1;
                }
                if (showDirectionalIndicatorInDirection >= 0) {
                    GameObjectDirectionArrow arrow = new GameObjectDirectionArrow((startX+endX)/2, (startY+endY)/2, showDirectionalIndicatorInDirection);
                    Game.gom.addNewGroundObject(arrow);
                }
            }
        }
    }

    public void setEventForArea(int eventNumber) {
        setEventForArea(eventNumber, true);
    }

    public void setEventForArea(int eventNumber, boolean repeatable) {
        setEvent = true;
        this.repeatable = repeatable;
        // The search does not stop at a match, so the last matching row wins; with no match, event
        // stays as it was.
        for (int i=0; i<GameDesignEvents.events.length; i++) {
            if (GameDesignEvents.events[i][0] == eventNumber) {
                event = new EventQueue(GameDesignEvents.events[i], 1, (startX+endX)/2, (startY+endY)/2, false);
            }
        }
        boolean activeOnStart = true;
        // Index is 150 + area * 7 + count; area 2, trigger 3 gives 167. A non-repeatable area that
        // has already fired starts inactive.
        if (Game.gtm.getGameTrigger(150 + (Game.area*AreaTriggerManager.MAX_AREA_TRIGGERS) + count)) {
            if (repeatable == false) {
                activeOnStart = false;
            }
        }
        setActive(activeOnStart);

    }

    public void setRequiredPeopleForArea(int requiredMinPeople) {
        this.requiredMinPeople = requiredMinPeople;
    }

}
