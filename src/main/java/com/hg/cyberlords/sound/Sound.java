/*
 * Keeps one flat int table of sound properties, six ints per sound, and passes playback, volume
 * and option calls to an AndroidSound engine that init creates. readSoundTable must run first: it
 * allocates the table for 38 sounds and then calls GameDesignSound.setSounds(). play, stop and
 * stopAll do nothing while the engine is null. playingSound and playingGroup record the last sound
 * that play started, and stop or stopAll clear them. onSoundFinished chains a finished sound to
 * its next sound, or to a random loop of the background group. At most eight SFX play at once, and
 * most errors go to HG.handleError.
 */
package com.hg.cyberlords.sound;

import com.hg.cyberlords.HG;
import com.hg.cyberlords.game.GameDesignSound;
import com.hg.cyberlords.util.Util;
import com.hg.framework.FrameworkWrapper;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * Backend-independent entry point for the sound engine of the game.
 */
public final class Sound {

	/**
	 * Bits kept in each sound's PROPERTY_FLAGS slot. They are set with |= and cleared with &= ~,
	 * so the other bits stay unchanged.
	 */
	public static final int FLAG_PREFETCH 		= 1 << 0;
	public static final int FLAG_REQUESTED 	= 1 << 1;
	public static final int FLAG_PAUSED 	 	= 1 << 2;
	public static final int FLAG_PLAYING 	 	= 1 << 3;
	public static final int FLAG_KEEPED		= 1 << 4; 
	public static final int FLAG_MUSIC			= 1 << 4;
	public static final int FLAG_SOUND			= 1 << 5;
	/**
	 * play compares the masked flags with this value, so the test only passes when both bits are
	 * set.
	 */
	public static final int FLAG_SOUND_AND_MUSIC = FLAG_SOUND | FLAG_MUSIC;
	
	/**
	 * Values of PROPERTY_KIND. Only KIND_SFX counts toward the eight-sound limit in play. A loop
	 * or jingle with no next sound leads to a random background loop in onSoundFinished.
	 */
	public static final int KIND_SFX = 0;
	public static final int KIND_LOOP = 1;
	public static final int KIND_JINGLE = 2;
	
	/*
	 Each set of sound properties (and count of properties) used to describe a sound.
	 */
	public static final int PROPERTY_KIND 		= 0;
	/**
	 * Property p of sound id is stored at id * PROPERTY_COUNT + p. For example, the flags of sound
	 * 3 are at 3 * 6 + 4 = 22.
	 */
	public static final int PROPERTY_GROUP 		= 1;
	public static final int PROPERTY_RESOURCE	= 2;
	public static final int PROPERTY_NEXT		= 3;
	public static final int PROPERTY_FLAGS		= 4;
	public static final int PROPERTY_PRIORITY	= 5;
	public static final int PROPERTY_COUNT		= 6;
	
	/**
	 * NEXT_NONE in PROPERTY_NEXT means the sound has no follow-up. setSound resets every sound it
	 * writes to this value.
	 */
	public static final int NEXT_NONE 		= -1;
	public static final int NEXT_LOOP 		= 9999;
	
	/** Length of the sound queue */
	private static final int QUEUELENGTH = 20;
	
	/**
	 * Column indexes into each soundQueue row. QUEUE_MAX_PROPS is the row width.
	 */
	private static final int QUEUE_SOUND_ID = 0;
	private static final int QUEUE_SOUND_TIMER = 1;
	private static final int QUEUE_MAX_PROPS = 2;
	private static final int QUEUE_MAX_TICKS_LIFE = 2;
		
	/**
	 * Closed and set to null after init, loadSounds and a successful play.
	 */
	private static DataInputStream psIn;
	private static int currentPackedSound = -1;
	/**
	 * Filled by readSoundTable. soundCount bounds the valid sound ids, and soundTimeout gets one
	 * entry per sound.
	 */
	protected static int[] 	soundTable;
	protected static long[] soundTimeout;
	protected static int soundCount;
	/**
	 * A value of -1 means no background group. setBackgroundLoopGroup sets it, and so does
	 * onSoundFinished when the next sound is a loop.
	 */
	private static int backgroundGroup = -1;
	
	/** Contains the sound id of the requested sound.
	 * Elements:
	 * 0 - soundId
	 * 1 - remaining ticks, decremented per update
	 * */
	private static int[][] soundQueue;
	
	/**
	 * Hold only the most recently started sound, even when several sounds play at once.
	 */
	private static int playingSound = -1; 
	private static int playingGroup = -1; 
	private static int lastPlayingLoop = -1;
	
	/**
	 * Null until init. loadSounds, updateOptions, updateOptionsVolume and updateVolume call it
	 * without a null check, so init must come first.
	 */
	private static ISound soundEngine;
	
	private static long frameTimeout = -1;
	
	/**
	 * Returns the group of the background loop.
	 * @return the group id or -1 if no background group is set.
	 */
	public static int getBackgroundLoopGroup() {
		return backgroundGroup;
	}
	
	public static int getLastPlayingLoop() {
		return lastPlayingLoop;
	}
	
	public static int getPlayingGroup() {
		return playingGroup;
	}
	public static int getPlayingSound() {
		return playingSound;
	}
	
	/**
	 * Called when a sound ends. stop() runs first, so playingSound and playingGroup are -1 before
	 * any follow-up starts. A loop or jingle without a next sound is followed by a random loop of
	 * the background group.
	 */
	protected static void onSoundFinished(int soundId) {
		int offset = soundId * PROPERTY_COUNT;
		stop(soundId);
		if ((soundTable[offset + PROPERTY_KIND] == KIND_LOOP || soundTable[offset + PROPERTY_KIND] == KIND_JINGLE)
				&& soundTable[offset + PROPERTY_NEXT] == NEXT_NONE) {
			// play random looping sound if not replaced by next sound
			playRandom(getBackgroundLoopGroup());
		}
		if (soundTable[offset + PROPERTY_NEXT] != NEXT_NONE) {
			//get next Sound ID and sound group id
			int nextSoundId = soundTable[offset + PROPERTY_NEXT];
			int offset_ns = nextSoundId * PROPERTY_COUNT;
			int nextGroup = soundTable[offset_ns + PROPERTY_GROUP];
			// A loop that follows becomes the new background group. When that loop later ends with
			// no next sound, playRandom then picks from its group. Example: jingle 5 with next 7,
			// a loop in group 2. Sound 5 is stopped, backgroundGroup becomes 2, and 7 plays.
			if (soundTable[offset_ns + PROPERTY_KIND] == KIND_LOOP) {
				//set it as bg-looping sound
				backgroundGroup = nextGroup;
			}
			play(nextSoundId);
		}
	}
	
	/**
	 * Reads the PROPERTY_RESOURCE slot of the given sound.
	 */
	protected static int getSoundResource(int index) throws IOException {
        return soundTable[index * PROPERTY_COUNT + PROPERTY_RESOURCE];
	}

    protected static byte[] getSoundData(int nextId) throws IOException {
	    return null;
	}

	/**
	 * mute and resume only forward to the engine. Any throwable is reported instead of propagated.
	 */
	public static final void mute() {
		try{
		if( soundEngine != null) {
			soundEngine.mute();
		}
		} catch (Throwable th) {
			HG.handleError(th, "Sound.mute()");
		}
	}

	public static final void resume() {
		try{
		if( soundEngine != null) {
			soundEngine.resume();
		}
		} catch (Throwable th) {
			HG.handleError(th, "Sound.resume()");
		}
	}

	/**
	 * Initialisiert die Soundengine
	 */
	public static void init() {
		try{
			// The queue has 20 slots, each holding an id and a timer, and every slot is marked
			// empty (-1). Calling init again replaces the engine and discards the queue.
			soundQueue = new int[QUEUELENGTH][QUEUE_MAX_PROPS];
			clearQueue();
			soundEngine = new AndroidSound();
		    if( psIn != null) {
				psIn.close();
				psIn = null;
			}
		} catch( Throwable th) {
			HG.handleError( th, "Sound.init()");
		}
	}	

	public static boolean isSoundPlaying(int soundId) {
		int offset = soundId * PROPERTY_COUNT;
		// There is no bounds check, so soundId must be below soundCount. The > 0 test works
		// because FLAG_PLAYING is a positive bit.
		return (soundTable[offset + PROPERTY_FLAGS] & FLAG_PLAYING) > 0;
	}
	
	/**
	 * Lädt alle Sounds über die Soundengine
	 */
	public static void loadSounds()	{
		try{
			soundEngine.loadSounds();
			if (psIn != null){
				psIn.close();
				psIn = null;
			}
		} catch( Throwable th) {
			HG.handleError( th, "loadSounds()");
		}			
	}	

	public static void updateOptions() {
		soundEngine.updateOptions();
	}
	
	public static void updateSounds() {
	}	
	
	/**
	 * Writes kind, resource and group, and resets next to NEXT_NONE, so setSoundNext must follow
	 * setSound for the same id. Loops lose FLAG_PREFETCH, so requestSound no longer changes them.
	 * Flags and priority are otherwise left as they were.
	 */
	public static void setSound( int id, int type, int resource, int group) {
		int[] 
		      dest = soundTable;
		int offset = id * PROPERTY_COUNT;

        dest[offset + PROPERTY_KIND] = type;
        dest[offset + PROPERTY_RESOURCE] = resource;
        dest[offset + PROPERTY_GROUP] = group;
        dest[offset + PROPERTY_NEXT] = NEXT_NONE;
        if (type == KIND_LOOP) setSoundPrefetch(id, false);
	}
	
	public static void setSoundPrefetch( int id, boolean prefetch) {
        if (prefetch) {
            soundTable[id * PROPERTY_COUNT + PROPERTY_FLAGS] |= FLAG_PREFETCH;
        } else {
            soundTable[id * PROPERTY_COUNT + PROPERTY_FLAGS] &= ~FLAG_PREFETCH;
        }
	}
	
	/**
	 * Sets only PROPERTY_PRIORITY. play and updateQueue compare this value.
	 */
	public static void setSoundProperty( int id, int priority) {
		int offset = id * PROPERTY_COUNT;

        soundTable[offset + PROPERTY_PRIORITY] = priority;
	}
	
	public static void setSoundNext(int id, int nextId) {
		int offset = id * PROPERTY_COUNT;
		soundTable[offset + PROPERTY_NEXT] = nextId;
	}

	/**
	 * Clears FLAG_REQUESTED of every sound; FLAG_PREFETCH stays, so the sounds can be requested
	 * again.
	 */
	public static void resetSoundRequests() {
		int id = soundCount;
		while( --id >= 0 ) {
            soundTable[(id * PROPERTY_COUNT) + PROPERTY_FLAGS] &= ~FLAG_REQUESTED;
		}
	}
	
	public static void requestSound( int id) {
		requestSound( id, true);
	}
	
	/**
	 * Ids outside 0 to soundCount - 1 are ignored. Only sounds with FLAG_PREFETCH change:
	 * addressed sets FLAG_REQUESTED, and false clears it.
	 */
	public static void requestSound( int id, boolean addressed) {
		if( id < 0 || id >= soundCount ) {
			return;
		}

		int[] data = soundTable;

        if( (data[id * PROPERTY_COUNT + PROPERTY_FLAGS] & FLAG_PREFETCH) != 0) {
        	if (addressed) {
                data[id * PROPERTY_COUNT + PROPERTY_FLAGS] |= FLAG_REQUESTED;
            } else {
                data[id * PROPERTY_COUNT + PROPERTY_FLAGS] &= ~FLAG_REQUESTED;
            }    	
        }
	}
	
	/**
	 * A negative group is ignored. Each sound whose group matches is requested with addressed set
	 * to true.
	 */
	public static void requestSoundGroup( int group) {
		if( group < 0 ) {
			return;
		}

        for ( int id = 0; id < soundCount; id++ ) {
			if( soundTable[(id * PROPERTY_COUNT) + PROPERTY_GROUP] == group ) {
				requestSound( id);
			}
		}	
	}
	
	public static final void play( int id) {
		try{
		if( soundEngine != null) {
			int offset = id * PROPERTY_COUNT;
            if ((soundTable[offset + PROPERTY_FLAGS] & FLAG_SOUND_AND_MUSIC) != FLAG_SOUND_AND_MUSIC) {
                if(soundTable[offset + PROPERTY_KIND] != KIND_SFX) HG.getOption(4, FrameworkWrapper.getActivity());
                if(soundTable[offset + PROPERTY_KIND] == KIND_SFX) HG.getOption(5, FrameworkWrapper.getActivity());
			}

            // A sound that is already flagged as playing is not restarted, and playingSound stays
            // unchanged.
            if( (soundTable[offset + PROPERTY_FLAGS] & FLAG_PLAYING) > 0 ) {
				return;
			}
		
			// Do not play to many sounds
			if (soundTable[offset + PROPERTY_KIND] == KIND_SFX) { 
				
				int soundsPlaying = 0;
				int lowestPrioID = -1;
				for (int i = 0; i < soundCount; i++) {
					int temp_offset = i * PROPERTY_COUNT;
					if ((soundTable[temp_offset + PROPERTY_FLAGS] & FLAG_PLAYING) > 0
							&& soundTable[temp_offset + PROPERTY_KIND] == KIND_SFX) {
						soundsPlaying++;
						if (lowestPrioID == -1
							|| soundTable[temp_offset + PROPERTY_PRIORITY] < soundTable[lowestPrioID * PROPERTY_COUNT + PROPERTY_PRIORITY]) {
							lowestPrioID = i;
						}
					}
				}
				if (soundsPlaying >= 8) { //already the maximum on SFX's
					return;
				}
			}	
			soundEngine.prefetch(id); 	
			soundEngine.play(id);
			if( psIn != null) {
				psIn.close();
				psIn = null;
			}
			// These are updated only after the engine was asked to play.
			playingSound = id;
			playingGroup = soundTable[offset + PROPERTY_GROUP];
		}
		} catch (Throwable th) {
			HG.handleError(th, "Sound.play(" + id + ")");
		}
	}
	
	/**
	 * Clears playingSound and playingGroup whatever id was stopped.
	 */
	public static final void stop( int id) {
		if( soundEngine != null) {
			soundEngine.stop(id);	
			playingSound = -1;
			playingGroup = -1;
		}	
	}
	
	public static final void stopAll() {
		if( soundEngine != null) {
			for (int i = 0; i < soundCount; i++) {
				int offset = i * PROPERTY_COUNT;
				// Also stops sounds that the engine reports as playing even though FLAG_PLAYING is
				// not set.
				if ((soundTable[offset + PROPERTY_FLAGS] & FLAG_PLAYING) > 0
					|| (AndroidSound.sounds[i] != null && AndroidSound.sounds[i].isPlaying()) 
					) {
					soundEngine.stop(i);
				}
			}
			
			playingSound = -1;
			playingGroup = -1;
		}
	}
	
	public static final void readSoundTable() {
		// A fixed count of 38 sounds, which gives 38 * 6 = 228 table ints.
		soundCount = 38;
		soundTable = new int[soundCount * PROPERTY_COUNT];
		soundTimeout = new long[soundCount];
	    GameDesignSound.setSounds();
	}
	
	/**
	 * Clears PLAYING and PAUSED on the same 38 entries. Does nothing before readSoundTable has
	 * run.
	 */
	public static final void removePlayingFlags() {
		if (soundTable == null) return;
		
		for (int i = 0; i < 38; i++) {
			soundTable[i * PROPERTY_COUNT + PROPERTY_FLAGS] &= ~FLAG_PLAYING;
			soundTable[i * PROPERTY_COUNT + PROPERTY_FLAGS] &= ~FLAG_PAUSED;
		}
	}
	
	public static void setLastPlayingLoop(int id) {
		lastPlayingLoop = id;
	}
	
 	public static void setBackgroundLoopGroup(int groupId) {
	    setBackgroundLoopGroup(groupId, true);
 	}

 	public static void setBackgroundLoopGroup( int groupId, boolean autoPlay) {
 		// Everything is stopped before the group changes. With autoPlay and a group other than -1,
 		// a random loop of the group starts at once.
 		stopAll();
 		System.out.println("==>>>> GROUP:" + groupId);
 		backgroundGroup = groupId;
 		if (backgroundGroup != -1 && autoPlay) {
 			playRandom(backgroundGroup);			
 		}
 	}
 	
 	/**
 	 * Each soundGroups row holds the group id in column 0, followed by sound ids. If several rows
 	 * match, the last one wins. The + 1 keeps column 0 from being chosen: for a row {3, 10, 11,
 	 * 12}, length is 3 and the pick is one of 10, 11 or 12.
 	 */
 	public static final void playRandom( int groupId) {
 		int length = 0;
 		int adress = 0;
 		int id;
 		for (int i = 0; i < GameDesignSound.soundGroups.length; i++) {
 			if (GameDesignSound.soundGroups[i][0] == groupId) {
 				length = GameDesignSound.soundGroups[i].length-1;
 				adress = i;
 			}
 		}
 		
 		if( length > 0 ) {
 			id = Util.random(length)+1;
 			play(GameDesignSound.soundGroups[adress][id]);
 			setLastPlayingLoop(GameDesignSound.soundGroups[adress][id]);
 		} else {
 			// group not found: play the fallback background sound
 			play(2);
 			setLastPlayingLoop(2);
 		}
 	}
 	
 	/**
	 * Spielt den Klang sofort ab, sofern eine Soundengine vorhanden ist
	 * @param id
	 */
	public static void queueSound(int id) {
		// soundQueue is left untouched, so sounds passed here never reach updateQueue.
		if( soundEngine != null) {
			play(id);
		}
	}
	
	/**
	 * Only the ids are reset. Timers keep their old values.
	 */
	public static void clearQueue() {
		for (int i = 0; i < QUEUELENGTH; i++) {
			soundQueue[i][QUEUE_SOUND_ID] = -1;
		}
	}
	
	
	/**
	 * Each occupied slot's timer is decremented, and a slot whose timer drops to -1 is emptied.
	 * The remaining slots compete on the priority value read at their index, and the strict >
	 * gives ties to the earliest slot. The winner is played and emptied. Nothing plays unless some
	 * priority is 0 or greater.
	 */
	public static void updateQueue() {
		if( soundEngine != null) {
			int maxPriority = -1;
			int maxPriorityID = -1; 
			for (int i = 0; i < QUEUELENGTH; i++) {
				if (soundQueue[i][QUEUE_SOUND_ID] >= 0) {
					soundQueue[i][QUEUE_SOUND_TIMER]--;
					if (soundQueue[i][QUEUE_SOUND_TIMER] == -1) {
						soundQueue[i][QUEUE_SOUND_ID] = -1; /* Remove from queue */
					} else {
						int prio = soundTable[i * PROPERTY_COUNT + PROPERTY_PRIORITY];
						if (prio > maxPriority) {
							maxPriority = prio;
							maxPriorityID = i;
						}
					}
				}
			}
			if (maxPriority >= 0) {
				play(soundQueue[maxPriorityID][QUEUE_SOUND_ID]);					
				soundQueue[maxPriorityID][QUEUE_SOUND_ID] = -1;
			}
		}				
	}
	
	/**
	 * Updates Volume of an options key
	 * @param option_key
	 * @param id index of sound
	 */
	public static void updateOptionsVolume(int option_key, int id) {
		// Like updateVolume, this forwards directly to the engine and needs init first.
		soundEngine.updateOptionsVolume(option_key, id);
	}
	
	public static void updateVolume(int soundId, float volume) {
		soundEngine.updateVolume(soundId, volume);
	}
  
} /* class: Sound */
