/*
 * Drives the whole app inside Robolectric from a JUnit entry point. start launches Main, and after
 * every step follow settles the activity stack, replaying each started intent and each finish in
 * the lifecycle order Android uses, then prints the top screen. Menu screens are read from their
 * view tree, and the game screen from the game's static state through reflection. When a
 * J2MEActivity comes up, startGame parks its own game thread; from then on only frames advances
 * the game, painting into the bitmap that shot: saves.
 */
package com.hg.cyberlords;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

import com.hg.cyberlords.game.Game;
import com.hg.cyberlords.game.GameDesignDialogs;
import com.hg.cyberlords.game.GameObject;
import com.hg.cyberlords.game.Message;
import com.hg.cyberlords.game.MessageOption;
import com.hg.cyberlords.game.MovingObjectHero;
import com.hg.cyberlords.game.Pointer;
import com.hg.cyberlords.game.QuestItem;
import com.hg.cyberlords.game.SaveGameManager;
import com.hg.cyberlords.menu.MenuSound;
import com.hg.cyberlords.util.Gfx;
import com.hg.cyberlords.util.Language;
import com.hg.cyberlords.util.Util;
import com.hg.j2me.J2MEActivity;
import com.hg.j2me.lcdui.Canvas;
import com.hg.j2me.lcdui.Display;
import com.hg.j2me.lcdui.Graphics;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * Starts the app in its host, Robolectric, as Android would: launches Main, follows each activity
 * started or finished, and prints what the screen shows. Not a test (the default run skips it):
 * mvn -q test -Dtest=AppLauncher [-Dpress="Help,Controls,Back"] presses the named buttons in turn;
 * on the game screen the items play: tap:x,y or tap:NAME (a name the screen lists), key:NAME
 * (KeyEvent.KEYCODE_NAME), wait:N (frames), wait (till the hero stands), hide, shot:FILE.png.
 */
@RunWith(RobolectricTestRunner.class)
// a 1080p phone held landscape, as the manifest has every screen
@org.robolectric.annotation.Config(shadows = GameShellTest.ShadowJ2MEActivity.class, qualifiers = "w640dp-h360dp-land-xxhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {

    /**
     * Indexed by HG's systemState, 0 to 9; state() spells out 5 (loading progress) and 9 (the
     * message text) and shows negative values as switching.
     */
    private static final String[] STATES = "playing menu paused fading error loading console dialog splash message".split(" ");
    /** Pointer boxes 5 to 10: the quick menu's tab and slots (1 to 4: a dialog's answers). */
    private static final String[] BOXES = {"quick menu", "quest log", "load", "save", "settings", "exit"};
    /**
     * The activity stack, bottom first; top() is the last element, and follow pushes, reorders and
     * pops entries as activities start and finish.
     */
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    /**
     * Created in startGame and drawn on by frames; it paints into screen, the bitmap that shot:
     * writes out.
     */
    private Graphics graphics;
    private Bitmap screen;

    @Test
    public void start() throws Exception {
        // the host's part: MediaPlayer learns the length of the (silent) menu music
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), Main.class);
        System.out.println("> launch " + Main.class.getName());
        // setup() runs create, start and resume before follow looks for activities that Main
        // starts at once.
        stack.add(Robolectric.buildActivity(Main.class, launch).setup());
        follow();
        // The lookbehind keeps a tap's own comma: "Help,tap:120,340,wait" splits into Help,
        // tap:120,340 and wait, because only the comma after 120 directly follows tap: and digits.
        for (String label : System.getProperty("press", "").split("(?<!tap:\\d{1,6}),")) {
            // With no press property the split yields one empty label, which is skipped; once the
            // app has closed, every remaining label is skipped.
            if (stack.isEmpty() || label.isBlank()) {
                continue;
            }
            System.out.println("> press " + label.trim());
            if (top().get() instanceof J2MEActivity) {
                play(label.trim());
                follow();
                continue;
            }
            View v = find(top().get().findViewById(android.R.id.content), label.trim());
            // A button that is shown but not clickable is reported as locked and is not pressed.
            if (v == null || !v.isClickable()) {
                System.out.println(v == null ? "  (no such button here)" : "  (locked: nothing happens)");
                continue;
            }
            v.performClick();
            follow();
        }
    }

    /** One item on the game screen, done as a player's finger or key would, then its frames. */
    private void play(String item) throws Exception {
        Canvas c = Display.getDisplay(HG.instance).getCurrent();
        String arg = item.substring(item.indexOf(':') + 1);
        String[] xy = arg.split(",");
        // A tap takes x,y when its argument has two comma parts and otherwise looks the name up in
        // targets(); an unknown name leaves at null, so the item falls through to nothing to do.
        int[] at = !item.startsWith("tap:") ? null : xy.length == 2
                ? new int[] {Integer.parseInt(xy[0].trim()), Integer.parseInt(xy[1].trim())} : targets().get(arg);
        if (item.startsWith("wait")) {
            // Plain wait runs up to 2000 frames and stops early once the game stands still; wait:N
            // runs exactly N frames.
            frames(item.equals("wait") ? 2000 : Integer.parseInt(arg), item.equals("wait"));
        }
        else if (item.startsWith("shot:")) {
            try (FileOutputStream out = new FileOutputStream(arg)) {
                screen.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
        else if (at != null || item.startsWith("key:") || item.equals("hide")) {
            if (at != null) {
                // One frame passes between press and release, so the two fall in different frames.
                c.pointerPressed(at[0], at[1]);
                frames(1, false);
                c.pointerReleased(at[0], at[1]);
            }
            else if (item.equals("hide")) {
                // Sends the game activity to the background and back: pause and stop, then restart
                // and resume through resume(), which parks the woken game thread again.
                resume(top().pause().stop());
            }
            else {
                c.keyPressed(KeyEvent.keyCodeFromString("KEYCODE_" + arg));
                frames(1, false);
                c.keyReleased(KeyEvent.keyCodeFromString("KEYCODE_" + arg));
            }
            // Two more frames let the game react before the next item or the printout.
            frames(2, false);
        }
        else {
            System.out.println("  (nothing to do)");
        }
    }

    /**
     * Runs n frames as the parked game thread would (HG.run, then the paint), printing each change
     * of the state; still: until the game stands still. Each frame's clock starts 20 ms back, so HG
     * pads it to its 25 ms however long the printing took: with dice that start alike (startGame),
     * a run plays (nearly) alike each time.
     */
    private void frames(int n, boolean still) {
        // Only changes of state() are printed, so a long wait prints a few lines and not one per
        // frame.
        String last = state();
        for (int i = 0; i < n; i++) {
            MovingObjectHero h = Game.hcr == null ? null : Game.hcr.activeHeroes[0];
            // The game stands still when the state is playing, paused or a message, and there is
            // no hero, or a dialog answer is being chosen, or the hero has stopped with no live
            // attack target while the quick menu's offsetY is a whole multiple of maxOffsetY (for
            // example 0 or maxOffsetY itself).
            if (still && last.matches("playing|paused|message.*") && (h == null || Game.messageOptionSelectMode
                    || !h.isMoving && (h.primaryAttackTarget == null || h.primaryAttackTarget.isDead)
                    && Game.qmenu.offsetY % Game.qmenu.maxOffsetY == 0)) {
                break;
            }
            ReflectionHelpers.setField(HG.instance, "startTime", System.currentTimeMillis() - 20);
            HG.instance.run();
            HG.paint(graphics);
            if (!state().equals(last)) {
                System.out.println("  .. " + (last = state()));
            }
        }
    }

    private static String state() {
        // Reads HG's private statics by reflection. For example, systemState 5 with a loading
        // thread at progress 40 gives "loading 40%", and systemState 2 gives "paused"; while
        // SaveGameManager.showLoadingProcess is set, the save message is appended with its line
        // breaks turned to spaces.
        int s = ReflectionHelpers.getStaticField(HG.class, "systemState");
        Object loading = ReflectionHelpers.getStaticField(HG.class, "loadingThread");
        return s < 0 ? "switching" : s == 5 && loading != null ? "loading " + ReflectionHelpers.getField(loading, "progress") + "%"
                : s == 9 ? "message: " + String.join(" ", (String[]) ReflectionHelpers.getStaticField(HG.class, "userMsg"))
                : STATES[s] + (SaveGameManager.showLoadingProcess ? ", " + SaveGameManager.saveGameMessage.replace('\n', ' ') : "");
    }

    /** The host's part of a started game screen (surfaceCreated), then frames until it plays. */
    private void startGame(J2MEActivity a) {
        // Parks the activity's own game thread, so only frames() advances the game from here on.
        a.pauseJ2METhread();
        ((SurfaceHolder.Callback) a.getView()).surfaceCreated(a.getView().getHolder());
        screen = Bitmap.createBitmap(Gfx.canvasWidth, Gfx.canvasHeight, Bitmap.Config.ARGB_8888);
        // made once the game screen exists, as J2MEActivity.J2METhread makes its own
        graphics = new Graphics();
        graphics.setCanvas(new android.graphics.Canvas(screen));
        System.out.println("  .. " + state());
        frames(2000, true);
        // Reseeded after the first load, so from this point each run draws the same random
        // numbers.
        ReflectionHelpers.setStaticField(Util.class, "random", new Random(1));
    }

    /** Restarts the activity; the game thread that this wakes is parked again before it runs. */
    private static void resume(ActivityController<? extends Activity> c) {
        // For a game activity the lock is its J2ME thread object, and other activities lock their
        // controller; restart, resume and the re-parking all happen while that lock is held.
        Object thread = c.get() instanceof J2MEActivity ? ReflectionHelpers.getField(c.get(), "thread") : c;
        synchronized (thread) {
            c.restart().resume();
            if (thread != c) {
                ((J2MEActivity) c.get()).pauseJ2METhread();
            }
        }
    }

    /** Screen points a player can tap, by name: enemies, answers, the quick menu (touch boxes). */
    private static Map<String, int[]> targets() {
        Map<String, int[]> t = new LinkedHashMap<>();
        for (Object o : Game.gom.gameObjectsINC) {
            // Aims half a tile above the object's y, in screen coordinates after the camera offset
            // is subtracted.
            int x = ((GameObject) o).x - Game.cameraX, y = ((GameObject) o).y - Game.realTilesize / 2 - Game.cameraY;
            // Only enemies on the visible map count: right of the HUD and inside the canvas.
            if (x > Game.hudWidth && x < Gfx.canvasWidth && y > 0 && y < Gfx.canvasHeight) {
                // The first enemy is named "enemy" and later ones "enemy 2", "enemy 3" and so on,
                // in gameObjectsINC order.
                t.put(t.isEmpty() ? "enemy" : "enemy " + (t.size() + 1), new int[] {x, y});
            }
        }
        // Each row is read as x, y, width, height, and rows with a negative width are skipped; for
        // example {100, 200, 60, 40} gives the tap point 130,220.
        int[][] boxes = ReflectionHelpers.getStaticField(Pointer.class, "boxes");
        for (int i = 1; i < 11; i++) {
            // Boxes 1 to 5 (the answers and the quick menu tab) are listed whenever set; boxes 6
            // to 10 only while the quick menu is activated.
            if (boxes[i][2] >= 0 && (i < 6 || Game.qmenu.activated)) {
                // Answers are named yes or no by their image, so a second answer with the same
                // image replaces the first one's point in the map.
                t.put(i < 5 ? answer(Game.mm.dialog.options.elementAt(i - 1)) : BOXES[i - 5],
                        new int[] {boxes[i][0] + boxes[i][2] / 2, boxes[i][1] + boxes[i][3] / 2});
            }
        }
        return t;
    }

    private static String answer(Object option) {
        return ((MessageOption) option).img == GameDesignDialogs.IMG_YES ? "yes" : "no";
    }

    private void printGame() {
        System.out.println("== game screen " + Gfx.canvasWidth + "x" + Gfx.canvasHeight + ": " + state());
        // Without loaded images only the header line is printed, and no hero data is read.
        if (Gfx.images == null) {
            return;
        }
        MovingObjectHero h = Game.hcr.activeHeroes[0];
        // Pixel positions are divided by realTilesize to give tiles: x 250 with a tilesize of 32
        // gives tile 7; the area's name is Language text 43 + area.
        System.out.println("  area " + Game.area + " " + Language.get(43 + Game.area) + "; hero at tile " + h.x / Game.realTilesize + ","
                + h.y / Game.realTilesize + " (screen " + (h.x - Game.cameraX) + "," + (h.y - Game.cameraY) + "), hit points "
                + h.hitPoints + "/" + h.maxHitPoints + "; enemies left: " + Game.gom.gameObjectsINC.size());
        Game.qm.quests.forEach(q -> System.out.println("  quest: " + Language.get(((QuestItem) q).text)));
        for (Object o : Game.mm.messages) {
            Message m = (Message) o;
            StringBuilder b = new StringBuilder(m == Game.mm.dialog ? "  dialog: " : "  message: ").append(String.join(" ", m.messageBox.lines));
            for (int i = 0; i < m.options.size(); i++) {
                // The selected answer is starred only while its message shows the option selector.
                b.append(" [").append(answer(m.options.elementAt(i))).append(m.showOptionsSelector && i == m.selectedOption ? "]*" : "]");
            }
            System.out.println(b);
        }
        StringBuilder b = new StringBuilder("  tap:");
        targets().forEach((name, xy) -> b.append(" ").append(name).append(" ").append(xy[0]).append(",").append(xy[1]).append(";"));
        System.out.println(b);
    }

    private ActivityController<? extends Activity> top() {
        return stack.get(stack.size() - 1);
    }

    /** Runs the started and finished activities through their lifecycle, then prints the top one. */
    private void follow() throws Exception {
        while (true) {
            // Idles the main looper first so that work posted by the last step has run, then
            // checks what that work started or finished.
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            ActivityController<? extends Activity> top = stack.isEmpty() ? null : top();
            if (next != null) {
                // The old top pauses before the next activity is created or resumed and stops only
                // afterwards, the order Android uses when one activity starts another.
                top.pause();
                // REORDER_TO_FRONT brings a running instance forward, as Android does
                ActivityController<? extends Activity> started = null;
                for (ActivityController<? extends Activity> c : stack) {
                    // The last matching instance below the top wins; without the flag a new
                    // instance is always built.
                    if ((next.getFlags() & Intent.FLAG_ACTIVITY_REORDER_TO_FRONT) != 0 && c != top
                            && c.get().getClass().getName().equals(next.getComponent().getClassName())) {
                        started = c;
                    }
                }
                if (started != null) {
                    stack.remove(started);
                    stack.add(started);
                    resume(started);
                } else {
                    started = Robolectric.buildActivity(
                            Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup();
                    stack.add(started);
                }
                top.stop();
                // An activity that called finish() while starting the next one is destroyed and
                // dropped from the stack.
                if (top.get().isFinishing()) {
                    top.destroy();
                    stack.remove(top);
                }
                if (started.get() instanceof J2MEActivity) {
                    // A new and a reordered game activity both go through startGame, which parks
                    // the game thread and plays up to 2000 frames until the game stands still.
                    startGame((J2MEActivity) started.get());
                }
            }
            else if (top != null && top.get().isFinishing()) {
                // A finishing top with no next intent is torn down in full; the activity beneath
                // is resumed unless it is finishing too, and in that case the next pass of the
                // loop removes it.
                top.pause().stop().destroy();
                stack.remove(top);
                if (!stack.isEmpty() && !top().get().isFinishing()) {
                    resume(top());
                }
            }
            else {
                break;
            }
        }
        print();
    }

    private void print() {
        if (stack.isEmpty()) {
            System.out.println("== the app has closed");
            return;
        }
        Activity a = top().get();
        if (a instanceof J2MEActivity) {
            printGame();
            return;
        }
        // mLoop is read from MenuSound by reflection; a missing or stopped player prints as off.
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
            // Button is tested before TextView because a Button is also a TextView.
            if (v instanceof Button) {
                System.out.println("  [" + ((Button) v).getText() + "]" + (v.isClickable() ? "" : " (locked)"));
            }
            else if (v instanceof TextView) {
                for (String line : ((TextView) v).getText().toString().split("\n")) {
                    System.out.println("  " + line);
                }
            }
            else {
                // collect only adds TextViews and SeekBars, so anything that is not a TextView
                // here is a SeekBar.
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
        // An invisible or gone view hides its whole subtree, so none of its children are
        // collected.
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

    /**
     * Matching ignores case; an exact caption always wins because it is the shortest text that
     * starts with the label.
     */
    private View find(View root, String label) {
        List<View> shown = new ArrayList<>();
        collect(root, shown);
        // the button named so, else the shortest one whose name begins so (e.g. "1." for a save slot)
        return shown.stream().filter(v -> v instanceof Button && ((Button) v).getText().toString().toLowerCase()
                .startsWith(label.toLowerCase())).min(Comparator.comparingInt(v -> ((Button) v).getText().length())).orElse(null);
    }
}
