/*
 * Shows a summary of the device and the app's update settings as a read-only list, and offers
 * buttons to open the repository browser, open the store dialog and stop a running download. The
 * list is rebuilt by setList from PreferencesManager values, Device and RootTools queries and the
 * Recovery lookup, both when the view is created and on every resume. Builds where Version.IS_PRO
 * is false show fewer device rows, plus an ad banner and a visible upgrade button. The cancel
 * button is shown on resume only while DownloadService is running, and is hidden again after it is
 * stopped.
 */
package com.dravedex.ui.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.app.SherlockListFragment;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.stericson.RootTools.RootTools;
import com.dravedex.app.Changes;
import com.dravedex.app.Version;
import com.dravedex.device.Device;
import com.dravedex.lists.ElementAdapter;
import com.dravedex.lists.ListItem;
import com.dravedex.recovery.Recovery;
import com.dravedex.services.DownloadService;
import com.dravedex.ui.activities.Repository;
import com.dravedex.util.PreferencesManager;
import com.dravedex.util.Utils;
import com.quadetro.main.R;

import java.util.ArrayList;

public class FragmentHome extends SherlockListFragment implements View.OnClickListener {

	/**
	 * Refreshed from preferences on each setList call, so the "update for" row follows changes
	 * made elsewhere.
	 */
	String ROM;
	String version;
	/**
	 * The same list instance is reused; setList empties it before adding rows, so repeated calls
	 * never duplicate entries.
	 */
	ArrayList<ListItem> list = new ArrayList<ListItem>();
	ElementAdapter adapter;
	NotificationManager mNotifyManager;
	NotificationCompat.Builder mBuilder;
	ListView lv;
	PreferencesManager prefm;
	private Resources res;
	/**
	 * Kept as a field because onResume and onClick change its visibility after onViewCreated has
	 * found it.
	 */
	Button buttonCancelDownload;


	@Override
	public SherlockFragmentActivity getSherlockActivity() {
		return super.getSherlockActivity();
	}

	// Se llama después de onCreateView
	public void onViewCreated (View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		res = getResources();
		lv = getListView();
		// The rows only display information, so list clicks are turned off.
		lv.setClickable(false); // Cancela el click en la lista
		prefm = new PreferencesManager(getActivity());
		// setList reads res and prefm, so both must be assigned first, as they are just above.
		setList();

		// AdMob banner (if not PRO)
		if(!Version.IS_PRO) {
			addAdMobPub(view);
		}

		// Button download
		View buttonViewDownload = view.findViewById(R.id.buttonDownload);
		buttonViewDownload.setOnClickListener(this);

		// Button GO
		if(!Version.IS_PRO) {
			View buttonGoPro = view.findViewById(R.id.buttonGoPro);
			buttonGoPro.setVisibility(View.VISIBLE);
			buttonGoPro.setOnClickListener(this);
		}

		// Button cancel download.
		buttonCancelDownload = (Button) view.findViewById(R.id.buttonCancelDownload);
		buttonCancelDownload.setOnClickListener(this);
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_home, container, false);

		return view;
	}
	
	/**
	 * Rebuilds every row and installs a fresh ElementAdapter. Each row passes only a title and a
	 * value, with null and -1 for the other two arguments. With a stored device name the first row
	 * reads brand, name and then the model in brackets; without one it reads brand and model only.
	 */
	public void setList() {
		if(!list.isEmpty()) {
			list.clear();
		}

		// Añade a la lista en el ElementAdapter dependiendo si tenemos o no PRO
		if(prefm.getDevice() != null){ list.add(new ListItem(res.getString(R.string.device), Device.getBrand() + " " + prefm.getDevice() + " [" + Device.getModel() + "]", null, -1)); }
		else { list.add(new ListItem(res.getString(R.string.device), Device.getBrand() + " " + Device.getModel(), null, -1)); }
		// Adds the root status row with the rooted or unrooted text, as RootTools reports.
		if(RootTools.isRootAvailable()) {
			list.add(new ListItem(res.getString(R.string.root_status), res.getString(R.string.rooted), null, -1));
		} else {
			list.add(new ListItem(res.getString(R.string.root_status), res.getString(R.string.unrooted), null, -1));
		}
		ROM = prefm.getROM();
		version = prefm.getVersion();
		list.add(new ListItem(res.getString(R.string.update_for), ROM + " " + version, null, -1));
		Recovery r = new Recovery(getActivity());
		list.add(new ListItem(res.getString(R.string.recovery), r.getRecovery(), null, -1));
		// PRO builds add four version rows: incremental, host plus release, SDK level, and the
		// Android name looked up from the SDK level as a string. Other builds add one build-info
		// row instead.
		if(Version.IS_PRO) {
			list.add(new ListItem(res.getString(R.string.version_incremental), Device.getIncremental(), null, -1));
			list.add(new ListItem(res.getString(R.string.version_device), Device.getHostVersion() + " " + Device.getVersionRelease(), null, -1));
			list.add(new ListItem(res.getString(R.string.version_sdk), String.valueOf(Device.getAPISDK()), null, -1));
            list.add(new ListItem(res.getString(R.string.version_android), Device.getAndroidNameVersion(String.valueOf(Device.getAPISDK())), null, -1));
		}  else {
			list.add(new ListItem(res.getString(R.string.build_info), res.getString(R.string.build_info_pro), null, -1));
		}
		adapter = new ElementAdapter(getActivity(), list);
		setListAdapter(adapter);
	}

	/**
	 * Runs after onViewCreated in the fragment lifecycle, so buttonCancelDownload is already
	 * assigned here. The list is rebuilt so preference changes made on other screens appear.
	 */
	public void onResume() {
		super.onResume();
		this.setList();

		// The cancel button is visible only while the download service is running.
		if(Utils.isDownloadServiceRunning(getActivity().getApplicationContext())) {
			buttonCancelDownload.setVisibility(View.VISIBLE);
		} else {
			buttonCancelDownload.setVisibility(View.GONE);
		}
	}

	/**
	 * Adds a banner only when a host activity exists and Play services report SUCCESS; in every
	 * other case the banner layout is left unchanged.
	 */
	private void addAdMobPub(final View view) {
		Activity activity = getActivity();
		if(activity != null) {
			int response = GooglePlayServicesUtil.isGooglePlayServicesAvailable(activity);
			if (response == ConnectionResult.SUCCESS) {
				// The view is built on the UI thread, because the AdView is created and attached
				// to the layout in this block.
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						AdView mAdView = new AdView(getActivity());
						mAdView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
						mAdView.setAdSize(AdSize.BANNER);
						LinearLayout layout = (LinearLayout) view.findViewById(R.id.layout_admob);
						layout.setVisibility(View.VISIBLE);
						layout.addView(mAdView);
						mAdView.loadAd(new AdRequest.Builder().build());
					}
				});
			}
		}
	}

	/**
	 * Shows an upgrade dialog whose HTML body comes from Changes.proFeatures. OK opens a market:
	 * search URI; the other button only closes the dialog.
	 */
	private void openGooglePlay() {

		Changes changes = new Changes();

		android.app.AlertDialog.Builder alertDialog = new android.app.AlertDialog.Builder(getActivity());
		alertDialog.setCancelable(true);
		alertDialog.setTitle("GO PRO");
		alertDialog.setMessage(Html.fromHtml(changes.proFeatures()));
		alertDialog.setPositiveButton(getResources().getString(android.R.string.ok), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				Intent iM = new Intent(Intent.ACTION_VIEW);

				// Intentar abrir Google Play
				iM.setData(Uri.parse("market://search?q=pub:ExamplePublisher"));
				startActivity(iM);
 				dialog.cancel();
			}
		});
		alertDialog.setNegativeButton(getResources().getString(android.R.string.no), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});

		alertDialog.show();
	}

	@Override
	public void onClick(View v) {
		// Dispatches on the clicked view id; ids not listed here are ignored.
		switch(v.getId()) {
			case R.id.buttonGoPro:
				openGooglePlay();
				break;
			case R.id.buttonDownload:
				Intent i = new Intent(getActivity(), Repository.class);
				startActivity(i);
				break;
			case R.id.buttonCancelDownload:
				// Stops the service through the activity, then hides the button right away instead
				// of waiting for the next onResume check.
				getActivity().stopService(new Intent(getActivity(), DownloadService.class));
				buttonCancelDownload.setVisibility(View.GONE);
				break;
		}
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
	    super.onSaveInstanceState(outState);
	    setUserVisibleHint(true);
	}
}
