package com.hg.framework.manager;

import android.util.Log;

import com.hg.framework.FrameworkWrapper;
import com.hg.framework.listener.IAdBackendListener;
import com.hg.framework.standin.AdServiceStandIn;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Banner ads: one backend per module id (the game uses "MyAds"), and the listeners that hear what
 * the backends report. The backend is the ad-service stand-in (stubs/).
 */
public class AdManager {

	/** Height of a standard banner in dp. */
	public static final int BANNER_HEIGHT_DP = 50;

	private static final ConcurrentHashMap<String, AdBackend> backends = new ConcurrentHashMap<String, AdBackend>();

	private static final CopyOnWriteArrayList<IAdBackendListener> listeners = new CopyOnWriteArrayList<IAdBackendListener>();

	private AdManager() {
	}

	/**
	 * Creates the backend for id; an id that has one keeps it.
	 */
	public static void init(String id) {
		if (!backends.containsKey(id)) {
			backends.put(id, new AdServiceStandIn(id));
		}
	}

	/**
	 * Frees the backend of id; its banner is removed.
	 */
	public static void dispose(String id) {
		AdBackend backend = backends.remove(id);
		if (backend != null) {
			backend.dispose();
		}
	}

	/**
	 * A listener registered twice hears each event once.
	 */
	public static void registerBackendListener(IAdBackendListener listener) {
		if (listener != null) {
			listeners.addIfAbsent(listener);
		}
	}

	/**
	 * The banner height in pixels on this display; it is known before init.
	 */
	public static int getAdHeight(String id) {
		return Math.round(BANNER_HEIGHT_DP * FrameworkWrapper.getDisplayMetrics().density);
	}

	public static void requestAd(String id) {
		AdBackend backend = getBackend(id);
		if (backend != null) {
			backend.requestAd();
		}
	}

	/**
	 * Shows that a remove-ads purchase is under way.
	 */
	public static void startRemoveAdButtonAnimation(String id) {
		AdBackend backend = getBackend(id);
		if (backend != null) {
			backend.startRemoveAdButtonAnimation();
		}
	}

	/**
	 * Ends the purchase animation; showButton false hides the remove-ads button.
	 */
	public static void stopRemoveAdButtonAnimation(String id, boolean showButton) {
		AdBackend backend = getBackend(id);
		if (backend != null) {
			backend.stopRemoveAdButtonAnimation(showButton);
		}
	}

	private static AdBackend getBackend(String id) {
		AdBackend backend = backends.get(id);
		if (backend == null) {
			Log.w("HG-Framework", "AdManager: no backend for " + id + ", call init first"); //$NON-NLS-1$ //$NON-NLS-2$
		}
		return backend;
	}

	// ===========================================================
	// Events from the backends
	// ===========================================================

	public static void fireOnRequestAdSuccess(String id) {
		for (IAdBackendListener l : listeners) {
			l.onRequestAdSuccess(id);
		}
	}

	public static void fireOnRequestAdFailure(String id, AdError error) {
		for (IAdBackendListener l : listeners) {
			l.onRequestAdFailure(id, error);
		}
	}

	public static void fireOnPresentAd(String id) {
		for (IAdBackendListener l : listeners) {
			l.onPresentAd(id);
		}
	}

	public static void fireOnDismissAd(String id) {
		for (IAdBackendListener l : listeners) {
			l.onDismissAd(id);
		}
	}

	public static void fireOnPressRemoveAdButton(String id) {
		for (IAdBackendListener l : listeners) {
			l.onPressRemoveAdButton(id);
		}
	}
}
