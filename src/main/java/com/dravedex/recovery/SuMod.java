/*
 * Wipes data, cache and dalvik-cache directories by queuing lists of shell commands on a root
 * shell obtained through RootTools. Each method builds a Command with id 0 whose lines run in
 * order. Each one logs every output line from the shell and ignores the completion and termination
 * callbacks. _wipeData queues its own list and then calls _wipeCache, so a data wipe also queues a
 * separate cache and dalvik-cache removal.
 */
package com.dravedex.recovery;

import android.os.Environment;

import com.stericson.RootTools.RootTools;
import com.stericson.RootTools.exceptions.RootDeniedException;
import com.stericson.RootTools.execution.Command;

import java.io.IOException;
import java.util.concurrent.TimeoutException;

public class SuMod {
	public void _wipeData() throws InterruptedException, IOException, TimeoutException, RootDeniedException{
		// data dir
		String dataDir = Environment.getDataDirectory().getAbsolutePath();
		System.out.println("DATA DIR "+dataDir.toString());
		
		// Each "rm -rf *" runs only in the directory its "cd" entered; a failed "cd" skips it.
		Command command = new Command(0, 
				"su",
				"mount -o remount,rw /system",
				"mount -o remount,rw /",
				// wipe data
				"cd /data && rm -rf *",
				"mkdir /data",
				
				// wipe the data directory
				"cd "+dataDir+" && rm -rf *",
				"mkdir "+dataDir,
				
				// remove .android_secure
				"rm -rf /sdcard/.android_secure",
				"rm -rf /sd-ext/.android_secure",
				"rm -rf /extSdCard/.android_secure",
				
				// wipe cache
				"cd /cache && rm -rf *",
				"mkdir /cache",
				
				// wipe dalvik
				"cd /data/dalvik-cache && rm -rf *",
				"cd /system/dalvik-cache && rm -rf *",
				"mkdir /data/dalvik-cache",
				
				"mount -o remount,rw /system",
				"mount -o remount,rw /",
				
				"exit"
		){
			// Completion and termination are ignored, so the caller gets no signal of when or
			// whether the wipe finished.
			@Override
			public void commandCompleted(int arg0, int arg1) { }

			@Override
			public void commandOutput(int arg0, String arg1) { }

			@Override
			public void commandTerminated(int arg0, String arg1) { }

			// Each line the shell prints arrives here and is logged with this wipe's name.
			@Override
			public void output(int arg0, String arg1) { System.out.println("SuMod, wipe_data : " + arg1); }
		};
		
		// getShell(true) requests a root shell, and add queues the command on it. The su and exit
		// entries are sent to that shell as ordinary lines.
		RootTools.getShell(true).add(command);
		
		// This runs after the data command has been queued and adds the cache and dalvik-cache
		// removal as a second Command.
		_wipeCache();
	}
	
	public void _wipeCache() throws InterruptedException, IOException, TimeoutException, RootDeniedException{
		// Clears /cache and both dalvik-cache locations, and recreates only /data/dalvik-cache.
		Command command = new Command(0,
				"su",
				"cd /cache && rm -rf *",
				
				"cd /data/dalvik-cache && rm -rf *",
				"mkdir /data/dalvik-cache",
				
				"cd /system/dalvik-cache && rm -rf *",
				
				"exit"
		){
			@Override
			public void commandCompleted(int arg0, int arg1) { }

			@Override
			public void commandOutput(int arg0, String arg1) { }

			@Override
			public void commandTerminated(int arg0, String arg1) { }

			@Override
			public void output(int arg0, String arg1) { System.out.println("SuMod, wipe_cache : " + arg1); }
		};
		
		RootTools.getShell(true).add(command);
	}
	
	public void _wipeDalvik() throws InterruptedException, IOException, TimeoutException, RootDeniedException{
		// Unlike _wipeCache, this clears /cache/dalvik-cache rather than all of /cache. It
		// recreates both the /cache and the /data dalvik-cache directories.
		Command command = new Command(0,
				"su",
				"cd /cache/dalvik-cache && rm -rf *",
				"mkdir /cache/dalvik-cache",
				
				"cd /data/dalvik-cache && rm -rf *",
				"mkdir /data/dalvik-cache",
				
				"cd /system/dalvik-cache && rm -rf *",
				
				"exit"
		){
			@Override
			public void commandCompleted(int arg0, int arg1) { }

			@Override
			public void commandOutput(int arg0, String arg1) { }

			@Override
			public void commandTerminated(int arg0, String arg1) { }

			@Override
			public void output(int arg0, String arg1) { System.out.println("SuMod, wipe_dalvik : " + arg1); }
		};
		
		RootTools.getShell(true).add(command);
	}
}
