/*
 * Applies device-dependent startup settings to an Activity: StrictMode defaults on newer
 * platforms, and a fixed orientation that is landscape on tablets and portrait otherwise. IS_PRO
 * is a public mutable flag, and getAppPadding always returns 0.
 */
package com.dravedex.app;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.StrictMode;

import com.dravedex.device.Device;
import com.quadetro.main.R;

public class Version {

    public static boolean IS_PRO = true;

	public static void setApiMethods(Activity activity) {
		// check the phone api version
		if(Device.getAPISDK() >= 9) {
        	
        	StrictMode.enableDefaults();
        }
	
	    if(Device.isTablet(activity)) { 
	    	activity.setRequestedOrientation( ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
	    	activity.findViewById(R.id.activity_content);
	    } else {
	    	
	    	activity.setRequestedOrientation( ActivityInfo.SCREEN_ORIENTATION_PORTRAIT );
	    }
	}
	
	public static int getAppPadding(Activity activity) {
		
		int padding = 0;
		
	    return padding;
	}
	
	
}
