/*
 * Builds recovery script lines (wipes first, then installs) and has write() turn them into one
 * root shell session: create /cache/recovery, echo each line into SCRIPT, then reboot into
 * recovery. Subclasses change only SCRIPT and the four line builders, so _reboot and the
 * single-wipe methods share the same write path.
 */
package com.dravedex.recovery;

import com.stericson.RootTools.RootTools;
import com.stericson.RootTools.exceptions.RootDeniedException;
import com.stericson.RootTools.execution.CommandCapture;

import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.TimeoutException;

/**
 * Writes the recovery's script into /cache/recovery through the root shell, then reboots into
 * recovery. ClockWorkMod reads edify lines from extendedcommand.
 */
public class ClockWorkMod {

	/**
	 * Not final: a subclass replaces it, for example in its constructor, and write() reads it at
	 * call time.
	 */
	protected String SCRIPT = "/cache/recovery/extendedcommand";

	protected String wipeDataLine() { return "format(\"/data\");"; }
	protected String wipeCacheLine() { return "format(\"/cache\");"; }
	protected String wipeDalvikLine() { return "format(\"/data/dalvik-cache\");"; }
	protected String installLine(String zip) { return "install_zip(\"" + zip + "\");"; }

	public void _reboot(String wipe, String rom) throws IOException {
		_reboot(wipe, rom, null);
	}

	/**
	 * The wipes that wipe asks for come first, then the ROM, then the secondary zip if any.
	 */
	public void _reboot(String wipe, String rom, String gapps) throws IOException {
		ArrayList<String> lines = new ArrayList<String>();
		if (Recovery.WIPE_DATA.equals(wipe)) {
			lines.add(wipeDataLine());
		}
		// WIPE_DATA also wipes cache and dalvik, WIPE_CACHE wipes only those two, and any other
		// value (such as WIPE_NOTHING) adds no wipe line; WIPE_DATA therefore yields three wipe
		// lines before the install.
		if (Recovery.WIPE_DATA.equals(wipe) || Recovery.WIPE_CACHE.equals(wipe)) {
			lines.add(wipeCacheLine());
			lines.add(wipeDalvikLine());
		}
		// rom is used exactly as given; no folder is prefixed here.
		lines.add(installLine(rom));
		if (gapps != null) {
			lines.add(installLine(gapps));
		}
		write(lines);
	}

	public void _wipeData() throws IOException {
		write(single(wipeDataLine()));
	}

	public void _wipeCache() throws IOException {
		write(single(wipeCacheLine()));
	}

	public void _wipeDalvik() throws IOException, InterruptedException, TimeoutException, RootDeniedException {
		write(single(wipeDalvikLine()));
	}

	private ArrayList<String> single(String line) {
		ArrayList<String> lines = new ArrayList<String>();
		lines.add(line);
		return lines;
	}

	private void write(ArrayList<String> lines) throws IOException {
		ArrayList<String> commands = new ArrayList<String>();
		commands.add("su");
		commands.add("mkdir -p /cache/recovery");
		// The first echo uses ">" to replace an older script and every later one uses ">>" to
		// append; three lines give ">", ">>", ">>". The quote replacement turns ' into '\'' so a
		// quote inside a line survives the single-quoted echo.
		String redirect = " > ";
		for (String line : lines) {
			// single quotes keep the spaces of "System Updater/FILES" in one word
			commands.add("echo '" + line.replace("'", "'\\''") + "'" + redirect + SCRIPT);
			redirect = " >> ";
		}
		// Comes after every echo, so the script is complete before the reboot command; exit then
		// closes the su shell.
		commands.add("/system/bin/reboot recovery");
		commands.add("exit");
		try {
			// All commands go as one CommandCapture with id 0 to a root shell from RootTools.
			RootTools.getShell(true).add(new CommandCapture(0, commands.toArray(new String[commands.size()])));
		} catch (TimeoutException e) {
			// Timeout and root denial both reach the caller as IOException, matching the declared
			// throws.
			throw new IOException(e);
		} catch (RootDeniedException e) {
			throw new IOException(e);
		}
	}
}
