/*
 * Shows a read-only list of device facts and wires three buttons: open the repository screen, stop
 * the download service, or offer the pro upgrade. The facts are brand and model, root status, the
 * ROM and version stored in preferences, and recovery, plus extra version details in the pro
 * build. onViewCreated creates the list and preferences and then calls setList, which refills the
 * shared list and installs a fresh ElementAdapter. onResume calls setList again and syncs the
 * cancel button with the download service's state. All buttons route through the single onClick
 * switch on view id.
 */
package com.dravedex.fragments;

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
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.stericson.RootTools.RootTools;
import com.dravedex.app.Changes;
import com.dravedex.app.Version;
import com.dravedex.device.Device;
import com.dravedex.lists.ElementAdapter;
import com.dravedex.lists.ListItem;
import com.dravedex.recovery.Recovery;
import com.dravedex.services.DownloadService;
import com.dravedex.util.PreferencesManager;
import com.dravedex.util.Utils;
import com.quadetro.main.R;
import com.quadetro.main.Repository;

import java.util.ArrayList;

/**
 * Fragment Home or Device Info 
 *
 */
public class FragmentHome extends SherlockListFragment implements View.OnClickListener {
	ListView lv;
	Button buttonCancelDownload;
	ElementAdapter adapter;
	/**
	 * Rows backing the adapter; created in onViewCreated and refilled by each setList call, so
	 * setList cannot run before onViewCreated.
	 */
	ArrayList<ListItem> list;
	String ROM, version;
	PreferencesManager prefm;
	NotificationManager mNotifyManager;
	NotificationCompat.Builder mBuilder;
	
	private Resources res;

	@Override
	public SherlockFragmentActivity getSherlockActivity() {
		return super.getSherlockActivity();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		res = getResources();
		
		lv = getListView();
		lv.setClickable(false);
		list = new ArrayList<ListItem>();
		prefm = new PreferencesManager(getActivity());
		
		setList();
		
		// Non-pro builds get a banner ad inserted into the layout's ad container.
		if(!Version.IS_PRO)addAdMobPub(view);
		
		View buttonViewDownload = view.findViewById(R.id.buttonDownload);
		buttonViewDownload.setOnClickListener((android.view.View.OnClickListener) this);
		
		// The go-pro button is made visible and wired only in non-pro builds, so onClick only
		// receives its id there.
		if(!Version.IS_PRO) {
			View buttonGoPro = view.findViewById(R.id.buttonGoPro);
			buttonGoPro.setVisibility(View.VISIBLE);
			buttonGoPro.setOnClickListener((android.view.View.OnClickListener) this);
		}
		
		// Kept as a field because onResume and onClick both toggle its visibility.
		buttonCancelDownload = (Button)view.findViewById(R.id.buttonCancelDownload);
		buttonCancelDownload.setOnClickListener((android.view.View.OnClickListener) this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_home, container, false);
		return view;
	}
	
	/**
	 * Clears and refills rows in a fixed order: device, root status, ROM and version, recovery,
	 * then four version rows in pro or one build-info teaser row otherwise; a new adapter is set
	 * each time. With brand X, stored device Y and model Z the device row reads "X Y [Z]"; with no
	 * stored device it reads "X Z".
	 */
	public void setList() {
		if(!list.isEmpty()) list.clear();

		if (prefm.getDevice() != null) {
			list.add(new ListItem(res.getString(R.string.device), Device.getBrand() + " " + prefm.getDevice() + " [" + Device.getModel()
					+ "]", null, -1));
		} else {
			list.add(new ListItem(res.getString(R.string.device), Device.getBrand() + " " + Device.getModel(), null, -1));
		}
		
		if (RootTools.isRootAvailable()) {
			list.add(new ListItem(res.getString(R.string.root_status), res.getString(R.string.rooted), null, -1));
		} else {
			list.add(new ListItem(res.getString(R.string.root_status), res.getString(R.string.unrooted), null, -1));
		}

		ROM = prefm.getROM();
		version = prefm.getVersion();
		
		// Built by string concatenation, so a null ROM or version from preferences shows as the
		// text "null".
		list.add(new ListItem(res.getString(R.string.update_for), ROM + " " + version, null, -1));

		Recovery r = new Recovery(getActivity());
		list.add(new ListItem(res.getString(R.string.recovery), r.getRecovery(), null, -1));
		
		if (Version.IS_PRO) {
			list.add(new ListItem(res.getString(R.string.version_incremental), Device.getIncremental(), null, -1));
			list.add(new ListItem(res.getString(R.string.version_device), Device.getHostVersion() + " "
					+ Device.getVersionRelease(), null, -1));
			list.add(new ListItem(res.getString(R.string.version_sdk), String.valueOf(Device.getAPISDK()), null, -1));
			list.add(new ListItem(res.getString(R.string.version_android),
					Device.getAndroidNameVersion(String.valueOf(Device.getAPISDK())), null, -1));
		} else {
			list.add(new ListItem(res.getString(R.string.build_info), res.getString(R.string.build_info_pro), null, -1));
		}

		adapter = new ElementAdapter(getActivity(), list);
		setListAdapter(adapter);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Rebuilds the rows on every resume so changes made while the fragment was away are shown.
		setList();
		
		// The cancel button mirrors whether the download service is running at resume time.
		if(Utils.isDownloadServiceRunning(getActivity().getApplicationContext())) {
			buttonCancelDownload.setVisibility(View.VISIBLE);
		} else {
			buttonCancelDownload.setVisibility(View.GONE);
		}
	}
	
	private void addAdMobPub(final View view) {
		// Runs on the UI thread; view is the fragment root, where the ad container is found and
		// made visible before the banner is added.
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				AdView adView = new AdView(getActivity(), AdSize.BANNER, "ca-app-pub-0000000000000000/0000000000");
				LinearLayout layout = (LinearLayout) view.findViewById(R.id.layout_admob);
				layout.setVisibility(View.VISIBLE);
				layout.addView(adView);
				AdRequest request = new AdRequest();
				// The emulator is registered as a test device, so requests from it get test ads.
				request.addTestDevice(AdRequest.TEST_EMULATOR);
				adView.loadAd(request);
			}
		});
	}
	
	/**
	 * Cancelable dialog listing pro features from Changes as HTML; OK fires a market search intent
	 * and dismisses, No only dismisses.
	 */
	private void openGooglePlay() {
		Changes changes = new Changes();
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
		alertDialog.setCancelable(true);
		alertDialog.setTitle("GO PRO");
		alertDialog.setMessage(Html.fromHtml(changes.proFeatures()));
		
		alertDialog.setPositiveButton(getResources().getString(android.R.string.ok), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {				
				Intent iM = new Intent(android.content.Intent.ACTION_VIEW);
				iM.setData(Uri.parse("market://search?q=pub:SampleStudio"));
				startActivity(iM);	
				dialog.cancel();
			}
		});
		alertDialog.setNegativeButton(getResources().getString(android.R.string.no), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			dialog.cancel();
			}
		});
		alertDialog.show();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		
		case R.id.buttonCancelDownload:
			// Hides the button at once rather than waiting for the next onResume check.
			getActivity().stopService(new Intent(getActivity(), DownloadService.class));
			buttonCancelDownload.setVisibility(View.GONE);
			break;
			
		case R.id.buttonGoPro:
			openGooglePlay();
			break;
			
		case R.id.buttonDownload:
			Intent i = new Intent(getActivity(), Repository.class);
			startActivity(i);
			break;
		default:
			break;
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
        setUserVisibleHint(true);
	}
}
