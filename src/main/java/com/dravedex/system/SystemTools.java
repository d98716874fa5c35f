/*
 * Wraps device actions that need root, run through RootTools: a normal reboot, a reboot into
 * recovery, and removing the battery statistics file from a root shell. Two static helpers derive
 * an SD card path from the external storage directory and report which ClockworkMod or TWRP
 * folders exist at the storage root from Path.AutoPath.
 */
package com.dravedex.system;

import android.content.Context;
import android.os.Environment;

import com.stericson.RootTools.RootTools;
import com.stericson.RootTools.exceptions.RootDeniedException;
import com.stericson.RootTools.execution.Command;
import com.stericson.RootTools.execution.CommandCapture;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.TimeoutException;

public class SystemTools {

    public void restartSystem() {
        RootTools.restartAndroid();
    }

    public void restartRecovery() throws InterruptedException, IOException, TimeoutException, RootDeniedException {
        // getShell(true) asks RootTools for a root shell, and adding the command queues its lines
        // to run there.
        CommandCapture command = new CommandCapture(0, new String[]{"su", "/system/bin/reboot recovery"});
        RootTools.getShell(true).add(command);
    }
    
    public static String getSD(){
    	// Example: "/storage/emulated/0" contains "/0" but not "sdcard0", giving "/sdcard/0/";
    	// "/storage/sdcard0" gives "/sdcard0/" because it has no "/0".
    	String ROOT_SDCARD = "/sdcard/";
    	String sdCard =  Environment.getExternalStorageDirectory().getAbsolutePath();
    	if(sdCard.contains("sdcard0"))
    		ROOT_SDCARD = "/sdcard0/";
    	if(sdCard.contains("/0"))
    		ROOT_SDCARD += "0/";
    	
    	System.out.println("DEBUG OMG "+ROOT_SDCARD);
    	return ROOT_SDCARD;
    }

    public void wipeBatteryStats() throws InterruptedException, IOException, TimeoutException, RootDeniedException {
        // The file systems are remounted read-write before batterystats.bin under /data/system is
        // made writable and removed; the remounts repeat after removal and the shell then exits.
        Command command = new Command(0, new String[]{
                "su",
                "mount -o remount,rw /system", "mount -o remount,rw /",
                "cd /data/system", "chmod 777 batterystats.bin",
                "rm -rf batterystats.bin",
                "mount -o remount,rw /system", "mount -o remount,rw /", "exit"}) {

            @Override
            public void output(int id, final String line) {
                System.out.println("SuMod, wipe_battery_stats : " + line);
            }

            @Override
            public void commandOutput(int id, final String line) {
            }

            @Override
            public void commandCompleted(int id, final int exitCode) {
            }

            @Override
            public void commandTerminated(int id, final String reason) {
            }
        };

        RootTools.getShell(true).add(command);
    }

    public static ArrayList<String> getRecovery(Context c) {
        File sdcard = new File(Path.AutoPath(c));
        // listFiles returns null when the directory cannot be read: then no folder is found.
        File[] files = sdcard.listFiles();
        ArrayList<String> dirs = new ArrayList<String>();
        if (files == null)
            return dirs;
        for (File f : files) {
            if (f.isDirectory()) {
                if (f != null) {
                    // Names are lower-cased before comparison, so "TWRP" also matches, and matches
                    // are returned in lower case in listFiles order.
                    String fs = f.getName().toLowerCase();
                    if (fs.equals("clockworkmod")) {
                        dirs.add(fs);
                    } else if (fs.equals("twrp")) {
                        dirs.add(fs);
                    }
                }
            }
        }
        return dirs;
    }

}
