package com.hg.android;

import android.content.Context;

/**
 * Keeps the application context for the platform classes that have no activity at hand.
 */
public class Configuration {

	private static Context context;

	private Configuration() {
	}

	/**
	 * Called once an activity exists; a later call replaces the context.
	 */
	public static void init(Context ctx) {
		context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
	}

	/**
	 * The application context given to init, or null before the first init.
	 */
	public static Context getContext() {
		return context;
	}
}
