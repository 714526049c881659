package com.hg.cyberlords;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

import com.hg.cyberlords.menu.MenuSound;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Starts the app in its host, Robolectric, as Android would: launches Main, follows each activity
 * started or finished, and prints what the screen shows. Not a test (the default run skips it):
 * mvn -q test -Dtest=AppLauncher [-Dpress="Help,Controls,Back"] presses the named buttons in turn.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();

    @Test
    public void start() throws Exception {
        // the host's part: MediaPlayer learns the length of the (silent) menu music
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), Main.class);
        System.out.println("> launch " + Main.class.getName());
        stack.add(Robolectric.buildActivity(Main.class, launch).setup());
        boolean inGame = follow();
        for (String label : System.getProperty("press", "").split(",")) {
            if (inGame || label.isBlank()) {
                continue;
            }
            System.out.println("> press " + label.trim());
            View v = find(top().get().findViewById(android.R.id.content), label.trim());
            if (v == null || !v.isClickable()) {
                System.out.println(v == null ? "  (no such button here)" : "  (locked: nothing happens)");
                continue;
            }
            v.performClick();
            inGame = follow();
        }
    }

    private ActivityController<? extends Activity> top() {
        return stack.get(stack.size() - 1);
    }

    /** Runs the started and finished activities through their lifecycle; true once the game opens. */
    private boolean follow() throws Exception {
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            ActivityController<? extends Activity> top = stack.isEmpty() ? null : top();
            if (next != null) {
                String name = next.getComponent().getClassName();
                if (name.equals("com.hg.j2me.J2MEActivity")) {
                    System.out.println("-> opens the game screen " + name + " (the launcher stops here)");
                    return true;
                }
                top.pause();
                stack.add(Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), next).setup());
                top.stop();
                if (top.get().isFinishing()) {
                    top.destroy();
                    stack.remove(top);
                }
            }
            else if (top != null && top.get().isFinishing()) {
                top.pause().stop().destroy();
                stack.remove(top);
                if (!stack.isEmpty() && !top().get().isFinishing()) {
                    top().restart().resume();
                }
            }
            else {
                break;
            }
        }
        print();
        return false;
    }

    private void print() {
        if (stack.isEmpty()) {
            System.out.println("== the app has closed");
            return;
        }
        Activity a = top().get();
        MediaPlayer music = ReflectionHelpers.getField(MenuSound.getInstance(), "mLoop");
        System.out.println("== " + a.getClass().getSimpleName() + " (menu music "
                + (music != null && music.isPlaying() ? "playing" : "off") + ")");
        dump(a.findViewById(android.R.id.content));
    }

    /** Prints the visible texts, buttons and sliders from the top left to the bottom right. */
    private void dump(View root) {
        List<View> shown = new ArrayList<>();
        collect(root, shown);
        shown.sort(Comparator.comparingInt((View v) -> at(v)[1]).thenComparingInt(v -> at(v)[0]));
        for (View v : shown) {
            if (v instanceof Button) {
                System.out.println("  [" + ((Button) v).getText() + "]" + (v.isClickable() ? "" : " (locked)"));
            }
            else if (v instanceof TextView) {
                for (String line : ((TextView) v).getText().toString().split("\n")) {
                    System.out.println("  " + line);
                }
            }
            else {
                System.out.println("  <slider " + ((SeekBar) v).getProgress() + "/" + ((SeekBar) v).getMax() + ">");
            }
        }
    }

    private static int[] at(View v) {
        int[] xy = new int[2];
        v.getLocationInWindow(xy);
        return xy;
    }

    private void collect(View v, List<View> shown) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), shown);
            }
        }
        else if (v instanceof TextView || v instanceof SeekBar) {
            shown.add(v);
        }
    }

    private View find(View root, String label) {
        List<View> shown = new ArrayList<>();
        collect(root, shown);
        return shown.stream().filter(v -> v instanceof Button
                && ((Button) v).getText().toString().equalsIgnoreCase(label)).findFirst().orElse(null);
    }
}
