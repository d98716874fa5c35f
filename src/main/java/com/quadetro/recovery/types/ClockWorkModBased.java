/*
 * Produces recovery-script commands in install_zip and format form, all written to
 * "extendedcommand". The storage root is the device's external storage path, mapped to the way
 * this recovery names it. wipeCache also includes all three dalvik-cache formats.
 */
package com.quadetro.recovery.types;

import android.os.Build;
import android.os.Environment;

import com.quadetro.commands.Command;
import com.quadetro.recovery.RecoveryCommands;
import com.dravedex.util.Utils;

import java.util.ArrayList;

public class ClockWorkModBased extends RecoveryCommands {
	
	public ClockWorkModBased() {
		super("sdcard", "extendedcommand");
		// The "sdcard" given to the constructor is overwritten at once with the mapped path.
		this.setSdCard(getInternalStorage());
	}
	
	@Override
	public ArrayList<Command> install(String rom) {
		ArrayList<Command> commands = new ArrayList<Command>();
		
		commands.add(new Command("install_zip(\"" + getSdCard() + "/" + rom + "\");", true, getCommandFile()));
		
		return commands;
	}

	@Override
	public ArrayList<Command> wipeCache() {
		ArrayList<Command> commands = new ArrayList<Command>();
		
		commands.add(new Command("format(\"/cache\");", true, getCommandFile()));
		// The cache wipe appends the three dalvik-cache formats after formatting /cache.
		commands.addAll(wipeDalvik());
		
		return commands;
	}

	@Override
	public ArrayList<Command> wipeDalvik() {
		ArrayList<Command> commands = new ArrayList<Command>();
		
		commands.add(new Command("format(\"/data/dalvik-cache\");", true, getCommandFile()));
		commands.add(new Command("format(\"/cache/dalvik-cache\");", true, getCommandFile()));
		commands.add(new Command("format(\"/sd-ext/dalvik-cache\");", true, getCommandFile()));
		
		return commands;
	}

	@Override
	public ArrayList<Command> wipeData() {
		ArrayList<Command> commands = new ArrayList<Command>();
		
		commands.add(new Command("format(\"/data\");", true, getCommandFile()));
		// The storage path is computed again here instead of read through getSdCard, so changes
		// made with setSdCard do not reach this entry.
		commands.add(new Command("format(\"/" + getInternalStorage() + "/.android_secure\");", true, getCommandFile()));
		
		return commands;
	}
	
	// Maps the external storage path to the path seen by the recovery
	private String getInternalStorage() {
		String path = "sdcard";
		String internal = "sdcard";
		
		// Without an external storage directory, the bare "sdcard" is returned, with no leading
		// slash.
		if (Environment.getExternalStorageDirectory() == null)
			return path;
		else
			path = Environment.getExternalStorageDirectory().getAbsolutePath();
		
		internal = Utils.replace(path, "/mnt/sdcard", "/sdcard");
		internal = Utils.replace(internal, "/mnt/emmc", "/emmc");
		internal = Utils.replace(internal, path, "/sdcard");

		// On API 17 and later, emulated storage is mapped through its environment variables. Older
		// versions only rewrite an eMMC path.
		if (Build.VERSION.SDK_INT > 16) {
			String targetPath = System.getenv("EMULATED_STORAGE_TARGET");

			if (targetPath != null) {
				if (path.startsWith(targetPath)) {
					// String.replace removes the target prefix. With the target
					// "/storage/emulated" and the path "/storage/emulated/0", number becomes "/0".
					String number = path.replace(targetPath, "");
					internal = Utils.replace(internal, "/sdcard", "/sdcard"+number);
				}
			}
			
			String sourcePath = System.getenv("EMULATED_STORAGE_SOURCE");
			
			if (sourcePath != null) {
				internal = Utils.replace(internal, sourcePath, "/data/media");
			}
			
			// With neither variable set, "/storage/sdcard0" that was mapped to "/sdcard" is kept
			// as the original path.
			if (targetPath == null && sourcePath == null) {
				if ("/storage/sdcard0".equals(path) && "/sdcard".equals(internal)) {
					internal = path;
				}
			}
			
		} else {
			if (internal.startsWith("/mnt/emmc")) {
				internal = "emmc";
			}
		}

		return internal;
	}
}
