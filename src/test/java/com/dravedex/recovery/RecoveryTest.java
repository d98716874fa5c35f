/*
 * Checks the exact lines the root shell receives for each stored recovery kind and wipe choice,
 * including that an unknown recovery sends nothing.
 */
package com.dravedex.recovery;

import static com.dravedex.Host.*;
import static org.junit.Assert.assertEquals;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RecoveryTest {

	Recovery recovery = new Recovery(app());

	/** The lines written into the recovery's script, as the root-shell stand-in is handed them. */
	private String script(String chosen, final String wipe, final String gapps) throws Exception {
		// The ROM is passed as "rom.zip" but expected as /sdcard/System Updater/FILES/rom.zip, so
		// Recovery prefixes the sd card and that folder.
		recovery.setRecovery(chosen);
		recovery.setSdCard("/sdcard/");
		List<String> shell = rootShell(() -> {
			recovery._reboot(wipe, "rom.zip", gapps);
			return null;
		});
		StringBuilder lines = new StringBuilder();
		for (String line : shell) {
			lines.append(line.replace("[root shell] ", "")).append('\n');
		}
		return lines.toString();
	}

	/** The stored recovery picks the script: its file, its wipe lines, the ROM, then the secondary zip only when there is one. */
	@Test
	public void scriptPerRecoveryAndWipe() throws Exception {
		String rom = "/sdcard/System Updater/FILES/rom.zip";
		String start = "su\nmkdir -p /cache/recovery\n";
		String end = "/system/bin/reboot recovery\nexit\n";

		// Plain CLOCKWORKMOD installs only the ROM even though a secondary zip is passed, unlike
		// CLOCKWORKMOD_BASED below.
		assertEquals(start + "echo 'install_zip(\"" + rom + "\");' > /cache/recovery/extendedcommand\n" + end,
				script(Recovery.CLOCKWORKMOD, Recovery.WIPE_NOTHING, "gapps.zip"));

		String cwm = " /cache/recovery/extendedcommand\n";
		// WIPE_DATA gives three wipe lines; the first echo uses ">" and all later ones ">>".
		assertEquals(start + "echo 'format(\"/data\");' >" + cwm + "echo 'format(\"/cache\");' >>" + cwm
				+ "echo 'format(\"/data/dalvik-cache\");' >>" + cwm + "echo 'install_zip(\"" + rom + "\");' >>" + cwm
				+ "echo 'install_zip(\"/sdcard/System Updater/FILES/gapps.zip\");' >>" + cwm + end,
				script(Recovery.CLOCKWORKMOD_BASED, Recovery.WIPE_DATA, "gapps.zip"));

		String twrp = " /cache/recovery/openrecoveryscript\n";
		// WIPE_CACHE gives cache and dalvik wipes only, and a null secondary zip adds no install
		// line.
		assertEquals(start + "echo 'wipe cache' >" + twrp + "echo 'wipe dalvik' >>" + twrp + "echo 'install " + rom + "' >>" + twrp + end,
				script(Recovery.TWRP, Recovery.WIPE_CACHE, null));

		// An unknown recovery name produces no shell lines at all.
		assertEquals("", script("fastboot", Recovery.WIPE_NOTHING, null));
	}
}
