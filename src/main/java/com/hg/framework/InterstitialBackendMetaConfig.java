/*
 * Acts as one interstitial backend that hands each request to other backends chosen by weight. The
 * constructor reads backend.0, backend.1 and so on until one is missing, adds each module with a
 * positive weight to a list that many times, and shuffles the list. requestInterstitial steps
 * through that list. Failures reported back through the IInterstitialBackendListener callbacks
 * move the request on to an untried backend, up to mMaxAttempts backends. mCurrentBackend names
 * the backend that readiness checks and showInterstitial are forwarded to.
 */
package com.hg.framework;

import com.hg.framework.listener.IInterstitialBackendListener;
import com.hg.framework.manager.AbstractInterstitialBackend;
import com.hg.framework.manager.InterstitialManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

public class InterstitialBackendMetaConfig extends AbstractInterstitialBackend implements IInterstitialBackendListener {
	
	private static final String LOG_TAG = "IntersititialBackendMetaConfig";
	
	private static final String BACKEND_KEY_BACKEND_ID		= "backend.";
	private static final String BACKEND_KEY_BACKEND_WEIGHT	= ".weight";
	
	/**
	 * Index for selecting the backend for the next interstitial ad pick.
	 */
	private int mBackendIndex = 0;
	/**
	 * mMaxAttempts caps how many backends one request may try; mCurrentAttempts counts the
	 * failures so far in that request.
	 */
	private int mMaxAttempts = 0;
	private int mCurrentAttempts = 0;
	private boolean mIsRequestPending = false;
	
	/**
	 * Lists for storing the Backend module identifier, the weighted 
	 * backend list for randomizing and the backends that failed during
	 * the current request.
	 */
	private ArrayList<String> mModuleTypes;
	/**
	 * Weighted list: with weights 30 and 90 it holds 120 entries, so over a full pass the second
	 * backend is picked three times as often.
	 */
	private ArrayList<String> mBackendList;
	/**
	 * Modules that failed during the current request; requestInterstitial clears it and
	 * selectNextPlatform checks it.
	 */
	private ArrayList<String> mFailedItems;
	
	/**
	 * Store the current backend.
	 */
	private String mCurrentBackend;
	
	public InterstitialBackendMetaConfig(String idModule, HashMap<String, String> backendOptions) {
		super(idModule, backendOptions);
		mLogTag = LOG_TAG;
		
		mModuleTypes = new ArrayList<String>();
		mBackendList = new ArrayList<String>();
		mFailedItems = new ArrayList<String>();
		
		/**
		 * Parse Backends and weight information in the specified format:
		 * 
		 * backend.0=com.hg.framework.InterstitialBackendAdmob
		 * com.hg.framework.InterstitialBackendAdmob.weight=30
		 * 
		 * backend.1=com.hg.framework.InterstitialBackendChartboost
		 * com.hg.framework.InterstitialBackendChartboost.weight=90
		 */
		int i = 0;
		String moduleIdentifier = FrameworkWrapper.getStringProperty(BACKEND_KEY_BACKEND_ID + i++,
				backendOptions, null);
		while (moduleIdentifier != null) {
			int w = FrameworkWrapper.getIntegerProperty(moduleIdentifier + BACKEND_KEY_BACKEND_WEIGHT,
					backendOptions, 0);
			// A missing, zero or negative weight leaves the module out entirely, so it is neither
			// initialised nor requested.
			if (w > 0) {
				mModuleTypes.add(moduleIdentifier);
				for (int j = 0; j < w; ++j) {
					mBackendList.add(moduleIdentifier);
				}
			}
			moduleIdentifier = FrameworkWrapper.getStringProperty(BACKEND_KEY_BACKEND_ID + i++,
                    backendOptions, null);
		}
		mBackendIndex = 0;
		if (!mBackendList.isEmpty()) {
			Collections.shuffle(mBackendList);
			mCurrentBackend = mBackendList.get(mBackendIndex);
			mIsRequestPending = false;
			mCurrentAttempts = 0;
			// A request may try at most two backends, or fewer when the list is shorter; a single
			// module of weight 1, for example, allows one attempt.
			mMaxAttempts = 2;
			if (mMaxAttempts > mBackendList.size()) {
				mMaxAttempts = mBackendList.size();
			}
		}
	}
	
	/**
	 * Advances the backend index and picks the next backend that has not
	 * failed during the current request, wrapping around the list once.
	 * 
	 * @return
	 * 		true if a new, valid backend was found
	 */
	private boolean selectNextPlatform() {
		if (mBackendList == null) {
			return false;
		}
		
		// The index moves before the loop, so each request starts one entry past the previous
		// pick, and the first request uses entry 1 rather than the entry 0 set in the constructor.
		++mBackendIndex;
		if (mBackendIndex >= mBackendList.size()) {
			mBackendIndex = 0;
		}
		// The loop makes at most one full pass over the list; because a module appears once per
		// unit of weight, every copy of a failed module is skipped.
		for (int i = 0; i < mBackendList.size(); ++i) {
			mCurrentBackend = mBackendList.get(mBackendIndex);
			if (mFailedItems != null) {
				if (!mFailedItems.contains(mCurrentBackend)) {
					return true;
				}
			} else {
				return true;
			}
			if (++mBackendIndex >= mBackendList.size()) {
				mBackendIndex = 0;
			}
		}
		// Set to an empty string rather than null, so isInterstitialReady and showInterstitial
		// still pass it on to InterstitialManager.
		mCurrentBackend = ""; // no more backends
		return false;
	}
	
	@Override
	protected InterstitialManager.InterstitialRequestStatus doRequestInterstitial() {
		return null;
	}

	@Override
	protected boolean doShowInterstitial() {
		return false;
	}

	@Override
	protected boolean hasInterstitialReady() {
		return false;
	}

	@Override
	public void init() {
		super.init();
		// Each distinct module is initialised once, whatever its weight.
		InterstitialManager.registerBackendListener(this);
		for (String module : mModuleTypes) {
			InterstitialManager.init(module);
		}
	}

	@Override
	public boolean isInterstitialReady() {
		if (mCurrentBackend != null) {
			return InterstitialManager.isInterstitialReady(mCurrentBackend);
		} else {
			return false;
		}
	}

	@Override
	public void onFailedToReceiveInterstitial(String fromType, InterstitialManager.InterstitialErrors error) {
		// Trace with mMaxAttempts 2: the first failure makes the count 1, records the failed
		// module and requests the next one; the second failure makes it 2, so nothing more is
		// tried and the pending flag is cleared.
		++mCurrentAttempts;
		
		boolean foundNextBackend = false;
		if (mCurrentAttempts < mMaxAttempts) {
			if (mFailedItems != null) {
				mFailedItems.add(mCurrentBackend);
			}
			foundNextBackend = selectNextPlatform();
		}
		if (foundNextBackend) {
			InterstitialManager.requestInterstitial(mCurrentBackend);
		} else {
			mIsRequestPending = false;
		}
	}

	@Override
	public void onInterstitialDismissed(String fromType) {
	}

	@Override
	public void onInterstitialReceived(String fromType) {
		// A received ad ends the pending request without changing mCurrentBackend, so
		// showInterstitial goes to the backend last requested.
		mIsRequestPending = false;
	}

	@Override
	public void onLeaveApplication(String fromType) {
	}

	/**
	 * Leaving the app through an ad keeps the backend working; only disposing of it drops the
	 * listener and the lists.
	 */
	@Override
	public void dispose() {
		// Once the lists are null, selectNextPlatform returns false, and init must not be called
		// again.
		InterstitialManager.unregisterBackendListener(this);
		
        if (mModuleTypes != null) {
            mModuleTypes.clear();
            mModuleTypes = null;
        }
		
		if (mBackendList != null) {
			mBackendList.clear();
			mBackendList = null;
		}
		
		if (mFailedItems != null) {
			mFailedItems.clear();
			mFailedItems = null;
		}
	}

	@Override
	public void onPresentInterstitial(String fromType) {
	}

	@Override
	public void onRewardedInterstitialFinished(String fromType, int amount) {
	}

	@Override
	public void onRewardedInterstitialReceived(String fromType, int amount) {
		mIsRequestPending = false;
	}

	@Override
	public void requestInterstitial() {
	    // A second call while a request is running is ignored rather than restarting it.
	    if (mIsRequestPending) {
            // a request is already running
            return;
        }
        if (mFailedItems == null) {
            mFailedItems = new ArrayList<String>();
        } else {
            mFailedItems.clear();
        }
        mCurrentAttempts = 0;
        mIsRequestPending = false;
        if (selectNextPlatform()) {
            mIsRequestPending = true;
            InterstitialManager.requestInterstitial(mCurrentBackend);
        } else {
           // With an empty list, or after dispose, no backend is found, and NO_FILL is fired under
           // this module's own identifier.
           InterstitialManager.fireOnFailedToReceiveInterstitial(mModuleIdentifier, InterstitialManager.InterstitialErrors.INTERSTITIAL_ERROR_NO_FILL);
        }
	}

	@Override
	public void showInterstitial() {
		// An ad is shown only when the current backend reports one ready; otherwise a dismissal is
		// fired for that backend instead.
		if ((mCurrentBackend != null) && (InterstitialManager.isInterstitialReady(mCurrentBackend))) {
			InterstitialManager.showInterstitial(mCurrentBackend);
		} else {
			InterstitialManager.fireOnInterstitialDismissed(mCurrentBackend);
		}
	}

}
