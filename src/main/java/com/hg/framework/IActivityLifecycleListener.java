package com.hg.framework;

import android.content.Intent;

/**
 * A plugin's view of the host activity's lifecycle, registered with PluginRegistry.
 */
public interface IActivityLifecycleListener {

	public void onActivityResult(int requestCode, int resultCode, Intent data);

	public void onPause();

	public void onResume();

	public void onStart();

	public void onStop();

	public void onRestart();

	public void onDestroy();
}
