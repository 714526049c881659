package com.hg.framework.listener;

import com.hg.framework.manager.billing.BillingError;

/**
 * Hears what a billing backend reports; the first argument is the backend's module id. Register
 * with BillingManager.registerBackendListener.
 */
public interface IBillingBackendListener {

	public void onInAppPurchaseSupported(String id, boolean supported);

	/**
	 * One item of the store's catalogue, reported before onReceivedItemInformation.
	 */
	public void onCreateNativeItemInformation(String id, String itemName, String title, String price);

	/**
	 * The item information is complete.
	 */
	public void onReceivedItemInformation(String id);

	public void onRequestPurchaseSuccess(String id, String itemName, int purchaserUserId);

	public void onRequestPurchaseFailure(String id, String itemName, BillingError error);

	public void onTransactionRestored(String id, String itemName, int purchaserUserId);
}
