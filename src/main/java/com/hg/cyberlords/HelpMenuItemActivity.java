/*
 * Shows one help page chosen by HG.helpState. Page 0 has two layout variants depending on
 * hasPsxKeys(), and page 4 builds an about text from resource strings, the app version and a
 * privacy link span. The layout is set and overscroll is turned off before super.onCreate, so the
 * base class finds the views. onStart and onStop show and hide the box background graphics.
 */
package com.hg.cyberlords;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.hg.cyberlords.menu.BackgroundBoxView;
import com.hg.cyberlords.menu.DecisionMaker;
import com.hg.framework.FrameworkWrapper;

import java.lang.reflect.Method;

public class HelpMenuItemActivity extends CustomMenuActivity {
	
	/**
	 * Returns the installed versionName, or an empty string when the package lookup fails, so the
	 * about text then reads just "v".
	 */
	private String getVersion()  {
		final String packageName = this.getPackageName();
		String versionName;
		
		try {
			PackageManager pm = getPackageManager();
			PackageInfo info = pm.getPackageInfo(packageName, PackageManager.GET_META_DATA);
			versionName = info.versionName;
		}
		catch (PackageManager.NameNotFoundException e) {
			Log.e("Cyberlords", "Name not found", e);
			versionName = "";
		}
		return versionName;
	}
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	switch (HG.helpState) {
    		case 0:
    	        if (DecisionMaker.getInstance().hasPsxKeys()) {
    	            setContentView(R.layout.help_xperiaplay);
    	        }
    	        else {
        			setContentView(R.layout.help_controls);
        		}
        		break;
    		case 1:
    			setContentView(R.layout.help_action);
        		break;
    		case 2:
    			setContentView(R.layout.help_status);
        		break;
    		case 3:
    			setContentView(R.layout.help_nanogear);
        		break;	        		
    		case 4:
    			setContentView(R.layout.help_info);
    			TextView textView = (TextView) findViewById(R.id.help_info_handygames_link);

    			CharSequence instructions = getResources().getText(R.string.T_ANDROID_ABOUT_00);
    			CharSequence appName = getResources().getText(R.string.T_APPNAME);
    			String payDirectTermsLegalNotice = getResources().getString(R.string.T_INFO_LEGAL_NOTICE);
    			CharSequence supportEmail = getResources().getText(R.string.T_MENU_SUPPORT_EMAIL);
    			SpannableString legalNotice = new SpannableString(getResources().getText(R.string.T_ANDROID_ABOUT_LEGAL_NOTICE_URL).toString());
    			// The query carries the package name and the current locale's string form, such as
    			// en_US.
    			String privacyUrl = "http://games.example/privacy/?app=" + this.getPackageName() + "&lng=" + FrameworkWrapper.getCurrentLocale().toString();
    			// The span covers the whole legal notice text, so a tap anywhere on it opens the
    			// privacy address.
    			legalNotice.setSpan(new URLSpan(privacyUrl), 0, legalNotice.length(), 0);

    			// The "offline.version" game-data property, defaulting to false, picks a short
    			// plain text with instructions, name and version only. The full text adds the
    			// support email, the legal notice and the clickable link.
    			boolean liteVersion = FrameworkWrapper.getBooleanProperty("offline.version", ProductFlavorsManager.getGameData(), false);
    			
    			String version = getVersion();
    			
    			if (liteVersion) {
    				StringBuilder sb = new StringBuilder();
        			sb.append(instructions);
        	    	sb.append("\n").append(appName);
        	    	sb.append("\n").append("v").append(version);
        	    	
        	    	textView.setText(sb);
    			}
    			else {
    				SpannableStringBuilder sb = new SpannableStringBuilder(instructions);
        	    	sb.append("\n").append(appName);
        	    	sb.append("\n").append("v").append(version);
        	    	sb.append("\n").append(supportEmail);
        	    	sb.append("\n\n").append(payDirectTermsLegalNotice);
        	    	sb.append("\n").append(legalNotice);
        	    	textView.setText(sb);	
    			}
    			// LinkMovementMethod is what makes URLSpan taps work in the TextView; without it
    			// the link is inert text.
    			textView.setMovementMethod(LinkMovementMethod.getInstance());
        		break;
    	}

        // setOverScrollMode is looked up by reflection because it is not available on all API levels
        try {
        	// getMethod finds the inherited public View method or throws, and it never returns
        	// null; any failure is ignored, leaving overscroll at its default.
        	Method m = ViewGroup.class.getMethod("setOverScrollMode", int.class);
        	if (m != null) {
        		m.invoke(((ViewGroup) findViewById(R.id.help_scrollView)), View.OVER_SCROLL_NEVER);
        	}
        }
        catch (Exception e) {
        	
        }    	
    	super.onCreate(savedInstanceState);
    }    	  
    
	@Override
	public void onStart() {
		super.onStart();
		
		// The box view belongs to the help item layouts, so its graphics are shown here on top of
		// the base class's background handling.
		BackgroundBoxView boxView = ((BackgroundBoxView) findViewById(R.id.box_help_item_menu));
		boxView.onGfxShow();
	}
	
	@Override
	public void onStop() {
		super.onStop();
		
		BackgroundBoxView boxView = ((BackgroundBoxView) findViewById(R.id.box_help_item_menu));
		boxView.onGfxHidden();
	}        
}
