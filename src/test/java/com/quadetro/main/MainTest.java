/*
 * Robolectric tests that build the Main activity and check its tab and pager sync, first-run
 * recovery choice, menu launches, zip cleanup and alarm interval. Before each test a ROM and
 * version are stored through app(). Each test then builds Main with Robolectric, which runs
 * onCreate and the later lifecycle steps. Within one test, the stored preferences and the
 * AlarmManager carry over from one build of Main to the next.
 */
package com.quadetro.main;

import static com.dravedex.Host.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.support.v4.view.ViewPager;

import com.dravedex.recovery.Recovery;
import com.dravedex.ui.activities.Preferences;
import com.dravedex.ui.activities.Setup;
import com.dravedex.util.PreferencesManager;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MainTest {

	@Before
	public void romChosen() {
		PreferencesManager prefm = new PreferencesManager(app());
		prefm.setROM(prefm.ROM_CYANOGENMOD);
		prefm.setVersion("nightly");
	}

	/** Tabs and pager in step, the first-run recovery chooser, the SD card preference, the menu. */
	@Test
	public void tabsRecoveryChooserAndMenu() {
		Main main = Robolectric.buildActivity(Main.class).setup().visible().get();
		Recovery recovery = new Recovery(main);
		assertNotNull(recovery.getSdCard());

		assertTrue(dialog().isShowing());
		// Recovery was built before this pick and is read after it, so the assertion expects
		// getRecovery to return the choice that is stored at the time of the call.
		pick(1);
		assertEquals(Recovery.CLOCKWORKMOD_BASED, recovery.getRecovery());

		ViewPager pager = (ViewPager) main.findViewById(R.id.pager);
		assertEquals(3, main.getSupportActionBar().getTabCount());
		// This checks both directions: choosing tab 2 moves the pager, and paging to 1 moves the
		// selected tab.
		main.getSupportActionBar().setSelectedNavigationItem(2);
		assertEquals(2, pager.getCurrentItem());
		pager.setCurrentItem(1);
		assertEquals(1, main.getSupportActionBar().getSelectedNavigationIndex());

		shadowOf(main).clickMenuItem(R.id.action_setup);
		assertEquals(Setup.class.getName(), started(main));
		shadowOf(main).clickMenuItem(R.id.action_settings);
		assertEquals(Preferences.class.getName(), started(main));
	}

	/** The delete-files count keeps that many newest zips, on create and on resume. */
	@Test
	public void cleanupKeepsNewestZips() throws Exception {
		// With three zips and a keep count of 2, only a, the one given 1000000, is expected to be
		// deleted.
		File a = zip("a.zip", "", 1000000L), b = zip("b.zip", "", 2000000L), c = zip("c.zip", "", 3000000L);
		setting(R.string.preference_delete_files, "2");
		ActivityController<Main> controller = Robolectric.buildActivity(Main.class).setup();
		assertFalse(a.exists());
		assertTrue(b.exists() && c.exists());

		setting(R.string.preference_delete_files, "1");
		// Pausing and then resuming runs the cleanup again with the new count of 1, so b goes and
		// c stays.
		controller.pause().resume();
		assertFalse(b.exists());
		assertTrue(c.exists());
	}

	/** "no" or text that is no number keeps every zip; the interval is read in milliseconds, six hours when unset or unreadable. */
	@Test
	public void settingsMainReads() throws Exception {
		File a = zip("a.zip", "", 1000000L);
		AlarmManager alarms = (AlarmManager) app().getSystemService(Context.ALARM_SERVICE);
		setting(R.string.preference_delete_files, "no");
		Robolectric.buildActivity(Main.class).setup();
		// 21600000 ms is six hours, the expected interval when none is set.
		assertEquals(21600000L, shadowOf(alarms).getNextScheduledAlarm().getIntervalMs());

		setting(R.string.preference_delete_files, "none");
		setting(R.string.preference_notification_interval, "3600000");
		Robolectric.buildActivity(Main.class).setup();
		assertTrue(a.exists());
		// This Main shares the AlarmManager with the one built above. Exactly one alarm means the
		// new schedule replaced the earlier one rather than adding a second.
		assertEquals(1, shadowOf(alarms).getScheduledAlarms().size());
		assertEquals(3600000L, shadowOf(alarms).getNextScheduledAlarm().getIntervalMs());

		setting(R.string.preference_notification_interval, "hourly");
		Robolectric.buildActivity(Main.class).setup();
		// "hourly" is not a number, so Main falls back to six hours.
		assertEquals(21600000L, shadowOf(alarms).getNextScheduledAlarm().getIntervalMs());
	}
}
