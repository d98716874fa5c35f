/*
 * Exercises the Installer screen on zips built for each case, with a TWRP recovery on /sdcard/
 * stored before every test. open() runs the screen's background tasks one at a time on real
 * threads, checking after each that the laid-out rows still match the adapter. rows() then indexes
 * the rows by their first column so assertions can read values by key. The first test follows one
 * ROM from its build.prop rows through the info dialog and a secondary zip to the recovery script
 * written on install. The second checks how the zip's SDK level compares with the phone's.
 */
package com.dravedex.ui.activities;

import static com.dravedex.Host.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;

import com.dravedex.hashs.Hash;
import com.dravedex.lists.ListItem;
import com.dravedex.recovery.Recovery;
import com.dravedex.util.Constants;
import com.quadetro.main.R;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class InstallerTest {

	/**
	 * The recovery script lines expect zips under this folder, which starts with the sd card
	 * stored in recoveryChosen; the expected echo lines in the first test are built from it.
	 */
	static final String FILES = "/sdcard/System Updater/FILES/";

	@Before
	public void recoveryChosen() {
		Recovery recovery = new Recovery(app());
		recovery.setRecovery(Recovery.TWRP);
		recovery.setSdCard("/sdcard/");
	}

	/**
	 * Opens the zip; its read, then its MD5 task, each runs to its end off the main looper before
	 * its result is handed on. Meanwhile the rows on screen must not change: ListView's layout
	 * throws when its adapter's count differs from the one it was last told.
	 */
	private Installer open(String zip) throws Exception {
		List<Runnable> tasks = new ArrayList<Runnable>();
		// Each AsyncTask's runnable lands in this list instead of running, so the loop below
		// decides when and on which thread it runs.
		ShadowPausedAsyncTask.overrideExecutor(tasks::add);
		Installer installer = Robolectric.buildActivity(Installer.class,
				new Intent(app(), Installer.class).putExtra(Constants.ROM_INSTALL, zip)).setup().visible().get();
		// Results can queue further tasks, such as the MD5 after the read, so the loop keeps
		// draining until no new task appears.
		while (!tasks.isEmpty()) {
			// Tasks run in submission order, each on its own thread, joined before anything else
			// happens so its work is finished before the main looper sees its result.
			Thread task = new Thread(tasks.remove(0));
			task.start();
			task.join();
			ListView list = installer.getListView();
			// Compares the count the ListView last laid out with the adapter's current count; a
			// difference here means rows changed outside the main looper, the state that would
			// make layout throw.
			assertEquals(list.getCount(), list.getAdapter() == null ? 0 : list.getAdapter().getCount());
			// Running the main looper delivers the finished task's result to the activity, which
			// may add rows or queue the next task.
			idle();
		}
		return installer;
	}

	private static Map<String, ListItem> rows(Installer installer) {
		Map<String, ListItem> rows = new LinkedHashMap<String, ListItem>();
		ListAdapter adapter = installer.getListAdapter();
		// A null adapter, as when no zip was read, gives an empty map; a repeated first column
		// replaces the earlier row's value but keeps its position.
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			ListItem row = (ListItem) adapter.getItem(i);
			rows.put(row.getFirstElement(), row);
		}
		return rows;
	}

	private String update(Installer installer) {
		// If no update row exists, get returns null and this call throws.
		return rows(installer).get(installer.getString(R.string.update)).getSecondElement();
	}

	/** The build.prop and MD5 rows, build info, a secondary zip and a wipe, then the recovery script and reboot. */
	@Test
	public void readsZipAndInstallsThroughRecovery() throws Exception {
		File rom = zip("rom.zip", "ro.build.version.sdk=35\nro.build.version.release=15\nro.product.device=mako\n", 2000L);
		zip("gapps.zip", "", 1000L);
		final Installer installer = open("rom.zip");
		Map<String, ListItem> rows = rows(installer);
		assertEquals("35", rows.get("ro.build.version.sdk").getSecondElement());
		assertEquals("15", rows.get("ro.build.version.release").getSecondElement());
		Hash hash = new Hash();
		assertEquals(hash.byteToHex(hash.getHash(rom), 16), rows.get("MD5").getSecondElement());
		assertEquals(View.VISIBLE, installer.findViewById(R.id.layout_options).getVisibility());

		installer.findViewById(R.id.buttonInfo).performClick();
		assertEquals(3, ((ListView) shadowOf(dialog()).getView()).getAdapter().getCount());
		dialog().cancel();

		installer.findViewById(R.id.buttonGAPPS).performClick();
		// Choice 1 of the GApps dialog leads to the GetGAPPS screen; reopening with choice 0 and
		// then 1 picks gapps.zip, after which the button is disabled.
		pick(1);
		assertEquals(GetGAPPS.class.getName(), started(installer));
		installer.findViewById(R.id.buttonGAPPS).performClick();
		pick(0);
		pick(1);
		assertEquals("gapps.zip", rows(installer).get(installer.getString(R.string.secondary_zip)).getSecondElement());
		assertFalse(installer.findViewById(R.id.buttonGAPPS).isEnabled());

		((Spinner) installer.findViewById(R.id.spinnerWipe)).setSelection(2);
		installer.findViewById(R.id.buttonInstall).performClick();
		List<String> shell = rootShell(() -> {
			press(DialogInterface.BUTTON_POSITIVE);
			return null;
		});
		// The first script line uses > so the script starts empty, and every later line appends
		// with >>; the main zip is installed before the secondary one.
		assertEquals("[root shell] echo 'wipe cache' > /cache/recovery/openrecoveryscript", shell.get(2));
		assertEquals("[root shell] echo 'wipe dalvik' >> /cache/recovery/openrecoveryscript", shell.get(3));
		assertEquals("[root shell] echo 'install " + FILES + "rom.zip' >> /cache/recovery/openrecoveryscript", shell.get(4));
		assertEquals("[root shell] echo 'install " + FILES + "gapps.zip' >> /cache/recovery/openrecoveryscript", shell.get(5));
		assertEquals("[root shell] /system/bin/reboot recovery", shell.get(6));
	}

	/** The build's SDK level against the phone's (35): same is minor, above is major, below is older; no build.prop is an error. */
	@Test
	public void buildLevelAgainstThePhone() throws Exception {
		// The levels straddle the phone's 35: equal, one above and well below, and a null content
		// leaves the zip without build.prop.
		zip("same.zip", "ro.build.version.sdk=35", 0L);
		zip("newer.zip", "ro.build.version.sdk=36", 0L);
		zip("older.zip", "ro.build.version.sdk=19", 0L);
		zip("none.zip", null, 0L);

		Installer installer = open("same.zip");
		assertTrue(update(installer).startsWith(installer.getString(R.string.minor_version)));
		assertTrue(installer.findViewById(R.id.spinnerWipe).isEnabled());

		installer = open("newer.zip");
		assertTrue(update(installer).startsWith(installer.getString(R.string.major_version)));
		assertEquals(R.drawable.zip_warning, rows(installer).get(installer.getString(R.string.update)).getIcon());

		installer = open("older.zip");
		assertEquals(installer.getString(R.string.older_version), update(installer));
		assertTrue(installer.findViewById(R.id.spinnerWipe).isEnabled());

		installer = open("none.zip");
		assertEquals(installer.getString(R.string.unknown_version), update(installer));
		// Without a version the install options are hidden and an error dialog is shown instead.
		assertEquals(View.GONE, installer.findViewById(R.id.layout_options).getVisibility());
		assertEquals(installer.getString(R.string.error_reading_rom_title), shadowOf(dialog()).getTitle());
	}
}
