/*
 * Drives DownloadService the way Main does: an intent carrying a ROM name and URL makes Main post
 * a notification and start the service, which the test then creates and runs against the stub
 * server. Each test starts with CyanogenMod nightly and TWRP stored. The tests read the
 * notification under DownloadService.ID to follow progress, completion and cancellation, and one
 * plays the service's part by sending a progress result straight to the ResultReceiver Main hands
 * it.
 */
package com.dravedex.services;

import static com.dravedex.Host.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;

import com.dravedex.recovery.Recovery;
import com.dravedex.system.Path;
import com.dravedex.ui.activities.Installer;
import com.dravedex.util.Constants;
import com.dravedex.util.PreferencesManager;
import com.quadetro.main.Main;
import com.quadetro.main.R;

import java.io.File;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Runs against stubs/rom-server. */
@RunWith(RobolectricTestRunner.class)
public class DownloadServiceTest {

	/**
	 * Name of a file the stub server holds under download.cyanogenmod.com.
	 */
	static final String ROM = "cm-11-20140105-NIGHTLY-mako.zip";
	NotificationManager notifications = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
	PreferencesManager prefm = new PreferencesManager(app());

	@Before
	public void romChosen() {
		prefm.setROM(prefm.ROM_CYANOGENMOD);
		prefm.setVersion("nightly");
		setting(R.string.preference_recovery, Recovery.TWRP);
	}

	private Intent request(String name, String url) {
		// The same two extras GetGAPPS puts into its intent to Main.
		return new Intent(app(), Main.class).putExtra(Constants.ROM_NAME_DOWNLOAD, name).putExtra(Constants.ROM_URL_DOWNLOAD, url);
	}

	/** Main is handed a download request and starts DownloadService with it. */
	private void download(String name, String url) {
		Robolectric.buildActivity(Main.class, request(name, url)).setup();
		// Robolectric only records started services, so the recorded intent is fed to a service
		// built by hand.
		Robolectric.buildService(DownloadService.class, shadowOf(app()).getNextStartedService()).create().startCommand(0, 1);
	}

	private CharSequence shown(String key) {
		// Reads one extra of the notification posted under DownloadService.ID.
		return shadowOf(notifications).getNotification(DownloadService.ID).extras.getCharSequence(key);
	}

	/** Main starts DownloadService; the file lands in System Updater/FILES; completion opens Installer for it. */
	@Test
	public void downloadLandsAndNotifies() throws Exception {
		Robolectric.buildActivity(Main.class, request(ROM, "http://download.cyanogenmod.com/" + ROM)).setup();
		// Main posts the notification, titled with the ROM name, before the service runs.
		assertEquals(ROM, shown(Notification.EXTRA_TITLE));
		Intent service = shadowOf(app()).getNextStartedService();
		assertEquals(DownloadService.class.getName(), service.getComponent().getClassName());

		Robolectric.buildService(DownloadService.class, service).create().startCommand(0, 1);
		final String complete = app().getString(R.string.download_complete);
		// The download runs in the background, so the main looper is run until the title turns to
		// download_complete.
		waitFor(() -> complete.equals(shown(Notification.EXTRA_TITLE)));
		assertEquals(ROM, prefm.getLastDownload());
		File file = new File(Path.FileDir(app()), ROM);
		// The saved file must be exactly as long as the stub server's copy.
		assertEquals(new File("stubs/rom-server/www/download.cyanogenmod.com/" + ROM).length(), file.length());
		assertTrue(file.getPath().endsWith("System Updater/FILES/" + ROM));

		assertEquals(complete, shown(Notification.EXTRA_TITLE));
		// Tapping the completed notification opens Installer with the ROM name as ROM_INSTALL.
		Intent tap = shadowOf(shadowOf(notifications).getNotification(DownloadService.ID).contentIntent).getSavedIntent();
		assertEquals(Installer.class.getName(), tap.getComponent().getClassName());
		assertEquals(ROM, tap.getStringExtra(Constants.ROM_INSTALL));
	}

	/** A download already running is offered to be stopped first; OK stops it and starts the new one. */
	@Test
	public void runningDownloadIsStoppedFirst() {
		ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
		running.service = new ComponentName(app(), DownloadService.class);
		// Fakes a running DownloadService so Main takes the already-running path.
		shadowOf((ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.singletonList(running));
		Robolectric.buildActivity(Main.class, request(ROM, "http://download.cyanogenmod.com/" + ROM)).setup();
		// No DownloadService may be started before the dialog is answered.
		assertFalse(shadowOf(app()).getAllStartedServices().stream().anyMatch(i -> i.getComponent().getClassName().equals(DownloadService.class.getName())));

		press(DialogInterface.BUTTON_POSITIVE);
		assertEquals(DownloadService.class.getName(), shadowOf(app()).getNextStoppedService().getComponent().getClassName());
		assertEquals(ROM, shadowOf(app()).getNextStartedService().getStringExtra(DownloadService.ROM_NAME));
	}

	/** A small page sent with no length completes; a missing file ends as a canceled download. */
	@Test
	public void unknownLengthAndFailedDownloads() throws Exception {
		// The repository page stands for a small response sent without a length; it must still
		// complete.
		download("ports.zip", "http://myroms.example/ports/");
		final String complete = app().getString(R.string.download_complete);
		waitFor(() -> complete.equals(shown(Notification.EXTRA_TITLE)));
		assertEquals(complete, shown(Notification.EXTRA_TITLE));

		// A file the server lacks must end with download_canceled as the notification text.
		download("missing.zip", "http://download.cyanogenmod.com/missing.zip");
		final String canceled = app().getString(R.string.download_canceled);
		waitFor(() -> canceled.equals(shown(Notification.EXTRA_TEXT)));
		assertEquals(canceled, shown(Notification.EXTRA_TEXT));
	}

	/** A stopped download (progress -1) deletes the partial file and says so. */
	@Test
	public void canceledDownloadDeletesPartialFile() throws Exception {
		Robolectric.buildActivity(Main.class, request(ROM, "http://download.cyanogenmod.com/" + ROM)).setup();
		// The test plays the service's part and sends its progress straight to the receiver Main
		// passed along.
		ResultReceiver receiver = shadowOf(app()).getNextStartedService().getParcelableExtra("receiver");
		// Creates a file at the same path as the download to stand for the partial download.
		File partial = zip(ROM, "", 0L);
		Bundle result = new Bundle();
		result.putString(DownloadService.ROM_NAME, ROM);
		// Progress -1 marks a stopped download.
		result.putInt(DownloadService.PROGRESSNAME, -1);
		receiver.send(DownloadService.UPDATE_PROGRESS, result);
		// Delivers the result on the main looper before the file and notification are checked.
		idle();
		assertFalse(partial.exists());
		assertEquals(app().getString(R.string.download_canceled), shown(Notification.EXTRA_TEXT));
	}
}
