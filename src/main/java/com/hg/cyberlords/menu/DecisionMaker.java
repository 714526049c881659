package com.hg.cyberlords.menu;

import android.os.Build;

import com.hg.cyberlords.CyberlordsApp;
import com.hg.cyberlords.R;

/**
 * Device decisions of the menus, made by the same rules as J2MEActivity's.
 */
public class DecisionMaker {

	private static DecisionMaker instance;

	private DecisionMaker() {
	}

	public static DecisionMaker getInstance() {
		if (instance == null) {
			instance = new DecisionMaker();
		}
		return instance;
	}

	/**
	 * PSX keys: enabled by the haspsxcontrols string and present only on the Sony Ericsson R800.
	 */
	public boolean hasPsxKeys() {
		return "true".equals(CyberlordsApp.getApplication().getString(R.string.haspsxcontrols))
				&& Build.DEVICE.startsWith("R800") && Build.MANUFACTURER.equals("Sony Ericsson");
	}
}
