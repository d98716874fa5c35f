package com.dravedex.ui.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.app.SherlockListFragment;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.dravedex.app.Version;
import com.dravedex.device.Device;
import com.dravedex.downloads.Download;
import com.dravedex.interfaces.DataFragmentListener;
import com.dravedex.interfaces.JSONListener;
import com.dravedex.lists.ElementAdapter;
import com.dravedex.lists.ListItem;
import com.dravedex.threads.WebThread;
import com.dravedex.ui.activities.DeviceCenter;
import com.dravedex.ui.activities.Setup;
import com.dravedex.util.Constants;
import com.dravedex.util.PreferencesManager;
import com.dravedex.util.Utils;
import com.quadetro.main.Main;
import com.quadetro.main.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentZIP extends SherlockListFragment implements View.OnClickListener, DataFragmentListener, JSONListener {

	ListView lv;
	ArrayList<ListItem> list;
	ElementAdapter adapter;
	HashMap<String, String> ROMS = new HashMap<String, String>();
	String currentURL;
	PreferencesManager prefm;

	@Override
	public SherlockFragmentActivity getSherlockActivity() {
		return super.getSherlockActivity();
	}
	
	/** Determines if we're connecting official or manual sources */
	private boolean IS_OFFICIAL_MODE = false;

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		lv = getListView();
		list = new ArrayList<ListItem>();
		adapter = new ElementAdapter(view.getContext(), list);

		View buttonScan = view.findViewById(R.id.buttonScan);
		buttonScan.setOnClickListener(this);

		prefm = new PreferencesManager(getActivity());

		// Scan specified URL
		if (!prefm.getROM().equals(prefm.ROM_MANUAL_PORTS)) {
			IS_OFFICIAL_MODE = true;
			// Official mode scans the source from Download; manual mode waits for a URL through
			// onDataChange or the saved state.
			scanZIP();
		}

		/** Checks saved instances */
		if (savedInstanceState != null) {
			currentURL = savedInstanceState.getString("currentURL");
			// In official mode this is a second scan of the same source; in manual mode a restored
			// null URL still starts a thread.
			scanZIP();
		}

		/** Only free */
		if (!Version.IS_PRO)
			addAdMobPub(view);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_zip, container, false);
		return view;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.buttonScan:
			scanZIP();
		break;
		}
	}

	/** Handling clicks */
	public void onListItemClick(ListView lv, View v, int position, long id) {
		// Rows map one to one onto list, which onJSONFinished rebuilds on every scan, so position
		// indexes the latest results.
		ListItem element = (ListItem) list.get(position);
		final String rom = element.getFirstElement(); // Name of the ROM
		final String url = element.getSecondElement(); // URL for downloading

		/** If I'm on wifi and I only want to download by it */
		if (prefm.getBooleanProperty(getResources().getString(R.string.preference_wifi_only)))
			if (Utils.onWIFI(getActivity())) {
				setDownloadDialog(url, rom);
			} else // Not on WIFI
				Toast.makeText(getActivity(), getResources().getString(R.string.no_wifi), Toast.LENGTH_LONG).show();
		else
			setDownloadDialog(url, rom); // No matter what, its going to download
	} // End onListItemClick

	private void setDownloadDialog(final String url, final String rom) {
		final Resources res = getResources();

		final AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
		// Setting Dialog Title
		alertDialog.setCancelable(true);

		alertDialog.setTitle(res.getString(R.string.download));
		// Setting Dialog Message
		alertDialog.setMessage(new StringBuilder(String.valueOf(url)).append("?") + "");
		// On pressing OK button

		alertDialog.setPositiveButton(getResources().getString(android.R.string.ok), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				Intent i = new Intent(getActivity(), Main.class);
				i.putExtra(Constants.ROM_NAME_DOWNLOAD, rom); // ROM name
				i.putExtra(Constants.ROM_URL_DOWNLOAD, url); // The link
				startActivity(i);

				dialog.cancel();
				// Finishing here leaves Main, started just above with the name and URL extras, as
				// the screen that handles the download.
				getActivity().finish(); // Close the current Activity
			}
		});
		// on pressing cancel button

		alertDialog.setNegativeButton(getResources().getString(android.R.string.no), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});
		// Showing Alert Message
		alertDialog.show();
	}

	/** Starts the class that Scans the URL */
	private void scanZIP() {
		// Gets the source
		Download download = new Download(getActivity());
		String source = download.getSource();
		WebThread thread;
		// Each call starts a new WebThread; several scans can run at once and each result replaces
		// the list.
		if (IS_OFFICIAL_MODE)
			thread = new WebThread(getActivity(), source, WebThread.DOWNLOAD_ZIP);
		else
			thread = new WebThread(getActivity(), currentURL, WebThread.DOWNLOAD_ZIP);
		thread.setOnJSONFinished(this);
		thread.execute();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/** Adds an AdMob banner */
	private void addAdMobPub(final View view) {
		final Activity activity = getActivity();
		if (activity != null) {
			final int result = GooglePlayServicesUtil.isGooglePlayServicesAvailable(activity);
			// The banner is only added when Play Services reports SUCCESS; otherwise the layout
			// stays as inflated.
			if (result == ConnectionResult.SUCCESS)
				activity.runOnUiThread(new Runnable() {
					public void run() {
						AdView mAdView = new AdView(getActivity());
						mAdView.setAdUnitId("YOUR_AD_UNIT_ID");
						mAdView.setAdSize(AdSize.BANNER);
						LinearLayout layout = (LinearLayout) view.findViewById(R.id.layout_admob);
						layout.setVisibility(View.VISIBLE);
						layout.addView(mAdView);
						mAdView.loadAd(new AdRequest.Builder().build());
					}
				});
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Saving the URL lets onViewCreated rescan the same manual source after recreation.
		setUserVisibleHint(true);
		/** Puts the latest used URL in a bundle */
		outState.putString("currentURL", currentURL);
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onDataChange(String link) {
		// Only stored here; the scan with this link starts from the scan button or on restore.
		currentURL = link;
	}

	private void setDialogToSetDevice() {
		Resources res = getResources();
		new AlertDialog.Builder(getActivity()).setTitle(res.getString(R.string.empty_zip)).setMessage(res.getString(R.string.set_device_text))
				.setPositiveButton(res.getString(R.string.set_other_version), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent i = new Intent(getActivity(), Setup.class);
						startActivity(i);
						dialog.cancel();
					}
				}).setNegativeButton(res.getString(R.string.set_device), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent i = new Intent(getActivity(), DeviceCenter.class);
				startActivity(i);
				dialog.cancel();
			}
		}).show();
	}

	/**
	 * ROMS and list are cleared first so a rescan replaces the old entries instead of appending to
	 * them.
	 */
	public void onJSONFinished(JSONObject result) {
		// Reset our HashMap of ROMs and Links
		if (!ROMS.isEmpty())
			ROMS.clear();
		// Resets our current list
		if (!list.isEmpty())
			list.clear();

		try {
			JSONArray roms = result.getJSONArray("roms");
			JSONArray urls = result.getJSONArray("urls");

			// The dialog is only shown while attached, since it needs getActivity() for the
			// builder.
			if (roms.length() == 0 && IS_OFFICIAL_MODE && isAdded())
				setDialogToSetDevice();

			String itemROMS[] = new String[roms.length()];

			// roms and urls are paired by index; a shorter urls array makes urls.get(i) throw
			// JSONException, which ends the loop and sets no new adapter.
			for (int i = 0; i < roms.length(); i++) {
				String rom = roms.get(i).toString();
				String url = urls.get(i).toString();

				/** Puts ROM and URL in the HashMap */
				ROMS.put(rom, url);
				/** Puts ROM.ZIP in our array */
				itemROMS[i] = rom;
				// -1 means no icon; only CyanogenMod builds that compareROM accepts get the icon.
				int resource = -1;
				if (compareROM(rom))
					resource = R.drawable.ic_cyanogenmod;
				/** Manages the array */
				list.add(new ListItem(rom, url, null, resource));
			} // End for

			/** Updates the adapter */
			adapter = new ElementAdapter(getActivity(), list);
			setListAdapter(adapter);
		} catch (JSONException e) {
			e.printStackTrace();
			// The shown adapter holds list, which was cleared or partly refilled above.
			adapter.notifyDataSetChanged();

			// A missing "roms" or "urls" key in official mode sends the user to DeviceCenter while
			// the screen is still attached; manual mode only logs it.
			if (IS_OFFICIAL_MODE && isAdded()) {
				Intent i = new Intent(getActivity(), DeviceCenter.class);
				startActivity(i);
			}
		}
	} // End onJSONFinished

	/** Compare the current ROM in the phone with the latest on the list */
	private boolean compareROM(String rom) {
		// Takes the last run of exactly eight digits from each string as a yyyyMMdd date, e.g.
		// "cm-11-20140105-NIGHTLY" gives 20140105.
		String systemVersion = Device.getIncremental();
		// Cyanogen
		if (prefm.getROM().equals(prefm.ROM_CYANOGENMOD)) {
			String systemDate = null, romDate = null;
			Pattern pattern = Pattern.compile("[0-9]+");
			Matcher systemMatcher = pattern.matcher(systemVersion);
			while (systemMatcher.find())
				// The date of the current ROM in the phone
				if (systemMatcher.group().length() == 8)
					systemDate = systemMatcher.group();

			Matcher romMatcher = pattern.matcher(rom);
			while (romMatcher.find())
				/// The date on the current ROM in the list
				if (romMatcher.group().length() == 8)
					romDate = romMatcher.group();

			System.out.println("SYSTEM : " + systemDate + " = " + romDate);
			// If either string has no eight-digit run, the ROM is not marked.
			if (systemDate != null && romDate != null) {
				SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd"); // Our pattern
				try {
					Date date1 = format.parse(systemDate); // systemDate
					Date date2 = format.parse(romDate); // romDate

					// Compare the two dates
					if (date1.compareTo(date2) <= 0) {
						System.out.println("systemDate < date than romDate");
						return true;
					}
				} catch (ParseException e) {
					e.printStackTrace();
				} // End try/catch
			}
		}
		return false;
	} // End compareROM

}
