/*
 * Stand-in for the billing store behind com.hg.framework.manager.BillingManager (the real store is
 * not part of this project). It answers unpaid: in-app purchases are supported, no purchase is
 * restored and every purchase fails with BillingError.PAYMENT_FAILED. Nothing in the main code
 * sets it paid; only test code may switch the paid field (then purchases succeed and are
 * restored). Answers come at once, on the caller's thread.
 */
package com.hg.framework.standin;

import com.hg.framework.manager.BillingBackend;
import com.hg.framework.manager.BillingManager;
import com.hg.framework.manager.billing.BillingError;

import java.util.LinkedHashSet;
import java.util.Set;

public class BillingStoreStandIn implements BillingBackend {

	private static boolean paid = false;

	/** Items bought while paid, restored while paid. */
	private static final Set<String> bought = new LinkedHashSet<String>();

	private final String id;

	public BillingStoreStandIn(String id) {
		this.id = id;
	}

	@Override
	public void requestInAppPurchaseSupported() {
		BillingManager.fireOnInAppPurchaseSupported(id, true);
	}

	/** The stand-in has no catalogue: the information is complete at once. */
	@Override
	public void requestItemInformation() {
		BillingManager.fireOnReceivedItemInformation(id);
	}

	@Override
	public void requestRestorePurchases() {
		String[] restored;
		synchronized (BillingStoreStandIn.class) {
			restored = paid ? bought.toArray(new String[0]) : new String[0];
		}
		for (String item : restored) {
			BillingManager.fireOnTransactionRestored(id, item, 0);
		}
	}

	@Override
	public void requestPurchase(String itemName) {
		boolean success;
		synchronized (BillingStoreStandIn.class) {
			success = paid;
			if (paid) {
				bought.add(itemName);
			}
		}
		if (success) {
			BillingManager.fireOnRequestPurchaseSuccess(id, itemName, 0);
		} else {
			BillingManager.fireOnRequestPurchaseFailure(id, itemName, BillingError.PAYMENT_FAILED);
		}
	}
}
