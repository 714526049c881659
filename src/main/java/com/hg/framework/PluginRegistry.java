/*
 * Fans each host-activity lifecycle call and activity result out to every registered
 * IActivityLifecycleListener, in registration order. The listener list is the only state, and all
 * the static methods share it; a plugin must register before the events it needs to see.
 */
package com.hg.framework;

import android.content.Intent;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Hands the host activity's lifecycle events and activity results to the registered plugins, in
 * the order they registered.
 */
public class PluginRegistry {

	/**
	 * Each dispatch loop walks a snapshot, so a listener may register or unregister during a
	 * callback without breaking the loop; such a change only takes effect from the next event.
	 */
	private static final CopyOnWriteArrayList<IActivityLifecycleListener> lifecycleListeners =
			new CopyOnWriteArrayList<IActivityLifecycleListener>();

	private PluginRegistry() {
	}

	/**
	 * A listener registered twice is kept once.
	 */
	public static void registerActivityLifecycleListener(IActivityLifecycleListener listener) {
		if (listener != null) {
			// addIfAbsent compares with equals, so a listener equal to one already registered is
			// not added.
			lifecycleListeners.addIfAbsent(listener);
		}
	}

	public static void unregisterActivityLifecycleListener(IActivityLifecycleListener listener) {
		// Removing a listener that is not registered does nothing.
		lifecycleListeners.remove(listener);
	}

	public static void onActivityResult(int requestCode, int resultCode, Intent data) {
		for (IActivityLifecycleListener l : lifecycleListeners) {
			l.onActivityResult(requestCode, resultCode, data);
		}
	}

	public static void onPause() {
		for (IActivityLifecycleListener l : lifecycleListeners) {
			l.onPause();
		}
	}

	public static void onResume() {
		for (IActivityLifecycleListener l : lifecycleListeners) {
			l.onResume();
		}
	}

	public static void onStart() {
		for (IActivityLifecycleListener l : lifecycleListeners) {
			l.onStart();
		}
	}

	public static void onStop() {
		for (IActivityLifecycleListener l : lifecycleListeners) {
			l.onStop();
		}
	}

	public static void onRestart() {
		for (IActivityLifecycleListener l : lifecycleListeners) {
			l.onRestart();
		}
	}

	public static void onDestroy() {
		for (IActivityLifecycleListener l : lifecycleListeners) {
			l.onDestroy();
		}
	}
}
