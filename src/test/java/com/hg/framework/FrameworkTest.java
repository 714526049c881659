/*
 * Checks the framework's plugin and ad plumbing on an empty Application subclass. In the first
 * test, a lifecycle listener registered in PluginRegistry hears the host's lifecycle and results
 * in order, and hears nothing once it is unregistered. In the second test, an AdManager backend
 * listener follows one banner through init, request, the remove-ads button and its animation, and
 * disposal. The same banner is then requested with no layout to place it in.
 */
package com.hg.framework;

import static org.junit.Assert.*;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.hg.android.cocos2dx.Application;
import com.hg.framework.listener.IAdBackendListener;
import com.hg.framework.manager.AdError;
import com.hg.framework.manager.AdManager;
import com.hg.framework.standin.AdServiceStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class FrameworkTest {

    /**
     * An empty subclass, so Robolectric can build the framework's activity unchanged.
     */
    public static class Host extends Application {
    }

    private final StringBuilder heard = new StringBuilder();

    /**
     * Each word is followed by a space, so every expected string ends with one.
     */
    private void hear(Object... words) {
        for (Object w : words) {
            heard.append(w).append(' ');
        }
    }

    @Test
    public void hostLifecycleAndResultsReachRegisteredPlugins() {
        IActivityLifecycleListener plugin = new IActivityLifecycleListener() {
            public void onActivityResult(int req, int res, Intent data) { hear("result" + req); }
            public void onPause() { hear("pause"); }
            public void onResume() { hear("resume"); }
            public void onStart() { hear("start"); }
            public void onStop() { hear("stop"); }
            public void onRestart() { hear("restart"); }
            public void onDestroy() { hear("destroy"); }
        };
        PluginRegistry.registerActivityLifecycleListener(plugin);
        // setup runs create, start and resume; the listener has no create callback, so the record
        // starts with "start resume".
        ActivityController<Host> host = Robolectric.buildActivity(Host.class).setup();
        host.get().onActivityResult(5, 0, null);
        // restart is followed by a second start, as the expected text shows.
        host.pause().stop().restart().destroy();
        PluginRegistry.unregisterActivityLifecycleListener(plugin);
        // Called after unregistering: no pause must be added, so the record ends with "destroy".
        PluginRegistry.onPause();
        assertEquals("start resume result5 pause stop restart start destroy ", heard.toString());
    }

    @Test
    public void placeholderBannerReportsItsRemoveAdsButton() {
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        assertSame(host, FrameworkWrapper.getActivity());
        RelativeLayout adSpace = new RelativeLayout(host);
        // Gives AdManager a layout to put the banner into.
        host.setLayout(adSpace);
        AdManager.registerBackendListener(new IAdBackendListener() {
            public void onRequestAdSuccess(String id) { hear("success", id); }
            public void onRequestAdFailure(String id, AdError error) { hear(error); }
            public void onPresentAd(String id) { hear("present"); }
            public void onDismissAd(String id) { hear("dismiss"); }
            public void onLeaveApplication(String id) { hear("leave"); }
            public void onPressRemoveAdButton(String id) { hear("press", id); }
        });
        // Ad height is 50 dp converted with the display density and rounded; at density 1.5 it
        // would be 75.
        assertEquals(Math.round(50 * FrameworkWrapper.getDisplayMetrics().density), AdManager.getAdHeight("MyAds"));

        // Before init, the request produces no callback, so the record starts with the later
        // success.
        AdManager.requestAd("MyAds"); // no backend before init: ignored
        AdManager.init("MyAds");
        AdManager.requestAd("MyAds");
        ViewGroup banner = (ViewGroup) adSpace.getChildAt(0);
        assertEquals(AdServiceStandIn.BANNER_COLOR, ((ColorDrawable) banner.getBackground()).getColor());
        Button remove = (Button) banner.getChildAt(0);
        // performClick returns true only when a click listener is set; the click reports "press
        // MyAds".
        assertTrue(remove.performClick());

        AdManager.startRemoveAdButtonAnimation("MyAds");
        assertFalse(remove.isEnabled());
        assertNotNull(remove.getAnimation());
        // Stopping the animation clears it and leaves the button hidden.
        AdManager.stopRemoveAdButtonAnimation("MyAds", false);
        assertNull(remove.getAnimation());
        assertFalse(remove.isShown());

        AdManager.dispose("MyAds");
        assertEquals(0, adSpace.getChildCount());
        // With no layout set, the next request is expected to fail with NO_AD_SPACE.
        host.setLayout(null);
        AdManager.init("MyAds");
        AdManager.requestAd("MyAds");
        AdManager.dispose("MyAds");
        assertEquals("success MyAds present press MyAds dismiss NO_AD_SPACE ", heard.toString());
    }
}
