/*
 * Reuses ClockWorkMod's write path, but its constructor points SCRIPT at openrecoveryscript and
 * its line builders emit plain TWRP commands instead of edify calls.
 */
package com.dravedex.recovery;

/**
 * TWRP reads its own commands from openrecoveryscript.
 */
public class TWRP extends ClockWorkMod {

	public TWRP() {
		SCRIPT = "/cache/recovery/openrecoveryscript";
	}

	@Override
	protected String wipeDataLine() { return "wipe data"; }

	@Override
	protected String wipeCacheLine() { return "wipe cache"; }

	@Override
	protected String wipeDalvikLine() { return "wipe dalvik"; }

	@Override
	protected String installLine(String zip) { return "install " + zip; }
}
