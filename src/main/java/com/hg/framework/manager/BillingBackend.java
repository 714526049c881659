package com.hg.framework.manager;

/**
 * A store behind BillingManager, one instance per module id. It reports through the
 * BillingManager.fire* methods.
 */
public interface BillingBackend {

	public void requestInAppPurchaseSupported();

	public void requestItemInformation();

	public void requestRestorePurchases();

	public void requestPurchase(String itemName);
}
