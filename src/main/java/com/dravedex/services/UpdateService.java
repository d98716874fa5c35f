/*
 * Runs a background check each time the service is started and posts a notification when the
 * newest listed entry differs from the last recorded download. onStart launches ThreadUpdate,
 * which passes the download source to WebParser.zip off the main thread. Back on the main thread,
 * it compares the first element of the "roms" array with PreferencesManager.getLastDownload and
 * then stops the service. Tapping the notification opens Repository, with Installer's parent stack
 * behind it.
 */
package com.dravedex.services;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;

import com.dravedex.downloads.Download;
import com.dravedex.parser.WebParser;
import com.dravedex.ui.activities.Installer;
import com.dravedex.ui.activities.Repository;
import com.dravedex.util.PreferencesManager;
import com.quadetro.main.R;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateService extends Service {

	/**
	 * A fixed id, so each new check replaces the earlier notification instead of adding another.
	 */
	private int NOTIFICATION_UPDATE_ID = 2;

	@Override
	public void onCreate() {}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onStart(Intent intent, int startid) {
		System.out.println("UPDATE CHECK SERVICE IS STARTED");
		ThreadUpdate threadUpdate = new ThreadUpdate();
		threadUpdate.execute();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	private void setNotification(){

		Resources res = getResources();

		NotificationCompat.Builder mBuilder =
				new NotificationCompat.Builder(getApplicationContext())
						.setSmallIcon(R.drawable.ic_launcher)
						.setContentTitle(res.getString(R.string.update_found))
						.setContentText(res.getString(R.string.download_complete_info))
						.setAutoCancel(true);


		Intent resultIntent = new Intent(this, Repository.class);

		TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);

		stackBuilder.addParentStack(Installer.class);

		stackBuilder.addNextIntent(resultIntent);
		// FLAG_CANCEL_CURRENT replaces any earlier pending intent that used request code 0.
		PendingIntent resultPendingIntent =
				stackBuilder.getPendingIntent(
						0, PendingIntent.FLAG_CANCEL_CURRENT);

		mBuilder.setContentIntent(resultPendingIntent);

		NotificationManager mNotifyManager =
				(NotificationManager) getSystemService(NOTIFICATION_SERVICE);

		mNotifyManager.notify(NOTIFICATION_UPDATE_ID, mBuilder.build());

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	public class ThreadUpdate extends AsyncTask<String, Integer, JSONObject> {

		private Download download;
		/**
		 * Created in doInBackground and read in onPostExecute; AsyncTask runs the first before the
		 * second.
		 */
		PreferencesManager prefm;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected JSONObject doInBackground(String... file) {
			WebParser webp = new WebParser(UpdateService.this);
			download = new Download(UpdateService.this);
			prefm = new PreferencesManager(UpdateService.this);
			JSONObject json = new JSONObject();
			return json = webp.zip(download.getSource());
		}
		@Override
		protected void onPostExecute(JSONObject json) {
			super.onPostExecute(json);
			// With no recorded download, a notification is always posted. For example, with a last
			// download of "a.zip" and a first entry of "b.zip", it notifies, and with equal values
			// it does not. If "roms" is missing or empty, a JSONException means no notification is
			// posted.
			String name = prefm.getLastDownload();
			if(name != null) {
				try {
					if(!name.equals(json.getJSONArray("roms").get(0).toString())) {
						setNotification();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}else{
				setNotification();
			}
			// Reached on every path, so the service stops after each check.
			stopSelf();
		}
		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
		}

	}

}
