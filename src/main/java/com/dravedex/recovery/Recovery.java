/*
 * Routes recovery actions to the ClockWorkMod, ClockWorkModBased or TWRP handler, according to the
 * recovery name stored in the default shared preferences. The same preferences hold the storage
 * root that _reboot puts in front of the ROM and gapps file names. Each action reads the stored
 * name again on every call, so setRecovery takes effect on the next action. A name that matches
 * none of the three keywords makes the action do nothing.
 */
package com.dravedex.recovery;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.stericson.RootTools.exceptions.RootDeniedException;
import com.dravedex.system.Path;
import com.quadetro.main.R;

import java.io.IOException;
import java.util.concurrent.TimeoutException;

/**
 * Dispatch actions to the corresponding recovery
 * 
 */
public class Recovery {
	
	////////////
	// KEYWORDS
	////////////
	
	public static String WIPE_NOTHING = "no_wipe";
	/**
	 * The WIPE_* keywords are passed through unchanged as the wipe argument to the chosen handler.
	 */
	public static String WIPE_DATA = "wipe_data";
	public static String WIPE_CACHE = "wipe_dalvik_and_cache";
	
	public static String CLOCKWORKMOD = "clockworkmod";
	public static String CLOCKWORKMOD_BASED = "clockworkmod_based";
	public static String TWRP = "twrp";
	
	// CONTEXT
	private Context			context;
	
	// SHARED PREFERENCES
	private SharedPreferences	preferences;
	
	// RECOVERIES
	private ClockWorkMod		cwm;
	private ClockWorkModBased	cwmb;
	private TWRP				twrp;
	
	// CONSTRUCTOR
	
	public Recovery(Context context) {
		super();
		
		this.context = context;
		
		preferences = PreferenceManager.getDefaultSharedPreferences(context);

		// One handler per supported recovery is built here and reused on every call.
		cwm = new ClockWorkMod();
		cwmb = new ClockWorkModBased();
		twrp = new TWRP();
	}
	
	// GETTERS & SETTERS
	
	public String getRecovery() {
		return preferences.getString(context.getResources().getString(R.string.preference_recovery), null);
	}

	public void setRecovery(String recovery) {
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString(context.getResources().getString(R.string.preference_recovery), recovery);
		// commit() writes synchronously, so a getRecovery call right after this sees the new
		// value.
		editor.commit();
	}
	
	public String getSdCard() {
		return preferences.getString(context.getResources().getString(R.string.preference_sdcard), null);
	}

	public void setSdCard(String sdcard) {
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString(context.getResources().getString(R.string.preference_sdcard), sdcard);
		editor.commit();
	}
	
	// ACTIONS
	
	/**
	 * Reformat the path (root of storage directory need to be add)
	 * Verify recovery
	 * Call the corresponding recovery's method
	 */
	public void _reboot(String wipe, String rom, String gapps) throws IOException, InterruptedException, TimeoutException, RootDeniedException{
		// init locations
		String sdcard = getSdCard();
		// Built as sdcard + Path.APP_DIR_FILES + "/" + rom. For example, an sdcard of
		// "/mnt/sdcard" and a rom of "rom.zip" give "/mnt/sdcard", then APP_DIR_FILES, then
		// "/rom.zip".
		String romLocation = sdcard+Path.APP_DIR_FILES+"/"+rom;
		String gappsLocation = gapps == null ? null : sdcard+Path.APP_DIR_FILES+"/"+gapps;
		// Only the CLOCKWORKMOD_BASED and TWRP handlers receive gappsLocation; null means no
		// secondary zip.
		System.out.println("Recovery.class : reboot, rom=" + romLocation+"&"+"gapps="+gappsLocation);
		
		// verify recovery
		String preferedRecovery = getRecovery();
		
		// The checks are separate ifs rather than else-if. Because the keywords differ, only the
		// handler whose keyword matches runs.
		if( preferedRecovery.equals(CLOCKWORKMOD) ) {
			cwm._reboot(wipe, romLocation);
		}
		
		if( preferedRecovery.equals(CLOCKWORKMOD_BASED) ) {
			cwmb._reboot(wipe, romLocation, gappsLocation);
		}
		
		if( preferedRecovery.equals(TWRP) ) {
			twrp._reboot(wipe, romLocation, gappsLocation);
		}
	}
	
	/**
	 * Verify recovery
	 * Call the corresponding recovery's method
	 */
	public void _wipeData() throws IOException {
		// verify recovery
		String preferedRecovery = getRecovery();
		
		// This follows the same dispatch as _reboot and only passes the call on. What gets removed
		// depends on the chosen handler, as do _wipeCache and _wipeDalvik below.
		if( preferedRecovery.equals(CLOCKWORKMOD) ) {
			cwm._wipeData();
		}
		
		if( preferedRecovery.equals(CLOCKWORKMOD_BASED) ) {
			cwmb._wipeData();
		}
		
		if( preferedRecovery.equals(TWRP) ) {
			twrp._wipeData();
		}
	}
	
	/**
	 * Verify recovery
	 * Call the corresponding recovery's method
	 */
	public void _wipeCache() throws IOException {
		// verify recovery
		String preferedRecovery = getRecovery();
		
		if( preferedRecovery.equals(CLOCKWORKMOD) ) {
			cwm._wipeCache();
		}
		
		if( preferedRecovery.equals(CLOCKWORKMOD_BASED) ) {
			cwmb._wipeCache();
		}
		
		if( preferedRecovery.equals(TWRP) ) {
			twrp._wipeCache();
		}
	}
	
	/**
	 * Verify recovery
	 * Call the corresponding recovery's method
	 */
	public void _wipeDalvik() throws IOException, InterruptedException, TimeoutException, RootDeniedException {
		// verify recovery
		String preferedRecovery = getRecovery();
		
		if( preferedRecovery.equals(CLOCKWORKMOD) ) {
			cwm._wipeDalvik();
		}
		
		if( preferedRecovery.equals(CLOCKWORKMOD_BASED) ) {
			cwmb._wipeDalvik();
		}
		
		if( preferedRecovery.equals(TWRP) ) {
			twrp._wipeDalvik();
		}
	}
}
