/*
 * Application subclass that keeps itself in a static field and lazily builds a Resources object
 * whose density is bucketed from the real display metrics. The custom object exists only when
 * R.bool.USE_CUSTOM_RESOURCES is true; otherwise getResources() falls back to the framework
 * resources, but the computed density is still recorded. onCreate(Bundle) checks the package
 * signature before calling super.onCreate().
 */
package com.hg.cyberlords;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Process;
import android.util.DisplayMetrics;
import android.view.WindowManager;

public class CyberlordsApp extends Application {
	
	private static CyberlordsApp instance;

	public static boolean manipulatedDensity = false;
	
	private float mDensity;
	private int mDensityDPI;
	private Resources mResources;
	
	private int rawDensityDPI;
	
	public CyberlordsApp() {
		instance = this;
	}	
	
	private void verifySignature() {
		try {
		    PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
		    // The hash code of the first signing certificate is compared with a fixed value, and
		    // the process is killed when they differ.
		    if (1961694519 != info.signatures[0].hashCode()) {
		        Process.killProcess(Process.myPid());
		        int i = 0 / 0;
		    }
		} 
		catch (Throwable t) {
			// Any failure, including a failed package lookup, is rethrown unchanged and without
			// being wrapped.
			throw sneakyThrow(t);
		}
	}
	
	// Rethrows any throwable unchanged without declaring it.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// The cast to T is erased at runtime, so a checked exception escapes without being
		// declared. The RuntimeException return type lets callers write "throw sneakyThrow(t)".
		throw (T) thrown;
	}
	
	private void createResources() {
		if (mResources != null) {
			return;
		}
		
		DisplayMetrics mDisplayMetrics = new DisplayMetrics();
		getMetrics(mDisplayMetrics);
		
		// Keeps the unmodified dpi, while mDensityDPI and mDensity are overwritten below with the
		// bucketed values.
		rawDensityDPI = mDisplayMetrics.densityDpi;
		mDensityDPI = mDisplayMetrics.densityDpi;
		mDensity = mDisplayMetrics.density;
		
		// Very high dpi screens map to DENSITY_HIGH with density 3.0 when they are at least
		// 1440x2560 in either orientation, and 2.0 otherwise; for example, 1440x2560 at 640 dpi
		// gives 3.0.
		if (mDisplayMetrics.densityDpi >= 560) {
			if ((mDisplayMetrics.widthPixels >= 1440 && mDisplayMetrics.heightPixels >= 2560) || (mDisplayMetrics.widthPixels >= 2560 && mDisplayMetrics.heightPixels >= 1440)) {
				// 1440x2560 settings
				mDisplayMetrics.density = 3.0f;
			}
			else {
				mDisplayMetrics.density = 2.0f;
			}
			mDisplayMetrics.densityDpi = DisplayMetrics.DENSITY_HIGH;
		}
		else if (((mDisplayMetrics.widthPixels > 800 && mDisplayMetrics.heightPixels > 480) || 
				 (mDisplayMetrics.heightPixels > 800 && mDisplayMetrics.widthPixels > 480)) && mDisplayMetrics.densityDpi >= 240) {
			// Screens larger than 800x480 at 240 to 320 dpi get 2.0 from 720x1280 up and 1.0 below
			// that; for example, 720x1280 at 320 dpi gives 2.0. Above 320 dpi, such as 1080x1920
			// at 480, they get 2.0.
			if (mDisplayMetrics.densityDpi <= 320) {
				if ((mDisplayMetrics.widthPixels >= 720 && mDisplayMetrics.heightPixels >= 1280) || (mDisplayMetrics.widthPixels >= 1280 && mDisplayMetrics.heightPixels >= 720)) {
					// 720 x 1280 or larger
					mDisplayMetrics.density = 2.0f;
				}
				else {
					mDisplayMetrics.density = 1.0f;
				}
			}
			else {
				mDisplayMetrics.density = 2.0f;
			}
			mDisplayMetrics.densityDpi = DisplayMetrics.DENSITY_HIGH;
		}
		else if (((mDisplayMetrics.widthPixels >= 320 && mDisplayMetrics.heightPixels >= 240) || 
				 (mDisplayMetrics.heightPixels >= 320 && mDisplayMetrics.widthPixels >= 240)) && mDisplayMetrics.densityDpi >= 160) {
			mDisplayMetrics.density = 1.0f;
			mDisplayMetrics.densityDpi = DisplayMetrics.DENSITY_MEDIUM;
		}
		else {
			mDisplayMetrics.density = 1.0f;
			mDisplayMetrics.densityDpi = DisplayMetrics.DENSITY_LOW;
		}
		
		// write this values as global density and density dpi
		mDensityDPI = mDisplayMetrics.densityDpi;
		mDensity = mDisplayMetrics.density;
		// super.getResources() is used because this class's own override would re-enter
		// createResources() while mResources is still null.
		if(super.getResources().getBoolean(R.bool.USE_CUSTOM_RESOURCES)) {
			Configuration mConfiguration = super.getResources().getConfiguration();

			if (Build.VERSION.SDK_INT >= 17) {
				// Configuration.densityDpi exists only from API 17, so older devices keep their
				// original configuration density.
				mConfiguration.densityDpi = mDisplayMetrics.densityDpi;
			}

			mResources = new Resources(getAssets(), mDisplayMetrics, mConfiguration);
		}
		Configuration tempApplicationConf = new Configuration(super.getResources().getConfiguration());
		if (Build.VERSION.SDK_INT >= 17) {
			tempApplicationConf.densityDpi = mDisplayMetrics.densityDpi;
		}
	}

	public static CyberlordsApp getApplication() {
		return instance;
	}
    
    public float getDensity() {
    	return mDensity;	
    }
    
    /** 
     * Return the metrics of the display without respect to manipulations of the underlying application structure 
     */
	public void getMetrics(DisplayMetrics outMetrics) {
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		if (Build.VERSION.SDK_INT >= 17) {
			wm.getDefaultDisplay().getRealMetrics(outMetrics);
		}
		else { 
			wm.getDefaultDisplay().getMetrics(outMetrics);    
    	}	
    }
    
	@Override
    public Resources getResources() {
    	// The resources are built on first access. When custom resources are disabled, mResources
    	// stays null, so each call tries again before falling back.
    	if (mResources == null) {
    		createResources();
    	}
    	return mResources != null ? mResources : super.getResources();
    }

	public int getmDensityDPI() {
		return mDensityDPI;
	} 
	    
    protected void onCreate(Bundle savedInstanceState) {

    	verifySignature();
    	super.onCreate();
    }
}
