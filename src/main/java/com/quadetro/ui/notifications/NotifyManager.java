/*
 * Builds the ongoing notification shown while a ROM downloads, titled with the ROM name and
 * showing its URL. Tapping it reopens Main through a back stack built from Main's declared parent;
 * the caller posts the returned builder itself.
 */
package com.quadetro.ui.notifications;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;

import com.quadetro.main.Main;
import com.quadetro.main.R;

public class NotifyManager {

    private Context context;

    public NotifyManager(Context context) {
        this.context = context;
    }

    public NotificationCompat.Builder startDownload(String url, String rom) {
        Intent resultIntent = new Intent(context, Main.class);
        resultIntent.setAction(Intent.ACTION_MAIN);
        // SINGLE_TOP reuses a Main already on top of the task instead of stacking another copy.
        resultIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
        stackBuilder.addParentStack(Main.class);
        stackBuilder.addNextIntent(resultIntent);

        // Request code 0 with FLAG_CANCEL_CURRENT replaces any earlier pending intent, so only the
        // latest one stays valid.
        PendingIntent resultPendingIntent =
                stackBuilder.getPendingIntent(
                        0,
                        PendingIntent.FLAG_CANCEL_CURRENT
                );

        // A progress of 0 out of 0 marked indeterminate shows an animated bar without a
        // percentage.
        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(context)
                        .setSmallIcon(R.drawable.ic_perm_device_information_black_24dp)
                        .setContentTitle(rom)
                        .setContentText(url)
                        .setOngoing(true)
                        .setProgress(0, 0, true)
                        .setContentIntent(resultPendingIntent);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mBuilder.setColor(context.getResources().getColor(R.color.primary_color));
        }

        return mBuilder;
    }
}
