/*
 * Checks the Preferences screen's listeners and its restore path. The first test stores a device,
 * then calls the device, notification and menu handlers directly and reads back stored values and
 * enabled states. The second saves the screen's state, nulls the static PreferencesManager and
 * restores a new activity from that bundle.
 */
package com.dravedex.ui.activities;

import static com.dravedex.Host.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;

import com.dravedex.device.Device;
import com.dravedex.util.PreferencesManager;
import com.quadetro.main.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class PreferencesTest {

	/** The device entry forgets the device; the notification box enables the interval list; the menu opens About. */
	@Test
	public void deviceNotificationsAndAbout() {
		PreferencesManager prefm = new PreferencesManager(app());
		prefm.setDevice("mako");
		Preferences preferences = Robolectric.buildActivity(Preferences.class).setup().visible().get();
		idle();
		PreferenceFragment fragment = (PreferenceFragment) preferences.getFragmentManager().findFragmentById(android.R.id.content);

		Preference device = fragment.findPreference(app().getString(R.string.preference_device));
		assertTrue(device.isEnabled());
		// The click listener is called directly, so only the handler's effect is checked: the
		// stored device becomes the phone's own model and the entry disables itself.
		device.getOnPreferenceClickListener().onPreferenceClick(device);
		assertEquals(Device.getModel(), prefm.getDevice());
		assertFalse(device.isEnabled());

		Preference notification = fragment.findPreference(app().getString(R.string.preference_notification));
		Preference interval = fragment.findPreference(app().getString(R.string.preference_notification_interval));
		assertFalse(interval.isEnabled());
		// Calling with true and then false shows the interval entry follows the new value passed
		// in, not the value already stored.
		notification.getOnPreferenceChangeListener().onPreferenceChange(notification, true);
		assertTrue(interval.isEnabled());
		notification.getOnPreferenceChangeListener().onPreferenceChange(notification, false);
		assertFalse(interval.isEnabled());

		shadowOf(preferences).clickMenuItem(R.id.action_about);
		assertEquals(About.class.getName(), started(preferences));
	}

	/** Restored after the process died (static settings gone), the screen comes back with its saved fragment. */
	@Test
	public void restoredAfterProcessDeath() {
		ActivityController<Preferences> first = Robolectric.buildActivity(Preferences.class).setup();
		Bundle saved = new Bundle();
		first.saveInstanceState(saved);
		// Nulling the static field leaves the second activity in the state a new process would
		// have; the assertion shows the restored fragment still builds its device entry enabled.
		Preferences.prefm = null;
		Preferences preferences = Robolectric.buildActivity(Preferences.class).setup(saved).get();
		PreferenceFragment fragment = (PreferenceFragment) preferences.getFragmentManager().findFragmentById(android.R.id.content);
		assertTrue(fragment.findPreference(app().getString(R.string.preference_device)).isEnabled());
	}
}
