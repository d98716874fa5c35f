/*
 * Chooses, from the user's saved preferences, the address to fetch ROM builds from and the device
 * list to offer, using host and device-list methods inherited from ROM. Preferences are read on
 * every call, so changes apply without a new instance.
 */
package com.dravedex.downloads;

import android.content.Context;

import com.dravedex.roms.ROM;
import com.dravedex.util.PreferencesManager;

public class Download extends ROM {
	
	private Context context;
    PreferencesManager prefm;
	
	public Download(Context context) {
		super(context);
		
		this.context = context;
		
		prefm = new PreferencesManager(this.context); 
	}
	
	public String getSource() {
		
		String repository = "", romSet = prefm.getROM();
		
		
		// For ROM_CYANOGENMOD the device and version become query parameters. For example, device
		// x and version nightly give the host plus ?device=x&type=nightly.
		if(romSet.equals(prefm.ROM_CYANOGENMOD))
			
			repository = CyanogenModHost() + "?device=" + prefm.getDevice() + "&type=" 
						 + prefm.getVersion();
				
		else {
			
			// The version-suffix checks run before the ROM_AOKP check, so a version ending in com
			// or international picks those hosts whatever ROM is set.
			if(prefm.getVersion().endsWith("com")) {
				
				repository = MIUICOMHost() + "download-" + prefm.getPID() + ".html";
			} else if(prefm.getVersion().endsWith("international")) {
				  
				repository = MIUIUKHost();
			} else if(romSet.equals(prefm.ROM_AOKP)) {
				   
				repository = AOKPHost() + "/" + prefm.getDevice();
				
				if(prefm.getVersion().equals("nightly")) {
					   
					repository = AOKPHost() + "/" + prefm.getDevice() + "/nightly/";
				}
			} else {
				
				 repository = prefm.getRepository();
			}
		}
		

		return repository;
	}
	
	public String getDevices() {
		
		String devices = null;
		
		if(prefm.getROM().equals(prefm.ROM_CYANOGENMOD)) {
			
			devices = CyanogenDevices();
			
		} else if(prefm.getVersion().endsWith("com")) {
			
			devices =  MIUICOMDevices();
		} else if(prefm.getVersion().endsWith("international")) {
			  
			devices = MIUIIntDevices();
		} else {
			
			prefm.getROM().equals(prefm.ROM_CYANOGENMOD);
			
			// any other ROM falls back to the CyanogenMod device list
			devices = CyanogenDevices();
		}
		
		return devices;
		
	}
	
}
