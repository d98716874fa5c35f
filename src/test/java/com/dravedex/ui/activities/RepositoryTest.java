/*
 * Tests the Repository screen's two pages, Web at 0 and ZIP at 1, for official sources and for a
 * manual repository. open() stores ROM, version and device, builds the activity and, except for
 * manual ports, waits for the scan to end. row() and pickRow() read and click rows on the ZIP
 * page. Other tests cover the Wi-Fi rule, the date mark on CyanogenMod builds, empty and failed
 * scans, and the back key.
 */
package com.dravedex.ui.activities;

import static com.dravedex.Host.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import com.dravedex.lists.ListItem;
import com.dravedex.ui.fragments.FragmentZIP;
import com.dravedex.util.Constants;
import com.dravedex.util.PreferencesManager;
import com.quadetro.main.Main;
import com.quadetro.main.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/** Runs against stubs/rom-server. */
@RunWith(RobolectricTestRunner.class)
public class RepositoryTest {

	/**
	 * A new instance per test; values written through it before open() builds the activity decide
	 * which source the screen scans.
	 */
	PreferencesManager prefm = new PreferencesManager(app());

	private Repository open(String rom, String version, String device) throws Exception {
		prefm.setROM(rom);
		prefm.setVersion(version);
		prefm.setDevice(device);
		Repository repository = Robolectric.buildActivity(Repository.class).setup().visible().get();
		final FragmentZIP zip = (FragmentZIP) page(repository, 1);
		// Manual ports start no scan, so waiting would never end.
		if (!rom.equals(prefm.ROM_MANUAL_PORTS)) {
			// A finished scan either sets an adapter or shows a result dialog; a ProgressDialog is
			// excluded because it shows while the scan is still running.
			waitFor(() -> zip.getListAdapter() != null || (dialog() != null && !(dialog() instanceof ProgressDialog)));
		}
		return repository;
	}

	private ListItem row(Repository repository, int position) {
		return (ListItem) ((FragmentZIP) page(repository, 1)).getListAdapter().getItem(position);
	}

	private void pickRow(Repository repository, int position) {
		FragmentZIP zip = (FragmentZIP) page(repository, 1);
		// Calls the list's click handler directly with no row view, passing the position as both
		// position and id.
		zip.onListItemClick(zip.getListView(), null, position, position);
	}

	/** Official source: the Web tab shows the source locked, the ZIP tab lists its zips, a pick is handed to Main. */
	@Test
	public void officialSourceScannedAndPickHandedToMain() throws Exception {
		// Wi-Fi only is switched off so the pick can reach the download dialog on the emulated
		// network.
		setting(R.string.preference_wifi_only, false);
		Repository repository = open("CyanogenMod", "nightly", "mako");
		View web = page(repository, 0).getView();
		EditText url = (EditText) web.findViewById(R.id.inputURL);
		// The URL is built from device and version: mako and nightly become
		// ?device=mako&type=nightly.
		assertEquals("http://download.cyanogenmod.com/?device=mako&type=nightly", url.getText().toString());
		assertFalse(url.isEnabled());
		assertEquals(View.VISIBLE, web.findViewById(R.id.textOfficial).getVisibility());

		assertEquals(2, ((FragmentZIP) page(repository, 1)).getListAdapter().getCount());
		// Each row holds the file name first and its full download URL second.
		assertEquals("http://download.cyanogenmod.com/cm-11-20140210-NIGHTLY-mako.zip", row(repository, 0).getSecondElement());
		assertEquals("cm-11-20140105-NIGHTLY-mako.zip", row(repository, 1).getFirstElement());

		pickRow(repository, 0);
		press(DialogInterface.BUTTON_POSITIVE);
		Intent toMain = shadowOf(repository).getNextStartedActivity();
		assertEquals(Main.class.getName(), toMain.getComponent().getClassName());
		assertEquals("cm-11-20140210-NIGHTLY-mako.zip", toMain.getStringExtra(Constants.ROM_NAME_DOWNLOAD));
		assertEquals(row(repository, 0).getSecondElement(), toMain.getStringExtra(Constants.ROM_URL_DOWNLOAD));
		assertTrue(repository.isFinishing());
	}

	/** Wi-Fi only (the default): off Wi-Fi a pick only warns; on Wi-Fi it asks to download. */
	@Test
	public void wifiOnlyRule() throws Exception {
		// No setting is changed here, so the default Wi-Fi only rule is in force.
		Repository repository = open("CyanogenMod", "nightly", "mako");
		pickRow(repository, 0);
		assertEquals(app().getString(R.string.no_wifi), ShadowToast.getTextOfLatestToast());
		assertFalse(dialog().isShowing());

		ConnectivityManager connectivity = (ConnectivityManager) app().getSystemService(ConnectivityManager.class);
		// Once the active network is a connected TYPE_WIFI one, the same pick opens the download
		// dialog.
		shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		pickRow(repository, 0);
		assertTrue(dialog().isShowing());
	}

	/** CyanogenMod builds dated on or after the phone's build date get the mark; older and undated (stable) ones don't. */
	@Test
	public void newerCyanogenModBuildsAreMarked() throws Exception {
		// The incremental version carries the build date 20140201; the 20140210 nightly is on or
		// after it and gets the CyanogenMod icon, while the 20140105 one gets -1, no icon.
		ShadowBuild.setVersionIncremental("eng.20140201.112233");
		Repository repository = open("CyanogenMod", "nightly", "mako");
		assertEquals(R.drawable.ic_cyanogenmod, row(repository, 0).getIcon());
		assertEquals(-1, row(repository, 1).getIcon());

		// The stable file name has no date, so it stays unmarked regardless of the phone's date.
		repository = open("CyanogenMod", "stable", "hammerhead");
		assertEquals(1, ((FragmentZIP) page(repository, 1)).getListAdapter().getCount());
		assertEquals("cm-10.2.1-hammerhead.zip", row(repository, 0).getFirstElement());
		assertEquals(-1, row(repository, 0).getIcon());
	}

	/** An empty official result offers another version (Setup) or another device (DeviceCenter). */
	@Test
	public void emptyOfficialResultOffersSetupOrDeviceCenter() throws Exception {
		Repository repository = open("CyanogenMod", "nightly", "bacon");
		assertEquals(0, ((FragmentZIP) page(repository, 1)).getListAdapter().getCount());
		// The negative button is the other-device route.
		press(DialogInterface.BUTTON_NEGATIVE);
		assertEquals(DeviceCenter.class.getName(), started(repository));
	}

	/** A failed official scan opens DeviceCenter while the screen is shown, and nothing once it is gone. */
	@Test
	public void failedOfficialScan() throws Exception {
		prefm.setROM(prefm.ROM_AOKP);
		prefm.setVersion("nightly");
		prefm.setDevice("bacon");
		// The activity is not made visible, but setup() leaves it resumed, and that is enough for
		// the failed scan to start DeviceCenter.
		final Repository shown = Robolectric.buildActivity(Repository.class).setup().get();
		waitFor(() -> shadowOf(shown).peekNextStartedActivity() != null);
		assertEquals(DeviceCenter.class.getName(), started(shown));

		List<Runnable> scan = new ArrayList<Runnable>();
		// Queuing the scan lets the activity be paused, stopped and destroyed before the scan
		// runs; running it afterwards and idling delivers the failure to a destroyed activity,
		// which must start nothing.
		ShadowPausedAsyncTask.overrideExecutor(scan::add);
		ActivityController<Repository> left = Robolectric.buildActivity(Repository.class).setup();
		left.pause().stop().destroy();
		scan.forEach(Runnable::run);
		idle();
		assertNull(started(left.get()));
	}

	/** Manual repository: suggestions, the URL check, Load, Save repository, Scan, a .zip link, back history. */
	@Test
	public void manualRepositoryLoadSaveScan() throws Exception {
		Repository repository = open(prefm.ROM_MANUAL_PORTS, "manual", null);
		View web = page(repository, 0).getView();
		WebView webView = (WebView) web.findViewById(R.id.webView);
		assertEquals("file:///android_asset/suggestions/index.html", shadowOf(webView).getLastLoadedUrl());

		EditText url = (EditText) web.findViewById(R.id.inputURL);
		// The URL check rejects this address, so it shows a toast and nothing is stored.
		url.setText("http://127.0.0.1/ports/");
		web.findViewById(R.id.buttonSaveRepository).performClick();
		assertEquals("Not valid URL", ShadowToast.getTextOfLatestToast());
		assertNull(prefm.getRepository());

		url.setText("http://myroms.example/ports/");
		web.findViewById(R.id.buttonLoad).performClick();
		assertEquals("http://myroms.example/ports/", shadowOf(webView).getLastLoadedUrl());
		web.findViewById(R.id.buttonSaveRepository).performClick();
		assertEquals("http://myroms.example/ports/", prefm.getRepository());
		// A later save replaces the stored repository, and a URL with no path or trailing slash is
		// accepted.
		url.setText("https://myroms.example");
		web.findViewById(R.id.buttonSaveRepository).performClick();
		assertEquals("https://myroms.example", prefm.getRepository());

		final FragmentZIP zip = (FragmentZIP) page(repository, 1);
		// Scan works on the page loaded in the WebView; after a missing page is loaded, a new scan
		// empties the list.
		zip.getView().findViewById(R.id.buttonScan).performClick();
		waitFor(() -> zip.getListAdapter() != null);
		assertEquals("http://myroms.example/ports/port_mako_1.0.zip", row(repository, 0).getSecondElement());
		url.setText("http://myroms.example/missing/");
		web.findViewById(R.id.buttonLoad).performClick();
		zip.getView().findViewById(R.id.buttonScan).performClick();
		waitFor(() -> zip.getListAdapter().getCount() == 0);
		// The ListView's own count is checked as well, so the empty result has reached layout, not
		// only the adapter.
		assertEquals(0, zip.getListView().getCount());

		// A link ending in .zip is caught by the WebView client and opens the download dialog
		// rather than loading.
		shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "http://myroms.example/ports/port_mako_1.0.zip");
		assertTrue(dialog().isShowing());
		dialog().cancel();

		shadowOf(repository).clickMenuItem(R.id.action_suggestion);
		assertEquals("file:///android_asset/suggestions/index.html", shadowOf(webView).getLastLoadedUrl());
		// With no WebView history after the suggestions page, Back only warns and the screen
		// stays.
		repository.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(app().getString(R.string.no_back_history), ShadowToast.getTextOfLatestToast());
		assertFalse(repository.isFinishing());
		// The second Back in a row finishes the screen.
		repository.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(repository.isFinishing());
	}
}
