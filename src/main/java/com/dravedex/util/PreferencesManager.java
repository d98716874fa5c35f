/*
 * Keeps the app's settings as string and boolean entries in the default SharedPreferences of the
 * given context. Each setter writes one key through a fresh editor and commits it at once, so the
 * value is on disk when the call returns. String getters return null while a key is unset, except
 * getDevice, which falls back to the device model. Boolean getters pick their own defaults: true
 * for getBooleanProperty, false for the terms and notification checks.
 */
package com.dravedex.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.dravedex.device.Device;

public class PreferencesManager {

	private static String PROPERTY_ROM = "property_rom";
	private static String PROPERTY_ROM_VERSION = "property_rom_version";
	private static String PROPERTY_REPOSITORY = "property_repository";
	private static String PROPERTY_TERMS_OF_USE = "property_terms_of_use";
	private static String PROPERTY_DEVICE = "device";
	/**
	 * The PID value is stored under the literal key "0".
	 */
	private static String PROPERTY_PID = "0";
	private static String PROPERTY_LAST_DOWNLOAD = "property_last_download";

	// Different ROMs available
	public String ROM_CYANOGENMOD = "CyanogenMod";
	public String ROM_MIUI = "MIUI";
	public String ROM_AOKP = "AOKP";
	public String ROM_MANUAL_PORTS = "manual_ports";
	Context context;
	SharedPreferences preferences;

	public PreferencesManager(Context context) {
		this.context = context;
		preferences = PreferenceManager.getDefaultSharedPreferences(context);
	}

	/**
	 * commit() writes synchronously, unlike apply(), so the value is saved before this returns.
	 */
	private void set(String PROPERTY, String value) {
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString(PROPERTY, value);
		editor.commit();
	}

	private void setBoolean(String PROPERTY, boolean value) {
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean(PROPERTY, value);
		editor.commit();
	}

	// ROM
	public void setROM(String ROM) {
		set(PROPERTY_ROM, ROM);
	}

	/**
	 * Stays null until setROM has stored a value.
	 */
	public String getROM() {
		return preferences.getString(PROPERTY_ROM, null);
	}

	// ROM Version
	public void setVersion(String version) {
		set(PROPERTY_ROM_VERSION, version);
	}

	public String getVersion() {
		return preferences.getString(PROPERTY_ROM_VERSION, null);
	}

	// Device
	public void setDevice(String device) {
		set(PROPERTY_DEVICE, device);
	}

	/**
	 * The model fallback is returned but not saved, so each call without a stored device asks
	 * Device again.
	 */
	public String getDevice() {
		String device = preferences.getString(PROPERTY_DEVICE, null);
		if (device == null)
			device = Device.getModel();
		return device;
	}

	public void setPID(String pid) {
		set(PROPERTY_PID, pid);
	}

	public String getPID() {
		return preferences.getString(PROPERTY_PID, null);
	}

	// URL
	public void setRepository(String url) {
		set(PROPERTY_REPOSITORY, url);
	}

	public String getRepository() {
		return preferences.getString(PROPERTY_REPOSITORY, null);
	}

	// Last downloaded ZIP
	public void setLastDownload(String download) {
		set(PROPERTY_LAST_DOWNLOAD, download);
	}

	public String getLastDownload() {
		return preferences.getString(PROPERTY_LAST_DOWNLOAD, null);
	}

	/**
	 * A missing key reads as true, so an unset preference counts as enabled.
	 */
	public boolean getBooleanProperty(String PROPERTY) {
		return preferences.getBoolean(PROPERTY, true);
	}

	// Terms of use
	public boolean isTermsOfUseAccepted() {
		// Reads false until hasAcceptedTermsOfUse(true) has been called.
		return preferences.getBoolean(PROPERTY_TERMS_OF_USE, false);
	}

	public void hasAcceptedTermsOfUse(boolean value) {
		setBoolean(PROPERTY_TERMS_OF_USE, value);
	}

	// Notifications, off by default
	public boolean wantsNotification(String PROPERTY) {
		return preferences.getBoolean(PROPERTY, false);
	}
}
