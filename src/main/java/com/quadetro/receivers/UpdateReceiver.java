/*
 * Re-evaluates on each broadcast whether UpdateService should run, and starts or stops it to
 * match. The service runs only for the pro version, with the notification preference enabled, and
 * while the current ROM is not a Custom one.
 */
package com.quadetro.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.quadetro.app.Version;
import com.quadetro.main.R;
import com.quadetro.roms.RomManager;
import com.quadetro.roms.types.Custom;
import com.quadetro.services.UpdateService;
import com.quadetro.util.PreferencesManager;

public class UpdateReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		
		Intent eventService = new Intent(context, UpdateService.class);
		
		PreferencesManager prefm = new PreferencesManager(context);
		
		// The preference key comes from a string resource. Failing either condition stops the
		// service, even if it is not running.
		if (Version.IS_PRO && prefm.wantsNotification(context.getResources().getString(R.string.preference_notification))) {
			RomManager rm = new RomManager(context);
			
			// For a Custom ROM the service is stopped.
			if (!(rm.getRom() instanceof Custom)) {
				context.startService(eventService);
			} else {
				context.stopService(eventService);
			}
			
		} else {
			context.stopService(eventService);
		}
	}
	
}
