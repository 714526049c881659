/*
 * Process-wide singleton that counts animation steps and sends each new step number to the
 * registered listeners. The counter and the listener list are both guarded by the instance lock,
 * so listeners run while that lock is held.
 */
package com.hg.cyberlords;

import java.util.ArrayList;
import java.util.List;

public class AnimationController {
	
	private static AnimationController instance;
	private List<AnimationStepListener> listeners;
	private int step;
	
	public interface AnimationStepListener {
		public void nextAnimationStep(int step);
	}
	
	private AnimationController() {
		listeners = new ArrayList<AnimationController.AnimationStepListener>();
		step = 0;
	}
	
	public static AnimationController getInstance() {
		if (instance == null) {
			instance = new AnimationController();
		}
		return instance;
	}
	
	public int getCurrentStep() {
		return step;
	}
	
	/**
	 * The counter is incremented before notifying, so the first call delivers 1. Listeners are
	 * called in registration order on the caller's thread. stop() clears the listeners but keeps
	 * the count.
	 */
	public void nextStep() {
		synchronized (this) {
			step++;
			for (AnimationStepListener listener:listeners) {
				listener.nextAnimationStep(step);
			}
		}
	}
	
	public void register(AnimationStepListener aListener) {
		synchronized (this) {
			listeners.add(aListener);			
		}
	}
	
	public void stop() {
		synchronized (this) {
			listeners.clear();
		}
	}
	
	public void unregister(AnimationStepListener aListener) {
		synchronized (this) {
			listeners.remove(aListener);
		}
	}

}
