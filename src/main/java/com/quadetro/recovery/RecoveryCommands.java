/*
 * Base strategy for one recovery flavour. It holds the storage root the recovery sees and the name
 * of the command file it reads. Subclasses supply both through the constructor and return Command
 * lists for install and wipes.
 */
package com.quadetro.recovery;

import com.quadetro.commands.Command;

import java.util.ArrayList;

public abstract class RecoveryCommands {
	private String sdcard;
	private String commandFile;

	public RecoveryCommands(String sdcard, String commandFile) {
		this.sdcard = sdcard;
		this.commandFile = commandFile;
	}
	
	public String getSdCard() {
		return sdcard;
	}

	public void setSdCard(String sdcard) {
		this.sdcard = sdcard;
	}
	
	public String getCommandFile() {
		return commandFile;
	}

	public void setCommandFile(String commandFile) {
		this.commandFile = commandFile;
	}

	public abstract ArrayList<Command> install(String rom);
	public abstract ArrayList<Command> wipeData();
	public abstract ArrayList<Command> wipeCache();
	public abstract ArrayList<Command> wipeDalvik();
}
