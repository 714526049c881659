/*
 * Checks small public helpers and callbacks: StoreCheck's toast, which appears only from the third
 * call, the banner background set by the ad listener, vibration that depends on a stored option,
 * and the platform request, which finishes the activity. The nested shadow replaces
 * J2MEActivity.verifySignature with an empty body, so the activity can be created under
 * Robolectric.
 */
package com.hg.cyberlords.util;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Vibrator;

import com.admob.android.ads.AdView;
import com.galvalin.GPVJeibbCmYZwMnsIliqJZxZXBzYPPNLUtB.StoreCheck;
import com.hg.cyberlords.AdListener;
import com.hg.cyberlords.HG;
import com.hg.j2me.J2MEActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/**
 * The public helpers and handlers: StoreCheck's notice, the ad SDK's callbacks, vibration and the
 * platform request.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DeviceAndHandlersTest.ShadowJ2MEActivity.class)
public class DeviceAndHandlersTest {

	/** Skips the signature check (test code only). */
	@Implements(J2MEActivity.class)
	public static class ShadowJ2MEActivity extends ShadowActivity {
		/**
		 * An empty body, so creating the activity goes ahead without the signature check.
		 */
		@Implementation
		protected void verifySignature() {
		}
	}

	@Test
	public void storeCheckShowsItsNoticeFromTheThirdCallOn() {
		Context context = RuntimeEnvironment.getApplication();
		// The first two calls show no toast; the third shows one with non-empty text.
		StoreCheck.showNotice(context);
		StoreCheck.showNotice(context);
		assertEquals(0, ShadowToast.shownToastCount());
		StoreCheck.showNotice(context);
		assertEquals(1, ShadowToast.shownToastCount());
		assertFalse(ShadowToast.getTextOfLatestToast().isEmpty());
	}

	@Test
	public void adCallbacksSetTheBannerBackground() {
		AdView ad = new AdView(RuntimeEnvironment.getApplication());
		AdListener listener = new AdListener();
		// A received ad gives the banner a black background, and a failed one removes the
		// background again.
		listener.onReceiveRefreshedAd(ad);
		assertEquals(Color.BLACK, ((ColorDrawable) ad.getBackground()).getColor());
		listener.onFailedToReceiveAd(ad);
		assertNull(ad.getBackground());
	}

	@Test
	public void vibrationFollowsItsOptionAndThePlatformRequestEndsTheGame() {
		J2MEActivity activity = Robolectric.buildActivity(J2MEActivity.class).create().get();
		// With option 6 at 0, vibrate is expected to refuse and return false; at 1 it returns true
		// and the vibrator runs until stopVibra.
		HG.setOption(6, 0, activity);
		assertFalse(Device.vibrate(200));
		HG.setOption(6, 1, activity);
		assertTrue(Device.vibrate(200));
		Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
		assertTrue(shadowOf(vibrator).isVibrating());
		Device.stopVibra();
		assertFalse(shadowOf(vibrator).isVibrating());

		// The request is expected to finish the activity.
		Device.doPlatformRequest("https://example.org/");
		assertTrue(activity.isFinishing());
	}
}
