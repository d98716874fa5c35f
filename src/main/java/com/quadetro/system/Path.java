/*
 * Resolves where the app keeps its files: the external storage root when it is mounted, otherwise
 * the app's internal files directory. FileDir builds on that root, first renaming older ROMS and
 * PLUGINS folders to the FILES folder, then making sure that folder exists, and returns its path.
 * Each call repeats these checks, so calling it can create or move directories.
 */
package com.quadetro.system;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class Path {

    /**
     * Relative to the root from AutoPath; with an external root of /sdcard the full path is
     * /sdcard/System Updater/FILES.
     */
    public static String APP_DIR_FILES = "System Updater/FILES";

    public static String AutoPath(Context context) {
        String rootApp;
        if ((Environment.MEDIA_MOUNTED).equals(Environment
                .getExternalStorageState()) == true) {
            File sdCard = Environment.getExternalStorageDirectory();
            String path = sdCard.getAbsolutePath();

            File dir = new File(path);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            rootApp = dir.toString();
        } else {
            File dir = context.getFilesDir();
            if (!dir.exists()) {
                dir.mkdirs();
            }
            rootApp = dir.toString();
        }
        return rootApp;
    }

    public static String FileDir(Context context) {
        String ROMPath = null;
        String rootApp = AutoPath(context);

        // Move the old ROM directory
        File oldDirROM = new File(rootApp + "/System Updater/ROMS/");
        if (oldDirROM.exists()) {
            oldDirROM.renameTo(new File(rootApp + "/"+ APP_DIR_FILES));
        }
        // Move the old plugin directory
        File oldDirPlugin = new File(rootApp + "/System Updater/PLUGINS/");
        if (oldDirPlugin.exists()) {
            oldDirPlugin.renameTo(new File(rootApp + "/"+ APP_DIR_FILES));
        }

        ROMPath = rootApp + "/" + APP_DIR_FILES;

        File folderFile = new File(ROMPath);
        if (!folderFile.exists()) {
            folderFile.mkdirs();
        }
        return folderFile.toString();
    }
}
