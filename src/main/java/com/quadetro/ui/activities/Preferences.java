/*
 * Hosts a settings screen built from R.xml.preferences and connects several entries to
 * PreferencesManager. The device and fallback-source entries work as reset buttons: each is
 * enabled only while a stored value exists to clear, and clicking one clears its value and
 * disables it. The notification entries are marked and locked unless Version.IS_PRO, and the
 * interval entry follows the notification checkbox.
 */
package com.quadetro.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.MenuItem;

import com.quadetro.app.Version;
import com.quadetro.device.Device;
import com.quadetro.main.R;
import com.quadetro.util.AppCompatPreferenceActivity;
import com.quadetro.util.PreferencesManager;

public class Preferences extends AppCompatPreferenceActivity {

    private ActionBar mActionBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mActionBar = getSupportActionBar();
        mActionBar.setDisplayShowTitleEnabled(true);
        mActionBar.setTitle(getResources().getString(R.string.settings));
        mActionBar.setHomeButtonEnabled(true);
        mActionBar.setDisplayHomeAsUpEnabled(true);

        // The fragment replaces the activity's root content view. It is added through the
        // framework fragment manager because PreferenceFragment is a framework fragment.
        getFragmentManager().beginTransaction()
                .replace(android.R.id.content, new MyPreferenceFragment())
                .commit();
    }

    public void onDestroy() {
        super.onDestroy();
        finish();
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.action_bar_preferences, menu);
        return true;
    }

    /**
     * Home closes the screen and the about action opens About; every item is reported as handled.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            case R.id.action_about:
                Intent i = new Intent(this, About.class);
                startActivity(i);
                break;
            default:
                break;
        }
        return true;
    }

    public static class MyPreferenceFragment extends PreferenceFragment {

        /**
         * Created in onCreate and used by the click listeners registered there.
         */
        private PreferencesManager prefm;

        @Override
        public void onCreate(final Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            addPreferencesFromResource(R.xml.preferences);

            prefm = new PreferencesManager(getActivity());

            // Enabled only when a device is stored and it differs from Device.getModel(); a null
            // or matching value leaves nothing to reset.
            final Preference preferenceDevice = findPreference(getResources().getString(R.string.preference_device));
            if (prefm.getDevice() == null) {
                setEnabled(preferenceDevice, false);
            }
            else {
                if (prefm.getDevice().equals(Device.getModel()))
                    setEnabled(preferenceDevice, false);
                else
                    setEnabled(preferenceDevice, true);
            }
            preferenceDevice.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference pref) {
                    // Clearing stores null and disables the entry, the same state the null branch
                    // above produces.
                    prefm.setDevice(null);
                    setEnabled(pref, false);
                    return true;
                }
            });

            // Enabled only while a fallback releases URL is stored; clicking removes it.
            final Preference preferenceSourceFallback = (Preference) findPreference(getResources().getString(R.string.preference_source_fallback));
            if (prefm.getFallbackDeviceReleasesUrl() == null) {
                setEnabled(preferenceSourceFallback, false);
            }
            else {
                setEnabled(preferenceSourceFallback, true);
            }
            preferenceSourceFallback.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference pref) {
                    prefm.setFallbackDeviceReleasesUrl(null);
                    setEnabled(pref, false);
                    return true;
                }
            });

            final CheckBoxPreference preferenceNotification = (CheckBoxPreference) findPreference(getResources().getString(R.string.preference_notification));
            final ListPreference preferenceIntervalNotification = (ListPreference) findPreference(getResources().getString(R.string.preference_notification_interval));
            // Without PRO, both entries get a prefix on their titles and are locked. With PRO, the
            // interval entry is locked only while notifications are unchecked.
            if (!Version.IS_PRO) {
                preferenceNotification.setTitle("[PRO] " + preferenceNotification.getTitle());
                preferenceIntervalNotification.setTitle("[PRO]  " + preferenceIntervalNotification.getTitle());
                setEnabled(preferenceNotification, false);
                setEnabled(preferenceIntervalNotification, false);
            } else if (!preferenceNotification.isChecked()) {
                setEnabled(preferenceIntervalNotification, false);
            }
            preferenceNotification.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object value) {
                    // The new value is compared through its string form, so a Boolean true enables
                    // the interval entry; returning true lets the checkbox store the change.
                    if (value.toString().equals("true")) {
                        setEnabled(preferenceIntervalNotification, true);
                    } else {
                        setEnabled(preferenceIntervalNotification, false);
                    }
                    return true;
                }
            });
        }

        /**
         * Enabled and selectable are set together, so a disabled entry also cannot be selected.
         */
        private void setEnabled(Preference preference, boolean enable) {
            preference.setEnabled(enable);
            preference.setSelectable(enable);
        }
    }
}
