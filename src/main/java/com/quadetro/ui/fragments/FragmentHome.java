/*
 * Shows a status list for the device and the stored update settings. It also has buttons to open
 * downloads and cancel a running download, and, when Version.IS_PRO is false, a banner ad and an
 * upgrade prompt. setList builds the rows on a SetListTask background thread, and onPostExecute
 * attaches them. The task field doubles as a running flag: onViewCreated starts the task,
 * onPostExecute clears the field, and onResume starts a new task only when the field is null. So a
 * refresh runs on each resume once the first load has finished.
 */
package com.quadetro.ui.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.stericson.RootTools.RootTools;
import com.quadetro.app.App;
import com.quadetro.app.Changes;
import com.quadetro.app.Version;
import com.quadetro.device.Device;
import com.quadetro.lists.ElementAdapter;
import com.quadetro.lists.ListItem;
import com.quadetro.main.R;
import com.quadetro.services.DownloadService;
import com.quadetro.ui.activities.Download;
import com.quadetro.util.PreferencesManager;
import com.quadetro.util.Utils;

import java.util.ArrayList;

public class FragmentHome extends ListFragment implements View.OnClickListener {
	
	private ElementAdapter adapter;
    private ArrayList<ListItem> list = new ArrayList<ListItem>();
    private Resources res;
    private ListView lv;
	private Button buttonCancelDownload;
	/**
	 * Non-null while a SetListTask is running; onResume checks it to avoid starting a second one.
	 */
	private SetListTask setList;
	/**
	 * ROM and version are read from preferences in setList and shown in the update row.
	 */
	private String ROM;
	private String version;

	@Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
    	super.onViewCreated(view, savedInstanceState);
    	res = getResources();
        lv = getListView();
        // The rows are informational; this class overrides no list item click handler.
        lv.setClickable(false);
        setList = new SetListTask();
        setList.execute();
    	
        
        if (!Version.IS_PRO) {
            getActivity().runOnUiThread(new Runnable() {
    	    	public void run() {
    	    		addAdMobPub(view);  
    	        }
    	    });
        }


        Button buttonViewDownload = (Button)view.findViewById(R.id.buttonDownload);
        buttonViewDownload.setOnClickListener(this);

        
        if (!Version.IS_PRO) {
        	View buttonGoPro = view.findViewById(R.id.buttonGoPro);
        	buttonGoPro.setVisibility(View.VISIBLE);
        	buttonGoPro.setOnClickListener(this);
        }

        buttonCancelDownload = (Button)view.findViewById(R.id.buttonCancelDownload);
        buttonCancelDownload.setOnClickListener(this);
    }
	
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	View view;
        view = inflater.inflate(R.layout.fragment_home, container, false);
        return view;
    }
    
    private class SetListTask extends AsyncTask<String, Void, String> {
        protected String doInBackground(String... urls) {
        	// Fills a new list from a background thread; an adapter already attached keeps the old one.
        	setList();
            return null;
        }

        /**
         * Runs on the main thread after setList, so the adapter is built over the list that
         * setList assigned.
         */
        protected void onPostExecute(String result) {
        	adapter = new ElementAdapter(getActivity(), list);
    		setListAdapter(adapter);
    		// Clearing the field lets the next onResume start a refresh.
    		setList = null;
        }
    }
    
    /**
     * Builds the rows in display order: device, root status, root access, update target and
     * recovery. Then it adds either three build rows or one build-info row, depending on
     * Version.IS_PRO.
     */
    private void setList() {
    	PreferencesManager prefm = new PreferencesManager(getActivity());
    	
    	list = new ArrayList<ListItem>();
    	
    	String deviceName = Utils.prettifyString(Device.getBrand())+" "+Device.getModel();
    	// The stored device is added in brackets only when it is set and differs from the model.
    	// For example, model X1 with stored device Y2 gives a name ending in X1 [Y2].
    	if (prefm.getDevice() != null && !prefm.getDevice().equals(Device.getModel())) {
    		deviceName = deviceName+" ["+prefm.getDevice()+"]";
    	}
    	list.add(new ListItem(res.getString(R.string.device), 
    			deviceName , null, -1));

		try {
			if (RootTools.isRootAvailable()) {
			    list.add(new ListItem(res.getString(R.string.root_status),
						res.getString(R.string.rooted),null, -1));
			} else {
			    list.add(new ListItem(res.getString(R.string.root_status),
						res.getString(R.string.unrooted),null, R.drawable.ic_warning_black_24dp));
			}
		} catch (Exception e) {
			// A failed root check is shown the same as an unrooted device, with the warning icon.
			e.printStackTrace();
			list.add(new ListItem(res.getString(R.string.root_status),
					res.getString(R.string.unrooted),null, R.drawable.ic_warning_black_24dp));
		}				  	
		           	
		try {
		   // A failure here also falls back to the no-access row with the warning icon.
		   if (RootTools.isAccessGiven()) {
			   list.add(new ListItem(res.getString(R.string.root_access),
						res.getString(R.string.root_access_ok), null, -1));
		   } else {
			   list.add(new ListItem(res.getString(R.string.root_access),
						res.getString(R.string.root_access_no),null, R.drawable.ic_warning_black_24dp));
		   }
		} catch (Exception e) {
			list.add(new ListItem(res.getString(R.string.root_access),
					res.getString(R.string.root_access_no), null, R.drawable.ic_warning_black_24dp));
		}
	
		ROM = prefm.getROM();
		version = prefm.getVersion();
		
		// Both values pass through Utils.prettifyString and are joined by a space.
		list.add(new ListItem(res.getString(R.string.update_for),
				Utils.prettifyString(ROM) + " " + Utils.prettifyString(version),
				null, -1));  

		list.add(new ListItem(res.getString(R.string.recovery),
				prefm.getRecovery(),
				null, -1));

	  	if (Version.IS_PRO) {
	  		list.add(new ListItem(res.getString(R.string.rom),
	  				Utils.prettifyString(Device.getRomName(getActivity())), null, -1));
	  		// Combines the release string, the name for the SDK level and the level itself, in the
	  		// form Android <release> <name> (API <level>).
	  		list.add(new ListItem(res.getString(R.string.version_android),
	  				"Android "+Device.getVersionRelease()
	  				+" "+
	  				Device.getAndroidNameVersion(String.valueOf(Device.getAPISDK()))
	  		  		+" (API "+String.valueOf(Device.getAPISDK())+")", null, -1)); 
	  		list.add(new ListItem(res.getString(R.string.version_incremental),
	  				Device.getIncremental(), null, -1));
	  	} else {
	  		list.add(new ListItem(res.getString(R.string.build_info),
	  				res.getString(R.string.build_info_pro), null, -1));
	  	}
	}
 
    @Override
    public void onResume() {
		// Skipped while the task started in onViewCreated is still running.
		if (setList == null) {
	        setList = new SetListTask();
	        setList.execute();
		}

    	// The cancel button's visibility is recomputed on each resume from whether DownloadService
    	// is running.
    	if (Utils.isDownloadServiceRunning(getActivity().getApplicationContext()))
    		buttonCancelDownload.setVisibility(View.VISIBLE);
    	else
    		buttonCancelDownload.setVisibility(View.GONE);
		super.onResume();
    }
    
    private void addAdMobPub(View view) {
    	final View mView = view;
    	final Activity activity = getActivity();
    	
    	// No ad setup happens when the fragment is no longer attached to an activity.
    	if (activity != null) {
	        MobileAds.initialize(getActivity(), activity.getResources().getString(R.string.banner_ad_unit_id));
	        activity.runOnUiThread(new Runnable() {
		    	public void run() {
	    	    	// create the adView
		    	    AdView mAdView = (AdView) mView.findViewById(R.id.adView);
		    	    mAdView.setVisibility(View.VISIBLE);
		    	    // Requests are built with App.PUB_TEST_DEVICE registered as a test device.
		    	    AdRequest adRequest = new AdRequest.Builder().addTestDevice(App.PUB_TEST_DEVICE).build();
		    	    mAdView.loadAd(adRequest);
		        }
		    });
    	}
    	  
    }

    private void openGooglePlay() {
    	Changes changes = new Changes();
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
        alertDialog.setCancelable(true);
        alertDialog.setTitle("GO PRO");
        alertDialog.setMessage(Html.fromHtml(changes.proFeatures()));
        alertDialog.setPositiveButton(getResources().getString(android.R.string.ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            	String appPackageName = "com.quadetro.main"; 
            	// Tries the market: scheme first; if no activity handles it, the
            	// ActivityNotFoundException path opens the https store page instead.
            	try {
            		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
            	}
            	catch(ActivityNotFoundException e) {             
            		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName))); 
            		}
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
		switch(v.getId()) {
    	  case R.id.buttonGoPro:
    		  openGooglePlay();
    	    break;
    	  case R.id.buttonDownload:
  	    	Intent i = new Intent(getActivity(), Download.class);
  	    	startActivity(i);
    	    break;
    	  case R.id.buttonCancelDownload:
    		// Stops the service, then hides the button without waiting; onResume works out the
    		// state again later.
    		getActivity().stopService(new Intent(getActivity(), DownloadService.class));
    		buttonCancelDownload.setVisibility(View.GONE);
    	  break;
		}
	}
    
	@Override
	public void onSaveInstanceState(Bundle outState)
	{
	   super.onSaveInstanceState(outState);
	   // Marks the fragment as visible to the user right after its state is saved.
	   setUserVisibleHint(true);
	}
    
}
