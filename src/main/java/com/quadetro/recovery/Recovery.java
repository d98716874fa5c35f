/*
 * Builds shell and recovery command lists for installing ROMs, wiping partitions and rebooting.
 * The constructor picks a RecoveryCommands strategy from the preferred recovery name, and the
 * install and wipe calls pass straight to it. The other lists are fixed. restartSystem is the only
 * method that acts directly instead of returning commands.
 */
package com.quadetro.recovery;

import android.content.Context;
import android.content.res.Resources;

import com.stericson.RootTools.RootTools;
import com.quadetro.commands.Command;
import com.quadetro.main.R;
import com.quadetro.recovery.types.ClockWorkModBased;
import com.quadetro.recovery.types.GenericCommand;
import com.quadetro.recovery.types.TWRP;
import com.quadetro.system.Path;

import java.util.ArrayList;

public class Recovery {
	private RecoveryCommands commands;
	
	/**
	 * The name is compared with localized string resources. Null or an unrecognised name falls
	 * back to GenericCommand.
	 */
	public Recovery(Context context, String preferredRecovery) {
		if (preferredRecovery == null) {
			commands = new GenericCommand();
		} else {
			Resources res = context.getResources();
		
			if (preferredRecovery.equals(res.getString(R.string.recovery_clockworkmod_based))) {
				commands = new ClockWorkModBased();
			} else if (preferredRecovery.equals(res.getString(R.string.recovery_twrp))) {
				commands = new TWRP();
			} else {
				commands = new GenericCommand();
			}
		}
	}
	
	public ArrayList<Command> setupExtendedCommands() {
		// This local list shadows the field, so the strategy is reached through this.commands
		// below.
		ArrayList<Command> commands = new ArrayList<Command>();
		
		// The three old command files are removed before the directory is recreated, so a stale
		// file cannot linger beside a new one.
		commands.add(new Command("rm -r /cache/recovery/command", false));
		commands.add(new Command("rm -r /cache/recovery/extendedcommand", false));
		commands.add(new Command("rm -r /cache/recovery/openrecoveryscript", false));
		
		commands.add(new Command("mkdir -p /cache/recovery/", false));
		// Only a strategy whose command file is "command" (GenericCommand) gets the boot-recovery
		// entry. ClockWorkModBased uses "extendedcommand" and gets none.
		if (this.commands.getCommandFile().equals("command")) {
			commands.add(new Command("boot-recovery", true, "command"));
		}
		
		return commands;
	}
	
	/**
	 * Syncs, then reboots into recovery, in that order within the returned list.
	 */
	public ArrayList<Command> execCommandsInRecovery() {
		ArrayList<Command> commands = new ArrayList<Command>();
		commands.add(new Command("sync", false));
		// The list from restartRecovery is reused, so a change to the reboot command applies here
		// too.
		commands.addAll(restartRecovery());
		
		return commands;
	}
	
	public ArrayList<Command> install(String rom) {
		// The app files directory is prefixed here, and the strategy then adds its own sdcard
		// prefix. GenericCommand, for example, yields "--update_package=/sdcard/0/" +
		// APP_DIR_FILES + "/" + rom.
		return commands.install(Path.APP_DIR_FILES + "/" + rom);
	}
	
	public ArrayList<Command> wipeData() {
		return commands.wipeData();
	}
	
	public ArrayList<Command> wipeCache() {
		return commands.wipeCache();
	}
	
	public ArrayList<Command> wipeDalvik() {
		return commands.wipeDalvik();
	}
	
	/*
	 * Rebooting System
	 */
	
	public void restartSystem() {
		// The reboot happens at once through RootTools rather than as a returned command.
		RootTools.restartAndroid();
	}
	
	/*
	 * Rebooting recovery
	 */
	
	public ArrayList<Command> restartRecovery() {
		ArrayList<Command> commands = new ArrayList<Command>();
		commands.add(new Command("/system/bin/reboot recovery", false));
		return commands;
	}
	
	public ArrayList<Command> wipeBatteryStats() {
		ArrayList<Command> commands = new ArrayList<Command>();
		// Both /system and / are remounted read-write before deleting the stats file, and
		// read-only again afterwards.
		commands.add(new Command("mount -o remount,rw /system", false));
		commands.add(new Command("mount -o remount,rw /", false));
		
		commands.add(new Command("cd /data/system", false));
		commands.add(new Command("chmod 777 batterystats.bin", false));
		commands.add(new Command("rm -rf batterystats.bin", false));
		
		commands.add(new Command("mount -o remount,ro /system", false));
		commands.add(new Command("mount -o remount,ro /", false));
		
		return commands;
	}
}
