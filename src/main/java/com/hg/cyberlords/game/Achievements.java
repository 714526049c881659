/*
 * Tracks progress on a fixed table of achievements and turns the first completion of each into a
 * queued dialog trigger. add raises an item's progress; when it reaches the item's maximum the
 * item is marked achieved. Only the first time does it queue a trigger and save the achievements.
 * run later opens one queued dialog per call, and only while no option selection or message is on
 * screen. updateScore recomputes the earned and possible totals from the same table.
 */
package com.hg.cyberlords.game;

import com.hg.j2me.lcdui.Graphics;

import java.util.Vector;

public class Achievements {

    // Offset added to an achievement kind to get its dialog trigger
    public static final int ADDITIONAL_OFFSET_FOR_DIALOGS = 150;
    public static final int ACHIEVEMENT_WINNER          = 0;
    public static final int ACHIEVEMENT_CYBERLORD       = 1;
    public static final int ACHIEVEMENT_KILLER_1        = 2;
    public static final int ACHIEVEMENT_KILLER_2        = 3;
    public static final int ACHIEVEMENT_KILLER_3        = 4;
    public static final int ACHIEVEMENT_SIDE_QUEST_RIOTS_DEN = 5;
    public static final int ACHIEVEMENT_SIDE_QUEST_DPC  = 6;
    public static final int ACHIEVEMENT_MINES           = 7;
    public static final int ACHIEVEMENT_AUTO_GUNS       = 8;
    public static final int ACHIEVEMENT_SNEAK_ATTACK    = 9;
    public static final int ACHIEVEMENT_MANIPULATE      = 10;
    public static final int ACHIEVEMENT_MEDIKITS        = 11;
    public static final int ACHIEVEMENT_INVISIBLE       = 12;
    public static final int ACHIEVEMENT_SLOT_FULL       = 13;
    public static final int ACHIEVEMENT_ALL_UPGRADES    = 14;
    public static final int ACHIEVEMENT_ALL_SLOTS_FULL  = 15;
    public static final int ACHIEVEMENT_SALESMAN        = 16;
    public static final int ACHIEVEMENT_OBJECTS_SEARCHED = 17;
    public static final int ACHIEVEMENT_RESTED          = 18;

    /**
     * Every index from 0 to this value minus one must be filled in the constructor, because add
     * and updateScore dereference slots without null checks.
     */
    public static final int ACHIEVEMENT_MAX_ACHIEVEMENTS = 19;

    public int totalScore;
    public int maxTotalScore;


    public AchievementItem[] achievements;
    public Vector achievementsTriggerQueue;

    public Achievements() {
        achievements = new AchievementItem[ACHIEVEMENT_MAX_ACHIEVEMENTS];
        achievements[ACHIEVEMENT_WINNER]					= new AchievementItem(ACHIEVEMENT_WINNER,					1, 10, false);
        achievements[ACHIEVEMENT_CYBERLORD]          		= new AchievementItem(ACHIEVEMENT_CYBERLORD,          		1, 25, false);

        achievements[ACHIEVEMENT_KILLER_1]         			= new AchievementItem(ACHIEVEMENT_KILLER_1,         		50, 5, false);
        achievements[ACHIEVEMENT_KILLER_2]         			= new AchievementItem(ACHIEVEMENT_KILLER_2,         		500, 10, false);
        achievements[ACHIEVEMENT_KILLER_3]             		= new AchievementItem(ACHIEVEMENT_KILLER_3,            		1000, 20, false);

        achievements[ACHIEVEMENT_SIDE_QUEST_RIOTS_DEN]		= new AchievementItem(ACHIEVEMENT_SIDE_QUEST_RIOTS_DEN,		1, 5, false);
        achievements[ACHIEVEMENT_SIDE_QUEST_DPC]            = new AchievementItem(ACHIEVEMENT_SIDE_QUEST_DPC,           1, 10, false);
        achievements[ACHIEVEMENT_MINES]                     = new AchievementItem(ACHIEVEMENT_MINES,                    10, 10, false);
        achievements[ACHIEVEMENT_AUTO_GUNS]                 = new AchievementItem(ACHIEVEMENT_AUTO_GUNS,                10, 10, false);

        achievements[ACHIEVEMENT_SNEAK_ATTACK]				= new AchievementItem(ACHIEVEMENT_SNEAK_ATTACK,				25, 10, false);
        achievements[ACHIEVEMENT_MANIPULATE]                = new AchievementItem(ACHIEVEMENT_MANIPULATE,               10, 10, false);
        achievements[ACHIEVEMENT_MEDIKITS]                  = new AchievementItem(ACHIEVEMENT_MEDIKITS,                 25, 10, false);
        achievements[ACHIEVEMENT_INVISIBLE]                 = new AchievementItem(ACHIEVEMENT_INVISIBLE,                300, 10, false);

        achievements[ACHIEVEMENT_SLOT_FULL]					= new AchievementItem(ACHIEVEMENT_SLOT_FULL, 				1, 5, false);
        achievements[ACHIEVEMENT_ALL_UPGRADES]				= new AchievementItem(ACHIEVEMENT_ALL_UPGRADES,				12, 20, true);

        achievements[ACHIEVEMENT_ALL_SLOTS_FULL]			= new AchievementItem(ACHIEVEMENT_ALL_SLOTS_FULL,			1, 10, false);
        achievements[ACHIEVEMENT_SALESMAN]					= new AchievementItem(ACHIEVEMENT_SALESMAN,					2500, 10, false);

        achievements[ACHIEVEMENT_OBJECTS_SEARCHED]          = new AchievementItem(ACHIEVEMENT_OBJECTS_SEARCHED,			10, 5, false);
        achievements[ACHIEVEMENT_RESTED]					= new AchievementItem(ACHIEVEMENT_RESTED,					3, 5, false);

        achievementsTriggerQueue = new Vector();
    }

    public void add(int kind, int ammount) {
        achievements[kind].add(ammount);
        // The test uses >=, so overshooting the maximum still completes the item, and isAchieved
        // is set again on each later add.
        if (achievements[kind].getAmmount() >= achievements[kind].getMaxAmmount()) {
            achievements[kind].isAchieved = true;
            // wasShown limits the dialog and the save to the first completion, however often add
            // is called afterwards.
            if (achievements[kind].wasShown == false) {
                addAchievementTriggerToQueue(achievements[kind].kind + ADDITIONAL_OFFSET_FOR_DIALOGS);
                achievements[kind].wasShown = true;
                SaveGameManager.writeAchievements();
            }

        }
    }

    public void addAchievementTriggerToQueue(int trigger) {
        boolean alreadyInQueue = false;
        // The scan does not stop at a match, and a trigger already waiting is not added again, so
        // a dialog is queued at most once while it is pending.
        for (int i = 0; i < achievementsTriggerQueue.size(); i++) {
            if (trigger == ((Integer)achievementsTriggerQueue.elementAt(i)).intValue()) {
                alreadyInQueue = true;
            }
        }
        if (alreadyInQueue == false) {
            achievementsTriggerQueue.addElement(new Integer(trigger));
        }
    }

    public void draw(Graphics g) {
    }

    public void run() {
        // Triggers wait while the game is in message option select mode or any message is showing,
        // so a dialog never opens on top of one.
        if ((achievementsTriggerQueue.size() > 0) && (Game.messageOptionSelectMode == false) && !Game.mm.hasAnyMessage) {
            Integer trigger = (Integer) achievementsTriggerQueue.elementAt(0);
            // The dialog opens at the first active hero's position, so activeHeroes[0] must exist
            // when the queue is not empty.
            Game.hcr.startDialogScreen(trigger.intValue(), Game.hcr.activeHeroes[0].x, Game.hcr.activeHeroes[0].y);
            // Removing index 0 after starting the dialog gives first-in, first-out order, one
            // trigger per call.
            achievementsTriggerQueue.removeElementAt(0);
        }
    }

    public void updateScore() {
        // Both totals are reset first, so repeated calls do not add up. maxTotalScore counts every
        // item and totalScore counts only achieved ones.
        totalScore = 0;
        maxTotalScore = 0;
        for (int i=0; i<ACHIEVEMENT_MAX_ACHIEVEMENTS; i++) {
            maxTotalScore += achievements[i].score;
            if (achievements[i].isAchieved) {
                totalScore += achievements[i].score;
            }
        }
    }

}
