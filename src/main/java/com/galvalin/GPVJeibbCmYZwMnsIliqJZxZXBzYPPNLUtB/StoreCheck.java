/*
 * Shows a long toast with one of two Base64-encoded messages, picked by the device language, but
 * only from the third call to showNotice onward. The first two calls each set one flag in the
 * "check" shared preferences instead, and since those flags persist, every later call shows the
 * toast.
 */
package com.galvalin.GPVJeibbCmYZwMnsIliqJZxZXBzYPPNLUtB;

import android.content.Context;
import android.util.Base64;
import android.widget.Toast;

import java.util.Locale;

public class StoreCheck {
    public static String decode(String str) {
        // Both the input's bytes and the decoded result use the platform default charset.
        return new String(Base64.decode(str.getBytes(), Base64.DEFAULT));
    }

    public static void showNotice(Context context){
        // First call sets the first flag (else branch below), second call sets the second flag,
        // third and later calls fall through to the toast.
        if(context.getSharedPreferences("check",0).getBoolean("checke_IpfJWegKSAcDMIpiUw1",false)){
            if(context.getSharedPreferences("check",0).getBoolean("checke_IpfJWegKSAcDMIpiUw2",false)){
                boolean rf = isRussianLocale();
                String app_name = rf ?
                        "0KHQumHRh9Cw0L3QviDRgSDQsG5kctC+0LXQtWQucnUu" :
                        "RG93bmxvYWRlZCBmcm9tINCwbmRy0L7QtdC1ZC5zdG9yZQ";
                Toast.makeText(context, decode(app_name), Toast.LENGTH_LONG).show();
            }else{
                context.getSharedPreferences("check",0).edit().putBoolean("checke_IpfJWegKSAcDMIpiUw2",true).apply();
            }
        }else{
            context.getSharedPreferences("check",0).edit().putBoolean("checke_IpfJWegKSAcDMIpiUw1",true).apply();
        }
    }
    private static boolean isRussianLocale() {
        Locale locale = Locale.getDefault();
        String language = locale.getLanguage();
        // Compares only the language code, case-insensitively; a true result selects the first
        // encoded string.
        return "ru".equalsIgnoreCase(language) || "ua".equalsIgnoreCase(language);
    }
}
