/*
 * Stand-in for RootTools' CommandCapture (see RootTools.java): a Command that needs no callbacks.
 */
package com.stericson.RootTools.execution;

public class CommandCapture extends Command {

	public CommandCapture(int id, String... command) {
		super(id, command);
	}

	@Override
	public void output(int id, String line) {
	}

	@Override
	public void commandOutput(int id, String line) {
	}

	@Override
	public void commandTerminated(int id, String reason) {
	}

	@Override
	public void commandCompleted(int id, int exitCode) {
	}
}
