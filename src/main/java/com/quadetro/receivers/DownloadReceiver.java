/*
 * Turns progress results from DownloadService into a single status-bar notification that is
 * updated in place. Each UPDATE_PROGRESS result carries a ROM name and a percentage. Values from 0
 * to 100 redraw the bar with a tap target that opens Main. A value of -1 deletes the named file
 * and shows a cancelled state. A value of 100 also records the ROM as the last download and points
 * the tap at Installer. Every update changes the one builder passed in, so fields set by one
 * update carry into the next.
 */
package com.quadetro.receivers;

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

import com.quadetro.main.Main;
import com.quadetro.main.R;
import com.quadetro.services.DownloadService;
import com.quadetro.system.FileOperation;
import com.quadetro.ui.activities.Installer;
import com.quadetro.util.Constants;
import com.quadetro.util.PreferencesManager;

public class DownloadReceiver extends ResultReceiver {
	private Context context;
    private NotificationManager mNotifManager;
    /**
     * Shared with the caller and changed on every result, so the icon, title and other fields set
     * earlier stay on the notification unless a later branch overwrites them.
     */
    private NotificationCompat.Builder mBuilder;
    
	public DownloadReceiver(Context mContext, Handler handler, NotificationManager mNotifyManager, NotificationCompat.Builder builder) {
        super(handler);
        
        this.context = mContext;
        this.mNotifManager = mNotifyManager;
        this.mBuilder = builder;
    }

    @Override
    protected void onReceiveResult(int resultCode, Bundle resultData) {
        super.onReceiveResult(resultCode, resultData);
        // Results with any other code are ignored entirely.
        if (resultCode == DownloadService.UPDATE_PROGRESS) {
        	String ROMName = resultData.getString(DownloadService.ROM_NAME);
        	// If the bundle has no progress entry, the value of DownloadService.UPDATE_PROGRESS
        	// itself is used as the progress.
        	int progress = resultData.getInt(DownloadService.PROGRESSNAME, DownloadService.UPDATE_PROGRESS);
        	
            // A value of 100 also passes this check, so a "100%" bar is posted first and then
            // replaced by the completion branch below. A value of -1 skips it.
            if (progress >= 0) {
            	System.out.println("RESULT : " + String.valueOf(progress) + " for " + ROMName);
            	
                // Creates an explicit intent for an Activity in your app
                Intent resultIntent = new Intent(context, Main.class);
                resultIntent.setAction(Intent.ACTION_MAIN);
                resultIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

                TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
                stackBuilder.addParentStack(Main.class);
                stackBuilder.addNextIntent(resultIntent);
                // FLAG_CANCEL_CURRENT replaces the pending intent on each update. The request code
                // 0 is the same one the completion intent uses.
                PendingIntent resultPendingIntent =
                        stackBuilder.getPendingIntent(0, PendingIntent.FLAG_CANCEL_CURRENT);
                
            	// The maximum is 100, so progress is read as a percentage: 42 draws the bar at
            	// 42/100 with the text "42%".
            	mBuilder.setProgress(100, progress, false);
                mBuilder.setContentText(String.valueOf(progress) + "%");
            	mBuilder.setContentIntent(resultPendingIntent);
                // Updates the progress bar
                mNotifManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                // Every branch posts under the same DownloadService.ID, so each call replaces the
                // previous notification instead of adding another.
                mNotifManager.notify(DownloadService.ID, mBuilder.build());
            }
        	
            // -1 marks a cancelled download. The file named by the ROM is deleted, and a toast
            // appears only if the deletion reports success.
            if (progress == -1) {
            	// Download canceled.
            	System.out.println("DOWNLOAD CANCELED");
          		 //Delete the downloaded file
            	
            	if (FileOperation.delete(context, ROMName)) {
					Toast.makeText(context, context.getResources().getString(R.string.delete_file_success), Toast.LENGTH_LONG).show();
				}
            	
            	// setOngoing(false) lets the user dismiss the notification, and setProgress(0, 0,
            	// false) removes the bar.
            	Resources res = context.getResources();
            	// Updates the notification
                mBuilder.setSmallIcon(R.drawable.ic_warning_black_24dp)
                		.setContentTitle(res.getString(R.string.app_name))
                        .setContentText(res.getString(R.string.download_canceled))
                        .setOngoing(false)
                        .setProgress(0, 0, false);
                mNotifManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                mNotifManager.notify(DownloadService.ID, mBuilder.build());
            }
            
            if (progress == 100) {
            	// Download complete
            	PreferencesManager prefm = new PreferencesManager(context);
            	// The ROM is stored as the last download before the notification changes to the
            	// completed state.
            	prefm.setLastDownload(ROMName);
            	
            	Resources res = context.getResources();
            	// Updates the notification

                mBuilder.setContentTitle(res.getString(R.string.download_complete))
                        .setContentText(res.getString(R.string.download_complete_info))
                        .setOngoing(false)
                        .setProgress(0, 0, false);
                
                Intent resultIntentEnd = new Intent(context, Installer.class);
                resultIntentEnd.setAction(Intent.ACTION_MAIN);
                resultIntentEnd.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // Installer gets the ROM name under Constants.ROM_INSTALL.
                resultIntentEnd.putExtra(Constants.ROM_INSTALL, ROMName);

                TaskStackBuilder stackBuilderEnd = TaskStackBuilder.create(context);
                stackBuilderEnd.addParentStack(Installer.class);
                stackBuilderEnd.addNextIntent(resultIntentEnd);
                
                // FLAG_UPDATE_CURRENT keeps any existing pending intent but replaces its extras,
                // so the tap carries this ROM name.
                PendingIntent resultPendingIntentEnd = stackBuilderEnd.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);
                
                mBuilder.setContentIntent(resultPendingIntentEnd);
                
                mNotifManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                mNotifManager.notify(DownloadService.ID, mBuilder.build());
            }
            
        }
    }
}
