/*
 * Routes AdMob's four ad callbacks to two handlers: a failed fetch, whether first or refreshed,
 * sets the banner background to the stored drawable, and a received ad paints it black.
 */
package com.hg.cyberlords;

import android.graphics.Color;
import android.graphics.drawable.Drawable;

import com.admob.android.ads.AdView;
import com.admob.android.ads.SimpleAdListener;

public class AdListener extends SimpleAdListener {
	/**
	 * Background applied by the failure handler; nothing in this class assigns it.
	 */
	Drawable bannerBackground;
	
	@Override
	public void onFailedToReceiveAd(AdView ad) {
		onFailed(ad);
	}
	
	@Override
	public void onFailedToReceiveRefreshedAd(AdView ad) {
		onFailed(ad);
	}
	
	@Override
	public void onReceiveAd(AdView ad) {
		onReceive(ad);
	}
	
	@Override
	public void onReceiveRefreshedAd(AdView ad) {
		onReceive(ad);
	}
	
	private void onFailed(AdView ad) {
		System.out.println("Failed");
		if (bannerBackground == null) {
			
		}
		ad.setBackgroundDrawable(bannerBackground);
	}
	
	private void onReceive(AdView ad) {
		System.out.println("Receive");
		ad.setBackgroundColor(Color.BLACK);
	}
	
}
