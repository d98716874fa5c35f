package com.dravedex.device;

import static com.dravedex.Host.*;
import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemProperties;

@RunWith(RobolectricTestRunner.class)
public class DeviceTest {

	/** The first property set in the list gives the code name and the release type; MIUI's version code is no code name. */
	@Test
	public void firstSetPropertyWins() {
		ShadowSystemProperties.override("ro.miui.ui.version.code", "5");
		ShadowSystemProperties.override("ro.product.device", "cancro");
		assertEquals("cancro", Device.getCodeName());

		ShadowSystemProperties.override("ro.slim.buildtype", "OFFICIAL");
		assertEquals("official", Device.getRomReleaseType(app()));
	}
}
