/*
 * Checks the download source URL and device list URL that Download derives from the ROM and
 * version stored in PreferencesManager.
 */
package com.dravedex.downloads;

import static com.dravedex.Host.*;
import static org.junit.Assert.assertEquals;

import com.dravedex.util.PreferencesManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DownloadTest {

	PreferencesManager prefm = new PreferencesManager(app());

	/**
	 * Stores both values before building a fresh Download, so each case gets its own object.
	 */
	private Download choose(String rom, String version) {
		prefm.setROM(rom);
		prefm.setVersion(version);
		return new Download(app());
	}

	/** Each ROM and version form gives its download source and device list. */
	@Test
	public void sourceAndDeviceListPerRomAndVersion() {
		// Each stored value shows up in a derived URL: mako in the CyanogenMod and AOKP sources,
		// PID 5 in the MIUI .com page, and the repository returned verbatim for manual ports.
		prefm.setDevice("mako");
		prefm.setPID("5");
		prefm.setRepository("http://myroms.example/ports/");
		String api = "http://api.example/system-updater/v2/index.php/rom/";

		Download download = choose(prefm.ROM_CYANOGENMOD, "snapshot");
		assertEquals("http://download.cyanogenmod.com/?device=mako&type=snapshot", download.getSource());
		assertEquals(api + "cyanogenmod", download.getDevices());

		download = choose(prefm.ROM_MIUI, "weekly_com");
		assertEquals("http://en.miui.com/download-5.html", download.getSource());
		assertEquals(api + "miui-com", download.getDevices());

		download = choose(prefm.ROM_MIUI, "weekly_international");
		assertEquals("http://xiaomi.eu/community/link-forums/roms.73/", download.getSource());
		assertEquals(api + "miui-int", download.getDevices());

		// AOKP nightly ends in the nightly/ folder, while release stops at the device with no
		// trailing slash; AOKP's device list is the cyanogenmod one.
		assertEquals("http://goo.im/devs/aokp/mako/nightly/", choose(prefm.ROM_AOKP, "nightly").getSource());
		download = choose(prefm.ROM_AOKP, "release");
		assertEquals("http://goo.im/devs/aokp/mako", download.getSource());
		assertEquals(api + "cyanogenmod", download.getDevices());

		assertEquals("http://myroms.example/ports/", choose(prefm.ROM_MANUAL_PORTS, "manual").getSource());
	}
}
