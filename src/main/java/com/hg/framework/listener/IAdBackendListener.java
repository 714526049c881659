package com.hg.framework.listener;

import com.hg.framework.manager.AdError;

/**
 * Hears what an ad backend reports; id is the backend's module id. Register with
 * AdManager.registerBackendListener.
 */
public interface IAdBackendListener {

	public void onRequestAdSuccess(String id);

	public void onRequestAdFailure(String id, AdError error);

	public void onPresentAd(String id);

	public void onDismissAd(String id);

	public void onLeaveApplication(String id);

	public void onPressRemoveAdButton(String id);
}
