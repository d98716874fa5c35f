/*
 * Starts Main with nothing stored, follows its redirect to Setup and finishes Main, then works on
 * Setup's second pager page. There it picks version position 2 and presses Select, then checks the
 * stored ROM and version and that Main is started again.
 */
package com.dravedex.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Spinner;

import com.dravedex.util.PreferencesManager;
import com.quadetro.main.Main;
import com.quadetro.main.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SetupTest {

	/** A fresh install hands over to Setup; Select on the CyanogenMod page stores ROM and version and opens Main. */
	@Test
	public void freshInstallGoesThroughSetup() {
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(Setup.class.getName(), next.getComponent().getClassName());
		assertTrue(main.isFinishing());

		Setup setup = Robolectric.buildActivity(Setup.class, next).setup().visible().get();
		ViewPager pager = (ViewPager) setup.findViewById(R.id.pager);
		pager.setCurrentItem(1);
		// Changing page posts work to the main looper; idling it attaches the page's fragment so
		// its view exists.
		shadowOf(Looper.getMainLooper()).idle();
		// FragmentPagerAdapter tags its pages as android:switcher:<pager id>:<position>, which is
		// how the second page is found.
		View page = setup.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":1").getView();
		((Spinner) page.findViewById(R.id.spinnerVersion)).setSelection(2);
		page.findViewById(R.id.buttonSelect).performClick();

		PreferencesManager prefm = new PreferencesManager(setup);
		assertEquals(prefm.ROM_CYANOGENMOD, prefm.getROM());
		// Spinner position 2 is stored as the version string stable.
		assertEquals("stable", prefm.getVersion());
		assertEquals(Main.class.getName(), shadowOf(setup).getNextStartedActivity().getComponent().getClassName());
	}
}
