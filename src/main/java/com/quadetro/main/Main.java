/*
 * Main screen of an updater app that downloads ROM files, schedules periodic update checks and
 * lets the user pick a recovery. On start it first handles any download request carried in the
 * launching intent, then either builds a three-tab swipe interface or sends the user to setup when
 * no ROM or version is stored. Downloads run in DownloadService, with a notification and a
 * DownloadReceiver built around the same notification builder passed along. The stored
 * delete-files preference is read into the shared preferences field, which the alarm scheduling
 * later reuses, so that call order matters.
 */
package com.quadetro.main;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.NotificationCompat;
import android.support.v4.view.ViewPager;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.dravedex.receivers.DownloadReceiver;
import com.dravedex.receivers.UpdateReceiver;
import com.dravedex.recovery.Recovery;
import com.dravedex.services.DownloadService;
import com.dravedex.swipe.ViewPagerAdapter;
import com.dravedex.system.FileOperation;
import com.dravedex.system.SystemTools;
import com.dravedex.ui.UIMain;
import com.dravedex.ui.activities.Preferences;
import com.dravedex.ui.activities.Setup;
import com.dravedex.ui.dialogs.DialogManager;
import com.dravedex.ui.notifications.NotifyManager;
import com.dravedex.util.Constants;
import com.dravedex.util.PreferencesManager;
import com.dravedex.util.Utils;

import java.util.Calendar;

public class Main extends SherlockFragmentActivity {

	private UIMain ui;
	ViewPager mPager;
	ActionBar mActionBar;
	NotificationManager mNotifyManager;
	Recovery recoveryManager;
	SharedPreferences preferences;
	DialogManager dm;
	PreferencesManager prefm;
	/**
	 * The ROM name and URL from the launching intent's download request; they stay empty strings
	 * until such an intent arrives.
	 */
	String CURRENT_DOWNLOAD_ROM = "";
	String CURRENT_DOWNLOAD_URL = "";
	ActionBar.Tab tab;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		ui = new UIMain(this);
		ui.getUi().registerActionBar(getSupportActionBar(), getResources().getString(R.string.app_name), false);
		ui.create();
		dm = new DialogManager(this);
		Bundle extras = getIntent().getExtras();
		// A download request is only acted on when the intent carries a ROM name; the URL is read
		// alongside it and may still be null.
		if (extras != null) {
			String romName = extras.getString(Constants.ROM_NAME_DOWNLOAD);
			if (romName != null) {
				String url = extras.getString(Constants.ROM_URL_DOWNLOAD);
				CURRENT_DOWNLOAD_ROM = romName;
				CURRENT_DOWNLOAD_URL = url;
				// If a download is already running, the user is asked to stop it first, and
				// passing true makes the new download start once they confirm.
				if (Utils.isDownloadServiceRunning(this)) {
					stopDownload(romName, url, true);
				} else {
					System.out.println("starting download");
					startDownload(romName, url);
					Toast.makeText(this, getResources().getString(R.string.starting_download), Toast.LENGTH_LONG).show();
				}
			}
		}
		prefm = new PreferencesManager(this);
		// Both a ROM and a version must be stored, or the tabbed UI is skipped and the user is
		// sent to setup instead.
		if (prefm.getROM() != null && prefm.getVersion() != null) {
			mActionBar = getSupportActionBar();
			mActionBar.setDisplayShowTitleEnabled(true);
			mActionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
			mPager = (ViewPager) findViewById(R.id.pager);

			FragmentManager fm = getSupportFragmentManager();

			// Swiping pages selects the matching tab, and the tab listener below moves the pager,
			// so the two stay in step in both directions.
			ViewPager.SimpleOnPageChangeListener ViewPagerListener = new ViewPager.SimpleOnPageChangeListener() {
				@Override
				public void onPageSelected(int position) {
					super.onPageSelected(position);
					mActionBar.setSelectedNavigationItem(position);
				}
			};
			mPager.setOnPageChangeListener(ViewPagerListener);

			ViewPagerAdapter viewpageradapter = new ViewPagerAdapter(fm);
			mPager.setAdapter(viewpageradapter);
			ActionBar.TabListener tabListener = new ActionBar.TabListener() {
				@Override
				public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
					// The tab position is used directly as the page index, so the order in which
					// tabs are added (home, tools, manager) must match the adapter's page order.
					mPager.setCurrentItem(tab.getPosition());
				}

				@Override
				public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
				}

				@Override
				public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
				}
			};
			Resources res = getResources();
			tab = mActionBar.newTab().setText(res.getString(R.string.home)).setTabListener(tabListener);
			mActionBar.addTab(tab);
			tab = mActionBar.newTab().setText(res.getString(R.string.tools)).setTabListener(tabListener);
			mActionBar.addTab(tab);
			tab = mActionBar.newTab().setText(res.getString(R.string.manager)).setTabListener(tabListener);
			mActionBar.addTab(tab);

			// Must run before startScheduleService, because it assigns the preferences field that
			// the scheduler then reads.
			deleteROMFiles();
			startScheduleService();
			recoveryManager = new Recovery(this);
			// Prompts for a recovery only when none is stored; a missing SD card path is filled in
			// silently from the system value.
			if (recoveryManager.getRecovery() == null) {
				setListRecovery();
			}
			if (recoveryManager.getSdCard() == null) {
				String sysSdCard = SystemTools.getSD();
				recoveryManager.setSdCard(sysSdCard);
			}
		} else {
			Intent intent = new Intent(this, Setup.class);
			startActivity(intent);
			finish();
		}
	}

	/**
	 * Shows the recovery list and stores the internal value for the chosen label. The clicked
	 * label is matched against the display array, and the value at the same index in the values
	 * array is kept, so the two arrays must stay index-aligned. For example, picking the third
	 * label finds i = 2 and stores the value at index 2.
	 */
	private void setListRecovery() {
		AlertDialog.Builder dialog = dm.recoveries();
		final CharSequence[] items = getResources().getStringArray(R.array.arrayRecovery);
		dialog.setItems(items, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int position) {
				String recovery = items[position].toString();
				String[] options = getResources().getStringArray(R.array.arrayRecovery);
				String[] optionValues = getResources().getStringArray(R.array.arrayRecoveryValues);
				for (int i = 0; i < optionValues.length; i++) {
					String option = options[i];
					if (option.equals(recovery)) {
						System.out.println("recovery : " + optionValues[i]);
						recoveryManager.setRecovery(optionValues[i]);
						Toast.makeText(Main.this, getResources().getString(R.string.recovery_settings), Toast.LENGTH_LONG).show();
						break;
					}
				}
			}
		}).show();

	}

	/**
	 * Reads the delete-files preference: null or "no" does nothing, a number such as "3" calls
	 * deleteOldFiles with a count of 3, and any other text is logged and ignored.
	 */
	private void deleteROMFiles() {
		preferences = PreferenceManager.getDefaultSharedPreferences(Main.this);
		String deleteFiles = preferences.getString(getResources().getString(R.string.preference_delete_files), null);
		if (deleteFiles != null && !deleteFiles.equals("no")) {
			try {
				int maxItem = Integer.parseInt(deleteFiles);
				FileOperation.deleteOldFiles(this, maxItem);
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Posts the download notification under DownloadService.ID, then starts the service with the
	 * URL, ROM name and a receiver that holds the same notification manager and builder.
	 */
	private void startDownload(String rom, String url) {
		NotifyManager nm = new NotifyManager(this);
		NotificationCompat.Builder notif = nm.startDownload(url, rom);
		mNotifyManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		mNotifyManager.notify(DownloadService.ID, notif.build());
		Intent intent = new Intent(this, DownloadService.class);
		intent.putExtra(DownloadService.URLDOWNLOAD, url);
		intent.putExtra(DownloadService.ROM_NAME, rom);
		intent.putExtra("receiver", new DownloadReceiver(this, new Handler(), mNotifyManager, notif));
		this.startService(intent);
	}

	/**
	 * Builds the stop-download dialog. OK stops DownloadService and, when start is true, begins
	 * the given download at once; Cancel only closes the dialog.
	 */
	private void stopDownload(final String romName, final String url, final boolean start) {
		AlertDialog.Builder dialog = dm.stopDownload();
		dialog.setPositiveButton(getResources().getString(android.R.string.ok), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				stopService(new Intent(Main.this, DownloadService.class));
				if (start) {
					System.out.println("STARTED new Download");
					startDownload(romName, url);
				}
				dialog.cancel();
			}
		});
		dialog.setNegativeButton(getResources().getString(android.R.string.cancel), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.cancel();
			}
		});
		dialog.show();
	}

	/**
	 * Schedules repeating broadcasts to UpdateReceiver. FLAG_CANCEL_CURRENT replaces any earlier
	 * pending intent, so running onCreate again leaves a single alarm.
	 */
	private void startScheduleService() {
		Intent alarmIntent = new Intent(this, UpdateReceiver.class);
		PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0, alarmIntent, PendingIntent.FLAG_CANCEL_CURRENT);
		AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		// default check interval: six hours
		long time = 21600000L;
		// The interval preference is read as milliseconds; text that is not a number is logged and
		// the six-hour default is kept.
		String interval = preferences.getString(getResources().getString(R.string.preference_notification_interval), null);
		if (interval != null) {
			try {
				time = Integer.parseInt(interval);
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}
		// The first alarm is due immediately, and RTC alarms do not wake a sleeping device.
		alarmManager.setRepeating(AlarmManager.RTC, Calendar.getInstance().getTimeInMillis(), time, pendingIntent);

	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume, so a changed delete-files setting applies as soon as the user
		// returns from the preferences screen.
		deleteROMFiles();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getSupportMenuInflater();
		inflater.inflate(R.menu.action_bar, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case R.id.action_setup:
				Intent intent = new Intent(this, Setup.class);
				startActivity(intent);
				break;
			case R.id.action_settings:
				Intent intent2 = new Intent(this, Preferences.class);
				startActivity(intent2);
				break;
		}
		// Reports every item as handled, including ids that match no case.
		return true;
	}
}
