/*
 * Runs a Google Play license check through LicensingServiceHelper, which the constructor builds
 * from the public key option and the current activity. A missing key is logged and aborts
 * construction with IllegalArgumentException. init registers the object for activity lifecycle
 * events and starts checkLicense with itself as the callback. onDestroy passes the activity's
 * destruction on to the helper, and dispose undoes the lifecycle registration.
 */
package com.hg.framework;

import android.app.PendingIntent;

import com.google.licensingservicehelper.LicensingServiceCallback;
import com.google.licensingservicehelper.LicensingServiceHelper;
import com.hg.framework.manager.LicenseVerificationBackend;

import java.util.HashMap;

public class GooglePlayLicenseVerification implements LicenseVerificationBackend, IActivityLifecycleListener, LicensingServiceCallback {

	/**
	 * Option keys read from the module's options map; the key option must be set, or construction
	 * fails.
	 */
	private static final String BACKEND_KEY_DEVELOPER_KEY		= "googleplay.lvl.public.key";
	private static final String BACKEND_KEY_ENABLE_DEBUG_LOGS	= "googleplay.lvl.debug.logs";
	
	private final String mModuleIdentifier;
	private final String mPublicKey; 
	private final boolean mEnableDebugLogs;
	private LicensingServiceHelper mLicensingServiceHelper;
	
	public GooglePlayLicenseVerification(String idModule, HashMap<String, String> options) {
		mModuleIdentifier = idModule;
		
		mEnableDebugLogs = FrameworkWrapper.getBooleanProperty(BACKEND_KEY_ENABLE_DEBUG_LOGS, options, false);
		
		// The null default lets an absent option be detected and rejected below.
		mPublicKey = FrameworkWrapper.getStringProperty(BACKEND_KEY_DEVELOPER_KEY, options, null);			
		if (mPublicKey == null) {
			StringBuilder b = new StringBuilder();
			b.append("GooglePlayLicenseVerification(");
			b.append(mModuleIdentifier);
			b.append("): ctor()\n");
			b.append("    ERROR creating the plugin");
			if (mPublicKey == null) {
				b.append("\n    Missing developer key, use ");
				b.append(BACKEND_KEY_DEVELOPER_KEY);
				b.append("to set a valid developer key");
			}
			FrameworkWrapper.logError(b.toString());
			// Throwing stops a module without a key from being created at all, so
			// mLicensingServiceHelper is never null when init or onDestroy uses it.
			throw new IllegalArgumentException("Failed to create GooglePlayLicenseVerification module: " + mModuleIdentifier);
		}
		mLicensingServiceHelper = new LicensingServiceHelper(FrameworkWrapper.getActivity(), mPublicKey);
	}
	
	@Override
	public void allow(String reason) {	
	}

	@Override
	public void applicationError(String errorCode) {
	}

	@Override
	public void dispose() {
		if (mEnableDebugLogs) {
			StringBuilder b = new StringBuilder();
			b.append("GooglePlayLicenseVerification(");
			b.append(mModuleIdentifier);
			b.append("): dispose()");
			b.append("\n    Thread: ");
			b.append(FrameworkWrapper.getThreadInfo());
			FrameworkWrapper.logDebug(b.toString());
		}
		// Undoes the registration made in init.
		PluginRegistry.unregisterActivityLifecycleListener(this);
	}

	@Override
	public void dontAllow(PendingIntent pendingIntent) {
	}

	@Override
	public void init() {
		if (mEnableDebugLogs) {
			StringBuilder b = new StringBuilder();
			b.append("GooglePlayLicenseVerification(");
			b.append(mModuleIdentifier);
			b.append("): init()");
			b.append("\n    Developer Key: ");
			b.append(mPublicKey);
			b.append("\n}.\n");
			FrameworkWrapper.logDebug(b.toString());
		}
		// Registering before checkLicense means onDestroy is already hooked up while the check
		// runs.
		PluginRegistry.registerActivityLifecycleListener(this);
		mLicensingServiceHelper.checkLicense(this);
	}

	@Override
	public void onCreate() {
	}

	@Override
	public void onDestroy() {
		// Forwards the activity's destruction to the helper created in the constructor.
		mLicensingServiceHelper.onDestroy();
	}

	@Override
	public void onPause() {
	}

	@Override
	public void onRestart() {
	}

	@Override
	public void onResume() {
	}

	@Override
	public void onStart() {
	}

	@Override
	public void onStop() {
	}
}
