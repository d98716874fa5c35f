/*
 * Opens DeviceCenter for a stored ROM and version, waits for its device list from the stub server,
 * then checks filtering by the text box, the device and PID stored on a pick, refresh behaviour
 * and the Setup button.
 */
package com.dravedex.ui.activities;

import static com.dravedex.Host.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.ListAdapter;

import com.dravedex.lists.ListItem;
import com.dravedex.util.PreferencesManager;
import com.quadetro.main.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Runs against stubs/rom-server. */
@RunWith(RobolectricTestRunner.class)
public class DeviceCenterTest {

	PreferencesManager prefm = new PreferencesManager(app());

	/**
	 * Stores ROM and version before opening, since the device list depends on them.
	 */
	private DeviceCenter open(String rom, String version) throws Exception {
		prefm.setROM(rom);
		prefm.setVersion(version);
		final DeviceCenter center = Robolectric.buildActivity(DeviceCenter.class).setup().visible().get();
		// The list is loaded in the background, so the adapter is null until it arrives.
		waitFor(() -> center.getListAdapter() != null);
		return center;
	}

	private String name(ListAdapter adapter, int position) {
		return ((ListItem) adapter.getItem(position)).getFirstElement();
	}

	/** The chosen ROM's devices, filtered as typed; a pick stores the device and, for MIUI .com, its PID. */
	@Test
	public void pickStoresDeviceAndPid() throws Exception {
		DeviceCenter center = open(prefm.ROM_MIUI, "stable_com");
		// The stub server lists three MIUI devices, two of them starting with "Xiaomi".
		assertEquals(3, center.getListAdapter().getCount());
		((EditText) center.findViewById(R.id.input_phone)).setText("Xiaomi");
		assertEquals(2, center.getListAdapter().getCount());
		assertEquals("Xiaomi MI 2", name(center.getListAdapter(), 0));

		// Picking the first filtered row stores codename aries and PID 4, then finishes.
		shadowOf(center.getListView()).performItemClick(0);
		assertEquals("aries", prefm.getDevice());
		assertEquals("4", prefm.getPID());
		assertTrue(center.isFinishing());
	}

	/** The filter keeps names that start with the text, in any case; refresh reloads without doubling and keeps it; the button opens Setup. */
	@Test
	public void filterRefreshAndRepositoryButton() throws Exception {
		final DeviceCenter center = open(prefm.ROM_CYANOGENMOD, "nightly");
		EditText filter = (EditText) center.findViewById(R.id.input_phone);
		// "Nexus" and "nexus 5" match in any case; "5" matches none because only the start of a
		// name counts; empty text shows all three again.
		filter.setText("Nexus");
		assertEquals(2, center.getListAdapter().getCount());
		filter.setText("nexus 5");
		assertEquals(1, center.getListAdapter().getCount());
		filter.setText("5");
		assertEquals(0, center.getListAdapter().getCount());
		filter.setText("");
		assertEquals(3, center.getListAdapter().getCount());
		assertEquals("Nexus 4", name(center.getListAdapter(), 0));

		filter.setText("one");
		// Keeps the current adapter so the wait can see refresh replace it.
		final ListAdapter before = center.getListAdapter();
		shadowOf(center).clickMenuItem(R.id.action_refresh);
		waitFor(() -> center.getListAdapter() != before);
		// The typed "one" filter still applies to the reloaded list.
		assertEquals(1, center.getListAdapter().getCount());
		assertEquals("OnePlus One", name(center.getListAdapter(), 0));
		filter.setText("");
		// Three again after clearing shows that refresh did not add the devices twice.
		assertEquals(3, center.getListAdapter().getCount());

		// The repository button must start Setup.
		center.findViewById(R.id.buttonRepository).performClick();
		assertEquals(Setup.class.getName(), started(center));
	}
}
