/*
 * Resolves where the app stores its files. AutoPath picks external storage when it is mounted and
 * the app's internal files directory otherwise. FileDir appends "System Updater/FILES" to that
 * root, first moving content from the older ROMS and PLUGINS folders into it, so every call to
 * FileDir runs this migration before returning the directory.
 */
package com.dravedex.system;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class Path {

	public static String APP_DIR_FILES = "System Updater/FILES";

	public static String AutoPath(Context c) {
		String rootApp;
		if (Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState())) {
			File sdCard = Environment.getExternalStorageDirectory();
			String store = sdCard.getAbsolutePath();
			File storeFile = new File(store);
			if (!storeFile.exists()) {
				storeFile.mkdirs();
			}
			rootApp = storeFile.toString();
		} else {
			// Falling back to internal storage keeps a usable root when the external medium is
			// absent or unmounted.
			File dir = c.getFilesDir();
			if (!dir.exists()) {
				dir.mkdirs();
			}
			rootApp = dir.toString();
		}
		return rootApp;
	}

	public static String FileDir(Context c) {
		String rootApp = AutoPath(c);
		String ROMPath = "";

		// Migrate directories used by older versions to the current files directory
		File oldDirROM = new File(rootApp + "/System Updater/ROMS/");
		if (oldDirROM.exists()) {
			oldDirROM.renameTo(new File(rootApp + "/"
					+ APP_DIR_FILES));
		}
		
		File oldDirPlugin = new File(rootApp + "/System Updater/PLUGINS/");
		if (oldDirPlugin.exists()) {
			// When the files directory already exists (from ROMS), the plugins move in one by one.
			if (!oldDirPlugin.renameTo(new File(rootApp + "/"
					+ APP_DIR_FILES))) {
				for (File plugin : oldDirPlugin.listFiles())
					plugin.renameTo(new File(rootApp + "/" + APP_DIR_FILES, plugin.getName()));
			}
		}

		ROMPath = rootApp + "/" + APP_DIR_FILES;

		File dir = new File(ROMPath);
		// Creating the directory here lets callers rely on it existing, even on a first run when
		// nothing was migrated.
		if (!dir.exists()) {
			dir.mkdirs();
		}

		return dir.toString();
	}
}
