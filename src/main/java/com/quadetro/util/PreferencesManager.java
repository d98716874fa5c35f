package com.quadetro.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.dravedex.device.Device;
import com.quadetro.main.R;

/**
 * Preferences manager which manages the user SharedPreferences.
 */
public class PreferencesManager {

    /**
     * These keys are fixed strings, while the other preferences take their keys from string
     * resources, so renaming one loses stored values.
     */
    private static String
            PROPERTY_TERMS_OF_USE = "property_terms_of_use",
            PROPERTY_LAST_DOWNLOAD = "property_last_download",
            PROPERTY_LAST_CHECK_UPDATE = "property_last_check_update",
            PROPERTY_DEVICE_RELEASES = "property_device_releases";

    private Context context;
    private SharedPreferences preferences;

    public PreferencesManager(Context context) {
        this.context = context;
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * Set a String in Preferences
     *
     * @param property The property to set to the Preferences
     * @param value    The var to set to the property
     */
    private void set(String property, String value) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(property, value);
        // commit() writes synchronously, so the value is on disk when the setter returns, at the
        // cost of blocking the calling thread.
        editor.commit();
    }

    /**
     * Set a Boolean in Preferences
     *
     * @param property The property to set to the Preferences
     * @param value    The var to set to the property
     */
    private void setBoolean(String property, boolean value) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(property, value);
        editor.commit();
    }

    /**
     * Returns a property data from the Preferences
     *
     * @param property The property to get from the Preferences
     */
    public boolean getBooleanProperty(String property) {
        // A property that was never set reads as true here, whereas wantsNotification reads an
        // unset property as false.
        return preferences.getBoolean(property, true);
    }

    /**
     * Returns the Android values from the Resources
     *
     * @param id The id references to values
     * @return The correct String from the values
     */
    private String getString(int id) {
        return context.getResources().getString(id);
    }

    /**
     * Puts the main ROM in the Preferences
     *
     * @param ROM The ROM
     */
    public void setROM(String ROM) {
        set(getString(R.string.preference_rom), ROM);
    }

    /**
     * Returns the main ROM from the Preferences
     *
     * @return The main ROM
     */
    public String getROM() {
        return preferences.getString(getString(R.string.preference_rom), null);
    }

    /**
     * Puts the ROM version in the Preferences
     *
     * @param version The version of the ROM
     */
    public void setVersion(String version) {
        set(getString(R.string.preference_rom_version), version);
    }

    /**
     * Returns the ROM version in the Preferences
     *
     * @return The ROM version
     */
    public String getVersion() {
        return preferences.getString(getString(R.string.preference_rom_version), null);
    }

    /**
     * Puts the device codeName in the Preferences
     *
     * @param device The device codeName
     */
    public void setDevice(String device) {
        set(getString(R.string.preference_device), device);
    }

    /**
     * Returns the device codeName from the Preferences
     *
     * @return The device codeName
     */
    public String getDevice() {
        // When no device has been stored, the detected code name is returned, so this method does
        // not return null for an unset preference.
        String device = preferences.getString(getString(R.string.preference_device), null);
        if (device == null)
            device = Device.getCodeName();
        return device;
    }

    public String getRecovery() {
        return preferences.getString(getString(R.string.preference_recovery), null);
    }

    public void setRecovery(String recovery) {
        set(getString(R.string.preference_recovery), recovery);
    }

    /**
     * Puts the URL repository in the Preferences
     *
     * @param url The URL repository
     */
    public void setRepository(String url) {
        set(getString(R.string.preference_manual_repository), url);
    }

    /**
     * Returns the manual URL repository from the Preferences
     *
     * @return THe manual URL repository
     */
    public String getRepository() {
        return preferences.getString(getString(R.string.preference_manual_repository), null);
    }

    /**
     * Puts the last downloaded ROM name in the Preferences
     *
     * @param romName The Rom name
     */
    public void setLastDownload(String romName) {
        set(PROPERTY_LAST_DOWNLOAD, romName);
    }

    /**
     * @return The last downloaded ROM name from the Preferences
     */
    public String getLastDownloadedROM() {
        return preferences.getString(PROPERTY_LAST_DOWNLOAD, null);
    }

    /**
     * Puts the last update check day in the Preferences
     *
     * @param date The date format
     */
    public void setLastCheckUpdate(String date) {
        set(PROPERTY_LAST_CHECK_UPDATE, date);
    }

    /**
     * Returns the last check update date from the Preferences.
     *
     * @return The last check update date
     */
    public String getLastCheckUpdate() {
        return preferences.getString(PROPERTY_LAST_CHECK_UPDATE, null);
    }

    /**
     * Check if the terms of use have been accepted
     *
     * @return TRUE or FALSE
     */
    public boolean isTermsOfUseAccepted() {
        // Terms of use count as not accepted until the flag is written.
        return preferences.getBoolean(PROPERTY_TERMS_OF_USE, false);
    }

    /**
     * Sets if the user has read and accepted the terms of use
     *
     * @param value It accepted the terms of use
     */
    public void hasAcceptedTermsOfUse(boolean value) {
        setBoolean(PROPERTY_TERMS_OF_USE, value);
    }

    /**
     * Returns the true or false bind to the user wants notifications
     *
     * @param property The notification property
     * @return TRUE or FALSE
     */
    public boolean wantsNotification(String property) {
        return preferences.getBoolean(property, false);
    }

    /**
     * Returns the hours interval for check updates
     *
     * @return the interval
     */
    public int getCheckUpdateInterval() {
        // The interval is stored as a string in hours and defaults to "168", one week. Values
        // above 720, thirty days, fall back to 168. A non-numeric string throws
        // NumberFormatException, and zero or negative values are passed through.
        int value = Integer.valueOf(preferences.getString(getString(R.string.preference_notification_interval), "168"));
        if (value > 720) {
            value = 168;
        }
        return value;
    }

    /**
     * Returns the fallback device releases URL.
     *
     * @return the fallback URL
     */
    public String getFallbackDeviceReleasesUrl() {
        return preferences.getString(PROPERTY_DEVICE_RELEASES, null);
    }

    /**
     * Puts the fallback device releases URL in the preferences.
     *
     * @param url the fallback URL
     */
    public void setFallbackDeviceReleasesUrl(String url) {
        set(PROPERTY_DEVICE_RELEASES, url);
    }
}
