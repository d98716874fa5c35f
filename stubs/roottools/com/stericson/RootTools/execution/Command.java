/*
 * Stand-in for RootTools' Command (see RootTools.java): the lines a root shell runs, with the
 * callbacks it reports to.
 */
package com.stericson.RootTools.execution;

public abstract class Command {

	final int id;
	final String[] lines;

	public Command(int id, String... command) {
		this.id = id;
		this.lines = command;
	}

	public abstract void output(int id, String line);

	public abstract void commandOutput(int id, String line);

	public abstract void commandTerminated(int id, String reason);

	public abstract void commandCompleted(int id, int exitCode);
}
