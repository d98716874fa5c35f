package com.dravedex.ui.notifications;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;

import com.quadetro.main.Main;
import com.quadetro.main.R;

public class NotifyManager {

	private Context context;

	public NotifyManager(Context context) {
		this.context = context;
	}

	/** Notifies the user that a download started */
	public NotificationCompat.Builder startDownload(String url, String rom) {
		// Open the main activity
		Intent resultIntent = new Intent(context, Main.class);

		// Reuses the activity if it is already on top
		resultIntent.setAction(Intent.ACTION_MAIN);
		// SINGLE_TOP delivers to a Main already on top instead of stacking a second one.
		resultIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

		TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
		// Adds the back stack
		stackBuilder.addParentStack(Main.class);
		// Adds the Intent to the top of the stack
		stackBuilder.addNextIntent(resultIntent);

		// FLAG_CANCEL_CURRENT drops an earlier PendingIntent for request code 0, so only the
		// newest notification's intent stays valid.
		PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_CANCEL_CURRENT);
		// An ongoing notification with indeterminate progress: it cannot be swiped away and shows
		// no percentage.
		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context).setSmallIcon(R.drawable.ic_launcher).setContentTitle(rom)
				.setContentText(url).setOngoing(true).setProgress(0, 0, true).setContentIntent(resultPendingIntent);
		return mBuilder;
	}
}
