package com.quadetro.recovery.types;

import android.os.Build;
import android.os.Environment;

import com.quadetro.commands.Command;
import com.quadetro.recovery.RecoveryCommands;

import java.util.ArrayList;

/**
 * Produces commands for the stock recovery's "command" file, such as --update_package and
 * --wipe_cache. Dalvik caches are removed with plain rm commands, because this recovery has no
 * script entry for them. The storage root is "/sdcard", or "/sdcard/0" on emulated storage from
 * API 17.
 */
public class GenericCommand extends RecoveryCommands {
	
	public GenericCommand() {
		super("sdcard", "command");
		this.setSdCard(getDefaultRecoverySdPath());
	}
	
	@Override
	public ArrayList<Command> install(String rom) {
		ArrayList<Command> commands = new ArrayList<Command>();

		// The file name "command" is given directly. It matches the constructor's value unless
		// setCommandFile changes it.
		commands.add(new Command("--update_package=" + getSdCard() + "/" + rom, true, "command"));
		
		return commands;
	}

	@Override
	public ArrayList<Command> wipeCache() {
		ArrayList<Command> commands = new ArrayList<Command>();
		
		commands.add(new Command("--wipe_cache", true, getCommandFile()));
		
		return commands;
	}

	@Override
	public ArrayList<Command> wipeDalvik() {
		ArrayList<Command> commands = new ArrayList<Command>();
		
		// These entries are plain shell commands with the false flag, not lines for the recovery
		// command file.
		commands.add(new Command("rm -r /data/dalvik-cache", false));
		commands.add(new Command("rm -r /cache/dalvik-cache", false));
		
		return commands;
	}

	@Override
	public ArrayList<Command> wipeData() {
		ArrayList<Command> commands = new ArrayList<Command>();
		
		commands.add(new Command("--wipe_data", true, getCommandFile()));
		
		return commands;
	}
	
	/**
	 * The "/0" suffix is added only when storage is emulated and the API level is 17 or higher.
	 * Otherwise the result is "/sdcard".
	 */
	public String getDefaultRecoverySdPath() {
		String userPath = "";
		if (Environment.isExternalStorageEmulated() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			userPath = "/0";
		}
		return "/sdcard" + userPath;
	}
}
