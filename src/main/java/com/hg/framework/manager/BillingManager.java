/*
 * Routes purchase requests from the game to a backend kept per module id, and fans the backend's
 * results back out to every registered listener. init(id) must run before the request calls for
 * that id; until then each request only logs a warning and does nothing. Listeners are shared by
 * all ids, so every event carries the id it concerns.
 */
package com.hg.framework.manager;

import android.util.Log;

import com.hg.framework.listener.IBillingBackendListener;
import com.hg.framework.manager.billing.BillingError;
import com.hg.framework.standin.BillingStoreStandIn;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * In-app purchases: one backend per module id (the game uses "MyBilling"), and the listeners that
 * hear what the backends report. The backend is the billing-store stand-in (stubs/).
 */
public class BillingManager {

	/**
	 * Maps a module id to its backend; init fills it and every request method reads it.
	 */
	private static final ConcurrentHashMap<String, BillingBackend> backends = new ConcurrentHashMap<String, BillingBackend>();

	/**
	 * Iterated as a snapshot, so listeners can unregister from inside a callback.
	 */
	private static final CopyOnWriteArrayList<IBillingBackendListener> listeners = new CopyOnWriteArrayList<IBillingBackendListener>();

	private BillingManager() {
	}

	/**
	 * Creates the backend for id; an id that has one keeps it.
	 */
	public static void init(String id) {
		// A second init for the same id keeps the existing backend, so no second instance is
		// created for it.
		if (!backends.containsKey(id)) {
			backends.put(id, new BillingStoreStandIn(id));
		}
	}

	/**
	 * A listener registered twice hears each event once.
	 */
	public static void registerBackendListener(IBillingBackendListener listener) {
		if (listener != null) {
			listeners.addIfAbsent(listener);
		}
	}

	public static void unregisterBackendListener(IBillingBackendListener listener) {
		// Unregistering an unknown or null listener is a no-op.
		listeners.remove(listener);
	}

	public static void requestInAppPurchaseSupported(String id) {
		BillingBackend backend = getBackend(id);
		if (backend != null) {
			backend.requestInAppPurchaseSupported();
		}
	}

	public static void requestItemInformation(String id) {
		BillingBackend backend = getBackend(id);
		if (backend != null) {
			backend.requestItemInformation();
		}
	}

	public static void requestRestorePurchases(String id) {
		BillingBackend backend = getBackend(id);
		if (backend != null) {
			backend.requestRestorePurchases();
		}
	}

	public static void requestPurchase(String id, String itemName) {
		BillingBackend backend = getBackend(id);
		if (backend != null) {
			backend.requestPurchase(itemName);
		}
	}

	/**
	 * Returns null, with a warning in the log, for an id that has no backend; callers then skip
	 * the request, and no listener hears about it.
	 */
	private static BillingBackend getBackend(String id) {
		BillingBackend backend = backends.get(id);
		if (backend == null) {
			Log.w("HG-Framework", "BillingManager: no backend for " + id + ", call init first"); //$NON-NLS-1$ //$NON-NLS-2$
		}
		return backend;
	}

	// ===========================================================
	// Events from the backends
	// ===========================================================

	public static void fireOnInAppPurchaseSupported(String id, boolean supported) {
		// Each fire method calls the listeners in registration order on the caller's thread and
		// passes the arguments through unchanged.
		for (IBillingBackendListener l : listeners) {
			l.onInAppPurchaseSupported(id, supported);
		}
	}

	public static void fireOnReceivedItemInformation(String id) {
		for (IBillingBackendListener l : listeners) {
			l.onReceivedItemInformation(id);
		}
	}

	public static void fireOnRequestPurchaseSuccess(String id, String itemName, int purchaserUserId) {
		for (IBillingBackendListener l : listeners) {
			l.onRequestPurchaseSuccess(id, itemName, purchaserUserId);
		}
	}

	public static void fireOnRequestPurchaseFailure(String id, String itemName, BillingError error) {
		for (IBillingBackendListener l : listeners) {
			l.onRequestPurchaseFailure(id, itemName, error);
		}
	}

	public static void fireOnTransactionRestored(String id, String itemName, int purchaserUserId) {
		for (IBillingBackendListener l : listeners) {
			l.onTransactionRestored(id, itemName, purchaserUserId);
		}
	}
}
