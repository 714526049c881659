package com.hg.framework;

import com.hg.framework.manager.DialogBackend;
import com.hg.framework.manager.DialogManager;
import com.hg.framework.manager.DialogRequestType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

public class DialogBackendMetaConfig implements DialogBackend {

	private static final String BACKEND_KEY_BACKEND_ID		= "backend.";
	private static final String BACKEND_KEY_BACKEND_WEIGHT	= ".weight";
	
	/**
	 * Index for selecting the backend for the next Dialog pick.
	 */
	private int mBackendIndex = 0;
	private int mMaxAttempts = 0;
	
	/**
	 * Lists for storing the Backend module identifier and the weighted 
	 * backend list for randomizing.
	 */
	private ArrayList<String> mModuleTypes = new ArrayList<String>();
	private ArrayList<String> mBackendList = new ArrayList<String>();
	
	/**
	 * Store the current backend.
	 */
	private String mCurrentBackend;
	
	public DialogBackendMetaConfig(String idModule, HashMap<String, String> options) { 
		/**
		 * Parse Backends and weight information in the specified format:
		 * 
		 * backend.0=com.hg.framework.dialog.DialogBackendPurchaseItem
		 * com.hg.framework.dialog.DialogBackendPurchaseItem.weight=30
		 * 
		 * backend.1=com.hg.framework.dialog.DialogBackendRateMe
		 * com.hg.framework.dialog.DialogBackendRateMe.weight=90
		 */
		int i = 0;
		String moduleIdentifier = FrameworkWrapper.getStringProperty(BACKEND_KEY_BACKEND_ID + i++, options, null);
		while (moduleIdentifier != null) {
			int w = FrameworkWrapper.getIntegerProperty(moduleIdentifier + BACKEND_KEY_BACKEND_WEIGHT, options, 0);
			if (w > 0) {
				mModuleTypes.add(moduleIdentifier);
				for (int j = 0; j < w; ++j) {
					mBackendList.add(moduleIdentifier);
				}
			}
			moduleIdentifier = FrameworkWrapper.getStringProperty(BACKEND_KEY_BACKEND_ID + i++, options, null);
		}
		mBackendIndex = 0;
		if (!mBackendList.isEmpty()) {
			Collections.shuffle(mBackendList);
			mCurrentBackend = mBackendList.get(mBackendIndex);
			mMaxAttempts = 2;
			if (mMaxAttempts > mModuleTypes.size()) {
				mMaxAttempts = mModuleTypes.size();
			}
		}
	}
	
	/**
	 * Asks up to mMaxAttempts different backends whether they have a
	 * dialog of the given type to show. The first backend that does
	 * is remembered as the current backend.
	 * 
	 * @param type
	 * 		the Dialog type, from {@link DialogRequestType}
	 * @return
	 * 		true if a Backend is able to show such a dialog.
	 */
	@Override
	public boolean checkShowDialog(DialogRequestType type) {
		int attemptsLeft = mMaxAttempts;
		ArrayList<String> failedBackends = new ArrayList<String>();
		
		while (attemptsLeft > 0) {
			mCurrentBackend = mBackendList.get(mBackendIndex);
			if (++mBackendIndex >= mBackendList.size()) {
				mBackendIndex = 0;
			}
			if (!failedBackends.contains(mCurrentBackend)) {
				attemptsLeft--;
				if (DialogManager.checkShowDialog(mCurrentBackend, type.ordinal())) {
					return true;
				} else {
					failedBackends.add(mCurrentBackend);
				}
			}
		}
		return false;
	}
	
	@Override
	public void dispose() {
		mModuleTypes.clear();
		mBackendList.clear();
		
		mModuleTypes = null;
		mBackendList = null;
	}

	@Override
	public void init() {
		for (String moduleIdentifier : mModuleTypes) {
			DialogManager.init(moduleIdentifier);
		}
	}

	@Override
	public boolean requestDialog(DialogRequestType type) {
		if (checkShowDialog(type)) {
			return DialogManager.requestDialog(mCurrentBackend, type.ordinal());
		}
		return false;
	}

	@Override
	public void sendDialogButtonPressed(int dialogId) {
		DialogManager.sendDialogButtonPressed(mCurrentBackend, dialogId);
	}
}
