/*
 * Stand-in for com.admob.android.ads.AdView of the AdMob Android SDK (not shipped with this
 * project). Only what com.hg.cyberlords.AdListener uses: the ad view is a view whose background
 * the listener sets.
 */
package com.admob.android.ads;

import android.content.Context;
import android.widget.RelativeLayout;

public class AdView extends RelativeLayout {

	public AdView(Context context) {
		super(context);
	}
}
