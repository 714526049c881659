/*
 * Runs the whole game session as a MIDlet: startApp sizes the scale values, initialize resets the
 * static state and builds the canvas and ad view, and run then loops until the MIDlet stops. Each
 * loop pads the frame to about 25 ms, derives systemState from flags such as the loading thread,
 * pause, fade, menu and user message, and advances sounds, timeouts, fades and Game for that
 * state. Input and paint calls from the canvas are sent to Game, the fade code or the console
 * according to the same systemState, so code that changes flags must reset systemState to
 * SYSTEM_STATE_UNKNOWN to have it derived again. Commands are packed integers routed by
 * handleCommand, and loading runs on a LoadingThread whose end command the loop dispatches.
 * Options are kept in a byte array that is loaded lazily from SharedPreferences.
 */
package com.hg.cyberlords;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.hg.android.CoreTypes.NSDictionary;
import com.hg.cyberlords.canvas.AndroidCanvas;
import com.hg.cyberlords.conf.Config;
import com.hg.cyberlords.game.DrawFunctions;
import com.hg.cyberlords.game.Game;
import com.hg.cyberlords.game.GameDesignDialogs;
import com.hg.cyberlords.game.GameDesignEvents;
import com.hg.cyberlords.game.GameDesignQuests;
import com.hg.cyberlords.game.MenuImpl;
import com.hg.cyberlords.game.Pointer;
import com.hg.cyberlords.game.SaveGameManager;
import com.hg.cyberlords.menu.DecisionMaker;
import com.hg.cyberlords.sound.Sound;
import com.hg.cyberlords.util.Gfx;
import com.hg.cyberlords.util.InAppBilling;
import com.hg.cyberlords.util.KeyHandler;
import com.hg.cyberlords.util.Language;
import com.hg.framework.FrameworkWrapper;
import com.hg.framework.listener.IAdBackendListener;
import com.hg.framework.manager.AdError;
import com.hg.framework.manager.AdManager;
import com.hg.j2me.J2MEActivity;
import com.hg.j2me.lcdui.Canvas;
import com.hg.j2me.lcdui.Display;
import com.hg.j2me.lcdui.Font;
import com.hg.j2me.lcdui.Graphics;
import com.hg.j2me.lcdui.Image;
import com.hg.j2me.midlet.MIDlet;

import java.lang.reflect.Method;
import java.util.Vector;

/**
 * All fields and most methods are static, so the state they hold is shared and survives a new HG
 * instance; initialize resets it each time startApp runs.
 */
public class HG extends MIDlet
{

	/**
	 * The top hex digit of a command selects its target in handleCommand and the low 12 bits are
	 * its argument; targets without a case there go to Game.onCommand.
	 */
	public static final int CMD_TARGET_SYSTEM     = 0x1000;
	public static final int CMD_TARGET_LOADING    = 0x2000;
	public static final int CMD_TARGET_STATE      = 0x3000;
	public static final int CMD_TARGET_SET_MENU   = 0x4000;
	public static final int CMD_TARGET_PUSH_MENU  = 0x5000;
	/**
	 * Lies in the system range, so handleCommand clears the splash and calls
	 * Game.onStartApplication.
	 */
	public static final int CMD_AFTER_APP_LOADING = 0x1801;

	/**
	 * Values of systemState; maintainSystemState picks one each frame, and input, paint and the
	 * run loop branch on it.
	 */
	private static final int   SYSTEM_STATE_UNKNOWN      = -1;
	private static final int   SYSTEM_STATE_GAME         = 0;
	private static final int   SYSTEM_STATE_MENU         = 1;
	private static final int   SYSTEM_STATE_PAUSED       = 2;
	private static final int   SYSTEM_STATE_FADING       = 3;
	private static final int   SYSTEM_STATE_ERROR        = 4;
	private static final int   SYSTEM_STATE_LOADING      = 5;
	private static final int   SYSTEM_STATE_CONSOLE      = 6;
	private static final int   SYSTEM_STATE_DIA_SHOW     = 7;
	private static final int   SYSTEM_STATE_SPLASH       = 8;
	private static final int   SYSTEM_STATE_USER_NOTIFY  = 9;
	public static int          helpState                 = -1;

	/**
	 * Set by the constructor, so static methods can reach destroyApp, resumeApp and the listener
	 * fields.
	 */
	public static HG     instance        = null;

	// MIDlet interface
	private static boolean                               alive;
	public static boolean                                baseResourcesAvailable;
	private static Canvas                                canvas;
	private static long lastPaintCall;
	private static Throwable                             error;
	private static String[]                              errorMessage;
	/**
	 * Vertical offset of the console text, kept between minus the text height plus half the canvas
	 * height and 0.
	 */
	private static int                                   errorScrolling;
	private static LoadingThread                         loadingThread;
	private static Image                                 currentSplash;

	public static boolean                                paused;
	private static boolean                               pausedSplash;

	/**
	 * Console lines start with M, W, X or E from the log methods, and paint picks each line's
	 * colour from that letter.
	 */
	private static Vector         console  = new Vector();
	/**
	 * Holds one hex digit per digit key typed while paused, newest in the low nibble;
	 * setPause(true) clears it.
	 */
	private static long                                 cheatCode;

	private static boolean                               profilerEnabled;
	private static int[]                                 profilerTimes;
	private static int                                   profilerPtr;
	private static int                                   profilerMax;
	private static int                                   profilerAvg;

	/**
	 * SYSTEM_STATE_UNKNOWN means the state must be derived again; the run loop skips painting
	 * while it stays unknown.
	 */
	private static int                                   systemState = SYSTEM_STATE_UNKNOWN;

	/**
	 * Game state set by setState; paint also passes it to Gfx.getColor for the splash background.
	 */
	private static int                                   state              = -1;

	private static final long WA_ADMOB_FAIL_REFRESH_INTERVAL = 90000;
	private static final long WA_ADMOB_FORCED_REFRESH = 20 * 60 * 1000;

	// effects
	public static final int    SCREEN_FADE_DISABLED      = 0;
	public static final int    SCREEN_FADE_IN            = -1;
	public static final int    SCREEN_FADE_OUT           = 1;


	/**
	 * Also the step direction: the run loop adds it to fadeStep, so +1 counts up while fading out
	 * and -1 counts down while fading in.
	 */
	private static byte fadeState = SCREEN_FADE_DISABLED;

	/**
	 * Command run once the fade-out ends or is skipped; -1 makes handleCommand return at once.
	 */
	private static int fadeCommand   = -1;

	private static int fadeParameter = -1;
	private static int fadeType      = SCREEN_FADE_DISABLED;
	private static int fadeStep      = 0;
	/**
	 * Step count from Game.initFade; the fade-out ends once fadeStep passes it, and the fade-in
	 * starts from it.
	 */
	private static int fadeMax       = 0;

	/**
	 * setState clears these slots; menuTop -1 means no menu, and any other value makes
	 * maintainSystemState choose SYSTEM_STATE_MENU.
	 */
	private static Menu[] menuStack = new Menu[2];
	private static byte                                  menuBottom     = -1;
	private static byte                                  menuTop        = -1;

	/**
	 * Message text wrapped to the canvas width by initUserMessage; null draws only a black screen.
	 */
	private static String[] userMsg   = null;
	/**
	 * -1 means no message; any other value makes maintainSystemState force
	 * SYSTEM_STATE_USER_NOTIFY each frame.
	 */
	private static int                                   userMsgID      = -1;
	private static boolean                               userMsgIsCritical  = false;
	private static boolean                               userMsgIsClickable = false;

	/**
	 * Length in ms of the last frame as measured by padFrameTime, capped at 75, and 0 while
	 * paused.
	 */
	public static int                                   CURRENT_DELAY = 0;

	/**
	 * Running time in ms, advanced by CURRENT_DELAY only while not paused.
	 */
	public static int                                   NOW           = 0;

	private static int                                   defaultCanvasWidth  = 0;
	private static int                                   defaultCanvasHeight = 0;

	/** Holds the User specified options */
	private static byte[]                              options             = null;
	/**
	 * Snapshot from backupOptions, sized to optionsMapping and allocated once.
	 */
	private static byte[]                              optionsBackup = null;
	
	/**
	 * The SharedPreferences key for each options index, so index 8 is stored under the ninth name.
	 */
	private static final String[] optionsMapping = {"SoundOff","SwitchMusic","SwitchSound","SwitchSoundMusic","VolumeMusic","VolumeSound","Vibration","Backlight","Language","Tutorial", "AdsOff"};

	/**
	 * Remaining ms of the one pending timeout; the run loop subtracts 25 per frame in
	 * SYSTEM_STATE_GAME and fires timeoutCommand at or below 0.
	 */
	private static int timeout = 0;
    private static int timeoutCommand = -1;

	// multi threading
	private static boolean requestDraw;

	/**
	 * Sets alive to false so startApp runs its setup once for this object.
	 */
	public HG()
	{
		alive     = false;
		instance = this;
	}

	/**
	 * Copies every current option into the backup; options must already be loaded, since the copy
	 * reads options.length.
	 */
	public static void backupOptions() 
	{
		if (HG.optionsBackup == null)
		{
			HG.optionsBackup = new byte[HG.optionsMapping.length];
		}
		System.arraycopy(HG.options, 0, HG.optionsBackup, 0, HG.options.length);
	}
	
	/**
	 * Makes the next maintainSystemState call derive the state from the flags again.
	 */
	public static void clearSystemState()
	{
		systemState = SYSTEM_STATE_UNKNOWN;
	}

	
	/**
	 * Leaves this activity for nextActivityClass: unregisters the billing observer, releases the
	 * image groups, drops images and the quick menu, saves achievements, starts the next activity
	 * and finishes this one.
	 */
	public static void closeJ2MEActivity(final Class nextActivityClass, final boolean storyActivity) 
	{
		InAppBilling.getInstance().unregisterObserver(instance.iapObserver);
		// Each call passes false for one group value, for each of the eight values used here.
		Gfx.requestImageGroups(128, false);
		Gfx.requestImageGroups(2, false);
		Gfx.requestImageGroups(1, false);
		Gfx.requestImageGroups(32, false);
		Gfx.requestImageGroups(16, false);
		Gfx.requestImageGroups(64, false);
		Gfx.requestImageGroups(8, false);
		Gfx.requestImageGroups(4, false);
		Gfx.images = null;
		Game.qmenu = null;
		
		final J2MEActivity a = J2MEActivity.getInstance();
        SaveGameManager.writeAchievements();
        
		Intent i = new Intent(a, nextActivityClass);
		// REORDER_TO_FRONT brings an already running instance of the target activity forward
		// instead of stacking a new one.
		i.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		// Every target other than MainMenuActivity gets the ingame_menu_activity extra.
		if (!nextActivityClass.equals(MainMenuActivity.class)) 
		{
			i.putExtra("ingame_menu_activity", true);
		}
		
		Main.switchActivity(i);
		a.finish();
		
		// Story activities get their own entry animation; all others share activity_enter.
		if (!storyActivity) 
		{
			ReflectAPI.overridePendingTransition(a, R.anim.activity_enter, R.anim.activity_exit);
		}
		else
		{
			ReflectAPI.overridePendingTransition(a, R.anim.story_activity_enter, R.anim.activity_exit);
		}
	}
	

	/**
	 * Clears to black and centres the message lines as a block; with 3 lines of 20 px on a 480 px
	 * canvas the first line starts at (480 - 60) / 2 = 210.
	 */
	public static void drawUserMessage(final Graphics g)
	{
		Gfx.clearScreen(g, 0);
		if (userMsg != null)
		{
			Font f = Font.getDefaultFont();
			int lineHeight = f.getHeight();
			int startY = ( ( ( Gfx.canvasHeight - ( userMsg.length * lineHeight ) ) / 2 ) );

			for (int i = 0; i < userMsg.length; i++)
			{
				Gfx.drawString(g, Gfx.canvasWidth / 2, startY, userMsg[i], -1, Graphics.HCENTER | Graphics.TOP, 1, 0xFFFFFF, 0x000000);
				startY = startY + lineHeight;
			}
		}
	}

	/**
	 * Starts a fade with no command parameter (-1).
	 */
	public static void fadeScreen(final int type, final int cmd)
	{
		fadeScreen(type, cmd, -1);
	}

	/**
	 * Starts a fade-out that runs cmd with parameter at its end; the run loop then fades back in
	 * from Game.initFade's new maximum.
	 */
	public static void fadeScreen(final int type, final int cmd, final int parameter)
	{
		fadeType = type;
		fadeCommand = cmd;
		fadeParameter = parameter;
		
		fadeState = SCREEN_FADE_OUT;
		fadeMax = Game.initFade(fadeType, fadeState);
		fadeStep = 0;

		// Resetting the state lets maintainSystemState switch to SYSTEM_STATE_FADING, which is
		// checked before the menu and game states.
		systemState = SYSTEM_STATE_UNKNOWN;
	}

	/**
	 * Defaults for when no preferences can be read: indices 4 and 5 are 50, 8 is 1, 9 is -1, 6 is
	 * 1 only when vibration is supported, and all others are 0.
	 */
	private static void getDefaultOptions()
	{
		options = new byte[HG.optionsMapping.length];
		options[9] = -1;
		options[8] = 1;
		options[4] = 50;
		options[5] = 50;
		if (FrameworkWrapper.isVibraSupported())
		{
			options[6] = 1;
		}
		else
		{
			options[6] = 0;
		}
		options[10] = 0;
	}
	
	/**
	 * Picks Game.scaleSavegame1 from the screen's density, first raising low densities on large
	 * screens.
	 */
	private static void getLegacyScaleValue()
	{
		final DisplayMetrics metrics = new DisplayMetrics();
		Main.getInstance().getWindowManager().getDefaultDisplay().getMetrics(metrics);
		
        int scale = metrics.densityDpi;
        // A screen of at least 800 by 480 in either orientation counts as high density; for
        // example 800x480 at 160 dpi is treated as 240 and gives 9.
        if (   ((metrics.widthPixels >= 800 && metrics.heightPixels >= 480) || (metrics.heightPixels >= 800 && metrics.widthPixels >= 480)) && metrics.densityDpi < DisplayMetrics.DENSITY_HIGH)
        {
            scale = DisplayMetrics.DENSITY_HIGH;
        }
        else if ( ((metrics.widthPixels >= 320 && metrics.heightPixels >= 240) || (metrics.heightPixels >= 320 && metrics.widthPixels >= 240)) && metrics.densityDpi < DisplayMetrics.DENSITY_MEDIUM)
        {
        	scale = DisplayMetrics.DENSITY_MEDIUM;
        }
        
		// Below medium gives 4, below high gives 6, and high or above gives 9.
		if(scale < DisplayMetrics.DENSITY_MEDIUM)
		{
			Game.scaleSavegame1 = 4;
		}
		else if(scale < DisplayMetrics.DENSITY_HIGH)
		{
			Game.scaleSavegame1 = 6;
		}
		else
		{
			Game.scaleSavegame1 = 9;
		}
	}

	/**
	 * Returns the MIDlet settings, currently only adPosition set to 1.
	 */
	public static NSDictionary getMidletConfiguration()
	{
		final NSDictionary d = new NSDictionary();
		d.setObject("adPosition", 1);

		return d;
	}

	
	/**
	 * Fills the DisplayMetrics with the display's metrics and snaps the
	 * density to one of the supported density buckets.
	 * @param metrics
	 * @return always true.
	 */
	public static boolean getMidletDisplayMetrics(final DisplayMetrics metrics) {
		
		/**
		 * make sure Game.scaleSavegame1 is initialized with the correct value
		 */
		getLegacyScaleValue();
		
		// getRealMetrics exists from API 17 and includes the area of system bars; older versions
		// fall back to getMetrics.
		if (Build.VERSION.SDK_INT < 17)  
		{
			Main.getInstance().getWindowManager().getDefaultDisplay().getMetrics(metrics);
		}
		else
		{
			Main.getInstance().getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
		}
		// Rounds the density up to the next standard bucket; for example 200 dpi becomes 240 dpi
		// with density 1.5, and anything above 480 dpi becomes 640 dpi with density 4.
		if (metrics.densityDpi <= DisplayMetrics.DENSITY_LOW) 
		{
			metrics.density = 0.75f;
			metrics.densityDpi = DisplayMetrics.DENSITY_LOW;
		} 
		else if (metrics.densityDpi <= DisplayMetrics.DENSITY_MEDIUM)
		{
			metrics.density = 1.0f;
			metrics.densityDpi = DisplayMetrics.DENSITY_MEDIUM;
		}
		else if(metrics.densityDpi <= DisplayMetrics.DENSITY_HIGH)
		{
			metrics.density = 1.5f;
			metrics.densityDpi = DisplayMetrics.DENSITY_HIGH;
		}
		else if(metrics.densityDpi <= DisplayMetrics.DENSITY_XHIGH)
		{
			metrics.density = 2.0f;
			metrics.densityDpi = DisplayMetrics.DENSITY_XHIGH;
		}
		else if(metrics.densityDpi <= DisplayMetrics.DENSITY_XXHIGH)
		{
			metrics.density = 3.0f;
			metrics.densityDpi = DisplayMetrics.DENSITY_XXHIGH;
		}
		else
		{
			metrics.density = 4.0f;
			metrics.densityDpi = DisplayMetrics.DENSITY_XXXHIGH;
		}
		
		return true;
		
	}
	
	/**
	 * Returns one option byte, loading all options on first use from the CyberlordsSettings
	 * preferences when a context is given, else from the defaults.
	 */
	public static byte getOption(final int option, final Context context)
	{
		if (options == null && context != null)
		{
			final SharedPreferences prefs = context.getSharedPreferences("CyberlordsSettings", Context.MODE_PRIVATE);
			if (prefs != null)
			{
				options = new byte[HG.optionsMapping.length];
				options[9] = -1;
				// Only indices 4, 5, 6, 8 and 10 are read from preferences, using the same
				// defaults as getDefaultOptions; the others stay 0 and index 9 is -1.
				options[8] = (byte) prefs.getInt(HG.optionsMapping[8], 1);
				options[4] = (byte) prefs.getInt(HG.optionsMapping[4], 50);
				options[5] = (byte) prefs.getInt(HG.optionsMapping[5], 50);
				if (FrameworkWrapper.isVibraSupported())
				{
					options[6] = (byte) prefs.getInt(HG.optionsMapping[6], 1);
				}
				else
				{
					options[6] = 0;
				}
				options[10] = (byte) prefs.getInt(HG.optionsMapping[10], 0);
			}
		}
		// Covers a null context or null preferences, so the array is never null at the return.
		if (options == null)
		{
			getDefaultOptions();
		}
		return options[option];
	}

	public static Image getSplash()
	{
		return currentSplash;
	}

	public static int getState()
	{
		return state;
	}

	/**
	 * Routes a packed command by its top hex digit; any throwable is logged to the console with
	 * the command in hex rather than passed to the caller.
	 */
	public static void handleCommand(final int value, final int parameter)
	{
		try
		{
			if (value == -1)
			{
				return;
			}

			// For example 0x3005 becomes setState(5), and 0x2003 starts loading 3 with no
			// follow-up command.
			switch (value & 0xF000)
			{
				case CMD_TARGET_SYSTEM :
					switch (value)
					{
						// Ends the MIDlet; the user-message handlers send this command for
						// critical messages.
						case 0x1004 :
							instance.destroyApp(false);
							break;

						case CMD_AFTER_APP_LOADING :
							currentSplash = null;
							Game.onStartApplication();
							break;
						default :
							break;
					}
					break;

				case CMD_TARGET_LOADING :
					load(value & 0xFFF, parameter, -1);
					break;

				case CMD_TARGET_STATE :
					setState(value & 0xFFF);
					break;

				// Covers CMD_TARGET_SET_MENU, CMD_TARGET_PUSH_MENU and every other target.
				default :

					Game.onCommand(value, parameter);
					break;
			}
		}
		catch (Throwable t)
		{
			handleError(t, "HG.handleCommand(0x" + Integer.toHexString(value) + ", " + parameter + ")");
		}
	}

	/**
	 * Only Game sees control mode changes, and only while in SYSTEM_STATE_GAME; otherwise the
	 * change is reported as not handled.
	 */
	public static boolean handleControlModeChanged(final int formerModeID, final int currentModeID) 
	{
		boolean handled = false;
		if (systemState == SYSTEM_STATE_GAME)
		{
			handled = Game.onControlModeChanged(formerModeID, currentModeID);
		}
		return handled;
	}

	/**
	 * Adds an X line to the console, wrapped to 20 px less than the canvas width, and prints it;
	 * it does not change systemState.
	 */
	public static void handleError(final Throwable t, final String location)
	{
		String m = "X ";
		if (location != null)
		{
			m = m + "Exception in: " + location + "\n";
		}
		m = m + t.toString();

		String[] list = Language.breakLines(m, Font.getDefaultFont(), Gfx.canvasWidth - 20);
		for (int i = 0; i < list.length; i++)
		{
			console.addElement(list[i]);
		}

		System.out.println(m);
	}
	
	public static void handleJoystickMove(int deviceId, float direction,float magnitude, float x, float y)
	{
		Game.moveByJoystick(direction, magnitude);
	}
	
	public static void handleJoystickPress(int deviceId,float x,float y)
	{
	}
	public static void handleJoystickRelease(int deviceId,float x,float y)
	{
	}
	/**
	 * Sends a key press to the handler for the current systemState and returns whether it was
	 * consumed; exceptions are logged, not thrown.
	 */
	public static boolean handleKeyPress(final int code, final boolean fire, final boolean repeated)
	{

		boolean consumed = false;

		// holding key 20 opens the console
		if( systemState != SYSTEM_STATE_CONSOLE && code == KeyHandler.KEY_CONSOLE && ( KeyHandler.getKeyPressTime( KeyHandler.KEY_CONSOLE ) > 1000 || fire ) )
		{
			systemState = SYSTEM_STATE_CONSOLE;
			return true;
		}

		try
		{
			switch (systemState)
			{

				case SYSTEM_STATE_DIA_SHOW:
					break;

				case SYSTEM_STATE_GAME :
					consumed = Game.onKeyPressed(code, fire, repeated);
					break;

				case SYSTEM_STATE_CONSOLE :

				case SYSTEM_STATE_ERROR :

					// Back or the console key leaves the console or error screen and clears the
					// stored error; the next frame derives a new state.
					if (code == KeyHandler.KEY_BACK || code == KeyHandler.KEY_CONSOLE)
					{
						systemState = SYSTEM_STATE_UNKNOWN;
						errorMessage = null;
						error = null;
						consumed = true;
					}
					else
					{
						switch (code)
						{

							case KeyHandler.KEY_DOWN : // scroll towards the end
								if (fire)
								{
									// With fire the view jumps to the end; for example 40 lines of
									// 20 px on a 480 px canvas give -800 + 240 = -560.
									int minY = (-console.size()) * Font.getDefaultFont().getHeight() + (Gfx.canvasHeight / 2);
									errorScrolling = minY;
								}

								else
								{
									errorScrolling--;
									int minY = (-console.size()) * Font.getDefaultFont().getHeight() + (Gfx.canvasHeight / 2);
									if (errorScrolling < minY)
									{
										errorScrolling = minY;
									}
								}
								break;

							case KeyHandler.KEY_UP : // scroll towards the start
								if (fire)
								{
									errorScrolling = 0;
								}

								else
								{
									errorScrolling++;
									if (errorScrolling > 0)
									{
										errorScrolling = 0;
									}
								}
								break;

							// Key code 10 asks the VM for a garbage collection while the console
							// is shown.
							case 10 :
								System.gc();
								break;

							case KeyHandler.KEY_STAR : // clear the console
								if (systemState == SYSTEM_STATE_CONSOLE)
								{
									console.removeAllElements();
									errorScrolling = 0;
								}
								break;
						}
					}
					break;
				// Fire skips the fade; during a fade-out the pending command runs first, so the
				// state change it carries still happens.
				case SYSTEM_STATE_FADING :
					if (code == KeyHandler.KEY_FIRE && !repeated)
					{
						if (fadeState == SCREEN_FADE_OUT)
						{
							handleCommand(fadeCommand, fadeParameter);
						}
						fadeState = SCREEN_FADE_DISABLED;
						Game.onScreenFadeFinished(fadeType);
						consumed = true;
					}
					break;
				case SYSTEM_STATE_MENU :
					break;

				case SYSTEM_STATE_PAUSED :
					// These keys end the pause; digit codes 9 to 18 feed the cheat code instead.
					if (code == KeyHandler.KEY_MENU || code == KeyHandler.KEY_CONSOLE || code == KeyHandler.KEY_STAR || code == KeyHandler.KEY_BACK)
					{
						instance.resumeApp();
						consumed = true;
					}
					else if (!repeated && code >= 9 && code <= 18)
					{
						// Code 9 adds hex digit 0 and code 18 adds 9; for example codes 10 then 11
						// give 0x12.
						cheatCode = (cheatCode << 4) | (code - 9);
						if (Game.onCheatCode(cheatCode))
						{
							setPause(false);
						}
						else if ((int) cheatCode == 0x999)
						{
							systemState = SYSTEM_STATE_CONSOLE;
							cheatCode  = 0;
						}
					}
					break;
				// Zeroing the timeout drops any pending timeout command without running it.
				case SYSTEM_STATE_SPLASH :
					if (code == KeyHandler.KEY_FIRE)
					{
					  timeout = 0;
					}
					break;
				case SYSTEM_STATE_USER_NOTIFY:
					if (code == KeyHandler.KEY_FIRE)
					{
						// Fire on a critical message ends the app; on a clickable one it removes
						// the message, and the next frame derives a new state.
						if (userMsgIsCritical)
						{
							handleCommand(0x1004, 0);
						}	
						else
						{
							if (userMsgIsClickable)
							{
								resetUserMessage();
							}
						}	
					}
					break;
				case SYSTEM_STATE_LOADING :
					break;
			}
		}
		catch (Throwable t)
		{

			handleError(t, "HG.handleKeyPress(" + code + ", " + repeated + ")");
		}

		return consumed;
	}

	/**
	 * Only the game state receives key releases.
	 */
	public static boolean handleKeyRelease(final int code)
	{

		boolean consumed = false;

		try
		{
			switch (systemState)
			{
				case SYSTEM_STATE_DIA_SHOW:
					break;
				case SYSTEM_STATE_GAME :
					consumed = Game.onKeyReleased(code);
					break;
				default :
					break;
			}
		}
		catch (Throwable t)
		{
			handleError(t, "HG.handleKeyRelease(" + code + ")");
		}

		return consumed;
	}

	/**
	 * Only the game state receives pointer holds.
	 */
	public static boolean handlePointerHold(final int x, final int y)
	{

		boolean ret = false;

		try
		{
			switch (systemState)
			{
				case SYSTEM_STATE_DIA_SHOW:
					break;
				case SYSTEM_STATE_GAME :
					ret = Game.onPointerHold(x,y);
					break;
				default :
					break;
			}
		}
		catch (Throwable t)
		{
			handleError(t, "HG.handlePointerHold(" + x + ", " + y + ")");
		}

		return ret;
	}

	public static boolean handlePointerMove(final int x, final int y, final int xMoved, final int yMoved)
	{

		boolean consumed = false;

		try
		{
			switch (systemState)
			{

				case SYSTEM_STATE_CONSOLE :

				case SYSTEM_STATE_ERROR :
					int minY = (-console.size()) * Font.getDefaultFont().getHeight() + (Gfx.canvasHeight / 2);
					// Dragging scrolls the console by y - yMoved, clamped to the same range as the
					// key scrolling.
					errorScrolling = errorScrolling + (y - yMoved);

					if (errorScrolling > 0)
					{
						errorScrolling = 0;
					}

					if (errorScrolling < minY)
					{
						errorScrolling = minY;
					}
					break;

				case SYSTEM_STATE_MENU :
					break;
				case SYSTEM_STATE_DIA_SHOW:
					break;
				case SYSTEM_STATE_GAME :
					consumed = Game.onPointerMove(x, y, xMoved, yMoved);
					break;
				case SYSTEM_STATE_PAUSED :
					consumed = Game.onPointerMovePause(x, y, xMoved, yMoved);
					break;

				default :
					break;
			}
		}
		catch (Throwable t)
		{
			handleError(t, "HG.handlePointerMove(" + x + ", " + y + ", " + xMoved + ", " + yMoved + ")");
		}

		return consumed;
	}

	/**
	 * Sends a press to the handler for the current state; the menu, dialogue show and unlisted
	 * states consume the press without acting on it.
	 */
	public static boolean handlePointerPressed(final int x, final int y, final boolean left, final boolean repeated)
	{
		boolean consumed = false;

		try
		{
			switch (systemState)
			{

				// A left press on the splash zeroes the timeout and consumes the press; other
				// presses pass through.
				case SYSTEM_STATE_SPLASH :
					if (!left)
					{
						break;
					}

					timeout = 0;
					consumed = true;
					break;

				case SYSTEM_STATE_CONSOLE :
				case SYSTEM_STATE_ERROR :
					break;

				case SYSTEM_STATE_GAME :
					consumed = Game.onPointerPressed(x, y, left, repeated);
					break;
				// Any press closes a critical message by ending the app, or removes a clickable
				// one; in both cases the press is reported as not consumed.
				case SYSTEM_STATE_USER_NOTIFY:
					if (userMsgIsCritical)
					{
						handleCommand(0x1004, 0);
					}	
					else
					{
						if (userMsgIsClickable)
						{
							resetUserMessage();
						}
					}	
					break;
				case SYSTEM_STATE_PAUSED :
					consumed = Game.onPointerPressedPause(x, y, left);
					break;

				// A left press skips the fade just as fire does in handleKeyPress.
				case SYSTEM_STATE_FADING :
					if (!left)
					{
						break;
					}
					if (fadeState == SCREEN_FADE_OUT)
					{
						handleCommand(fadeCommand, fadeParameter);
					}
					fadeState = SCREEN_FADE_DISABLED;
					Game.onScreenFadeFinished(fadeType);
					consumed = true;
					break;

				// all other states swallow the press
				case SYSTEM_STATE_MENU :
				case SYSTEM_STATE_DIA_SHOW:
				default :
					consumed = true;
					break;
			}
		}
		catch (Throwable t)
		{
			handleError(t, "HG.handlePointerPressed(" + x + ", " + y + ", " + left + ")");
		}

		return consumed;
	}

	public static void handlePointerReleased(final int x, final int y)
	{

		try
		{
			switch (systemState)
			{
				case SYSTEM_STATE_DIA_SHOW :
					break;
				case SYSTEM_STATE_GAME :
					Game.onPointerReleased(x, y);
					break;

				case SYSTEM_STATE_PAUSED :
					Game.onPointerReleasedPause(x, y);
					break;

				default :
					break;
			}
		}
		catch (Throwable t)
		{
			handleError(t, "HG.handlePointerReleased(" + x + ", " + y + ")");
		}
	}

	/**
	 * Keeps the canvas size and moves the quick menu's y to the new bottom edge.
	 */
	public static void handleSizeChanged(final int width, final int height)
	{
		Gfx.canvasWidth = width;
		Gfx.canvasHeight = height;

		if (Game.qmenu != null)
		{
			Game.qmenu.y = Gfx.canvasHeight;
		}
	}

	/**
	 * A critical message already set cannot be replaced by a non-critical one; the old ID and
	 * flags are kept and its text is wrapped again.
	 */
	public static void initUserMessage(int messageID, boolean isCritical, boolean isClickable)
	{
		if (userMsgIsCritical && !isCritical)
		{
			messageID = userMsgID;
			isCritical = userMsgIsCritical;
			isClickable = userMsgIsClickable;
		}
		userMsgIsCritical = isCritical;
		userMsgID = messageID;
		userMsgIsClickable = isClickable;
		
		userMsg = Language.breakLines(Language.get(messageID), Font.getDefaultFont(), Gfx.canvasWidth - 5);
		// setPause does nothing before base resources are loaded, but the state switch below still
		// takes effect.
		setPause(true);
		systemState = SYSTEM_STATE_USER_NOTIFY;
	}

	/**
	 * Resets every static field, builds the canvas, sets up focus, ads and the first images, then
	 * starts a fade whose command begins loading.
	 */
	private void initialize()
	{
		baseResourcesAvailable = false;

		NOW = 0;
		canvas = null;
		error = null;
		errorMessage = null;
		errorScrolling = 0;
		console = new Vector();
		profilerEnabled = false;
		profilerTimes = new int[64];
		profilerPtr = 0;
		profilerMax = 0;
		profilerAvg = 0;
		loadingThread = null;
		paused = false;
		systemState = SYSTEM_STATE_UNKNOWN;
		state = -1;
		currentSplash = null;
		
		timeout = 0;
		timeoutCommand = -1;
		lastPaintCall = -1;

		fadeState = SCREEN_FADE_DISABLED;
		fadeCommand = -1;
		fadeType = SCREEN_FADE_DISABLED;
		fadeStep = 0;
		fadeMax = 0;

		menuStack = new Menu[2];
		menuBottom = -1;
		menuTop = -1;

		cheatCode = 0;

		// If the canvas cannot be created or shown, the MIDlet ends.
		try
		{
			canvas = new AndroidCanvas();

			Display dis = Display.getDisplay(this);
			dis.setCurrent(canvas);

			Gfx.canvasHeight = canvas.getHeight();
			Gfx.canvasWidth = canvas.getWidth();

		}
		catch (Exception e)
		{
			destroyApp(true);
		}

	    // The game screen takes focus and its layout blocks focus for child views, so key events
	    // reach the canvas.
	    View gamescreenView = J2MEActivity.getInstance().findViewById(com.hg.cyberlords.R.id.gamescreen);
	    gamescreenView.setFocusable(true);
	    gamescreenView.requestFocus();
		RelativeLayout gameLayout = (RelativeLayout)J2MEActivity.getInstance().findViewById(com.hg.cyberlords.R.id.game_layout);
		gameLayout.setKeepScreenOn(true);
		
        gameLayout.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);

		// Needs Game.scale, which startApp sets before calling this; for example scale 6 gives 97.
		Game.hudWidth = Game.scale * 32 / 2 + 1;
		if (isSonyXperiaPlayDevice()) 
		{
			setProcessTouchpadAsPointer(true);
		}

		// Ads show only when the package name contains free, option 10 is not 1, and the
		// remove-ads item is not purchased.
		boolean showAds = FrameworkWrapper.getPackageName().contains("free");
		
		if (showAds)
		{
			showAds = getOption(10, FrameworkWrapper.getActivity()) != 1;
		}
		
		if (showAds)
		{
			showAds = !InAppBilling.getInstance().isItemPurchased("com.hg.cyberlords.remove_ads");
		}
		
		if (showAds)
		{
			InAppBilling.getInstance().registerObserver(HG.instance.iapObserver);
			
			RelativeLayout layout = (RelativeLayout)J2MEActivity.getInstance().findViewById(R.id.game_layout);
			// The container with id ad is added once; if it already exists, the ad setup is
			// skipped, including the listener and request.
			if (layout.findViewById(R.id.ad) == null)
			{
				RelativeLayout adContainer = new RelativeLayout(J2MEActivity.getInstance());
				android.widget.RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,  AdManager.getAdHeight("MyAds"));
				params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
				params.addRule(RelativeLayout.CENTER_HORIZONTAL);
				adContainer.setLayoutParams(params);
				adContainer.setId(R.id.ad);
				adContainer.setVisibility(View.VISIBLE);
				adContainer.bringToFront();

				layout.addView(adContainer);
				Main.getApplicationInstance().setLayout(adContainer);
				AdManager.init("MyAds");
				AdManager.registerBackendListener(mAdBackendListener);
				AdManager.requestAd("MyAds");
			}
		}

		// Reads the /gt graphics table and requests images 136 and 137 before the first load.
		Gfx.readGraphicsTable("/gt");

		Gfx.requestImage(137, true);
		Gfx.requestImage(136, true);

		Gfx.loadImages(false);
		Sound.removePlayingFlags();

		// The fade-out ends with a loading command for Game.requestedLoadingState, which starts
		// the first LoadingThread.
		fadeScreen(SCREEN_FADE_DISABLED, CMD_TARGET_LOADING | Game.requestedLoadingState, 0);
	}
	
    public static boolean isPaused()
    {
        return paused;
    }
	
	public static boolean isSonyXperiaPlayDevice()
	{
		return DecisionMaker.getInstance().hasPsxKeys();
	}

	/**
	 * Starts loading on a new thread; the run loop shows the loading screen until the thread ends,
	 * then runs command with parameter and resumes.
	 */
	public static void load(final int loading, final int parameter, final int command)
	{
		loadingThread = new LoadingThread(loading, parameter, command);
		loadingThread.start();
		systemState = SYSTEM_STATE_UNKNOWN;
	}

	/**
	 * Prints the text and adds it to the console as E lines; logMessage and logWarning do the same
	 * with M and W.
	 */
	public static void logError(final String s)
	{
		System.out.println("" + s);

		String[] list = Language.breakLines("E " + s, Font.getDefaultFont(), Gfx.canvasWidth - 20);
		for (int i = 0; i < list.length; i++)
		{
			console.addElement(list[i]);
		}
	}

	public static void logMessage(final String s)
	{
		System.out.println(s);
		String[] list = Language.breakLines("M " + s, Font.getDefaultFont(), Gfx.canvasWidth - 20);
		for (int i = 0; i < list.length; i++)
		{
			console.addElement(list[i]);
		}
	}

	public static void logWarning(final String s)
	{
		System.out.println(s);
		String[] list = Language.breakLines("W " + s, Font.getDefaultFont(), Gfx.canvasWidth - 20);
		for (int i = 0; i < list.length; i++)
		{
			console.addElement(list[i]);
		}
	}

	/**
	 * Derives systemState by priority: a user message first, then the loading thread, pause, fade,
	 * menu and finally the game once base resources exist.
	 */
	private void maintainSystemState()
	{
		if (userMsgID != -1)
		{
			systemState = SYSTEM_STATE_USER_NOTIFY;
			return;
		}

		// Game, dialogue show and console states stay until code sets systemState to unknown; all
		// other states are derived again each frame.
		switch (systemState)
		{
			case SYSTEM_STATE_UNKNOWN :
				break;
			case SYSTEM_STATE_DIA_SHOW :
				return;

			case SYSTEM_STATE_GAME :
				return;

			case SYSTEM_STATE_MENU :
				break;

			case SYSTEM_STATE_PAUSED :
				break;

			case SYSTEM_STATE_FADING :
				break;

			case SYSTEM_STATE_ERROR :
				break;

			case SYSTEM_STATE_LOADING :
				break;
			case SYSTEM_STATE_CONSOLE :
				return;
		}

		if (loadingThread != null)
		{
			systemState = SYSTEM_STATE_LOADING;
			return;
		}

		if (paused)
		{
			systemState = SYSTEM_STATE_PAUSED;
			return;
		}

		if (fadeState != SCREEN_FADE_DISABLED)
		{
			systemState = SYSTEM_STATE_FADING;
			return;
		}

		if (menuTop != -1)
		{
			systemState = SYSTEM_STATE_MENU;
			return;
		}

		// Before base resources exist the state is left unchanged, so it stays unknown and nothing
		// is painted.
		if (baseResourcesAvailable)
		{
			systemState = SYSTEM_STATE_GAME;
		}
		

	}

	/**
	 * Waits until at least 25 ms have passed since the last frame start; for example after 40 ms
	 * waitTime is 20, so it waits until 45 ms, giving at least 5 more ms.
	 */
	private void padFrameTime()
	{
		// PAD FRAME TIME
		endTime = System.currentTimeMillis();
		long waitTime = 0;
		
		if (System.currentTimeMillis() - startTime > 25)
		{
			waitTime = System.currentTimeMillis() - startTime + 5 - 25;
		}

		while (System.currentTimeMillis() - startTime < waitTime + 25)
		{
			Thread.yield();
		}

		// The delay includes the wait, so a 45 ms frame sets CURRENT_DELAY to 45, and a stall
		// longer than 75 ms is capped at 75.
		CURRENT_DELAY = (int)(System.currentTimeMillis() - startTime);

		if (CURRENT_DELAY > 75)
		{
			CURRENT_DELAY = 75;
		}
		
		startTime = System.currentTimeMillis();
	}
	
	/**
	 * Draws the screen for the current systemState and clears requestDraw when done, which the run
	 * loop reads to see whether a paint already took place.
	 */
	public static void paint(final Graphics g)
	{

		try
		{
			switch (systemState)
			{

				case SYSTEM_STATE_DIA_SHOW:
				case SYSTEM_STATE_GAME :
				case SYSTEM_STATE_MENU:
				case SYSTEM_STATE_FADING:	
					paintScreen(g);
					break;
						
				case SYSTEM_STATE_PAUSED :
					Game.drawPauseScreen(g);
					break;

				case SYSTEM_STATE_LOADING :
					// The loading screen shows loadingThread.progress, which the loading thread
					// sets through updateLoadingProgress.
					if (loadingThread != null)
					{
						Game.drawLoadingScreen(g, loadingThread.loading, loadingThread.progress);
					}
					break;
				case SYSTEM_STATE_SPLASH :
					if (currentSplash != null)
					{
						Gfx.clearScreen(g, Gfx.getColor(state));
						g.drawImage(currentSplash, Gfx.canvasWidth / 2, Gfx.canvasHeight / 2, Graphics.VCENTER | Graphics.HCENTER);
					}
					break;
					
				case SYSTEM_STATE_USER_NOTIFY:
					drawUserMessage(g);
					break;
					
				case SYSTEM_STATE_CONSOLE :
					
					Gfx.clearScreen(g, 0x000000);
					Font f = Font.getDefaultFont();
					int cLineHeight = f.getHeight();
					// Lines at or above the top edge are skipped, and drawing stops once a line
					// passes the bottom.
					int cy = 10 + errorScrolling;
					int cx;

					int color = 0xFFFFFF;
					
					
					for (int i = 0; i < console.size(); i++)
					{
						if (cy > 0)
						{
							String s = console.elementAt(i).toString();
							switch (s.charAt(0))
							{
								case 'M' :
									color = 0xFFFFFF;
									cx = 10;
									break;

								case 'W' :
									color = 0xff8000;
									cx = 10;
									break;

								case 'X' :
									color = 0xa00000;
									cx = 10;
									break;

								case 'E' :
									color = 0xff0000;
									cx = 10;
									break;

								// Wrapped continuation lines keep the previous line's colour and
								// are indented to 20 px.
								default :
									cx = 20;
									break;
							}
							Gfx.drawString(g, cx, cy, s, color);	
						}

						cy = cy + cLineHeight;
						if (cy > Gfx.canvasHeight)
						{
							break;
						}
					}

					g.resetClip();
					break;
			}
		}
		catch (Throwable t)
		{
			handleError(t, "HG.paint()");
		}

		requestDraw = false;
			
	}
	

	/**
	 * Draws the game screen, zoomed about the centre during a fade, then the save message and the
	 * fade overlay on top.
	 */
	public static void paintScreen(Graphics g)
	{
		float scale = 1.0f;
		if (fadeState != SCREEN_FADE_DISABLED)
		{
			// The zoom grows from 1 by four times fadeStep / fadeMax; for example fadeMax 20 and
			// fadeStep 10 give 1 + 10 / 5 = 3.
			scale = 1 + (1.0f * fadeStep / (0.25f * fadeMax));

			g.getCanvas().save();
			g.getCanvas().scale(scale, scale, Gfx.canvasWidth / 2, Gfx.canvasHeight / 2);
		}

		if (Gfx.images != null)
		{
			Game.drawGameScreen(g);
		}

		if (fadeState != SCREEN_FADE_DISABLED)
		{
			g.getCanvas().restore();
		}

		// The please-wait message is drawn outside the zoom, so it stays at normal size.
		if(SaveGameManager.showLoadingProcess == true)
		{
			DrawFunctions.drawPleaseWait(g, SaveGameManager.saveGameMessage);
		}

		// DRAW FADING
		if (fadeState != SCREEN_FADE_DISABLED)
		{
			Game.drawScreenFade(g, fadeType, fadeStep, fadeMax, fadeState);
		}	
	}
	

	/**
	 * Only one timeout may be pending; a second call returns false and leaves the first one
	 * running.
	 */
	public static boolean registerTimeout(final int duration, final int command)
	{
	   if (timeout == 0)
	   {
		   timeout = duration;
		   timeoutCommand = command;
		   return true;
	   }
	   return false;
	}
	
	/**
	 * userMsgIsCritical is not cleared here, so a critical message still blocks later non-critical
	 * ones in initUserMessage.
	 */
	public static void resetUserMessage()
	{
		userMsg = null;
		userMsgID = -1;
		userMsgIsClickable = false;
	}
	
	/**
	 * Changes an option in memory only; writeOptions stores it. Vibration (index 6) is forced to 0
	 * where it is not supported.
	 */
	public static void setOption(final int idx, final int value, final Context context)
	{
		if (options == null)
		{
			getOption(idx, context);
		}
		
		if (idx == 6 && !FrameworkWrapper.isVibraSupported())
		{
			options[idx] = 0;
		}
		else
		{     
			options[idx] = (byte) value;
		}
	}

	/**
	 * Does nothing until base resources are loaded; pausing mutes sound, releases keys and clears
	 * the cheat code, and resuming restarts sound.
	 */
	public static void setPause(final boolean pause)
	{
		if (!baseResourcesAvailable)
		{
			return;
		}

		if (paused != pause)
		{
			paused = pause;

			if (paused)
			{
				// Needed because the game state is kept by maintainSystemState; resetting it lets
				// the next frame choose SYSTEM_STATE_PAUSED.
				systemState = SYSTEM_STATE_UNKNOWN;
				Sound.mute();
				KeyHandler.releaseAllKeys();
				cheatCode = 0;
			}
			else
			{
				Sound.resume();				
			}
		}
	}
	
	/**
	 * Calls setProcessPositionEvents by reflection on the parent of the window's root view; a
	 * missing method or failed call is only logged.
	 */
	private void setProcessTouchpadAsPointer(final boolean value) 
	{
		try
		{
			final View rootView = J2MEActivity.getInstance().getWindow().getDecorView().getRootView();
		    if(rootView != null)
		    {
		        final ViewParent parent = rootView.getParent();
		        if(parent != null)
		        {
		        	final Method m = parent.getClass().getMethod("setProcessPositionEvents", new Class[]{boolean.class});
		        	m.invoke(parent, value);
		        }
		    }                       
		}
		catch(final Exception e)
		{
			Log.e("Cyberlords","Unable to set processTouchpadAsPointer: " + e.toString());
		}
	}

	/**
	 * Switches the game state: Game.onLeave runs with state already set to the new value, the menu
	 * stack is emptied, then Game.onEnter runs.
	 */
	public static void setState(final int s)
	{
		int prev = state;
		state = s;

		Game.onLeave(prev, state);

		int i = menuStack.length;

		while (--i >= 0)
		{
			menuStack[i] = null;
		}

		menuBottom = -1;
		menuTop = -1;

		Game.onEnter(state, prev);

		systemState = SYSTEM_STATE_UNKNOWN;
	}
	
	/**
	 * An interrupted sleep is logged to the console and the method returns early.
	 */
	public static void sleep(final long ms)
	{
		try
		{
			Thread.sleep(ms);
		}
		catch (Exception e)
		{
			handleError(e, null);
		}
	}

	/**
	 * Called from the loading thread; it stores the progress and yields so the render loop can
	 * show it.
	 */
	public static void updateLoadingProgress(final int progress)
	{
		if (loadingThread != null)
		{
			loadingThread.progress = progress;
			Thread.yield();
		}
	}
	
	/**
	 * Stores only indices 8, 4, 5 and 6 under their mapped keys; commit writes them synchronously.
	 */
	public static void writeOptions(final Context context)
	{
	    if (options == null)
	    {
	        return;
	    }
        final SharedPreferences prefs = context.getSharedPreferences("CyberlordsSettings", Context.MODE_PRIVATE);
        final SharedPreferences.Editor edit = prefs.edit();
        edit.putInt(HG.optionsMapping[8], options[8]);
        edit.putInt(HG.optionsMapping[4], options[4]);
        edit.putInt(HG.optionsMapping[5], options[5]);
        edit.putInt(HG.optionsMapping[6], options[6]);
        edit.commit();
	}
	
	// MIDlet interface implementation

	@Override
	public void destroyApp(final boolean unconditional)
	{
		// Clearing alive makes the run loop return after its current frame.
		alive = false;
		notifyDestroyed();
	}
	
	@Override
	public void keyboardHidden()
	{
	}
	
	@Override
	public void keyboardShown()
	{
	}
	
	@Override
	public boolean onCreateOptionsMenu(final Activity activity, final Menu menu)
	{
		// Opens the game's own menu and returns false, so no system options menu is shown.
		Game.requestMenu();
        
        return false;
	}
	
	@Override
	public boolean onOptionsItemSelected(final Activity activity, final MenuItem menuItem)
	{
		return false;
	}
	
	@Override
	public boolean onPrepareOptionsMenu(final Activity activity, final Menu menu)
	{
		return false;
	}
	
	/**
	 * The system pause only sets the game's pause flag; the loop keeps running while paused.
	 */
	@Override
	public void pauseApp()
	{
		setPause(true);
	}
	
	public void resumeApp()
  {
    setPause(false);
  }
	
	/**
	 * The main loop: each iteration handles saving, paces the frame, derives the state, updates
	 * sound and keys, runs the state's logic and asks for a repaint.
	 */
	@Override
	public void run()
	{

		// MIDlet loop
	    
		while (true)
		{
			try
			{
				switch (systemState)
				{
					case SYSTEM_STATE_GAME :
					case SYSTEM_STATE_MENU :
						// Saving is done in steps: 1 becomes 2 here while the message is shown, 2
						// becomes 3 at the end of the iteration, and a later iteration writes at
						// 3, so a frame with the message can be painted before the write.
						if (SaveGameManager.showLoadingProcess && SaveGameManager.doSaving == 1)
						{
							SaveGameManager.doSaving = 2;
						}

						if (SaveGameManager.doSaving == 3)
						{
							SaveGameManager.writeSavegame(SaveGameManager.outstandingSlot);
						}
				}

				padFrameTime();
				maintainSystemState();

				// Game time stops while paused because CURRENT_DELAY is zeroed.
				if (!paused)
				{
					Sound.updateQueue();
					Sound.updateSounds();
					NOW = NOW + CURRENT_DELAY;
				}

				else
				{
					CURRENT_DELAY = 0;
				}

				KeyHandler.processKeys();

				switch (systemState)
				{
					case SYSTEM_STATE_GAME :

						// The timeout counts a fixed 25 ms per game frame, not the measured delay;
						// for example 100 fires after four frames.
						if (timeout != 0)
						{
							timeout -= 25;
							if (timeout <= 0)
							{
								timeout = 0;
								handleCommand(timeoutCommand, 0);
							}
						}

						if (!paused)
						{
							Game.gameTime = Game.gameTime + CURRENT_DELAY;
						}

						// Falls through into the menu case, whose break ends the switch.
						Game.onRun();
					case SYSTEM_STATE_MENU :
						break;

					case SYSTEM_STATE_PAUSED :
						break;

					case SYSTEM_STATE_FADING :
						// When a fade-out passes fadeMax, its command runs and the fade-in starts
						// from the new fadeMax and counts down to below 0.
						fadeStep = fadeStep + fadeState;
						if (fadeState == SCREEN_FADE_OUT)
						{
							if (fadeStep > fadeMax)
							{
								// exec command
								// re-init fade
								// go on
								
								handleCommand(fadeCommand, fadeParameter);
								fadeCommand = -1;
								fadeState = SCREEN_FADE_IN;
								fadeStep = fadeMax = Game.initFade(fadeType, fadeState);

							}
						}
						else
						{
							if (fadeStep < 0)
							{
								// finished
								fadeState = SCREEN_FADE_DISABLED;
								Game.onScreenFadeFinished(fadeType);
							}
						}
						break;

					case SYSTEM_STATE_LOADING :
						if (loadingThread != null)
						{
							// The loader's command is taken after it ends, so a command returned
							// by Game.onLoad or set to -1 on failure applies here.
							if (!loadingThread.isAlive())
							{
								handleCommand(loadingThread.command, loadingThread.parameter);
								instance.resumeApp();
								loadingThread = null;
							}
						}
						break;
				}
				
				Sound.updateSounds();
				
				Thread.yield();
			}
			catch (Throwable t)
			{
				handleError(t, "HG.run()");
			}
			
			// Once saving reaches step 3, the delay counts down one per frame and hides the save
			// message at 0.
			if (SaveGameManager.saveLoadingProcessDelay > 0)
			{
				if (SaveGameManager.doSaving >= 3)
				{
					SaveGameManager.saveLoadingProcessDelay--;
					if (SaveGameManager.saveLoadingProcessDelay == 0)
					{
						SaveGameManager.showLoadingProcess = false;
					}
				}
			}

			if (SaveGameManager.doSaving == 2)
			{
				SaveGameManager.doSaving = 3;
			}
	        
			// A paint that already cleared requestDraw lets the loop continue on this thread; if
			// the paint is still pending, run is queued again with callSerially and this call
			// returns.
			if (alive) 
			{
				if (systemState == SYSTEM_STATE_UNKNOWN)
				{
					// nothing to draw yet, keep looping
					continue;
				} 
				requestDraw = true;
				canvas.repaint();
				if (!requestDraw) 
				{
					continue;
				}
				// the paint is still pending: resume the loop later on the display thread
				Display.getDisplay(this).callSerially(this);
			}
			// Reached when alive is false or after the loop was queued on the display thread.
			return;
		}
	}
	
	/**
	 * On first start, sets the scale values from the screen density, initializes, and then enters
	 * run on the calling thread.
	 */
	@Override
	public void startApp()
	{
		if (!alive)
		{
			int density = J2MEActivity.getInstance().getDensity();
			// Up to 120 dpi gives 4, up to 160 gives 6, up to 240 gives 9, and anything higher
			// gives 12.
			if (density <= DisplayMetrics.DENSITY_LOW) 
			{
				Config.SCALE = 4;
			} 
			else if(density <= DisplayMetrics.DENSITY_MEDIUM)
			{
				Config.SCALE = 6;
			}
			else if(density <= DisplayMetrics.DENSITY_HIGH)
			{
				Config.SCALE = 9;
			}
			else
			{
				Config.SCALE = 12;
			}
			// The pointer sizes grow with density relative to 160 dpi; for example a base of 40 at
			// 240 dpi gives 60.
			Config.POINTER_SOFTKEY_WIDTH = Config.POINTER_SOFTKEY_WIDTH_BASE * density / DisplayMetrics.DENSITY_MEDIUM;
			Config.POINTER_SOFTKEY_HEIGHT = Config.POINTER_SOFTKEY_HEIGHT_BASE * density / DisplayMetrics.DENSITY_MEDIUM;
			Config.POINTER_CLICK_TOLERANCE = Config.POINTER_SOFTKEY_HEIGHT_BASE * density / DisplayMetrics.DENSITY_MEDIUM;
			
			Game.scale = Config.SCALE;
			DrawFunctions.scale = Config.SCALE;
			
			Pointer.scale = Config.SCALE;
			Pointer.POINTER_EXPANDED = 2 * Config.SCALE / Config.STANDARD_SCALE;
			
	    	// For example SCALE 9 gives a real tile size of 72 against a normalized 32.
	    	Game.realTilesize = Game.scale * 16 / 2;
			Game.normalizedTilesize = 32;
			
			Font.setFontDimensions(9, 13, 18);
			
			alive = true;
			initialize();
			
			// Option 7 set to 1 keeps the screen on through the view as well.
			if (getOption(7, FrameworkWrapper.getActivity()) == 1)
			{
				J2MEActivity.getInstance().getView().setKeepScreenOn(true);
			}

			run();

		}
	}

	
	/***************************/
	/* LOADING THREAD METHODS  */
	/***************************/
	
	private static class LoadingThread extends Thread
	{

		/**
		 * Loads on its own thread so the loop can paint progress; the loop polls isAlive and then
		 * reads command and parameter.
		 */
		protected int progress = 0;

		protected int loading;
		protected int parameter;
		/**
		 * Command the run loop dispatches when loading ends; -1 means none.
		 */
		protected int command;

		protected LoadingThread(final int loading, final int parameter, final int command)
		{
			this.loading = loading;
			this.parameter = parameter;
			this.command = command;
			System.out.println("LoadingThread, loading:"+loading);
		}

		/**
		 * Loads the base resources on the first request, then the data for this loading step, its
		 * images, sounds and text groups, and finally reports completion to Game.
		 */
		@Override
		public void run()
		{
			try
			{
				// load base resources
				if (Game.requestedApplicationLoadResources)
				{
					// This block runs once; clearing requestedApplicationLoadResources at its end
					// keeps later loads from repeating it.
					KeyHandler.init();
					Language.init();
					Sound.readSoundTable();
					Sound.init();
					Gfx.readGraphicsTable("/c");
					Gfx.readGraphicsTable("/f");

					GameDesignQuests.initBigVersion();
					GameDesignDialogs.initBigVersion();
					GameDesignEvents.initBigVersion();

					SaveGameManager.saveGameTime = new int[4];
					SaveGameManager.saveGameArea = new int[4];

					SaveGameManager.loadAvailable();
					SaveGameManager.loadAchievements();

					MenuImpl.backgroundVehicles = new Vector[3];
					int i = 0;
					while (i < 3)
					{
						MenuImpl.backgroundVehicles[i] = new Vector();
						i++;
					}
					// The background buffer is created only when Config.SCALE is at most 1.
					if( Config.SCALE <= 1 )
					{
						Game.useBackgroundBuffer = true;
						DrawFunctions.updateBackgroundMapSize();
						DrawFunctions.backgroundImg = Image.createImage(DrawFunctions.backgroundMapMaxWidth, DrawFunctions.backgroundMapMaxHeight);
						DrawFunctions.backgroundG = DrawFunctions.backgroundImg.getGraphics();
					}
					
					// From here setPause works and maintainSystemState can enter the game state.
					HG.baseResourcesAvailable = true;
					Game.requestedApplicationLoadResources = false;
				}

				HG.logMessage("Loading: Game.onLoad");
				// loading
				int newCommand = Game.onLoad(loading, parameter);
				// Game.onLoad may replace the follow-up command; -1 keeps the one given to load.
				if (newCommand != -1)
				{
					command = newCommand;
				}

				HG.logMessage("Loading: Gfx.loadImages");
				// load images
				Gfx.loadImages(true);

				HG.logMessage("Loading: Sound.loadSounds");
				// precache sounds
				Sound.loadSounds();

				HG.logMessage("Loading: Language.updateGroups");
				// update text groups load
				Language.updateGroups();

				// Progress is set to 100 and the thread sleeps 200 ms before
				// Game.onLoadingFinished runs.
				progress = 100;

				HG.sleep(200L);

				Game.onLoadingFinished(loading, parameter);
				System.gc();
			}
			catch (Throwable t)
			{
				// On failure no follow-up command runs, and the error goes to the console.
				command = -1;

				HG.logError(t.getMessage());

				HG.handleError(t, "LoadingThread.run");
			}
		}

	}
	
	ImageView mFailOver = null;

	/**
	 * Start of the current frame, which padFrameTime measures from and resets.
	 */
	long startTime = System.currentTimeMillis();
	long endTime = System.currentTimeMillis();
	

	/**
	 * Registered while ads are shown; a failed purchase stops the remove-ads button animation, and
	 * buying the remove-ads item removes the ad view.
	 */
	InAppBilling.IapCallbackObserver iapObserver = new InAppBilling.IapCallbackObserver()
	{
		@Override
		public void onBuyFailed(String productId) 
		{
			AdManager.stopRemoveAdButtonAnimation("MyAds", true);
		}

		@Override
		public void onBuySuccess(String productId) 
		{
			if ("com.hg.cyberlords.remove_ads".equals(productId))
			{
				AdManager.dispose("MyAds");
				// The ad view is hidden and detached on the UI thread, since Android views may
				// only be changed there.
				Main.getInstance().runOnUiThread( new Runnable()
				{
					@Override
					public void run() 
					{
						if (J2MEActivity.getInstance() != null)
						{
							View adView = J2MEActivity.getInstance().findViewById(R.id.ad);
							if (adView != null)
							{
								adView.setVisibility(View.GONE);
								ViewGroup parent = (ViewGroup)adView.getParent();
								parent.removeView(adView);
							}
						}
					}
				});
			}
		}
	};

	/**
	 * Only the remove-ads button press is acted on; the other ad events are ignored.
	 */
	IAdBackendListener mAdBackendListener = new IAdBackendListener()
	{
		@Override
		public void onDismissAd(final String id) 
		{
			
		}

		@Override
		public void onLeaveApplication(final String id) 
		{
			
		}

		@Override
		public void onPresentAd(final String id) 
		{
			
		}

		@Override
		public void onPressRemoveAdButton(final String id)
		{
			AdManager.startRemoveAdButtonAnimation("MyAds");
			// The purchase result arrives through iapObserver.
			InAppBilling.getInstance().requestPurchase("com.hg.cyberlords.remove_ads");
		}

		@Override
		public void onRequestAdFailure(final String id, final AdError error) 
		{
			
		}

		@Override
		public void onRequestAdSuccess(final String id) 
		{
			
		}
	};
}
