/*
 * Stand-in for RootTools' root shell (see RootTools.java): prints each line it is handed, runs
 * none, and reports the command completed.
 */
package com.stericson.RootTools.execution;

import java.io.IOException;

public class Shell {

	public Command add(Command command) throws IOException {
		for (String line : command.lines) {
			System.out.println("[root shell] " + line);
		}
		command.commandCompleted(command.id, 0);
		return command;
	}
}
