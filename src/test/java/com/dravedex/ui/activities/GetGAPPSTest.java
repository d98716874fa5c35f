/*
 * Drives the GApps picker end to end: CyanogenMod nightly is stored first so the screen knows
 * which list to fetch. The test then waits for the list and clicks its second row. After
 * confirming the dialog, it checks that the screen starts Main with that zip's name and URL and
 * finishes itself.
 */
package com.dravedex.ui.activities;

import static com.dravedex.Host.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;

import com.dravedex.util.Constants;
import com.dravedex.util.PreferencesManager;
import com.quadetro.main.Main;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Runs against stubs/rom-server. */
@RunWith(RobolectricTestRunner.class)
public class GetGAPPSTest {

	/** The GApps page's zips are listed; a pick is handed to Main's download. */
	@Test
	public void listsGappsAndHandsPickToMain() throws Exception {
		PreferencesManager prefm = new PreferencesManager(app());
		prefm.setROM(prefm.ROM_CYANOGENMOD);
		prefm.setVersion("nightly");
		final GetGAPPS gapps = Robolectric.buildActivity(GetGAPPS.class).setup().visible().get();
		// The list is filled off the main thread, so the count can only be read once an adapter
		// exists; reading it at once would hit a null adapter.
		waitFor(() -> gapps.getListAdapter() != null);
		assertEquals(2, gapps.getListAdapter().getCount());

		shadowOf(gapps.getListView()).performItemClick(1);
		press(DialogInterface.BUTTON_POSITIVE);
		Intent toMain = shadowOf(gapps).getNextStartedActivity();
		assertEquals(Main.class.getName(), toMain.getComponent().getClassName());
		assertEquals("gapps-kk-20140105-signed.zip", toMain.getStringExtra(Constants.ROM_NAME_DOWNLOAD));
		assertEquals("http://goo.im/gapps/gapps-kk-20140105-signed.zip", toMain.getStringExtra(Constants.ROM_URL_DOWNLOAD));
		assertTrue(gapps.isFinishing());
	}
}
