/*
 * Shows one setup page chosen by an integer position and saves the user's ROM and version choice
 * to preferences. The title, ROM key and position arrive through fragment arguments and are read
 * back in onCreate. They drive onViewCreated: position 0 is an introduction listing supported ROMs
 * and the detected one, 1 to 4 show a download source, and 5 is a manual repository page.
 * getVersions fills the spinner from the string array that matches the ROM key. onClick stores the
 * matching value from a parallel Values array, then starts Main.
 */
package com.quadetro.ui.fragments;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.dravedex.device.Device;
import com.quadetro.main.Main;
import com.quadetro.main.R;
import com.quadetro.util.PreferencesManager;
import com.dravedex.util.Utils;

import java.util.ArrayList;
import java.util.Arrays;

public class FragmentSetup extends Fragment implements View.OnClickListener, AdapterView.OnItemSelectedListener {

	private Spinner spinnerVersion;
	/**
	 * Compared with the rom_* strings in getVersions and onClick; no match leaves the spinner
	 * empty.
	 */
	private String ROM = "";
	private String title;
	private PreferencesManager prefm;
	/**
	 * Page index used by onViewCreated and onClick; the values 0 through 5 have specific handling.
	 */
	private int position;
	
	/** Used when the system recreates the fragment; the fields come back from its arguments. */
	public FragmentSetup() {
	}

	/**
	 * Fields come from this constructor through the arguments, so they are restored if the system
	 * recreates the fragment.
	 */
	public FragmentSetup(String title, String rom, int position) {
		Bundle args = new Bundle();
		// The title is prettified once here, before it is stored.
		args.putString("title", Utils.prettifyString(title));
		args.putString("rom", rom);
		args.putInt("position", position);
		setArguments(args);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Arguments are read here so the fields are set before onViewCreated uses them.
		this.title = getArguments().getString("title");
		this.ROM = getArguments().getString("rom");
		this.position = getArguments().getInt("position");
	}
	
	@Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Created here for onClick, which relies on onViewCreated having run.
		prefm = new PreferencesManager(getActivity());
		
        TextView titleSetup = (TextView) view.findViewById(R.id.titleSetup);
        titleSetup.setText(title);
        
        spinnerVersion = (Spinner) view.findViewById(R.id.spinnerVersion);
        
        // The spinner is filled from getVersions, which returns an empty list for ROM keys it does
        // not recognise.
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getActivity(),android.R.layout.simple_spinner_item,getVersions());
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerVersion.setAdapter(dataAdapter);

     	TextView textContent = (TextView) view.findViewById(R.id.textContent);
     	Button buttonSelect = (Button) view.findViewById(R.id.buttonSelect);
     	buttonSelect.setOnClickListener(this);
     	
     	Resources res = getResources();
     	
     	// Pages 0 and 5 have no version to pick, so the spinner is hidden.
     	if (position == 0 || position == 5) {
     		spinnerVersion.setVisibility(View.GONE);
     	}
     	
     	if (position == 0) {
        	LinearLayout layoutROM = (LinearLayout) view.findViewById(R.id.layoutROM);
        	layoutROM.setVisibility(View.GONE);
     		// Wraps the layout's existing text in a paragraph and adds one dash line per entry.
     		// For entries A and B the text ends with - A<br />- B<br />.
     		String text = "<p>"+textContent.getText().toString()+"</p>";
     		String[] roms = getResources().getStringArray(R.array.arrayRomsText);
     		for(int i=0; i<roms.length; i++)
     			text = text + "- "+ roms[i] + "<br />";
     		
     		String actualRom = Device.getRomName(getActivity());
     		if (actualRom != null) {
     			// The detected-ROM line is added only when the name is one of arrayRomsConf; the
     			// release type follows in parentheses when it is known.
     			if (Arrays.asList(res.getStringArray(R.array.arrayRomsConf)).contains(actualRom)) {
     				text = text + "<br /><br />";
     				text = text + "<b>"+res.getString(R.string.rom_detected)+" "+Utils.prettifyString(actualRom)+"</b>";
     			    String actualReleaseType = Device.getRomReleaseType(getActivity());
     				if (actualReleaseType != null) {
     					text = text + " ("+Utils.prettifyString(actualReleaseType)+")";
     				}
     				text = text + ".";
    
    			    // Debug output goes to standard output.
    			    System.out.println("! [ROM_RELEASE_TYPE="+actualReleaseType+"]");
     			}
     		}

		    System.out.println("! [ROM="+actualRom+"]");

	    	
	    	textContent.setText(Html.fromHtml(text));
     	} else if (position == 1) {
     		textContent.setText(Html.fromHtml("<b>"+res.getString(R.string.download_source)+"</b><br />http://download.cyanogenmod.com"));
     	} else if (position == 2) {
     		textContent.setText(Html.fromHtml("<b>"+res.getString(R.string.download_source)+"</b><br />http://en.miui.com"));
     	} else if (position == 3) {
     		textContent.setText(Html.fromHtml("<b>"+res.getString(R.string.download_source)+"</b><br />http://aospa.co"));
     	} else if (position == 4) {
     		textContent.setText(Html.fromHtml("<b>"+res.getString(R.string.download_source)+"</b><br />https://slimroms.org"));
     	} else if (position == 5) {
     		// Page 5 replaces the title passed in the arguments with the manual repository label.
     		titleSetup.setText(getActivity().getString(R.string.manual_repository));
     		textContent.setText(res.getString(R.string.set_unofficial));
     	}
 	   	
    }
	
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	View view;
        view = inflater.inflate(R.layout.fragment_setup, container, false);
        return view;
    }
    
    @Override
    public void onResume() {
		super.onResume();
    }
     
	@Override
	public void onSaveInstanceState(Bundle outState)
	{
	   super.onSaveInstanceState(outState);
	   setUserVisibleHint(true);
	}
    
    /**
     * Copies the array into a new mutable ArrayList in the same order.
     */
    private ArrayList<String> arrayToList(String[] array) {
    	ArrayList<String> resArray = new  ArrayList<String>();
    	
    	for (String s : array) {
    		resArray.add(s);
    	}
    	return resArray;
    }
    
    /**
     * Returns an empty list when ROM matches none of the four rom_* strings.
     */
    private ArrayList<String> getVersions() {
    	ArrayList<String> versions = new ArrayList<String>();
    	
		if (ROM.equals(getString(R.string.rom_cyanogenmod))) {
			versions = arrayToList(getResources().getStringArray(R.array.arrayCM));
		} else if (ROM.equals(getString(R.string.rom_miui))) {
			versions = arrayToList(getResources().getStringArray(R.array.arrayMIUI));
		} else if (ROM.equals(getString(R.string.rom_paranoid_android))) {
			versions = arrayToList(getResources().getStringArray(R.array.arrayParanoidAndroid));
		} else if (ROM.equals(getString(R.string.rom_slim))) {
			versions = arrayToList(getResources().getStringArray(R.array.arraySlim));
		}
    	
    	return versions;
    }

	@Override
	public void onClick(View v) {
		switch(v.getId()) {
    	  case R.id.buttonSelect:
    		  // Clears the stored device and the fallback releases URL on every save, whichever
    		  // branch below runs.
    		  prefm.setDevice(null);
    		  prefm.setFallbackDeviceReleasesUrl(null);
    		  // The spinner index picks from the Values array at the same index as the displayed
    		  // name, so each Values array must follow the order of its display array.
    		  int versionPosition = spinnerVersion.getSelectedItemPosition();
    		  if (ROM.equals(getResources().getString(R.string.rom_cyanogenmod))) {
    			  prefm.setROM(getResources().getString(R.string.rom_cyanogenmod));
    			  String versionCM = getActivity().getResources().getStringArray(R.array.arrayCMValues)[versionPosition];
    			  prefm.setVersion(versionCM);
    		  } else if (ROM.equals(getResources().getString(R.string.rom_miui))) {
    			  prefm.setROM(getResources().getString(R.string.rom_miui));
    			  String versionMIUI = getActivity().getResources().getStringArray(R.array.arrayMIUIValues)[versionPosition];
    			  prefm.setVersion(versionMIUI);
    		  } else if (ROM.equals(getResources().getString(R.string.rom_paranoid_android))) {
    			  prefm.setROM(getResources().getString(R.string.rom_paranoid_android));
    			  String versionParanoid = getActivity().getResources().getStringArray(R.array.arrayParanoidAndroidValues)[versionPosition];
    			  prefm.setVersion(versionParanoid);
    		  } else if (ROM.equals(getResources().getString(R.string.rom_slim))) {
    			  prefm.setROM(getResources().getString(R.string.rom_slim));
    			  String versionSlim = getActivity().getResources().getStringArray(R.array.arraySlimValues)[versionPosition];
    			  prefm.setVersion(versionSlim);
    		  } else if (position == 5) {
    			  prefm.setROM(getResources().getString(R.string.manual_port));
    			  prefm.setVersion("");
    		  }
	    	  // Main starts after every save, including when no branch above matched and only the
	    	  // two clears ran.
	    	  Intent i = new Intent(getActivity(), Main.class);
	    	  startActivity(i);
    	    break;
		}
	}

	@Override
	public void onItemSelected(AdapterView<?> adapter, View arg1, int pos,
			long arg3) {
        // Prints the selected item's text to standard output.
        System.out.println("ITEM : "+adapter.getItemAtPosition(pos).toString());
		
	}

	@Override
	public void onNothingSelected(AdapterView<?> arg0) {
	}

}
