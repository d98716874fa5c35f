/*
 * Shows the app's settings screen from one preferences XML, added to the activity itself below API
 * 11 or through a PreferenceFragment on newer levels. Both paths apply the same rules. The device
 * entry is usable only while a device is stored, and clicking it clears that device. The
 * notification checkbox and its interval list are locked unless Version.IS_PRO, and the interval
 * list follows the checkbox. The activity's onCreate must assign the static prefm before the
 * fragment's onCreate reads it.
 */
package com.dravedex.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockPreferenceActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.dravedex.app.Version;
import com.dravedex.util.PreferencesManager;
import com.quadetro.main.R;

public class Preferences extends SherlockPreferenceActivity {

	ActionBar mActionBar;
	/**
	 * Static so the nested static fragment can reach it; it is assigned in onCreate before the
	 * fragment is created, so the fragment depends on the activity having been created first.
	 */
	static PreferencesManager prefm;

    // Called when the activity is first created. 
    @Override 
    protected void onCreate(Bundle savedInstanceState) {
    	// Set before super.onCreate, which recreates a saved fragment that reads it.
    	prefm = new PreferencesManager(Preferences.this);

    	super.onCreate(savedInstanceState);
    	
        mActionBar = getSupportActionBar();
        
        mActionBar.setDisplayShowTitleEnabled(true);
        mActionBar.setTitle(getResources().getString(R.string.preferences));
        mActionBar.setHomeButtonEnabled(true);
        mActionBar.setDisplayHomeAsUpEnabled(true);

        // PreferenceFragment exists only from API 11, so older levels add the preferences to the
        // activity directly; newer ones swap the fragment into the content view instead.
        if (android.os.Build.VERSION.SDK_INT < 11) {
	        addPreferencesFromResource(R.xml.preferences);
	        
	        Preference preferenceDevice = findPreference(getResources().getString(R.string.preference_device));
	        // A null device means none is stored, so the entry is greyed out and not clickable;
	        // any stored value makes it active.
	        if( prefm.getDevice() == null ) {
	        	preferenceDevice.setEnabled(false);
		        preferenceDevice.setSelectable(false);
	        } else {
	        	preferenceDevice.setEnabled(true);
		        preferenceDevice.setSelectable(true);
	        }
	        preferenceDevice.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
				
				@Override
				public boolean onPreferenceClick(Preference pref) {
					// Clearing the stored device and disabling the entry together keeps the screen
					// matching the null check above without reloading it; returning true marks the
					// click as handled.
					prefm.setDevice(null);
					pref.setEnabled(false);
					pref.setSelectable(false);
					return true;
				}
			});
	        
	        CheckBoxPreference preferenceNotification = (CheckBoxPreference) findPreference(getResources().getString(R.string.preference_notification));
	        final ListPreference preferenceIntervalNotification = (ListPreference) findPreference(getResources().getString(R.string.preference_notification_interval));
	        // Non-pro builds lock both notification entries whatever their saved state; pro builds
	        // lock only the interval list, and only while the checkbox is unchecked.
	        if( !Version.IS_PRO ) {
	        	preferenceNotification.setEnabled(false);
	        	preferenceNotification.setSelectable(false);
	        	preferenceIntervalNotification.setEnabled(false);
	        	preferenceIntervalNotification.setSelectable(false);
	        } else {
	        	if (!preferenceNotification.isChecked()) {
	        		preferenceIntervalNotification.setEnabled(false);
	        		preferenceIntervalNotification.setSelectable(false);
	        	}
	        }
	        preferenceNotification.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
				
				@Override
				public boolean onPreferenceChange(Preference preference, Object value) {
					// The checkbox passes its new value as a Boolean, so its text is "true" or
					// "false"; ticking the box yields "true" and enables the interval list.
					// Returning true accepts the change so it is saved.
					if(value.toString().equals("true")) {
						preferenceIntervalNotification.setEnabled(true);
						preferenceIntervalNotification.setSelectable(true);
					} else {
						preferenceIntervalNotification.setEnabled(false);
						preferenceIntervalNotification.setSelectable(false);
					}
					return true;
				}
			});
        } else {
        	getFragmentManager().beginTransaction().replace(android.R.id.content, new MyPreferenceFragment()).commit();
        }
    }
    
    @Override
	public void onDestroy() {
		super.onDestroy();
		finish();
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getSupportMenuInflater().inflate(R.menu.action_bar_preferences, menu);
		return true;
	}

	// ACTION BAR
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {

		case android.R.id.home:
			finish();
			break;

		case R.id.action_about:
			Intent i = new Intent(this, About.class);
			startActivity(i);
			break;
		}
		// Returns true for every item, including ids matched by no case, so no other handler
		// receives them.
		return true;
	}

	/**
	 * Static nested class so the system can recreate it without an activity instance; it reads the
	 * activity's static prefm and applies the same enable rules as the pre-API-11 branch.
	 */
	public static class MyPreferenceFragment extends PreferenceFragment
	{
	    @Override
	    public void onCreate(final Bundle savedInstanceState)
	    {
	        super.onCreate(savedInstanceState);
	        addPreferencesFromResource(R.xml.preferences);
	        
	        Preference preferenceDevice = findPreference(getResources().getString(R.string.preference_device));
	        if( prefm.getDevice() == null ) {
	        	preferenceDevice.setEnabled(false);
		        preferenceDevice.setSelectable(false);
	        } else {
	        	preferenceDevice.setEnabled(true);
		        preferenceDevice.setSelectable(true);
	        }
	        preferenceDevice.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
				
				@Override
				public boolean onPreferenceClick(Preference pref) {
					prefm.setDevice(null);
					pref.setEnabled(false);
					pref.setSelectable(false);
					return true;
				}
			});
	        
	        CheckBoxPreference preferenceNotification = (CheckBoxPreference) findPreference(getResources().getString(R.string.preference_notification));
	        final ListPreference preferenceIntervalNotification = (ListPreference) findPreference(getResources().getString(R.string.preference_notification_interval));
	        if( !Version.IS_PRO ) {
	        	preferenceNotification.setEnabled(false);
	        	preferenceNotification.setSelectable(false);
	        	preferenceIntervalNotification.setEnabled(false);
	        	preferenceIntervalNotification.setSelectable(false);
	        } else {
	        	if (!preferenceNotification.isChecked()) {
	        		preferenceIntervalNotification.setEnabled(false);
	        		preferenceIntervalNotification.setSelectable(false);
	        	}
	        }
	        preferenceNotification.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
				
				@Override
				public boolean onPreferenceChange(Preference preference, Object value) {
					if(value.toString().equals("true")) {
						preferenceIntervalNotification.setEnabled(true);
						preferenceIntervalNotification.setSelectable(true);
					} else {
						preferenceIntervalNotification.setEnabled(false);
						preferenceIntervalNotification.setSelectable(false);
					}
					return true;
				}
			});
	    }
	}
}
