/*
 * Fills the downloads folder with two zips and drives FragmentROMManager's actions on them in
 * order. It prepares an install, copies to update.zip, deletes one zip and then deletes all. Each
 * step reads back the started intent, the files on disk and the list count.
 */
package com.dravedex.ui.fragments;

import static com.dravedex.Host.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import com.dravedex.lists.ListItem;
import com.dravedex.recovery.Recovery;
import com.dravedex.system.Path;
import com.dravedex.ui.activities.Installer;
import com.dravedex.util.Constants;
import com.dravedex.util.PreferencesManager;
import com.quadetro.main.Main;
import com.quadetro.main.R;

import java.io.File;
import java.io.RandomAccessFile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FragmentROMManagerTest {

	/** Downloaded zips with sizes; prepare install, delete, create update.zip, delete all. */
	@Test
	public void zipsAndTheirActions() throws Exception {
		PreferencesManager prefm = new PreferencesManager(app());
		prefm.setROM(prefm.ROM_CYANOGENMOD);
		prefm.setVersion("nightly");
		new Recovery(app()).setRecovery(Recovery.TWRP);
		final File old = zip("old.zip", "", 1000000L);
		File big = new File(Path.FileDir(app()), "big.zip");
		RandomAccessFile data = new RandomAccessFile(big, "rw");
		// 153600 bytes is about 0.146 MiB, which the row rounds to 0.15 MB.
		data.setLength(153600);
		data.close();
		big.setLastModified(2000000L);

		Main main = Robolectric.buildActivity(Main.class).setup().visible().get();
		// Navigation item 2 selects the ROM manager page, and idling lets its list fill.
		main.getSupportActionBar().setSelectedNavigationItem(2);
		idle();
		FragmentROMManager manager = (FragmentROMManager) page(main, 2);
		assertEquals("big.zip", ((ListItem) manager.getListAdapter().getItem(0)).getFirstElement());
		assertEquals("0.15 MB", ((ListItem) manager.getListAdapter().getItem(0)).getThirdElement());

		shadowOf(manager.getListView()).performItemClick(0);
		// Action 0 starts Installer with the file name as its extra.
		pick(0);
		Intent install = shadowOf(main).getNextStartedActivity();
		assertEquals(Installer.class.getName(), install.getComponent().getClassName());
		assertEquals("big.zip", install.getStringExtra(Constants.ROM_INSTALL));

		shadowOf(manager.getListView()).performItemClick(0);
		// Action 2 copies the zip to update.zip in the recovery folder behind a progress dialog.
		pick(2);
		final Dialog copying = dialog();
		// The copy runs off the main thread; the dialog closing marks its end, after which all
		// 153600 bytes are in place.
		waitFor(() -> !copying.isShowing());
		File update = new File(Path.AutoPath(app()), "update.zip");
		assertEquals(153600, update.length());

		shadowOf(manager.getListView()).performItemClick(1);
		// Action 1 deletes the zip only after the confirming dialog's positive button.
		pick(1);
		press(DialogInterface.BUTTON_POSITIVE);
		assertFalse(old.exists());
		assertEquals(1, manager.getListAdapter().getCount());

		View deleteAll = manager.getView().findViewById(R.id.buttonDeleteAll);
		deleteAll.performClick();
		press(DialogInterface.BUTTON_POSITIVE);
		assertFalse(big.exists());
		assertEquals(0, manager.getListAdapter().getCount());
		assertEquals(View.GONE, deleteAll.getVisibility());
		// update.zip survives Delete all, which removes only the listed downloads.
		assertTrue(update.exists());
	}
}
