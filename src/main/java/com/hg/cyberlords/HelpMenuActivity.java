/*
 * Help topics menu. Each topic button maps to an index from 0 to 4, stores it in HG.helpState and
 * opens HelpMenuItemActivity, which reads that index to choose its page. Back runs onBack, the
 * menu key is consumed, volume keys go to the default handling, and keycode 100 opens the info
 * page, like the info button.
 */
package com.hg.cyberlords;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.hg.cyberlords.menu.DecisionMaker;
import com.hg.cyberlords.menu.MenuSound;

public class HelpMenuActivity extends CustomMenuActivity {
	
	private void onActivityChange(int helpState) {
		Intent intent;
		
		MenuSound.getInstance().onStop(this);
		HG.paused = false;
		// This must be set before the activity starts, because HelpMenuItemActivity reads it in
		// onCreate.
		HG.helpState = helpState;
		intent = new Intent(this, HelpMenuItemActivity.class); 
        Main.startActivityWithTransition(intent, R.anim.activity_enter, R.anim.activity_exit);	
		stopForcedByUser = true;
	}
    
    @Override
    public void onButtonClick(View v) {

        switch (v.getId()) {
            case R.id.button_help_control:
            	onActivityChange(0);
                break;
            case R.id.button_help_actions:
            	onActivityChange(1);
                break;
            case R.id.button_help_status:
            	onActivityChange(2);
                break;
            case R.id.button_help_nanogear:
            	onActivityChange(3);
                break;            
            case R.id.button_help_info:
            	onActivityChange(4);
                break;
            default:
                super.onButtonClick(v);
                break;
        }
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	setContentView(R.layout.help_menu);
    	super.onCreate(savedInstanceState);
    	
		ImageView infoButtonView = (ImageView) findViewById(R.id.psx_info_button);
		
        // The info hint image is shown under the same hasPsxKeys() condition that enables keycode
        // 100 in onKeyDown.
        if (DecisionMaker.getInstance().hasPsxKeys()) {
            infoButtonView.setVisibility(View.VISIBLE);
        }
        else {
            infoButtonView.setVisibility(View.GONE);
        }
    }	
    
    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
    	switch (keyCode) {
			case KeyEvent.KEYCODE_BACK: {
		    	onBack();
		    	return true;
			}
    		
			// Returning true keeps the menu key from reaching the default handling.
			case KeyEvent.KEYCODE_MENU: {
				// consume menu button event
				return true;
			}
    		
			case KeyEvent.KEYCODE_VOLUME_DOWN:
			case KeyEvent.KEYCODE_VOLUME_UP: {
				return super.onKeyDown(keyCode, event);
			}
			
			case 100: {
				// open the info page
				onActivityChange(4);
				return true;
			}
			default: {
				return super.onKeyDown(keyCode, event);
			}
		}
	}
}
