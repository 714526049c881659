/*
 * Connects the Java side of the framework to calls made with integer ids. The CallbackObjects and
 * CallbackMethods ordinals serve as those ids: startup hands each manager its own ordinal, and
 * displayGDPRDialog passes the FRAMEWORK and GDPR-button ordinals to FrameworkWrapper. GDPR
 * listeners live in one static list shared by displayGDPRDialog, which adds them, and
 * fireGDPRCallback, which notifies and then removes them, so a listener hears about one button
 * press per registration. nativeLog maps an integer level onto Android Log calls under a single
 * tag.
 */
package com.hg.framework;

import android.util.Log;

import com.hg.framework.manager.AdManager;
import com.hg.framework.manager.AnalyticsManager;
import com.hg.framework.manager.BillingManager;
import com.hg.framework.manager.CloudStorageManager;
import com.hg.framework.manager.DialogManager;
import com.hg.framework.manager.ExpansionFileManager;
import com.hg.framework.manager.InputManager;
import com.hg.framework.manager.InterstitialManager;
import com.hg.framework.manager.LicenseVerificationManager;
import com.hg.framework.manager.MoreGamesManager;
import com.hg.framework.manager.MultiplayerManager;
import com.hg.framework.manager.SocialGamingManager;
import com.hg.framework.manager.VirtualCurrencyManager;

import java.util.ArrayList;
import java.util.Iterator;

public class FrameworkWrapperPlatform {

	/**
	 * Every nativeLog message is written under this one tag, so filtering the Android log by it
	 * shows all framework output.
	 */
	private static final String LOG_TAG = "HG-Framework";
	
	/**
	 * Static and shared for the life of the process; a listener stays here from displayGDPRDialog
	 * until fireGDPRCallback has called it.
	 */
	private static ArrayList<FrameworkWrapperPlatformListener> backendListeners = new ArrayList<FrameworkWrapperPlatformListener>();
	
	/**
	 * Each value is a fully qualified class name, and the three in this package match the classes
	 * DialogBackendMetaConfig, InterstitialBackendMetaConfig and GooglePlayLicenseVerification
	 * shown here.
	 */
	public static interface Backends {
		
		public static final String AD_BACKEND_ADMOB					= "com.hg.framework.AdBackendAdmob";
		public static final String AD_BACKEND_DUMMY					= "com.hg.framework.dummy.AdBackendDummy";
		
		public static final String ANALYTICS_BACKEND_DUMMY			= "com.hg.framework.dummy.AnalyticsBackendDummy";
		public static final String ANALYTICS_BACKEND_GOOGLEPLAY		= "com.hg.framework.AnalyticsBackendGoogle";
		
		public static final String BILLING_BACKEND_AMAZON			= "com.hg.framework.BillingBackendAmazon";
		public static final String BILLING_BACKEND_DUMMY			= "com.hg.framework.dummy.BillingBackendDummy";
		public static final String BILLING_BACKEND_GOOGLE_PLAY		= "com.hg.framework.BillingBackendGooglePlay";
		public static final String BILLING_BACKEND_SAMSUNG			= "com.hg.framework.BillingBackendSamsung";
		
		public static final String DIALOG_BACKEND_DUMMY				= "com.hg.framework.dummy.DialogBackendDummy";
		public static final String DIALOG_BACKEND_FACEBOOK_LIKE		= "com.hg.framework.dialog.DialogBackendFacebookLike";
		public static final String DIALOG_BACKEND_INFO				= "com.hg.framework.dialog.DialogBackendInfo";
		public static final String DIALOG_BACKEND_META_CONFIG		= "com.hg.framework.DialogBackendMetaConfig";
		public static final String DIALOG_BACKEND_PURCHASE_ITEM		= "com.hg.framework.dialog.DialogBackendPurchaseItem";
		public static final String DIALOG_BACKEND_RATE_ME			= "com.hg.framework.dialog.DialogBackendRateMe";
		
		public static final String INTERSTITIAL_BACKEND_ADMOB			= "com.hg.framework.InterstitialBackendAdmob";
		public static final String INTERSTITIAL_BACKEND_AD_COLONY		= "com.hg.framework.InterstitialBackendAdColony";
		public static final String INTERSTITIAL_BACKEND_CHARTBOOST		= "com.hg.framework.InterstitialBackendChartboost";
		public static final String INTERSTITIAL_BACKEND_DUMMY			= "com.hg.framework.dummy.InterstitialBackendDummy";
		public static final String INTERSTITIAL_BACKEND_META_CONFIG		= "com.hg.framework.InterstitialBackendMetaConfig";
		
		public static final String LICENSING_BACKEND_DUMMY			= "com.hg.framework.dummy.LicenseVerificationBackendDummy";
		public static final String LICENSING_BACKEND_GOOGLEPLAY		= "com.hg.framework.GooglePlayLicenseVerification";
		
		public static final String MOREGAMES_BACKEND_DUMMY					= "com.hg.framework.dummy.MoreGamesBackendDummy";
		public static final String MOREGAMES_BACKEND_RICH_MORE_GAMES		= "com.hg.framework.moregames.MoreGamesBackendRichMoreGames";
		public static final String MOREGAMES_BACKEND_RICH_MORE_GAMES_JAVA	= "com.hg.framework.moregames.MoreGamesBackendRichMoreGamesJava";
		
		public static final String VIRTUALCURRENCY_BACKEND_DUMMY	= "com.hg.framework.dummy.VirtualCurrencyBackendDummy";
		public static final String VIRTUALCURRENCY_BACKEND_FYBER	= "com.hg.framework.VirtualCurrencyBackendSponsorpay";
		public static final String VIRTUALCURRENCY_BACKEND_META_CONFIG	= "com.hg.framework.VirtualCurrencyBackendMetaConfig";
		public static final String VIRTUALCURRENCY_BACKEND_IRONSOURCE	= "com.hg.framework.VirtualCurrencyBackendSupersonic";
	}
	
	/**
	 * Only the ordinals are used, as ids: FRAMEWORK is 0, LICENSE_VERIFICATION_MANAGER is 1, and
	 * so on up to VIRTUAL_CURRENCY_MANAGER at 13, so inserting or reordering a constant changes
	 * the id of every one after it.
	 */
	public static enum CallbackObjects {
		FRAMEWORK,
		LICENSE_VERIFICATION_MANAGER,
		AD_MANAGER,
		ANALYTICS_MANAGER,
		BILLING_MANAGER,
		CLOUD_STORAGE_MANAGER,
		DIALOG_MANAGER,
		EXPANSION_FILE_MANAGER,
		INPUT_MANAGER,
		INTERSTITIAL_MANAGER,
		MORE_GAMES_MANAGER,
		MULTIPLAYER_MANAGER,
		SOCIAL_GAMING_MANAGER,
		VIRTUAL_CURRENCY_MANAGER
	}
	
	/**
	 * Its single constant has ordinal 0, which is the method id passed along with FRAMEWORK when
	 * the GDPR dialog is shown.
	 */
	public static enum CallbackMethods {
		CALLBACK_ON_GDPR_BUTTON_CLICKED
	}
	
	/**
	 * Registered through displayGDPRDialog; showDialogAgain is passed on unchanged from
	 * fireGDPRCallback.
	 */
	public interface GDPRDialogListener extends FrameworkWrapperPlatformListener {
		public void onGDPRButtonClicked(boolean showDialogAgain);
	}
	
	public static void displayGDPRDialog(GDPRDialogListener dl, boolean mandatoryDialog, boolean showDoNotSell) {
		// The contains check keeps a listener from being added twice, so showing the dialog again
		// with the same listener still yields one callback per press.
		if (!backendListeners.contains(dl)) {
			backendListeners.add(dl);
		}
		
		// Both ids are plain ordinals, 0 for FRAMEWORK and 0 for CALLBACK_ON_GDPR_BUTTON_CLICKED,
		// not object references.
		FrameworkWrapper.displayGDPRDialog(CallbackObjects.FRAMEWORK.ordinal(), CallbackMethods.CALLBACK_ON_GDPR_BUTTON_CLICKED.ordinal(), mandatoryDialog, showDoNotSell);
	}
	
	public static void fireGDPRCallback(boolean showDialogAgain) {
		// Removal goes through the iterator, because removing from the list inside a for-each loop
		// would throw ConcurrentModificationException.
		Iterator<FrameworkWrapperPlatformListener> it = backendListeners.iterator();
		while (it.hasNext()) {
			FrameworkWrapperPlatformListener l = it.next();
			// Only GDPR listeners are notified and dropped; any other
			// FrameworkWrapperPlatformListener stays in the list.
			if (l instanceof GDPRDialogListener) {
				((GDPRDialogListener)l).onGDPRButtonClicked(showDialogAgain);
				it.remove();
			}
		}
	}
	
	/**
	 * Common log methods.
	 * 
	 * LOG_TYPE_VERBOSE 	= 0; // for quite extensive logs
	 * LOG_TYPE_DEBUG 		= 1;
	 * LOG_TYPE_INFORMATION	= 2;
	 * 
	 * LOG_TYPE_WARNING		= 3;
	 * LOG_TYPE_ERROR		= 4;
	 */
	public static void nativeLog(int type, String message) {
		// A value outside 0 to 4 matches no case, so that message is silently dropped rather than
		// logged.
		switch(type) {
		case 0:
			Log.v(LOG_TAG, message);
			break;
		case 1:
			Log.d(LOG_TAG, message);
			break;
		case 2:
			Log.i(LOG_TAG, message);
			break;
		case 3:
			Log.w(LOG_TAG, message);
			break;
		case 4:
			Log.e(LOG_TAG, message);
			break;
		}
	}
	
	public static void startup() {
		// Each manager receives its own CallbackObjects ordinal; for example, DialogManager gets
		// 6. FRAMEWORK, ordinal 0, is not given to any manager here.
		LicenseVerificationManager.configure(CallbackObjects.LICENSE_VERIFICATION_MANAGER.ordinal());
		AdManager.configure(CallbackObjects.AD_MANAGER.ordinal());
		AnalyticsManager.configure(CallbackObjects.ANALYTICS_MANAGER.ordinal());
		BillingManager.configure(CallbackObjects.BILLING_MANAGER.ordinal());
		CloudStorageManager.configure(CallbackObjects.CLOUD_STORAGE_MANAGER.ordinal());
		DialogManager.configure(CallbackObjects.DIALOG_MANAGER.ordinal());
		ExpansionFileManager.configure(CallbackObjects.EXPANSION_FILE_MANAGER.ordinal());
		InputManager.configure(CallbackObjects.INPUT_MANAGER.ordinal());
		InterstitialManager.configure(CallbackObjects.INTERSTITIAL_MANAGER.ordinal());
		MoreGamesManager.configure(CallbackObjects.MORE_GAMES_MANAGER.ordinal());
		MultiplayerManager.configure(CallbackObjects.MULTIPLAYER_MANAGER.ordinal());
		SocialGamingManager.configure(CallbackObjects.SOCIAL_GAMING_MANAGER.ordinal());
		VirtualCurrencyManager.configure(CallbackObjects.VIRTUAL_CURRENCY_MANAGER.ordinal());
	}
}
