package com.hg.cyberlords;

import android.app.Activity;

import java.lang.reflect.Method;

/**
 * Calls Activity methods that older API levels lack through reflection.
 */
public class ReflectAPI {

	/**
	 * Without the method the default transition stays.
	 */
	public static void overridePendingTransition(Activity activity, int enterAnim, int exitAnim) {
		try {
			Method m = Activity.class.getMethod("overridePendingTransition", int.class, int.class);
			m.invoke(activity, enterAnim, exitAnim);
		}
		catch (Exception e) {

		}
	}
}
