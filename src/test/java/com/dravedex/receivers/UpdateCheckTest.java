package com.dravedex.receivers;

import static com.dravedex.Host.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.dravedex.recovery.Recovery;
import com.dravedex.services.UpdateService;
import com.dravedex.ui.activities.Repository;
import com.dravedex.util.PreferencesManager;
import com.quadetro.main.Main;
import com.quadetro.main.R;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** Runs against stubs/rom-server. */
@RunWith(RobolectricTestRunner.class)
public class UpdateCheckTest {

	PreferencesManager prefm = new PreferencesManager(app());
	NotificationManager notifications = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);

	/** The alarm Main sets, delivered to UpdateReceiver as the OS would; returns the service it starts, if any. */
	private Intent alarm() {
		AlarmManager alarms = (AlarmManager) app().getSystemService(Context.ALARM_SERVICE);
		new UpdateReceiver().onReceive(app(), shadowOf(shadowOf(alarms).peekNextScheduledAlarm().operation).getSavedIntent());
		return shadowOf(app()).getNextStartedService();
	}

	/** Starts the service and lets its check end: its task runs to its end, then hands on its result. */
	private void check(Intent service) throws Exception {
		ExecutorService task = Executors.newSingleThreadExecutor();
		ShadowPausedAsyncTask.overrideExecutor(task);
		Robolectric.buildService(UpdateService.class, service).create().startCommand(0, 1);
		task.shutdown();
		assertTrue(task.awaitTermination(30, TimeUnit.SECONDS));
		idle();
	}

	/** "update found" (opening Repository) when the source's newest zip is not the last download; none when it is. */
	@Test
	public void updateFoundOnlyForANewZip() throws Exception {
		prefm.setROM(prefm.ROM_CYANOGENMOD);
		prefm.setVersion("nightly");
		prefm.setDevice("mako");
		setting(R.string.preference_notification, true);
		setting(R.string.preference_recovery, Recovery.TWRP);
		Robolectric.buildActivity(Main.class).setup();

		prefm.setLastDownload("cm-11-20140105-NIGHTLY-mako.zip");
		Intent service = alarm();
		assertEquals(UpdateService.class.getName(), app().getPackageManager().resolveService(service, 0).serviceInfo.name);
		check(service);
		assertEquals(app().getString(R.string.update_found), shadowOf(notifications).getNotification(2).extras.getCharSequence("android.title"));
		assertEquals(Repository.class.getName(), shadowOf(shadowOf(notifications).getNotification(2).contentIntent).getSavedIntent().getComponent().getClassName());

		notifications.cancelAll();
		prefm.setLastDownload("cm-11-20140210-NIGHTLY-mako.zip");
		check(alarm());
		assertEquals(0, shadowOf(notifications).size());
	}

	/** The receiver starts the check only with notifications on and an official ROM; with them off it stops the service. */
	@Test
	public void receiverStartsCheckOnlyWhenWanted() throws Exception {
		prefm.setROM(prefm.ROM_MANUAL_PORTS);
		prefm.setVersion("manual");
		setting(R.string.preference_recovery, Recovery.TWRP);
		Robolectric.buildActivity(Main.class).setup();

		assertNull(alarm());
		assertEquals("com.dravedex.services.UpdateService", shadowOf(app()).getNextStoppedService().getAction());

		setting(R.string.preference_notification, true);
		assertNull(alarm());
		assertNull(shadowOf(app()).getNextStoppedService());

		prefm.setROM(prefm.ROM_AOKP);
		assertEquals("com.dravedex.services.UpdateService", alarm().getAction());
	}
}
