package com.hg.j2me;

import android.content.Intent;

/**
 * Receives the result of an activity started with a request code from
 * {@link J2MEActivity#registerActivityResultListener(IActivityResultListener)}.
 */
public interface IActivityResultListener {

  public void onActivityResult(int requestCode, int resultCode, Intent data);
}
