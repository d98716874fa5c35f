/*
 * Lists downloadable ROM releases and, after the user confirms, hands the chosen name and URL to a
 * new Main activity. Each scan runs a SetListTask, which shows a progress dialog, fetches a JSON
 * array from RomManager in the background and passes it to onJSONFinished. That method rebuilds
 * the list from each entry's name and url. Official mode holds unless the current ROM is a Custom
 * one; in that mode every scan rebuilds currentURL, and an empty result prompts the user to pick a
 * device. currentURL can also be set through onDataChange and is kept across recreation in the
 * saved state. Ads are loaded only in the free version.
 */
package com.quadetro.ui.fragments;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.quadetro.app.App;
import com.quadetro.app.Version;
import com.quadetro.interfaces.DataFragmentListener;
import com.quadetro.interfaces.JSONListener;
import com.quadetro.lists.ElementAdapter;
import com.quadetro.lists.ListItem;
import com.quadetro.main.Main;
import com.quadetro.main.R;
import com.quadetro.roms.RomManager;
import com.quadetro.roms.types.Custom;
import com.quadetro.system.Permission;
import com.quadetro.ui.activities.DeviceCenter;
import com.quadetro.ui.activities.Setup;
import com.quadetro.util.Constants;
import com.quadetro.util.PreferencesManager;
import com.quadetro.util.Utils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * User interface fragment for ROM updates
 * 
 */
public class FragmentUpdates extends ListFragment implements View.OnClickListener, DataFragmentListener, JSONListener {
	private ListView lv;
	private ArrayList<ListItem> list;
	private ElementAdapter adapter;
	private PreferencesManager prefm;
	private RomManager rm;
	private SetListTask thread;
	/**
	 * Set by scanZIP in official mode or by onDataChange, and saved under the key "currentURL".
	 */
	private String currentURL;
	/**
	 * True from construction. onViewCreated turns it off when RomManager reports a Custom ROM.
	 */
	private boolean IS_OFFICIAL_MODE;
	
	
	public FragmentUpdates() {

		IS_OFFICIAL_MODE = true;
	}

	
	@Override
	public void onViewCreated(final View view, final Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
		lv = getListView();
		list = new ArrayList<ListItem>();
		adapter = new ElementAdapter(view.getContext(), list);
		
		View buttonScan = view.findViewById(R.id.buttonScan);
		buttonScan.setOnClickListener(this);
		
		prefm = new PreferencesManager(getActivity());
		rm = new RomManager(getActivity());
		
		// Decided before scanZIP runs, so the first scan already knows whether to rebuild the URL.
		if(rm.getRom() instanceof Custom) {
			IS_OFFICIAL_MODE = false;
		}
		
		if(savedInstanceState != null &&
			savedInstanceState.getString("currentURL") != null) {
			currentURL = savedInstanceState.getString("currentURL");
		}
		
		// Scans on every view creation. In official mode this replaces the URL restored just above
		// with a freshly built one.
		scanZIP();
		
		if(! Version.IS_PRO) {
			addAdMobPub(view);
		}
	}
	
	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
							 final Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_updates, container, false);
		return view;
	}

	@Override
	public void onClick(final View v) {
		switch(v.getId()) {
			case R.id.buttonScan:
				scanZIP();
				break;
				
			default:
				break;
		}
	}
	
	/** 
	 * Defines the action of user tap on some item on list. 
	 */
	@Override
	public void onListItemClick(final ListView lv, final View v, 
			final int position, final long id) {
		
		// Rows are built as (name, url), so the first element is the ROM name and the second is
		// the download URL.
		ListItem element = list.get(position);
		final String rom = element.getFirstElement();
		final String url = element.getSecondElement();

		// With the Wi-Fi only preference set, the download dialog opens only while on Wi-Fi.
		// Otherwise a toast is shown and nothing else happens.
		if(prefm.getBooleanProperty(
				getResources().getString(R.string.preference_wifi_only))) {
			
			if(Utils.onWIFI(getActivity())) {
				setDownloadDialog(url, rom);
				
			} else {
				Toast.makeText(getActivity(),
						getResources().getString(R.string.no_wifi),
								Toast.LENGTH_LONG).show();
			}
			
		} else {
			setDownloadDialog(url, rom);
		}
	}
	
	/**
	 * Generates the dialog to confirm actions on download dialog.
	 * 
	 * @param url Download URL
	 * @param name ROM name
	 */
	private void setDownloadDialog(final String url, final String name) {
		Resources res = getResources();
		
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
		alertDialog.setCancelable(true);
		alertDialog.setTitle(res.getString(R.string.download));
		// The URL itself, followed by a question mark, is the question shown to the user.
		alertDialog.setMessage(url + "?");
		
		alertDialog.setPositiveButton(getResources().getString(android.R.string.ok),
				new DialogInterface.OnClickListener() {
			public void onClick(final DialogInterface dialog,final int which) {
				//for internet
				String[] PERMISSIONS_INTERNET = {
				     Manifest.permission.INTERNET,
				     Manifest.permission.ACCESS_NETWORK_STATE,
				     Manifest.permission.ACCESS_WIFI_STATE,
				};
				
				// Uses request code 1. Main is started right after this call returns, not from the
				// permission result.
				Permission.check(getActivity(), Manifest.permission.INTERNET,
						PERMISSIONS_INTERNET, 1);
				
				// Starts a new Main with the ROM name and URL as extras, then closes this dialog
				// and finishes the hosting activity.
				Intent i = new Intent(getActivity(), Main.class);
				i.putExtra(Constants.ROM_NAME_DOWNLOAD, name);
				i.putExtra(Constants.ROM_URL_DOWNLOAD, url);
				startActivity(i);
				dialog.cancel();
				getActivity().finish();
			}
		});
		
		alertDialog.setNegativeButton(getResources().getString(android.R.string.no),
				new DialogInterface.OnClickListener() {
			public void onClick(final DialogInterface dialog,final int which) {
				dialog.cancel();
			}
		});
		
		alertDialog.show();
	}

	/**
	 * Fetches the device releases and refreshes the list.
	 * 
	 */
	private void scanZIP() {
		// In custom mode the URL is left as it was restored or as onDataChange last set it.
		if(IS_OFFICIAL_MODE) {
			currentURL = rm.buildDeviceReleasesUrl();
		}
		
		// A new task is created for each scan, so tapping scan while one is running starts a
		// second fetch with its own progress dialog.
		thread = new SetListTask();
		thread.execute();
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		if(thread != null) {
			// Cancelling keeps onPostExecute from running on a destroyed fragment, so its dialog is
			// dismissed here; thread is null after the newest task finished.
			thread.cancel(true);
			thread.dialog.dismiss();
		}
	}
	
	/**
	 * Adds adMob ads.
	 * @param view Layout
	 */
	private void addAdMobPub(final View view) {
		final Activity activity = getActivity();
		
		// getActivity returns null once the fragment is detached, and ads are skipped in that
		// case.
		if(activity != null) {
			MobileAds.initialize(getActivity(), activity.getResources().getString(R.string.banner_ad_unit_id)); 
			// The ad view is made visible and loaded on the UI thread, with App.PUB_TEST_DEVICE
			// added as a test device on the request.
			activity.runOnUiThread(new Runnable() {
			    public void run() {
			    	AdView mAdView = (AdView) view.findViewById(R.id.adView);
					mAdView.setVisibility(View.VISIBLE); 
					AdRequest adRequest = new AdRequest.Builder()
					         .addTestDevice(App.PUB_TEST_DEVICE)
					         .build();
					    
					mAdView.loadAd(adRequest);
			    }
			});	
		}
	}
	
	@Override
	public void onSaveInstanceState(final Bundle savedState) {
	    super.setUserVisibleHint(true);
	    // This key must match the one read in onViewCreated.
	    savedState.putString("currentURL", currentURL);
	    super.onSaveInstanceState(savedState);
	}
	
	@Override
	public void onDataChange(final String url) {
		// Only stores the URL; no scan is started here.
		currentURL = url;
	}
	
	/**
	 * Generates the dialog to set the official device
	 */
	private void setDialogToSetDevice() {
		Resources res = getResources();
		
		// The positive button opens Setup and the negative button opens DeviceCenter. Either way
		// the dialog closes, and the list stays empty until the next scan.
		new AlertDialog.Builder(getActivity())
		    .setTitle(res.getString(R.string.empty_updates))
		    .setMessage(res.getString(R.string.set_device_text))
		    .setPositiveButton(res.getString(R.string.set_other_version), new DialogInterface.OnClickListener() {
		    	public void onClick(DialogInterface dialog, int which) {      		
		    		Intent i = new Intent(getActivity(), Setup.class);
					startActivity(i);
					dialog.cancel();
		        }
		    })
		     .setNegativeButton(res.getString(R.string.set_device), new DialogInterface.OnClickListener() {
		    	 public void onClick(DialogInterface dialog, int which) { 
		    		 Intent i = new Intent(getActivity(), DeviceCenter.class);
		    		 startActivity(i);
					 dialog.cancel();
		    	 }
		     })
		     .show();
	}

	@Override
	public void onJSONFinished(JSONArray result) {
		// Cleared first so that each result replaces the previous rows instead of adding to them.
		if(! list.isEmpty()) {
			list.clear();
		}
		
		// isAdded keeps a dialog from being shown by a fragment that is no longer attached when
		// the result arrives. Example: an empty array in official mode shows the set-device
		// dialog, and the loop below adds nothing.
		if(result.length() == 0 && IS_OFFICIAL_MODE && isAdded()) {
			setDialogToSetDevice();
		}
		
		int length = result.length();
		
		for(int i = 0; i < length; i++) {
			try {
				JSONObject json = result.getJSONObject(i);
				String name = json.getString("name");
				String url = json.getString("url");
				
				list.add(new ListItem(name, url, null, -1));
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	
		// A new adapter is built over the rebuilt list each time, using the current activity as
		// its context.
		adapter = new ElementAdapter(getActivity(), list);
		setListAdapter(adapter);
	}

	
	private class SetListTask extends AsyncTask<JSONArray, Void, JSONArray> {
	
		/**
		 * Cancelable, so the user can close it while the fetch keeps running.
		 */
		private ProgressDialog dialog;
		
		public SetListTask() {
			
		}
		
		@Override
		protected void onPreExecute() {
			dialog = new ProgressDialog(getActivity());
			dialog.setMessage(getActivity().getResources().getString(R.string.working));
			dialog.setCancelable(true);
			dialog.show();
			super.onPreExecute();
		}
		
		@Override
		protected JSONArray doInBackground(JSONArray... params) {
			// The params are not used; the releases come from RomManager alone.
			return rm.getDeviceReleases();

		}
		
		@Override
		protected void onPostExecute(JSONArray result) {
			super.onPostExecute(result);
			// Dismissed before the list is rebuilt from the result.
			dialog.dismiss();
			
			onJSONFinished(result);
			// Cleared so onDestroy does not cancel a task that has already finished; an older task
			// leaves the field to the newest one.
			if (thread == this)
				thread = null;
		}
	}

}
