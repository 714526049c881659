/*
 * Holds up to seven AreaTriggers for the current area and fires their events. run counts the
 * heroes inside each active trigger that has an event and fires it once enough heroes are in, then
 * waits for the area to be emptied before it fires again. In key control mode it also checks the
 * selector and shows the destination text over move areas. checkAllAreaTriggers runs the same
 * hover check for a given point.
 */
package com.hg.cyberlords.game;

import com.hg.cyberlords.util.KeyHandler;
import com.hg.cyberlords.util.Language;

public class AreaTriggerManager {
    public static final int MAX_AREA_TRIGGERS = 7;
    public AreaTrigger areas[];

    public AreaTriggerManager(int maxEvents) {
        areas = new AreaTrigger[MAX_AREA_TRIGGERS];
    }

    public void addArea(int number, int startX, int startY, int endX, int endY) {
        AreaTrigger at = new AreaTrigger(startX, startY, endX, endY, number);
        // number must be 0 to 6; an earlier trigger with the same number is replaced.
        areas[number] = at;
    }

    public boolean checkAllAreaTriggers(int x, int y, boolean calledFromNonLoopingMethod) {
        if (calledFromNonLoopingMethod) {
            // Clearing the last hovered area lets the destination message show again for this
            // check.
            Game.lastHooveredArea = -1;
        }
        boolean result = false;
        for (int i=0; i<MAX_AREA_TRIGGERS; i++) {
            if (areas[i] != null) {
                // The |= operator keeps checking every area after the first hit instead of
                // stopping there.
                result |= checkAreaHit(i, x, y);
            }
        }
        return result;
    }

    public boolean checkAreaHit(int number, int x, int y) {
        boolean result = false;
        // The camera offset turns the screen coordinates into world pixels before the test.
        boolean hit = areas[number].isHit(x + Game.cameraX, y + Game.cameraY);
        if (hit && (areas[number].hasMoveEvent)) {
            // The message shows once per hover and only at minimum selector speed;
            // lastHooveredArea stops it from repeating every frame.
            if (Game.lastHooveredArea != number) {
                if (Game.selectorSpeed == Game.SELECTOR_SPEED_MIN) {		// show the destination of the move event
                    Game.lastHooveredArea = number;
                    Game.mm.createNewMessage(0);
                    Game.mm.addTxt(Language.get(43 + areas[number].moveDestination), 2, 1500);
                    Game.mm.finishNewMessage();
                }
            }
            result = true;
        }
        return result;
    }

    public void run(HeroCharacterRoster hcr) {
        boolean hasMoveEvent = false;
        for (int i=0; i<MAX_AREA_TRIGGERS; i++) {
            if ((areas[i] != null) && (areas[i].event != null)) {
                if (areas[i].active == true) {
                    int activeCount = 0;
                    for (int k=0; k<hcr.numberOfHeroes; k++) {
                        if (areas[i].isHit(hcr.activeHeroes[k].x, hcr.activeHeroes[k].y)) {
                            activeCount += 1;
                        }
                    }
                    // An area that no hero is in is re-armed, so a hero must leave and re-enter
                    // before it fires again.
                    if (activeCount == 0) {
                        areas[i].reset = true;
                    }
                    // FULL_GROUP is -1, so the first test always passes and the third requires
                    // every hero inside. With three heroes and two inside, a minimum of 1 fires
                    // but FULL_GROUP does not.
                    if ((activeCount >= areas[i].requiredMinPeople) &&
                            (areas[i].reset == true) &&
                            ((areas[i].requiredMinPeople != AreaTrigger.FULL_GROUP) || (activeCount >= Game.hcr.numberOfHeroes))) {
                        if (areas[i].repeatable == false) {
                            // A non-repeatable trigger is saved under the same index AreaTrigger
                            // checks on setup, so it stays off after reloading.
                            Game.gtm.setGameTrigger(150 + (Game.area*MAX_AREA_TRIGGERS) + i);
                            areas[i].active = false;
                        }
                        areas[i].event.run();
                        areas[i].reset = false;
                    }
                    if (KeyHandler.getControlMode() == KeyHandler.CONTROL_MODE_KEYS) {
                        hasMoveEvent |= checkAreaHit(i, Game.selectorX, Game.selectorY);
                    }
                }
            }
        }
        // The hover state is cleared when the selector is over no move area, so the message can
        // show again on the next hover.
        if ((KeyHandler.getControlMode() == KeyHandler.CONTROL_MODE_KEYS) && (hasMoveEvent == false)) {
            Game.lastHooveredArea = -1;
        }
    }
}
