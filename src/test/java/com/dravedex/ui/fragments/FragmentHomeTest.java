/*
 * Stores AOKP nightly on mako with TWRP, opens Main and reads FragmentHome's rows by position. It
 * then checks that Download starts Repository. The Cancel download button follows DownloadService
 * being in the running-service list: shown after a resume, and a click stops the service and hides
 * the button.
 */
package com.dravedex.ui.fragments;

import static com.dravedex.Host.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.view.View;
import android.widget.ListAdapter;

import com.dravedex.lists.ListItem;
import com.dravedex.recovery.Recovery;
import com.dravedex.services.DownloadService;
import com.dravedex.ui.activities.Repository;
import com.dravedex.util.PreferencesManager;
import com.quadetro.main.Main;
import com.quadetro.main.R;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class FragmentHomeTest {

	/** The phone's rows, Download opens Repository, Cancel download shows while DownloadService runs and stops it. */
	@Test
	public void rowsDownloadAndCancel() {
		PreferencesManager prefm = new PreferencesManager(app());
		prefm.setROM(prefm.ROM_AOKP);
		prefm.setVersion("nightly");
		prefm.setDevice("mako");
		new Recovery(app()).setRecovery(Recovery.TWRP);

		ActivityController<Main> controller = Robolectric.buildActivity(Main.class).setup().visible();
		Main main = controller.get();
		FragmentHome home = (FragmentHome) page(main, 0);
		ListAdapter rows = home.getListAdapter();
		// The device row joins the emulated brand and model values, giving robolectric mako
		// [robolectric].
		assertEquals("robolectric mako [robolectric]", ((ListItem) rows.getItem(0)).getSecondElement());
		assertEquals(main.getString(R.string.rooted), ((ListItem) rows.getItem(1)).getSecondElement());
		assertEquals("AOKP nightly", ((ListItem) rows.getItem(2)).getSecondElement());
		assertEquals(Recovery.TWRP, ((ListItem) rows.getItem(3)).getSecondElement());
		assertEquals("35", ((ListItem) rows.getItem(6)).getSecondElement());
		assertEquals(8, rows.getCount());

		home.getView().findViewById(R.id.buttonDownload).performClick();
		assertEquals(Repository.class.getName(), started(main));

		View cancel = home.getView().findViewById(R.id.buttonCancelDownload);
		assertEquals(View.GONE, cancel.getVisibility());
		ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
		running.service = new ComponentName(main, DownloadService.class);
		shadowOf((ActivityManager) main.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.singletonList(running));
		// The button stays hidden until the activity is paused and resumed after the running
		// service is registered.
		controller.pause().resume();
		assertEquals(View.VISIBLE, cancel.getVisibility());
		cancel.performClick();
		// The stop is recorded on the shadow application; the button hides at once without another
		// resume.
		assertEquals(DownloadService.class.getName(), shadowOf(main.getApplication()).getNextStoppedService().getComponent().getClassName());
		assertEquals(View.GONE, cancel.getVisibility());
	}
}
