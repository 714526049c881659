/*
 * Passes platform requests, such as URLs, to HG.instance, and runs the Android vibrator only while
 * game option 6 is nonzero. doPlatformRequest always ends by sending command 4100 to HG, even when
 * the URL is empty or the request fails. Vibration start and stop both fetch the system Vibrator
 * service each time, and do nothing if it is missing.
 */
package com.hg.cyberlords.util;

import android.content.Context;
import android.os.Vibrator;

import com.hg.cyberlords.HG;
import com.hg.framework.FrameworkWrapper;
import com.hg.j2me.J2MEActivity;

public final class Device {

	/**
	 * Runs the platform request off the calling thread. must_exit holds the request's result once
	 * run finishes, and stays false if the request throws.
	 */
	public static class PlatformThread extends Thread {
		private String request;

		public PlatformThread(String request){
			this.request = request;
		}
		public boolean must_exit = false;

		@Override
		public void run() {
			try {
				must_exit = HG.instance.platformRequest(request);
			} catch( Exception e) {
				HG.handleError( e, "Device.doPlatformRequest()");
			}
			return;
		}
		
	}

	public static void doPlatformRequest(String url) {
		if(url != null && url.length() > 0) {
			try {
				HG.instance.platformRequest(url);
			} catch (Exception e) {
				HG.handleError(e, "Device.doPlatformRequest()");
			}
		}
		// Runs after every call, including a skipped or failed request.
		HG.handleCommand(4100, 0); 
	}

	public static final void stopVibra() {
		if (HG.getOption(6, FrameworkWrapper.getActivity()) != 0) {
			Vibrator vibra = (Vibrator) J2MEActivity.getInstance().getSystemService(Context.VIBRATOR_SERVICE);
			if(vibra != null) {
				vibra.cancel();
			}
		}
	}

	public static final void updateOptions() {
	}

	public static final boolean vibrate(int length) {
		if (HG.getOption(6, FrameworkWrapper.getActivity()) != 0){
			Vibrator vibra = (Vibrator) J2MEActivity.getInstance().getSystemService(Context.VIBRATOR_SERVICE);
			if(vibra != null) {
				vibra.vibrate(length);
				return true;
			}
		}
		// Returns false when option 6 disables vibration or no Vibrator service exists. Returns
		// true only when vibration was started.
		return false;
	}

	public final static int VIBRATION_API_NONE = 0;
	public final static int VIBRATION_API_MIDP2 = 1;

	public final static int BACKLIGHT_API_NONE = 0;
	public final static int BACKLIGHT_API_MIDP2 = 1;
	public final static int BACKLIGHT_API_NOKIA = 2;
}
