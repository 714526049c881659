/*
 * Wraps the BillingManager backend named "MyBilling" in a lazily created singleton. init registers
 * a listener, and its callbacks chain: support answer, then item information request, then
 * purchase restore. Both new and restored purchases go through handlePurchaseSuccess, which acts
 * only on the remove-ads item. It records the item in ownedItems, sets option 10 to 1, saves the
 * options, and notifies the single registered observer. A new purchase shows a thank-you toast,
 * while a restored one does not. Failures only reach the observer.
 */
package com.hg.cyberlords.util;

import android.widget.Toast;

import com.hg.cyberlords.HG;
import com.hg.cyberlords.R;
import com.hg.framework.FrameworkWrapper;
import com.hg.framework.listener.IBillingBackendListener;
import com.hg.framework.manager.BillingManager;
import com.hg.framework.manager.billing.BillingError;

import java.util.HashSet;
import java.util.Set;

public class InAppBilling {

	public interface IapCallbackObserver {
		void onBuySuccess(String item);
		void onBuyFailed(String item);
	}
	
    public static final String INAPP_PURCHASE_REMOVE_ADS = "com.hg.cyberlords.remove_ads";

    private static InAppBilling instance;
    /**
     * Kept in memory only. handlePurchaseSuccess is the only place that adds to it, so
     * isItemPurchased is false until a purchase or restore callback arrives.
     */
    private static Set<String> ownedItems = new HashSet<>();
    private static boolean isBillingSupported = false;
    
    private static IBillingBackendListener billingBackendListener;
    
    /**
     * Holds one observer at a time, and registering another replaces it.
     */
    private IapCallbackObserver mCurrentCallbackObserver = null;

    private InAppBilling() {

    }

    public static InAppBilling getInstance() {
        if (instance == null) {
            instance = new InAppBilling();
        }
        return instance;
    }
    
    public void registerObserver(IapCallbackObserver callbackObserver) {
    	this.mCurrentCallbackObserver = callbackObserver;
    }
    
    public void unregisterObserver(IapCallbackObserver callbackObserver) {
    	// Only the current observer can unregister itself. A stale observer leaves the newer one
    	// in place.
    	if (this.mCurrentCallbackObserver == callbackObserver) {
        	this.mCurrentCallbackObserver = null;
    	}
    }
    
    public static boolean isBillingSupported() {
        return isBillingSupported;
    }
    
    public boolean isItemPurchased(String id) {
    	return ownedItems.contains(id);
    }

    public void init()
    {
    	BillingManager.init("MyBilling");
    	// The listener is registered before the support request, so the answer reaches
    	// onInAppPurchaseSupported.
    	BillingManager.registerBackendListener(billingBackendListener = new BillingListener());
    	BillingManager.requestInAppPurchaseSupported("MyBilling");
    }

    public void onDestroy()
    {
    	// The null check makes a repeated call do nothing.
    	if (billingBackendListener != null) {
    		BillingManager.unregisterBackendListener(billingBackendListener);
    		billingBackendListener = null;
    	}
    }
    
    public void requestPurchase(String id)
    {
    	BillingManager.requestPurchase("MyBilling", id);
    }

    private void handlePurchaseSuccess(String item, boolean silent) {
    	// Any other item id is ignored entirely, and the observer gets no callback for it.
    	if (item.equals(INAPP_PURCHASE_REMOVE_ADS)) {
    		ownedItems.add(item);
    		
    		if(!silent) {
    			Toast.makeText(
					FrameworkWrapper.getActivity(),
					FrameworkWrapper.getActivity().getResources().getString(R.string.T_INAPP_THANKS),
					Toast.LENGTH_LONG
				).show();
    		}

    		// Stores ownership in the game options as well as in ownedItems.
    		HG.setOption(10, 1, FrameworkWrapper.getActivity());
            HG.writeOptions(FrameworkWrapper.getActivity());
            
			if (mCurrentCallbackObserver != null) {
		    	mCurrentCallbackObserver.onBuySuccess(item);
			}
	    }
    }
    
    private class BillingListener implements IBillingBackendListener{
		@Override
		public void onInAppPurchaseSupported(
				String id,
				boolean inAppBillingSupported) {
	    	isBillingSupported = inAppBillingSupported;
			// Item information is requested even when billing is reported as unsupported.
			BillingManager.requestItemInformation("MyBilling");
		}

		@Override
		public void onCreateNativeItemInformation(String id, String itemName,
				String title, String price) {
		}

		@Override
		public void onReceivedItemInformation(String id) {
	    	// Restore purchases if possible
			BillingManager.requestRestorePurchases("MyBilling");
		}

		@Override
		public void onRequestPurchaseFailure(String requestId,
				String itemName, BillingError error) {
			if (mCurrentCallbackObserver != null) {
		    	mCurrentCallbackObserver.onBuyFailed(itemName);
			}
		}

		@Override
		public void onRequestPurchaseSuccess(String requestId,
				String itemName, int purchaserUserId) {
	    	handlePurchaseSuccess(itemName, false);
		}

		@Override
		public void onTransactionRestored(String requestId, String itemName,
				int purchaserUserId) {
			// Restores take the same path as purchases, with silent set to true so no toast
			// appears.
			handlePurchaseSuccess(itemName, true);
		}
    }
}
