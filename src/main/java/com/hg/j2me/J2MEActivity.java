/*
 * Hosts a MIDlet-style game inside one Android activity. onCreate reads the MIDlet class name from
 * resources and gets optional orientation, ad-position and display-metrics settings from static
 * methods on that class through reflection. It then builds a full-screen SurfaceView and
 * instantiates the MIDlet. When the surface is first created, the MIDlet is started and one game
 * thread loops, calling midlet.run() and painting the current Canvas onto the locked surface each
 * iteration. Lifecycle callbacks share the isPaused and isAlive flags with that thread, which
 * waits on its own monitor while paused and is woken with notifyAll. Touch and key events go to
 * the current Canvas of the MIDlet's Display.
 */
package com.hg.j2me;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Process;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.RelativeLayout;

import com.hg.android.CoreTypes.NSDictionary;
import com.hg.android.Framework;
import com.hg.framework.FrameworkWrapper;
import com.hg.framework.PluginRegistry;
import com.hg.j2me.lcdui.Canvas;
import com.hg.j2me.lcdui.Display;
import com.hg.j2me.lcdui.Graphics;
import com.hg.j2me.midlet.MIDlet;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Main activity for starting and executing any MIDlet system.
 */
public class J2MEActivity extends Activity {

  /**
   * Full-screen surface the game thread draws on; it registers itself as its own holder callback,
   * so surface creation starts the game and size changes reach the current Canvas.
   */
  @SuppressLint("NewApi")
  public static class J2MESurfaceView extends SurfaceView implements SurfaceHolder.Callback {

    /**
     * Static handleTouch(Canvas, MotionEvent) found by reflection; it stays null below API 9 or
     * when the class or method cannot be loaded, and then only the single-pointer mapping in
     * onTouchEvent is used.
     */
    private Method mSpecialHandling = null;

    public J2MESurfaceView(Context context) {
      super(context);
      getHolder().addCallback(this);

      if (Build.VERSION.SDK_INT < 9) {
        mSpecialHandling = null;
      } else {
        try {
          mSpecialHandling = Class.forName("com.hg.j2me.input.HandleTouchAPI9")//$NON-NLS-1$
              .getMethod("handleTouch", new Class[] {//$NON-NLS-1$
                  com.hg.j2me.lcdui.Canvas.class, MotionEvent.class});
        } catch (Exception e) {
          mSpecialHandling = null;
        }
      }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
      // Before onCreate has set the singleton, or after onDestroy cleared it, touches get default
      // handling.
      if (getInstance() == null) {
        return super.onTouchEvent(event);
      }

      if (mSpecialHandling != null) {
        try {
          // Invoked statically (null receiver) with the current Canvas; only a Boolean true result
          // consumes the event, while any other result or an exception falls through to the basic
          // mapping below.
          Object res = mSpecialHandling.invoke(null, Display.getDisplay(getInstance().midlet).getCurrent(), event);
          if (res instanceof Boolean && ((Boolean) res).booleanValue() == true) {
            return true;
          }
        } catch (Exception e) {
          Log.e("J2ME", "input handling failure", e); //$NON-NLS-1$ //$NON-NLS-2$
        }
      }
      // Coordinates of the first pointer are truncated to whole pixels.
      int x = (int) event.getX();
      int y = (int) event.getY();
      if (Display.getDisplay(getInstance().midlet).getCurrent() != null) {
        // getAction() keeps the pointer-index bits, so secondary-pointer actions such as
        // ACTION_POINTER_DOWN match none of these branches and go to the default handler.
        int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
          Display.getDisplay(getInstance().midlet).getCurrent().pointerPressed(x, y);
          return true;
        } else if (action == MotionEvent.ACTION_UP) {
          Display.getDisplay(getInstance().midlet).getCurrent().pointerReleased(x, y);
          return true;
        } else if (action == MotionEvent.ACTION_MOVE) {
          Display.getDisplay(getInstance().midlet).getCurrent().pointerDragged(x, y);
          return true;
        } else if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_OUTSIDE) {
          Display.getDisplay(getInstance().midlet).getCurrent().pointerReleased(x, y);
          return true;
        }
      }
      return super.onTouchEvent(event);
    }

    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
      // Assumes the activity singleton is set; the new surface size goes to the current Canvas, if
      // any.
      if (Display.getDisplay(getInstance().midlet).getCurrent() != null) {
        Display.getDisplay(getInstance().midlet).getCurrent().sizeChanged(width, height);
      }
    }

    public void surfaceCreated(SurfaceHolder holder) {
      // Guarded by appStarted because the surface is created again each time the activity returns
      // to the foreground, and a second Thread.start would throw IllegalThreadStateException;
      // startApp runs on the UI thread before the game loop begins.
      if (!getInstance().appStarted) {
        getInstance().midlet.startApp();
        getInstance().thread.start();
        getInstance().appStarted = true;
      }
    }

    /**
     * Nothing to release here; when no valid surface exists, lockCanvas yields null and the game
     * thread skips drawing.
     */
    public void surfaceDestroyed(SurfaceHolder holder) {
    }
  }

  /**
   * Game loop thread; constructed in onCreate but started only from surfaceCreated.
   */
  private class J2METhread extends Thread {

    public J2METhread() {
      // Creates the single Graphics wrapper stored in the activity's graphics field; each frame
      // points it at the newly locked canvas.
      graphics = new Graphics();
      setName("J2ME Game Thread");
    }

    @Override
    public void run() {

      // Each iteration blocks while paused, advances the MIDlet one step and draws the current
      // Canvas once; the loop adds no delay of its own.
      while (isAlive) {
        while (isPaused) {
          // Waits on the thread object itself; resumeApp and onDestroy call notifyAll on the same
          // monitor after clearing isPaused. The flag is read again under the monitor, so a resume
          // between the loop check and the wait is not missed.
          synchronized (this) {
            try {
              if (isPaused) {
                wait();
              }
            } catch (InterruptedException e) {
              e.printStackTrace();
            }
          }
        }
        // onDestroy clears isPaused and isAlive together before notifying, so a woken thread exits
        // here instead of running one more frame.
        if (!isAlive) {
          break;
        }

        Display display = Display.getDisplay(midlet);
        // midlet.run() is called before the current Canvas is read, so a screen switch made during
        // this step is drawn in the same iteration.
        midlet.run();

        Canvas canvas = display.getCurrent();
        android.graphics.Canvas realCanvas = null;
        try {
          SurfaceHolder holder = surface.getHolder();
          if (holder != null) {
            try {
              // From API 26 the hardware-accelerated canvas is locked; earlier versions lock the
              // whole surface with a software canvas.
              if (FrameworkWrapper.getSDKVersion() >= Build.VERSION_CODES.O) {
                realCanvas = holder.lockHardwareCanvas();
              } else {
                realCanvas = holder.lockCanvas(null);
              }
              // lockCanvas returns null when the surface is not valid, and the frame is then not
              // drawn.
              if (realCanvas != null) {
                graphics.setCanvas(realCanvas);
                canvas.paint(graphics);
              }
            } catch (Exception e) {
              e.printStackTrace();
            } finally {
              // Unlocking in finally posts the frame even when paint throws, so the surface is
              // never left locked after a failed paint.
              if (realCanvas != null) {
                holder.unlockCanvasAndPost(realCanvas);
              }
            }
          }
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    }
  }

  /**
   * public key value, which shall be used to set the position of the banner ad; the associated
   * value is one of the MIDLET_CONFIGURATION_AD_POSITION constants.
   */
  public static final String MIDLET_CONFIGURATION_KEY_AD_POSITION = "adPosition"; //$NON-NLS-1$

  /** public key value, which shall be used to set the screen orientation of the app */
  public static final String MIDLET_CONFIGURATION_KEY_SCREEN_ORIENTATION = "screenOrientation"; //$NON-NLS-1$

  /**
   * Default: the game surface is laid out above the ad view.
   */
  public static final int MIDLET_CONFIGURATION_AD_POSITION_BOTTOM = 0;
  /**
   * The game surface is laid out below the ad view.
   */
  public static final int MIDLET_CONFIGURATION_AD_POSITION_TOP = 1;

  /**
   * Singleton used by the surface view and static callers; set at the start of onCreate and
   * cleared only by onDestroy in stay-alive mode.
   */
  private static J2MEActivity instance = null;

  private J2MESurfaceView surface;

  private J2METhread thread;

  private MIDlet midlet;

  /**
   * Written by the UI thread and read by the game thread; while true the game thread blocks at the
   * top of its loop.
   */
  private boolean isPaused;

  /**
   * When set, the next onPause skips hideNotify and onSystemPause, and the next resumeApp that
   * actually resumes skips showNotify and then clears it.
   */
  private boolean isActivityTransition;

  /**
   * Cleared by onDestroy to end the game loop.
   */
  private boolean isAlive;

  /**
   * Set once the MIDlet has been started and the thread launched; also gates forwarding of
   * activity touches in PSX mode.
   */
  private boolean appStarted;

  /**
   * Single Graphics instance reused for every frame by the game thread.
   */
  private Graphics graphics;

  /**
   * True only when the haspsxcontrols resource is "true" and the device build matches the model
   * checked in onCreate.
   */
  private boolean hasPSXKeys;

  /**
   * Resources built with the chosen density; when non-null, getResources returns them for all
   * lookups through this activity.
   */
  private Resources customResources;

  /**
   * Resources with the chosen density that are kept even when customResources is not built;
   * returned by getMapResources.
   */
  private Resources mapRes;

  /**
   * Read from a resource in onCreate; when true, system UI is hidden again on each resume and on
   * each regain of focus.
   */
  private boolean mShouldHideSystemUI = false;

  /**
   * Density of the source metrics before createResources may force a bucket.
   */
  private int rawDensityDPI;

  /**
   * Density after createResources may have forced it to 160 or 240; returned by getDensity.
   */
  private int densityDPI;

  /**
   * Listeners keyed by the request codes handed out by registerActivityResultListener.
   */
  private static SparseArray<IActivityResultListener> activityResultListeners =
      new SparseArray<IActivityResultListener>();

  /**
   * Next request code to hand out; starts at 1000 and only grows, so each registration gets a
   * distinct code.
   */
  private static int activityResultCode = 1000;

  /**
   * True while the window lacks focus; resumeApp is triggered only once this and
   * resumeWaitForResume are both false.
   */
  public boolean resumeWaitForFocus = false;

  /**
   * True between onPause and the next onResume.
   */
  public boolean resumeWaitForResume = false;

  /**
   * When true, the menu key gets Android's default handling so the options menu works; when false,
   * it goes to the Canvas like other keys.
   */
  public boolean androidMenuKeyHandling = true;

  /**
   * Builds density-adjusted Resources from metrics that the MIDlet's static
   * getMidletDisplayMetrics supplies when it returns true; otherwise from the real display, with
   * the density forced to a bucket. Needs instance set first, because the fallback reads the
   * window manager through getInstance().
   */
  private void createResources() {

    DisplayMetrics metrics = new DisplayMetrics();

    boolean hasMidletMetrics = false;
    // Decides whether the adjusted Resources replace the activity's own (customResources) or are
    // kept only as mapRes.
    boolean useCustomResources = getResources().getBoolean(R.bool.USE_CUSTOM_RESOURCES);

    String midletClassName = getString(R.string.MIDlet);
    Class<?> midletClass;
    try {
      midletClass = Class.forName(midletClassName);
      Method getMetrics = midletClass.getMethod("getMidletDisplayMetrics", new Class[] { //$NON-NLS-1$
              DisplayMetrics.class});

      // The MIDlet fills the passed metrics and returns whether to use them; a missing method or a
      // null result ends in the catch and falls back to the display.
      Boolean metricsAvailable = (Boolean) getMetrics.invoke(null, metrics);
      hasMidletMetrics = metricsAvailable.booleanValue();

      if (hasMidletMetrics) {
        rawDensityDPI = metrics.densityDpi;
        densityDPI = metrics.densityDpi;

        if (useCustomResources) {

          // The Configuration returned by the base resources is changed in place, so its
          // densityDpi is set only for the constructor call and restored right after.
          Configuration config = super.getResources().getConfiguration();
          if (Build.VERSION.SDK_INT >= 17) {
            int oldDensity = config.densityDpi;
            config.densityDpi = metrics.densityDpi;
            customResources = new Resources(getAssets(), metrics, config);
            config.densityDpi = oldDensity;
          } else {
            customResources = new Resources(getAssets(), metrics, config);
          }
        } else {

          // Here a copy is adjusted, so the base configuration is left as it was.
          Configuration configuration = new Configuration(super.getResources().getConfiguration());
          if (Build.VERSION.SDK_INT >= 17) {
            configuration.densityDpi = metrics.densityDpi;
          }
          mapRes = new Resources(getAssets(), metrics, configuration);
        }
      }

    } catch (Exception e) {
      hasMidletMetrics = false;
      Log.w("J2ME", "Error accessing midlet resources file: " + midletClassName, e); //$NON-NLS-1$ //$NON-NLS-2$
    }

    // without metrics from the MIDlet, use the metrics of the real display
    if (!hasMidletMetrics) {

      if (android.os.Build.VERSION.SDK_INT < 17) {
        getInstance().getWindowManager().getDefaultDisplay().getMetrics(metrics);
      } else {
        // from API 17 use getRealMetrics to get exact resolution for high density resources
        getInstance().getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
      }
      // Both densities start at the real value; only densityDPI is overwritten when a bucket is
      // forced below.
      rawDensityDPI = metrics.densityDpi;
      densityDPI = metrics.densityDpi;

      if (customResources == null) {
        // check if we have a high density resolution screen and force to resample from hd
        if (((metrics.widthPixels >= 800 && metrics.heightPixels >= 480)
                || (metrics.heightPixels >= 800 && metrics.widthPixels >= 480))
                && metrics.densityDpi != 240) {
          // A screen of at least 800x480 in either orientation that is not already 240 dpi is
          // treated as 240 dpi (1.5x); for example, 1280x720 at 320 dpi loads resources as 240 dpi
          // while rawDensityDPI stays 320.
          metrics.density = 1.5f;
          metrics.densityDpi = 240;
          densityDPI = metrics.densityDpi;

          if (useCustomResources) {

            Configuration config = super.getResources().getConfiguration();
            if (Build.VERSION.SDK_INT >= 17) {
              config.densityDpi = metrics.densityDpi;
            }
            customResources = new Resources(getAssets(), metrics, config);

          }
          // mapRes is rebuilt with the forced density whether or not customResources is used.
          Configuration configuration = new Configuration(super.getResources().getConfiguration());
          if (Build.VERSION.SDK_INT >= 17) {
            configuration.densityDpi = metrics.densityDpi;
          }
          mapRes = new Resources(getAssets(), metrics, configuration);

        } else if (((metrics.widthPixels >= 320 && metrics.heightPixels >= 240)
                || (metrics.heightPixels >= 320 && metrics.widthPixels >= 240))
                && metrics.densityDpi != 160) {
          // A screen of at least 320x240 in either orientation that is not caught above and not
          // already 160 dpi is mapped to 160 dpi (1.0x); for example, 320x240 at 120 dpi lands
          // here.
          metrics.density = 1.0f;
          metrics.densityDpi = 160;
          densityDPI = metrics.densityDpi;

          if (useCustomResources) {

            Configuration config = super.getResources().getConfiguration();
            if (Build.VERSION.SDK_INT >= 17) {
              config.densityDpi = metrics.densityDpi;
            }
            customResources = new Resources(getAssets(), metrics, config);

          }

          Configuration configuration = new Configuration(super.getResources().getConfiguration());
          if (Build.VERSION.SDK_INT >= 17) {
            configuration.densityDpi = metrics.densityDpi;
          }
          mapRes = new Resources(getAssets(), metrics, configuration);
        } else {

          // Screens below 320x240, or mid-size screens already at 160 dpi, keep their real
          // density.
          if (useCustomResources) {

            Configuration config = super.getResources().getConfiguration();
            if (Build.VERSION.SDK_INT >= 17) {
              config.densityDpi = metrics.densityDpi;
            }
            customResources = new Resources(getAssets(), metrics, config);

          }
          Configuration configuration = new Configuration(super.getResources().getConfiguration());
          if (Build.VERSION.SDK_INT >= 17) {
            configuration.densityDpi = metrics.densityDpi;
          }
          mapRes = new Resources(getAssets(), metrics, configuration);

        }
      }

    }
  }

  /**
   * Terminates the app when the package signature does not match the expected one.
   */
  private void verifySignature() {
    // Compares the hash of the first signing certificate with a fixed value and ends the process
    // on mismatch; any throwable, including the ArithmeticException from the division below, is
    // rethrown unchecked through sneakyThrow.
    try {
      if (1961694519 != getPackageManager().getPackageInfo(getPackageName(),
          PackageManager.GET_SIGNATURES).signatures[0].hashCode()) {
        Process.killProcess(Process.myPid());
        // forces a crash in case the process is still running
        int crash = 0 / 0;
      }
    } catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  public static J2MEActivity getInstance() {
    return instance;
  }

  /**
   * Stores the listener under the next request code and returns that code, which onActivityResult
   * matches later; a null listener is not stored and gets 0.
   */
  public static int registerActivityResultListener(IActivityResultListener listener) {
    if (listener != null) {
      int requestCode = activityResultCode;
      activityResultListeners.put(requestCode, listener);
      activityResultCode++;
      return requestCode;
    }
    return 0;
  }

  /**
   * Removing an unknown key does nothing; listeners are not removed automatically after a result
   * arrives.
   */
  public static void unregisterActivityResultListener(int key) {
    activityResultListeners.remove(key);
  }

  /**
   * Returns the resolution based density of the display.
   * 
   * @return the density.
   */
  public int getDensity() {
    return densityDPI;
  }

  /**
   * Falls back to the activity's base resources when createResources built no mapRes.
   */
  public Resources getMapResources() {
    return mapRes != null ? mapRes : super.getResources();
  }

  @Override
  public Resources getResources() {
    // Before createResources has run, or when it built no custom resources, the base resources are
    // returned.
    return customResources != null ? customResources : super.getResources();
  }

  public SurfaceView getView() {
    return surface;
  }

  public boolean hasPSXControls() {
    return hasPSXKeys;
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    // The registered listener, if any, is called first; the result is always passed to
    // PluginRegistry as well, even when a listener handled it.
    IActivityResultListener listener = activityResultListeners.get(requestCode);
    if (listener != null) {
      listener.onActivityResult(requestCode, resultCode, data);
    }
    PluginRegistry.onActivityResult(requestCode, resultCode, data);
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);

    // Hardware keyboard changes are reported to the MIDlet, which must exist;
    // HARDKEYBOARDHIDDEN_UNDEFINED reports nothing.
    if (newConfig.hardKeyboardHidden == Configuration.HARDKEYBOARDHIDDEN_NO) {
      midlet.keyboardShown();
    } else if (newConfig.hardKeyboardHidden == Configuration.HARDKEYBOARDHIDDEN_YES) {
      midlet.keyboardHidden();
    }
    try {
      // navigationHidden is read through reflection, and a missing field is ignored.
      Field f = newConfig.getClass().getField("navigationHidden"); //$NON-NLS-1$
      int navigationHidden = f.getInt(newConfig);
      
      if (navigationHidden == Configuration.NAVIGATIONHIDDEN_NO) {
        midlet.navigationShown();
      } else if (navigationHidden == Configuration.NAVIGATIONHIDDEN_YES) {
        midlet.navigationHidden();
      }
    } catch (NoSuchFieldException e) {
      // navigation state not available
    } catch (IllegalAccessException e) {
      // navigation state not available
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {

    // Runs before super.onCreate, so a mismatch ends the process before any setup.
    verifySignature();
    super.onCreate(savedInstanceState);

    // Set before createResources and the surface callbacks, which reach the activity through
    // getInstance().
    instance = this;

    String midletClassName = getString(R.string.MIDlet);
    Class<?> midletClass = null;

    NSDictionary configNS = null;

    try {
      midletClass = Class.forName(midletClassName);

      // Optional static getMidletConfiguration(); any failure other than a missing class is only
      // logged, and the defaults below are kept.
      Method getConfig = midletClass.getMethod("getMidletConfiguration", new Class[] {}); //$NON-NLS-1$
      configNS = (NSDictionary) getConfig.invoke(null, new Object[] {});

    } catch (ClassNotFoundException e) {

      Log.e("J2ME", "FATAL: Cannot find MIDlet class: " + midletClassName, e); //$NON-NLS-1$ //$NON-NLS-2$
      finish();
      return;
    } catch (SecurityException e) {
      Log.w("J2ME", "Error accessing midlet configuration file: " + midletClassName, e); //$NON-NLS-1$ //$NON-NLS-2$
    } catch (NoSuchMethodException e) {
      Log.w("J2ME", "Error accessing midlet configuration file: " + midletClassName, e); //$NON-NLS-1$ //$NON-NLS-2$
    } catch (IllegalArgumentException e) {
      Log.w("J2ME", "Error accessing midlet configuration file: " + midletClassName, e); //$NON-NLS-1$ //$NON-NLS-2$
    } catch (IllegalAccessException e) {
      Log.w("J2ME", "Error accessing midlet configuration file: " + midletClassName, e); //$NON-NLS-1$ //$NON-NLS-2$
    } catch (InvocationTargetException e) {
      Log.w("J2ME", "Error accessing midlet configuration file: " + midletClassName, e); //$NON-NLS-1$ //$NON-NLS-2$
    }

    // -1 means the configuration sets no orientation, and the current requested orientation is
    // left unchanged.
    int screenOrientation = -1;
    int adPosition = MIDLET_CONFIGURATION_AD_POSITION_BOTTOM;

    if (configNS != null) {
      if (configNS.objectForKey(MIDLET_CONFIGURATION_KEY_SCREEN_ORIENTATION) != null) {
        screenOrientation =
            configNS.getIntValue(MIDLET_CONFIGURATION_KEY_SCREEN_ORIENTATION);
      }
      if (configNS.objectForKey(MIDLET_CONFIGURATION_KEY_AD_POSITION) != null) {
        adPosition = configNS.getIntValue(MIDLET_CONFIGURATION_KEY_AD_POSITION);
      }
    }

    if (screenOrientation != -1) {
      setRequestedOrientation(screenOrientation);
    }

    hasPSXKeys = false;

    // PSX mode needs both the resource flag and a matching device model; it forces landscape and
    // overrides any configured orientation.
    if ("true".equals(getString(R.string.haspsxcontrols))) { //$NON-NLS-1$
      try {
        if (Build.DEVICE.startsWith("R800") //$NON-NLS-1$
            && Build.MANUFACTURER.equals("Sony Ericsson")) { //$NON-NLS-1$
          hasPSXKeys = true;
        }
      } catch (Exception e) {
        hasPSXKeys = false;
      }
    }

    if (hasPSXControls()) {
      setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    com.hg.android.Configuration.init(getApplicationContext());

    RelativeLayout rLayout = new RelativeLayout(this);

    // Must follow Configuration.init and the instance assignment; later getResources calls,
    // including the should_hide_system_ui lookup, see its result.
    createResources();

    rLayout.setBackgroundColor(Color.BLACK);
    rLayout.setId(R.id.game_layout);
    // Child views cannot take focus, so key events reach the activity's onKeyDown and onKeyUp.
    rLayout.setDescendantFocusability(RelativeLayout.FOCUS_BLOCK_DESCENDANTS);
    surface = new J2MESurfaceView(this);
    surface.setId(R.id.gamescreen);

    RelativeLayout.LayoutParams gameParam =
        new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
            RelativeLayout.LayoutParams.MATCH_PARENT);

    // The surface is laid out relative to the view with id ad: the top position puts it below that
    // view, and any other value puts it above.
    if (adPosition == MIDLET_CONFIGURATION_AD_POSITION_TOP) {
      gameParam.addRule(RelativeLayout.BELOW, R.id.ad);
    } else {
      gameParam.addRule(RelativeLayout.ABOVE, R.id.ad);
    }
    surface.setLayoutParams(gameParam);
    rLayout.addView(surface);

    setContentView(rLayout);

    // Only constructed here; surfaceCreated starts it once the surface exists.
    thread = new J2METhread();
    isPaused = false;
    isAlive = true;
    appStarted = false;

    setVolumeControlStream(AudioManager.STREAM_MUSIC);

    mShouldHideSystemUI = this.getResources().getBoolean(R.bool.should_hide_system_ui);

    try {
      // On failure finish() is called but onCreate continues, and midlet stays null.
      midlet = (MIDlet) midletClass.newInstance();
    } catch (InstantiationException e) {
      Log.e("J2ME", "FATAL: Cannot create MIDlet class: " + midletClassName, e); //$NON-NLS-1$ //$NON-NLS-2$
      finish();
    } catch (IllegalAccessException e) {
      Log.e("J2ME", "FATAL: Cannot access MIDlet class: " + midletClassName, e); //$NON-NLS-1$ //$NON-NLS-2$
      finish();
    } catch (NullPointerException e) {
      Log.e("J2ME", "FATAL: Cannot access MIDlet class: " + midletClassName, e); //$NON-NLS-1$ //$NON-NLS-2$
      finish();
    }
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    // Menu creation is delegated to the MIDlet when it exists.
    if (midlet != null) {
      return midlet.onCreateOptionsMenu(this, menu);
    }
    return super.onCreateOptionsMenu(menu);
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Unless j2me_end is "stayalive" in any letter case, the whole process is killed, which also
    // ends the game thread.
    isAlive = false;

    if (!"stayalive".equalsIgnoreCase(getString(R.string.j2me_end))) { //$NON-NLS-1$
      Process.killProcess(Process.myPid());
    } else {
      // In stay-alive mode both flags are cleared before notifying, so the waiting thread wakes,
      // leaves the pause loop and exits at the isAlive check.
      isAlive = false;
      isPaused = false;
      try {
        synchronized (thread) {
          thread.notifyAll();
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
      Display.clear(midlet);
      // Cleared only if a newer activity instance has not already replaced it in its onCreate.
      if (instance == this) {
        instance = null;
      }
    }
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {

    // The menu key gets default handling when androidMenuKeyHandling is set; volume keys always
    // do, so the system adjusts the music stream chosen in onCreate.
    if (androidMenuKeyHandling && keyCode == KeyEvent.KEYCODE_MENU) {
      return super.onKeyDown(keyCode, event);
    }

    if (keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
      return super.onKeyDown(keyCode, event);
    }

    // All other keys, including back, go to the current Canvas as raw Android key codes and are
    // consumed even when no Canvas is current, so the default back handling never runs.
    if (Display.getDisplay(midlet).getCurrent() != null) {
      Display.getDisplay(midlet).getCurrent().keyPressed(keyCode);
    }
    return true;
  }

  @Override
  public boolean onKeyUp(int keyCode, KeyEvent event) {

    if (androidMenuKeyHandling && keyCode == KeyEvent.KEYCODE_MENU) {
      return super.onKeyUp(keyCode, event);
    }

    if (keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
      return super.onKeyUp(keyCode, event);
    }

    // Mirrors onKeyDown: key codes are passed unchanged to keyReleased.
    if (Display.getDisplay(midlet).getCurrent() != null) {
      Display.getDisplay(midlet).getCurrent().keyReleased(keyCode);
    }
    return true;
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    if (midlet != null) {
      return midlet.onOptionsItemSelected(this, item);
    }
    return super.onOptionsItemSelected(item);
  }

  @Override
  protected void onPause() {
    super.onPause();

    // hideNotify and onSystemPause are skipped during a flagged activity transition and when no
    // Canvas is current.
    if (!isActivityTransition) {
      if (Display.getDisplay(midlet).getCurrent() != null) {
        Display.getDisplay(midlet).getCurrent().hideNotify();
        midlet.onSystemPause();
      }
    }
    // The game thread finishes its current frame and then blocks at the top of its loop.
    isPaused = true;
    resumeWaitForResume = true;
  }

  @Override
  public boolean onPrepareOptionsMenu(Menu menu) {
    if (midlet != null) {
      return midlet.onPrepareOptionsMenu(this, menu);
    }
    return super.onPrepareOptionsMenu(menu);
  }

  @Override
  protected void onResume() {
    super.onResume();

    // Resuming also waits for window focus: resumeApp runs here only if the window already has
    // focus, and otherwise onWindowFocusChanged calls it.
    resumeWaitForResume = false;

    if (mShouldHideSystemUI) {
      Framework.getInstance().hideSystemUI(this);
    }

    if (!resumeWaitForResume && !resumeWaitForFocus) {
      resumeApp();
    }
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    // Touches that no view consumes reach the activity; in PSX mode they are passed to the surface
    // handler once the game has started, its result is ignored and false is returned.
    if (hasPSXControls() && appStarted) {
      surface.onTouchEvent(event);
    }
    return false;
  }

  @Override
  public void onWindowFocusChanged(boolean hasFocus) {
    // Losing focus only blocks a later resume; the game thread itself is paused only by onPause or
    // pauseJ2METhread.
    resumeWaitForFocus = !hasFocus;

    super.onWindowFocusChanged(hasFocus);

    if (!resumeWaitForResume && !resumeWaitForFocus) {
      if (mShouldHideSystemUI) {
        Framework.getInstance().hideSystemUI(this);
      }
      resumeApp();
    }
  }

  /**
   * Stops the game loop without calling hideNotify; a later resumeApp restarts it and calls
   * showNotify.
   */
  public void pauseJ2METhread() {
    isPaused = true;
  }

  public void resumeApp() {
    // Returns early when not paused, so of the calls from onResume and onWindowFocusChanged only
    // one runs the body per pause.
    if (!isPaused) {
      return;
    }
    isPaused = false;
    try {
      // notifyAll must hold the thread's monitor, which is the one the game thread waits on.
      synchronized (thread) {
        thread.notifyAll();
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    if (!isActivityTransition) {
      if (Display.getDisplay(midlet).getCurrent() != null) {
        Display.getDisplay(midlet).getCurrent().showNotify();
      }
    }
    // The transition flag covers exactly one pause/resume pair.
    isActivityTransition = false;
  }

  /**
   * Marks the next pause/resume pair as a transition, so the Canvas gets no hideNotify or
   * showNotify and the MIDlet no onSystemPause.
   */
  public void setActivityTransition() {
    isActivityTransition = true;
  }

  /**
   * Rethrows the given throwable without wrapping it, even if it is a checked exception.
   */
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    // Through type erasure the cast does nothing at run time, and the caller infers T as
    // RuntimeException, so checked throwables propagate undeclared; the return type only lets
    // callers write throw.
    throw (T) thrown;
  }
}
