package com.hg.framework.manager;

/**
 * Why an ad request failed.
 */
public enum AdError {
	/** The backend has no place to show the ad, e.g. no ad layout is set. */
	NO_AD_SPACE,
}
