/*
 * Keeps one Display per MIDlet in a static table, created on the first getDisplay call; each
 * Display remembers the Canvas last passed to setCurrent and forwards vibration to the Android
 * vibrator service.
 */
package com.hg.j2me.lcdui;

import android.os.Vibrator;

import com.hg.j2me.J2MEActivity;
import com.hg.j2me.midlet.MIDlet;

import java.util.Hashtable;

public class Display {
	/* mapping midlet -> display instance */
	private static Hashtable<MIDlet, Display> displays = new Hashtable<MIDlet, Display>();
	
	static Display sharedInstance = null;
	private Canvas canvas = null;

	public static void clear() {
		displays.clear();
	}

	public static void clear(MIDlet m) {
		displays.remove(m);
	}

	/**
	 * Repeated calls with one MIDlet return the same instance until clear drops it.
	 */
	public static Display getDisplay(MIDlet m) {
		Display s = displays.get(m);
		if (s==null) {
			s= new Display();
			displays.put(m, s);
		}
		return s;
	}

	public void callSerially(Object r) {
		// TODO
	}

	public Canvas getCurrent() {
		return canvas;
	}

	public void setCurrent(Canvas nextCanvas) {
		canvas = nextCanvas;
	}
	
	/**
	 * Vibrator methods
	 */
	public boolean vibrate(int millis) {
		// A positive value vibrates for that many milliseconds; zero or less cancels vibration.
		if(millis>0) {
			((Vibrator)J2MEActivity.getInstance().getSystemService("vibrator")).vibrate(millis);
		} else {
			((Vibrator)J2MEActivity.getInstance().getSystemService("vibrator")).cancel();
		}
		return true;
	}

}
