/*
 * Stand-in for com.admob.android.ads.SimpleAdListener of the AdMob Android SDK (not shipped with
 * this project): the ad callbacks that com.hg.cyberlords.AdListener overrides, doing nothing by
 * default.
 */
package com.admob.android.ads;

public class SimpleAdListener {

	public void onFailedToReceiveAd(AdView ad) {
	}

	public void onFailedToReceiveRefreshedAd(AdView ad) {
	}

	public void onReceiveAd(AdView ad) {
	}

	public void onReceiveRefreshedAd(AdView ad) {
	}
}
