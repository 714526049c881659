package com.hg.framework;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Vibrator;
import android.util.DisplayMetrics;

import com.hg.android.Configuration;
import com.hg.android.cocos2dx.Application;

import java.util.Locale;
import java.util.Map;

/**
 * Static access to the running app for the framework and the game: the current activity, the
 * package, the device and the game's properties.
 */
public class FrameworkWrapper {

	private FrameworkWrapper() {
	}

	/**
	 * Called by Application.onCreate before anything else uses the framework: keeps the
	 * application context for the calls below.
	 */
	public static void startup() {
		Activity activity = getActivity();
		if (activity != null) {
			Configuration.init(activity);
		}
	}

	/**
	 * The current activity: the one set through Application.setActivityInstance, otherwise the
	 * Application activity itself; null before it is created.
	 */
	public static Activity getActivity() {
		return Application.getInstance();
	}

	// the current activity, or the application context kept by startup or Configuration.init
	private static Context getContext() {
		Activity activity = getActivity();
		if (activity != null) {
			return activity;
		}
		Context context = Configuration.getContext();
		if (context == null) {
			throw new IllegalStateException("framework not started: no activity and no context");
		}
		return context;
	}

	public static String getPackageName() {
		return getContext().getPackageName();
	}

	public static int getSDKVersion() {
		return Build.VERSION.SDK_INT;
	}

	/**
	 * True when the device has a vibrator.
	 */
	public static boolean isVibraSupported() {
		Vibrator vibrator = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
		return vibrator != null && vibrator.hasVibrator();
	}

	/**
	 * The metrics of the real display, as the app resources see it.
	 */
	public static DisplayMetrics getDisplayMetrics() {
		return getContext().getApplicationContext().getResources().getDisplayMetrics();
	}

	/**
	 * Reads key from options: "true" or "false" (any case), the default when the key is missing
	 * or the options are null.
	 */
	public static boolean getBooleanProperty(String key, Map<String, String> options, boolean defaultValue) {
		if (options == null) {
			return defaultValue;
		}
		String value = options.get(key);
		if (value == null) {
			return defaultValue;
		}
		return Boolean.parseBoolean(value.trim());
	}

	/**
	 * The first locale of the app's current configuration.
	 */
	@SuppressWarnings("deprecation")
	public static Locale getCurrentLocale() {
		android.content.res.Configuration config = getContext().getResources().getConfiguration();
		if (Build.VERSION.SDK_INT >= 24) {
			return config.getLocales().get(0);
		}
		return config.locale;
	}
}
