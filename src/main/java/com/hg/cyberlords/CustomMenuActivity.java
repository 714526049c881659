/*
 * Base class for menu screens. After the subclass has set its layout, it passes the app density to
 * the background view, shows the back hint image only when DecisionMaker.hasPsxKeys() is true, and
 * takes the back and help buttons out of dpad focus. onResume registers the background view with
 * animController and starts a timer that advances the animation every 40 ms. onStart and onStop
 * show and hide the background graphics. Sound is resumed through Sound when Game.qmenu is set,
 * and through MenuSound otherwise.
 */
package com.hg.cyberlords;

import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.hg.android.Framework;
import com.hg.cyberlords.game.Game;
import com.hg.cyberlords.menu.BackgroundMenuView;
import com.hg.cyberlords.menu.DecisionMaker;
import com.hg.cyberlords.menu.MenuSound;
import com.hg.cyberlords.sound.Sound;

import java.util.Timer;
import java.util.TimerTask;

public class CustomMenuActivity extends BasicMenuActivity {
	
	/**
	 * Only the back button and views without an id are handled here; subclasses handle their own
	 * ids first and pass the rest on to this method.
	 */
	public void onButtonClick(View v) {
		switch (v.getId()) {
    		case R.id.custom_back:
    			onBack();
    			break;
    		case -1:
				Log.i("Cyberlords", "btn_UNKNOWN");
        		break;	
		}
	}
    
    @Override
    public void onCreate (Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	
        DisplayMetrics displaymetrics = new DisplayMetrics();
        if (Build.VERSION.SDK_INT >= 17) {
        	getWindowManager().getDefaultDisplay().getRealMetrics(displaymetrics);
        }
        else {
        	getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        }
    	
    	BackgroundMenuView bmv = ((BackgroundMenuView) this.findViewById(R.id.bgn_custom_menu));
    	// The background is drawn at the density that CyberlordsApp computed, not the raw display
    	// density.
    	bmv.setDensity(CyberlordsApp.getApplication().getDensity());	
    		
    	ImageView backButtonView = (ImageView) findViewById(R.id.psx_back_button);
    		
        if (DecisionMaker.getInstance().hasPsxKeys()) {
            backButtonView.setVisibility(View.VISIBLE);
    	}
        else {
            backButtonView.setVisibility(View.GONE);
        }
    	    
    	/*
    	 * important to set the focus to false for this button because otherwise the menu selection via dpad will select this last entry in the view hierarchy.
    	 */
    	View viewCustomBackButton = this.findViewById(R.id.custom_back);
    	viewCustomBackButton.setFocusable(false);
    		
    	View viewCustomButtonHelpInfo = this.findViewById(R.id.button_help_info);
    	// Only some layouts contain the help info button, so a missing view is skipped.
    	if (viewCustomButtonHelpInfo != null) {
    		viewCustomButtonHelpInfo.setFocusable(false);
    	}
    }	
	
	@Override
	protected void onPause() {
		super.onPause();
	}	

	@Override
	protected void onResume() {
		super.onResume();
		
        Framework.getInstance().hideSystemUI(this);
        
        /* 
         * Info: This TimerTask drives the menu background animation
         */
        final BackgroundMenuView bmView = (BackgroundMenuView) findViewById(R.id.bgn_custom_menu);
        // This runs on the Timer thread every 40 ms, which is 25 steps per second. It advances a
        // step only while the background is visible, so a hidden view does not drive the shared
        // counter.
        TimerTask task = new TimerTask() {
            @Override
			public void run() {
            	if (bmView.getVisibility() == View.VISIBLE) {
            		animController.nextStep();
                }
            }
        };
        // The view is registered before scheduling starts, so it receives the first step; the
        // first tick comes after a 40 ms delay.
        animController.register(bmView);
        timer = new Timer();
        timer.scheduleAtFixedRate(task, 40L, 40L);
	}

	@Override
	public void onStart() {
		super.onStart();
		
		BackgroundMenuView bgnMenuView = ((BackgroundMenuView) this.findViewById(R.id.bgn_custom_menu));
		bgnMenuView.onGfxShow();
		
		// A non-null Game.qmenu is the case of a menu opened from within a game, where the game's
		// own sound is resumed instead of the menu music.
		if (Game.qmenu != null) {
			Sound.resume();			
		}
		else {
			MenuSound.getInstance().onStart(this);
		}
	}
	
	@Override
	public void onStop() {
		super.onStop();
		
		BackgroundMenuView bgnMenuView = ((BackgroundMenuView) this.findViewById(R.id.bgn_custom_menu));
		bgnMenuView.onGfxHidden();
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		
		if (hasFocus) {
			if (Game.qmenu == null) {
				MenuSound.getInstance().onStart(this);
			}
			else {
				Sound.resume();
			}
		}
	}
}
