package com.hg.framework.manager;

/**
 * An ad service behind AdManager, one instance per module id. It reports through the
 * AdManager.fire* methods.
 */
public interface AdBackend {

	public void requestAd();

	public void startRemoveAdButtonAnimation();

	public void stopRemoveAdButtonAnimation(boolean showButton);

	public void dispose();
}
