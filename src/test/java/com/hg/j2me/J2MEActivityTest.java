/*
 * Covers the static routing of activity results by request code and the snapping of display
 * density. Each listener gets its own code from a static registry, and results go only to the
 * listener of their code, until it is unregistered. The density test runs on a 360 x 640 dp xxhdpi
 * screen: the application is expected to report density 2.0 and DENSITY_HIGH, while HG's MIDlet
 * metrics and the J2MEActivity created afterwards report DENSITY_XXHIGH.
 */
package com.hg.j2me;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.util.DisplayMetrics;

import com.hg.android.cocos2dx.Application;
import com.hg.cyberlords.CyberlordsApp;
import com.hg.cyberlords.HG;
import com.hg.cyberlords.game.Game;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = J2MEActivityTest.ShadowJ2MEActivity.class)
public class J2MEActivityTest {

    /** Test code alone skips the signature check, which cannot pass under Robolectric. */
    @Implements(J2MEActivity.class)
    public static class ShadowJ2MEActivity extends ShadowActivity {
        /**
         * An empty body, so creating the activity goes ahead without the signature check.
         */
        @Implementation
        protected void verifySignature() {
        }
    }

    @Test
    public void resultsReachTheListenerOfTheirRequestCode() {
        J2MEActivity activity = Robolectric.buildActivity(J2MEActivity.class).create().get();
        List<String> heard = new ArrayList<>();
        // Codes are given out one after another from 1000 up; a null listener gets 0 and no code.
        int codeA = J2MEActivity.registerActivityResultListener((req, res, data) -> heard.add("A" + res));
        int codeB = J2MEActivity.registerActivityResultListener(
                (req, res, data) -> heard.add("B" + (req - res) + data.getIntExtra("k", 0)));
        assertEquals(codeA + 1, codeB);
        assertTrue(codeA >= 1000);
        assertEquals(0, J2MEActivity.registerActivityResultListener(null));

        Intent pick = new Intent("test.PICK");
        activity.startActivityForResult(pick, codeB);
        // The shadow delivers the result for the intent started with codeB, so only B hears it.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("k", 7));
        assertEquals(List.of("B" + (codeB + 1) + "7"), heard);

        // RESULT_CANCELED is 0, so A records "A0".
        activity.onActivityResult(codeA, Activity.RESULT_CANCELED, null);
        assertEquals("A0", heard.get(1));

        J2MEActivity.unregisterActivityResultListener(codeA);
        // After unregistering, codeA and the unused code 999 both reach no listener, so the list
        // keeps two entries.
        activity.onActivityResult(codeA, Activity.RESULT_OK, null);
        activity.onActivityResult(999, Activity.RESULT_OK, null);
        assertEquals(2, heard.size());
        // The registry is static, so codeB is removed too, leaving nothing for other tests.
        J2MEActivity.unregisterActivityResultListener(codeB);
    }

    /** A 1080x1920 screen at 480 dpi. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void densityIsSnappedToTheGamesSteps() {
        // getResources runs before the density is read, and the test expects 2.0 and DENSITY_HIGH
        // from it.
        CyberlordsApp app = (CyberlordsApp) RuntimeEnvironment.getApplication();
        app.getResources();
        assertEquals(2.0f, app.getDensity(), 0);
        assertEquals(DisplayMetrics.DENSITY_HIGH, app.getmDensityDPI());

        // getMidletDisplayMetrics needs an activity instance; the finally block clears it even if
        // an assertion fails.
        Application.setActivityInstance(Robolectric.buildActivity(Activity.class).setup().get());
        try {
            DisplayMetrics metrics = new DisplayMetrics();
            assertTrue(HG.getMidletDisplayMetrics(metrics));
            assertEquals(3.0f, metrics.density, 0);
            assertEquals(DisplayMetrics.DENSITY_XXHIGH, metrics.densityDpi);
            // The same call is expected to leave 9 in Game.scaleSavegame1.
            assertEquals(9, Game.scaleSavegame1);

            // the game screen's resources follow the MIDlet's metrics
            J2MEActivity activity = Robolectric.buildActivity(J2MEActivity.class).create().get();
            assertEquals(DisplayMetrics.DENSITY_XXHIGH, activity.getDensity());
            assertEquals(DisplayMetrics.DENSITY_XXHIGH, activity.getResources().getDisplayMetrics().densityDpi);
        } finally {
            Application.setActivityInstance(null);
        }
    }
}
