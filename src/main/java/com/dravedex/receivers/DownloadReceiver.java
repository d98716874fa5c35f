/*
 * Turns progress reports from DownloadService into updates of one status-bar notification.
 * onReceiveResult reads the ROM name and a progress value from each UPDATE_PROGRESS bundle. Any
 * value of zero or more redraws the bar. A value of -1 deletes the ROM file and shows a cancelled
 * notice. A value of 100 stores the ROM as the last download and points the notification at the
 * Installer. The builder and manager come from the caller, and the builder is changed in place, so
 * settings made for one result carry into the next.
 */
package com.dravedex.receivers;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;
import android.widget.Toast;

import com.dravedex.services.DownloadService;
import com.dravedex.system.FileOperation;
import com.dravedex.ui.activities.Installer;
import com.dravedex.util.Constants;
import com.dravedex.util.PreferencesManager;
import com.quadetro.main.Main;
import com.quadetro.main.R;

public class DownloadReceiver extends ResultReceiver{

	Context		context;
	/**
	 * This builder is shared with the caller and changed on every result. The cancel and complete
	 * branches clear the bar and the ongoing flag on this same instance.
	 */
	NotificationCompat.Builder	mBuilder;
	NotificationManager		mNotifManager;

	public DownloadReceiver(Context mContext, Handler handler, NotificationManager mNotifyManager, NotificationCompat.Builder notifBuilder) {
		super(handler);

		context = mContext;
		mNotifManager = mNotifyManager;
		mBuilder = notifBuilder;
	}

	@Override
	protected void onReceiveResult(int resultCode, Bundle resultData) {
		super.onReceiveResult(resultCode, resultData);

		// Results with any other code are ignored. A progress of 100 passes both the first and the
		// last check below, so the bar is drawn at 100% and then at once replaced by the
		// completion notice. A negative value other than -1 matches no branch and leaves the
		// notification as it was.
		if (resultCode == DownloadService.UPDATE_PROGRESS) {
			// get the rom's name (for file operation like delete...)
			String ROMName = resultData.getString(DownloadService.ROM_NAME);

			// progress bar
			int progress = resultData.getInt(DownloadService.PROGRESSNAME, DownloadService.UPDATE_PROGRESS);

			// progress % >= 0 (no download error)
			if (progress >= 0) {
				System.out.println("RESULT : " + String.valueOf(progress) + " for " + ROMName);

				// notification intent
				Intent resultIntent = new Intent(context, Main.class);
				resultIntent.setAction(Intent.ACTION_MAIN);
				resultIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

				TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);

				stackBuilder.addParentStack(Main.class);
				stackBuilder.addNextIntent(resultIntent);
				// FLAG_CANCEL_CURRENT drops the pending intent made on the previous update and
				// builds a fresh one each time the bar moves.
				PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_CANCEL_CURRENT);

				mBuilder
				.setProgress(100, progress, false)
				.setContentText(String.valueOf(progress)+"%")
				.setContentIntent(resultPendingIntent);

				// trigger notification with progress bar
				mNotifManager =(NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
				// Notifying under the same DownloadService.ID replaces the earlier notification
				// instead of adding a new one.
				mNotifManager.notify(DownloadService.ID, mBuilder.build());
			}

			// progress % == -1 (cancel download & notification)
			if (progress == -1) {
				// -1 marks a cancelled or failed download: the partial file is deleted and the bar
				// is removed.
				System.out.println("DOWNLOAD CANCELED");

				// delete rom file
				if (FileOperation.delete(context, ROMName)) {
					Toast.makeText(context, context.getResources().getString(R.string.delete_rom_success), Toast.LENGTH_LONG).show();
				}

				Resources res = context.getResources();
				// download canceled
				mBuilder
				.setSmallIcon(R.drawable.zip_warning)
				.setContentTitle(res.getString(R.string.app_name))
				.setContentText(res.getString(R.string.download_canceled))
				.setOngoing(false)
				.setProgress(0,0,false);

				// trigger notification
				mNotifManager =(NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
				// setProgress(0,0,false) removes the bar and setOngoing(false) lets the user
				// dismiss the notice.
				mNotifManager.notify(DownloadService.ID, mBuilder.build());
			}

			// progress % == 100 : download succeed
			if (progress == 100) {
				// setLastDownload
				PreferencesManager prefm = new PreferencesManager(context);
				// Stores the finished ROM's name through PreferencesManager. The same name goes to
				// the Installer below as the ROM_INSTALL extra.
				prefm.setLastDownload(ROMName);

				// download finished
				Resources res = context.getResources();
				mBuilder
				.setContentTitle(res.getString(R.string.download_complete))
				.setContentText(res.getString(R.string.download_complete_info))
				.setOngoing(false)
				.setProgress(0,0,false);

				// create trigger
				Intent resultIntentEnd = new Intent(context, Installer.class);
				resultIntentEnd.setAction(Intent.ACTION_MAIN);
				// resetting the stack to MAIN (back key)
				resultIntentEnd.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				resultIntentEnd.putExtra(Constants.ROM_INSTALL, ROMName);
				TaskStackBuilder stackBuilderEnd = TaskStackBuilder.create(context);

				// addParentStack places the Installer's parent activities, as declared in the
				// manifest, beneath it in the task.
				stackBuilderEnd.addParentStack(Installer.class);
				stackBuilderEnd.addNextIntent(resultIntentEnd);
				// FLAG_UPDATE_CURRENT keeps an existing pending intent but replaces its extras, so
				// ROM_INSTALL carries this download's ROM name.
				PendingIntent resultPendingIntentEnd = stackBuilderEnd.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);

				mBuilder.setContentIntent(resultPendingIntentEnd);

				// send trigger
				mNotifManager =(NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
				mNotifManager.notify(DownloadService.ID, mBuilder.build());
			}
		}
	}
}
