/*
 * Stand-in for the ad service behind com.hg.framework.manager.AdManager (the real ad network is
 * not part of this project). It shows a solid placeholder banner with a "Remove ads" button in
 * the layout set with Application.setLayout; a press on the button is reported to the AdManager
 * listeners. It loads nothing from the network.
 */
package com.hg.framework.standin;

import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.FrameLayout;

import com.hg.android.cocos2dx.Application;
import com.hg.framework.manager.AdBackend;
import com.hg.framework.manager.AdError;
import com.hg.framework.manager.AdManager;

public class AdServiceStandIn implements AdBackend {

	/** Colour of the placeholder banner. */
	public static final int BANNER_COLOR = 0xFF2A4D69;

	private final String id;
	private FrameLayout banner;
	private Button removeAdsButton;

	public AdServiceStandIn(String id) {
		this.id = id;
	}

	@Override
	public void requestAd() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				ViewGroup layout = Application.getApplicationInstance() == null ? null
						: Application.getApplicationInstance().getLayout();
				if (layout == null) {
					AdManager.fireOnRequestAdFailure(id, AdError.NO_AD_SPACE);
					return;
				}
				if (banner == null) {
					banner = new FrameLayout(layout.getContext());
					banner.setBackgroundColor(BANNER_COLOR);
					removeAdsButton = new Button(layout.getContext());
					removeAdsButton.setText("Remove ads"); //$NON-NLS-1$
					removeAdsButton.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							AdManager.fireOnPressRemoveAdButton(id);
						}
					});
					banner.addView(removeAdsButton, new FrameLayout.LayoutParams(
							ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT,
							Gravity.RIGHT | Gravity.CENTER_VERTICAL));
				}
				if (banner.getParent() != layout) {
					if (banner.getParent() != null) {
						((ViewGroup) banner.getParent()).removeView(banner);
					}
					layout.addView(banner, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
							ViewGroup.LayoutParams.MATCH_PARENT));
				}
				AdManager.fireOnRequestAdSuccess(id);
				AdManager.fireOnPresentAd(id);
			}
		});
	}

	/** The button blinks and takes no presses while a purchase runs. */
	@Override
	public void startRemoveAdButtonAnimation() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (removeAdsButton != null) {
					Animation blink = new AlphaAnimation(1.0f, 0.3f);
					blink.setDuration(400);
					blink.setRepeatMode(Animation.REVERSE);
					blink.setRepeatCount(Animation.INFINITE);
					removeAdsButton.setEnabled(false);
					removeAdsButton.startAnimation(blink);
				}
			}
		});
	}

	@Override
	public void stopRemoveAdButtonAnimation(final boolean showButton) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (removeAdsButton != null) {
					removeAdsButton.clearAnimation();
					removeAdsButton.setEnabled(true);
					removeAdsButton.setVisibility(showButton ? View.VISIBLE : View.GONE);
				}
			}
		});
	}

	@Override
	public void dispose() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (banner != null && banner.getParent() != null) {
					((ViewGroup) banner.getParent()).removeView(banner);
					AdManager.fireOnDismissAd(id);
				}
				banner = null;
				removeAdsButton = null;
			}
		});
	}

	// views are touched on the UI thread only; a call from it runs at once
	private static void runOnUiThread(Runnable r) {
		if (Looper.myLooper() == Looper.getMainLooper()) {
			r.run();
		} else {
			new Handler(Looper.getMainLooper()).post(r);
		}
	}
}
