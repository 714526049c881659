/*
 * Drives the Android menu screens under Robolectric. setUp resets static state that outlives a
 * test (HG's cached options, the save status and the cocos2dx current activity) and then builds
 * Main followed by MainMenuActivity. Each test clicks buttons or sends keys, and reads which
 * screen would open next from the application's queue of started intents. Because started intents
 * are only recorded, any screen under test is built explicitly through open, and tearDown takes
 * every controller built that way through pause, stop and destroy. The menu music is judged
 * through the MenuSound singleton's player field.
 */
package com.hg.cyberlords;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.hg.android.cocos2dx.Application;
import com.hg.cyberlords.game.Game;
import com.hg.cyberlords.game.SaveGameManager;
import com.hg.cyberlords.menu.MenuSound;
import com.hg.j2me.J2MEActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MenuScreensTest {

    /**
     * Every controller built through open, in build order, so tearDown can shut each one down
     * after the test.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();
    private Main main;
    private MainMenuActivity menu;

    @Before
    public void setUp() {
        // Every data source gets a 1000 ms duration and no preparation delay, so the shadow
        // MediaPlayer can prepare and play the menu loop.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        // Clearing HG's static options makes the next reader load them again, so values changed by
        // an earlier test do not carry over.
        ReflectionHelpers.setStaticField(HG.class, "options", null);
        // A status of 0 leaves bit 0x80 unset, which keeps ultra locked unless a test sets the bit
        // itself.
        SaveGameManager.saveGameStatus = 0;
        Application.setActivityInstance(null); // none left over from other test classes
        // Main only forwards to the main menu, so the first started intent must name
        // MainMenuActivity, which is then built by hand.
        main = open(Main.class);
        assertEquals(MainMenuActivity.class.getName(), next());
        menu = open(MainMenuActivity.class);
    }

    @After
    public void tearDown() {
        for (ActivityController<?> c : opened) {
            c.pause().stop().destroy(); // stops the menu timers, clears the current activity
        }
    }

    private <T extends Activity> T open(Class<T> screen) {
        ActivityController<T> c = Robolectric.buildActivity(screen).setup();
        opened.add(c);
        return c.get();
    }

    private static String next() {
        // Pops the oldest started intent not yet read, so each call checks exactly one navigation;
        // an empty queue gives null.
        Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return i == null ? null : i.getComponent().getClassName();
    }

    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    private static boolean musicPlaying() {
        // The music counts as playing only if MenuSound holds a loop player and that player
        // reports isPlaying; an absent player reads false.
        MediaPlayer loop = ReflectionHelpers.getField(MenuSound.getInstance(), "mLoop");
        return loop != null && loop.isPlaying();
    }

    private static String texts(View v) {
        // Gathers the text of every TextView under the view, depth first, each followed by '|', so
        // a page's whole content can be searched with contains.
        StringBuilder sb = new StringBuilder();
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                sb.append(texts(((ViewGroup) v).getChildAt(i)));
            }
        }
        else if (v instanceof TextView) {
            sb.append(((TextView) v).getText()).append('|');
        }
        return sb.toString();
    }

    @Test
    public void mainMenuPlaysMusicOpensEachScreenAndBackLeavesTheApp() {
        assertTrue(musicPlaying());
        MediaPlayer former = ReflectionHelpers.getField(MenuSound.getInstance(), "mLoop");
        // Starting another track through onInit must release the player it replaces, and the
        // shadow reports a released player as END.
        MenuSound.getInstance().onInit(menu, R.raw.snd_00);
        assertEquals("another music releases the former player", ShadowMediaPlayer.State.END, shadowOf(former).getState());
        assertTrue(musicPlaying());
        click(menu, R.id.button_main_new_game);
        assertEquals(DifficultySelectStartGameActivity.class.getName(), next());
        click(menu, R.id.button_main_options);
        assertEquals(OptionsActivity.class.getName(), next());
        click(menu, R.id.button_main_help);
        assertEquals(HelpMenuActivity.class.getName(), next());
        assertFalse(menu.isFinishing());

        // Back on the main menu finishes both the menu and the Main screen beneath it, and the
        // music stops.
        click(menu, R.id.custom_back);
        assertTrue(menu.isFinishing());
        assertTrue(main.isFinishing());
        assertFalse(musicPlaying());
    }

    @Test
    public void helpIndexOpensEachPageAndInfoShowsTheVersion() {
        HelpMenuActivity help = open(HelpMenuActivity.class);
        // The two arrays are paired by index: button i must set HG.helpState to i and open a page
        // holding text i, so reordering one array means reordering the other.
        int[] buttons = {R.id.button_help_control, R.id.button_help_actions, R.id.button_help_status,
                R.id.button_help_nanogear, R.id.button_help_info};
        int[] pages = {R.string.T_HELP_CONTROLS_TEXT, R.string.T_HELP_ACTIONS_TEXT, R.string.T_HELP_STATUS_TEXT,
                R.string.T_HELP_NANOGEAR_TEXT, R.string.T_MENU_SUPPORT_EMAIL};
        HelpMenuItemActivity page = null;
        for (int i = 0; i < buttons.length; i++) {
            click(help, buttons[i]);
            assertEquals(HelpMenuItemActivity.class.getName(), next());
            assertEquals(i, HG.helpState);
            page = open(HelpMenuItemActivity.class);
            assertTrue(texts(page.getWindow().getDecorView()).contains(help.getString(pages[i])));
            click(page, R.id.custom_back);
            assertTrue(page.isFinishing());
        }
        // page is left holding the last page opened, the info page at index 4; its link text joins
        // the game name, the BuildConfig version and a support address, and ends with the legal
        // notice text.
        String info = ((TextView) page.findViewById(R.id.help_info_handygames_link)).getText().toString();
        assertTrue(info, info.contains("Cyberlords\nv" + BuildConfig.VERSION_NAME + "\nsupport@"));
        assertTrue(info.endsWith(help.getString(R.string.T_ANDROID_ABOUT_LEGAL_NOTICE_URL)));

        HG.helpState = 0;
        // Key code 100 on the help index opens the info page whatever helpState was before, moving
        // it from 0 to 4.
        help.onKeyDown(100, new KeyEvent(KeyEvent.ACTION_DOWN, 100));
        assertEquals(HelpMenuItemActivity.class.getName(), next());
        assertEquals(4, HG.helpState);
    }

    @Test
    public void ultraIsLockedUntilUnlockedAndAPickLeadsThroughTheIntroToTheGame() {
        DifficultySelectStartGameActivity pick = open(DifficultySelectStartGameActivity.class);
        // With status 0, ultra cannot be clicked.
        assertFalse(pick.findViewById(R.id.button_difficulty_ultra).isClickable());
        click(pick, R.id.button_difficulty_hard);
        // Hard stores difficulty step 2 and requests loading state 1 before the intro opens, and
        // the pick screen finishes itself.
        assertEquals(2, Game.difficultyStep);
        assertEquals(1, Game.requestedLoadingState);
        assertEquals(IntroScreenActivity.class.getName(), next());
        assertTrue(pick.isFinishing());

        // With bit 0x80 set, a newly built pick screen shows ultra clickable and white, and
        // choosing it stores step 3.
        SaveGameManager.saveGameStatus = 0x80;
        pick = open(DifficultySelectStartGameActivity.class);
        TextView ultra = pick.findViewById(R.id.button_difficulty_ultra);
        assertTrue(ultra.isClickable());
        assertEquals(Color.WHITE, ultra.getCurrentTextColor());
        click(pick, R.id.button_difficulty_ultra);
        assertEquals(3, Game.difficultyStep);
        assertEquals(IntroScreenActivity.class.getName(), next());

        IntroScreenActivity intro = open(IntroScreenActivity.class);
        assertTrue(texts(intro.getWindow().getDecorView()).contains(intro.getString(R.string.T_INTRO_TEXT)));
        click(intro, R.id.button_intro_continue);
        // Continue on the intro starts the game activity, finishes the intro and stops the menu
        // music.
        assertEquals(J2MEActivity.class.getName(), next());
        assertTrue(intro.isFinishing());
        assertFalse(musicPlaying());
    }

    @Test
    public void optionsAreWrittenAndReadBackAfterARestartAndTheMusicFollows() {
        OptionsActivity options = open(OptionsActivity.class);
        SeekBar music = options.findViewById(R.id.seekbar_options_music);
        // With the options cleared in setUp, the music bar starts at 50.
        assertEquals(50, music.getProgress());
        // A music volume of 0 stops the loop and a non-zero volume starts it again; progress 30
        // becomes a player volume of 0.3.
        music.setProgress(0);
        assertFalse(musicPlaying());
        music.setProgress(30);
        assertTrue(musicPlaying());
        MediaPlayer loop = ReflectionHelpers.getField(MenuSound.getInstance(), "mLoop");
        assertEquals(0.3f, shadowOf(loop).getLeftVolume(), 0.001f);
        ((SeekBar) options.findViewById(R.id.seekbar_options_sound)).setProgress(70);
        click(options, R.id.button_options_vibration);
        assertEquals(options.getString(R.string.T_OPTIONS_VIBRATION_OFF),
                ((TextView) options.findViewById(R.id.button_options_vibration)).getText().toString());

        // Each change is already in the CyberlordsSettings preferences, under VolumeMusic,
        // VolumeSound and Vibration, with vibration off stored as 0.
        SharedPreferences prefs = options.getSharedPreferences("CyberlordsSettings", 0);
        assertEquals(30, prefs.getInt("VolumeMusic", -1));
        assertEquals(70, prefs.getInt("VolumeSound", -1));
        assertEquals(0, prefs.getInt("Vibration", -1));

        ReflectionHelpers.setStaticField(HG.class, "options", null); // HG restarts: options come from the preferences
        options = open(OptionsActivity.class);
        assertEquals(30, ((SeekBar) options.findViewById(R.id.seekbar_options_music)).getProgress());
        assertEquals(70, ((SeekBar) options.findViewById(R.id.seekbar_options_sound)).getProgress());
        // After the reload, option 6 reads 0, the same value that is stored under Vibration.
        assertEquals(0, HG.getOption(6, options));
        click(options, R.id.button_options_difficulty);
        assertEquals(DifficultySelectOptionActivity.class.getName(), next());
    }
}
