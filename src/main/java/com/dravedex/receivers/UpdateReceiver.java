/*
 * Starts or stops the update service each time a broadcast arrives, depending on whether this is
 * the pro version and whether the user wants notifications. The service starts only when a ROM is
 * set and it isn't the manual-ports value. With both flags on but no ROM set, nothing is started
 * or stopped.
 */
package com.dravedex.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dravedex.app.Version;
import com.dravedex.util.PreferencesManager;
import com.quadetro.main.R;

public class UpdateReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent)
	{
		PreferencesManager prefm = new PreferencesManager(context);
		Intent eventService = new Intent("com.dravedex.services.UpdateService");
		eventService.setPackage(context.getPackageName());

		if (Version.IS_PRO && prefm.wantsNotification(context.getResources().getString(R.string.preference_notification)))
		{
			String romSet = prefm.getROM();// verify if a ROM is set

			if (romSet != null && ! romSet.equals(prefm.ROM_MANUAL_PORTS))
			{
				context.startService(eventService);// can run
			}
		}
		else
			context.stopService(eventService);// stop notification if it's disable
	}
}
