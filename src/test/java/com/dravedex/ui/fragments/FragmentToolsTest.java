/*
 * Runs FragmentTools' rows with a ClockworkMod recovery and the battery at 90 % and then at 100 %.
 * confirm() clicks a row, accepts its dialog and returns the commands recorded meanwhile, in
 * order. Row 0 only shows help; the other rows' commands are compared whole or by index.
 */
package com.dravedex.ui.fragments;

import static com.dravedex.Host.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;

import com.dravedex.recovery.Recovery;
import com.dravedex.util.PreferencesManager;
import com.quadetro.main.Main;
import com.quadetro.main.R;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FragmentToolsTest {

	/**
	 * An action that issues no command returns an empty list, which is how the refused calibration
	 * is detected.
	 */
	private List<String> confirm(final FragmentTools tools, final int row) throws Exception {
		return rootShell(() -> {
			shadowOf(tools.getListView()).performItemClick(row);
			press(DialogInterface.BUTTON_POSITIVE);
			return null;
		});
	}

	/** With root, reboot, reboot recovery and the wipes through the chosen recovery; calibration only at 100 %. */
	@Test
	public void rootToolsRun() throws Exception {
		PreferencesManager prefm = new PreferencesManager(app());
		prefm.setROM(prefm.ROM_CYANOGENMOD);
		prefm.setVersion("nightly");
		new Recovery(app()).setRecovery(Recovery.CLOCKWORKMOD);
		// The sticky level is set before Main starts, so calibration is first refused.
		app().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 90));
		Main main = Robolectric.buildActivity(Main.class).setup().visible().get();
		FragmentTools tools = (FragmentTools) page(main, 1);
		assertEquals(7, tools.getListAdapter().getCount());

		shadowOf(tools.getListView()).performItemClick(0);
		assertEquals(main.getString(R.string.help_text), shadowOf(dialog()).getMessage());
		assertEquals(Arrays.asList("[root] restart android"), confirm(tools, 1));
		assertEquals(Arrays.asList("[root shell] su", "[root shell] /system/bin/reboot recovery"), confirm(tools, 2));
		// ClockworkMod wipes write an extendedcommand file; entry 2 holds the format line, the
		// only one rows 4 and 5 change.
		assertEquals(Arrays.asList("[root shell] su", "[root shell] mkdir -p /cache/recovery",
				"[root shell] echo 'format(\"/data\");' > /cache/recovery/extendedcommand",
				"[root shell] /system/bin/reboot recovery", "[root shell] exit", "[root] restart android"), confirm(tools, 3));
		assertEquals("[root shell] echo 'format(\"/cache\");' > /cache/recovery/extendedcommand", confirm(tools, 4).get(2));
		assertEquals("[root shell] echo 'format(\"/data/dalvik-cache\");' > /cache/recovery/extendedcommand", confirm(tools, 5).get(2));

		assertEquals(0, confirm(tools, 6).size());
		assertEquals(main.getString(R.string.battery_not_full), ShadowToast.getTextOfLatestToast());
		// A new sticky level and an idle main looper let the screen see 100 % before calibration
		// is retried.
		main.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 100));
		idle();
		List<String> calibration = confirm(tools, 6);
		// Entry 5 is the stats file removal, and a restart always ends the list.
		assertEquals("[root shell] rm -rf batterystats.bin", calibration.get(5));
		assertEquals("[root] restart android", calibration.get(calibration.size() - 1));
	}
}
