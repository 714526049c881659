package com.hg.j2me.midlet;

import android.app.Activity;
import android.view.Menu;
import android.view.MenuItem;

import com.hg.j2me.J2MEActivity;

/**
 * Base class that maps the J2ME MIDlet lifecycle onto an Android activity. Subclasses supply
 * startApp, pauseApp, destroyApp and the three options-menu callbacks.
 */
public abstract class MIDlet {

    protected MIDlet() {
    }

    /**
     * Called by the implementation to force the MIDlet into the destroyed state.
     */
    public abstract void destroyApp(boolean unconditional);

    /**
     * Not implemented.
     */
    public final String getAppProperty(String key) {
        // Always returns null for every key, so callers must handle a missing property.
        return null;
    }

    /**
     * Returns the game to the Running state.
     *
     * @see MIDlet#notifyPaused()
     */
    public final void resumeRequest() {
        // do nothing
    }

    /**
     * Notifies the implementation that the MIDlet has entered the Paused state.
     *
     * @see MIDlet#resumeRequest()
     */
    public final void notifyPaused() {
        // do nothing
    }

    /**
     * Notifies the implementation that the MIDlet has entered the Destroyed state.
     *
     * @see MIDlet#startApp()
     */
    public final void notifyDestroyed() {
        // Finishes the activity from J2MEActivity.getInstance() without calling destroyApp, so any
        // cleanup has to happen before this call.
        J2MEActivity.getInstance().finish();
    }

    /**
     * Not implemented.
     */
    public final int checkPermission(String permission) {
        // Always returns 0, whatever permission is asked for.
        return 0;
    }

    /**
     * Called in Activity.onCreateOptionsMenu() callback of Activity life cycle.
     *
     * @see Activity#onCreateOptionsMenu(Menu)
     */
    public abstract boolean onCreateOptionsMenu(Activity caller, Menu menu);

    /**
     * Called in Activity.onPrepareOptionsMenu()
     *
     * @see Activity#onPrepareOptionsMenu(Menu)
     */
    public abstract boolean onPrepareOptionsMenu(Activity caller, Menu menu);

    /**
     * Called in Activity.onOptionsItemSelected() when option menu items are selected.
     *
     * @see Activity#onOptionsItemSelected(MenuItem)
     */
    public abstract boolean onOptionsItemSelected(Activity caller, MenuItem item);

    /**
     * Not implemented.
     */
    public final boolean platformRequest(String URL) {
        // Always returns false and starts no request.
        return false;
    }

    /**
     * Called by the implementation to start a MIDlet that has been paused.
     *
     * @see MIDlet#pauseApp()
     */
    public abstract void startApp();

    /**
     * The MIDlet has now entered the Paused state.
     *
     * @see MIDlet#startApp()
     */
    public abstract void pauseApp();

    /**
     * Called to pause system related stuff like input, sound, peer UI objects.
     */
    public void onSystemPause() {
    }

    /**
     * Empty by default; subclasses override it as needed.
     */
    public void run() {
    }

    /**
     * Called when soft keyboard is shown.
     */
    public void keyboardShown() {
        // default implementation does nothing
    }

    /**
     * Called when soft keyboard is hidden.
     */
    public void keyboardHidden() {
        // default implementation does nothing
    }

    /**
     * Called when navigation bar is shown.
     */
    public void navigationShown() {
        // default implementation does nothing
    }

    /**
     * Called when navigation bar is hidden.
     */
    public void navigationHidden() {
        // default implementation does nothing
    }

}
