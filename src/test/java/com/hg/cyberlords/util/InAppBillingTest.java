/*
 * Drives the InAppBilling singleton against BillingStoreStandIn, whose static paid flag and bought
 * set are changed by reflection. The observer writes every callback into heard, so the test can
 * compare whole sequences of callbacks. tearDown undoes the changes to the singleton, the store
 * fields and the activity instance, since all of them outlive a single test.
 */
package com.hg.cyberlords.util;

import static org.junit.Assert.*;

import android.app.Activity;

import com.hg.android.cocos2dx.Application;
import com.hg.cyberlords.HG;
import com.hg.cyberlords.R;
import com.hg.framework.standin.BillingStoreStandIn;

import java.lang.reflect.Field;
import java.util.Set;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class InAppBillingTest {

    /**
     * Callbacks in the order heard, each followed by a space.
     */
    private final StringBuilder heard = new StringBuilder();

    private final InAppBilling.IapCallbackObserver observer = new InAppBilling.IapCallbackObserver() {
        public void onBuySuccess(String item) { heard.append("bought ").append(item).append(' '); }
        public void onBuyFailed(String item) { heard.append("failed ").append(item).append(' '); }
    };

    /** Switches the store stand-in to paid or back to unpaid (test code only). */
    private static void setPaid(boolean paid) throws Exception {
        // getDeclaredField with setAccessible reaches the field even if it is not public, and the
        // null receiver means the field is static.
        Field f = BillingStoreStandIn.class.getDeclaredField("paid");
        f.setAccessible(true);
        f.setBoolean(null, paid);
        // Emptying the bought set keeps earlier purchases from counting as owned.
        Field bought = BillingStoreStandIn.class.getDeclaredField("bought");
        bought.setAccessible(true);
        ((Set) bought.get(null)).clear();
    }

    /**
     * Restores the unpaid store, ends billing, removes the observer and clears the activity
     * instance, so the next test starts fresh.
     */
    @After
    public void tearDown() throws Exception {
        setPaid(false);
        InAppBilling.getInstance().onDestroy();
        InAppBilling.getInstance().unregisterObserver(observer);
        Application.setActivityInstance(null);
    }

    @Test
    public void unpaidStoreFailsThePurchaseAndTestCodeCanSwitchItToPaid() throws Exception {
        String item = InAppBilling.INAPP_PURCHASE_REMOVE_ADS;
        InAppBilling billing = InAppBilling.getInstance();
        // Without a paid store, a purchase reports a single failure and the item stays unowned.
        billing.init();
        assertTrue(InAppBilling.isBillingSupported());
        billing.registerObserver(observer);
        billing.requestPurchase(item);
        assertEquals("failed " + item + " ", heard.toString());
        assertFalse(billing.isItemPurchased(item));

        // A live activity is set for the successful path, which stores option 10 and shows the
        // thanks toast.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Application.setActivityInstance(activity);
        setPaid(true);
        heard.setLength(0);
        billing.requestPurchase(item);
        assertEquals("bought " + item + " ", heard.toString());
        assertTrue(billing.isItemPurchased(item));
        assertEquals(1, HG.getOption(10, activity));
        assertEquals(activity.getString(R.string.T_INAPP_THANKS), ShadowToast.getTextOfLatestToast());

        // After destroy, init reports the owned item to the observer again, yet the toast count
        // stays at 1.
        billing.onDestroy();
        billing.init(); // the purchase is restored silently
        assertEquals("bought " + item + " bought " + item + " ", heard.toString());
        assertEquals(1, ShadowToast.shownToastCount());
    }
}
