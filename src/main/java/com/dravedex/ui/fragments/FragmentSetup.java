/*
 * Shows the setup screen for one ROM chosen elsewhere, then saves that choice. setName must be
 * called before the view is built, because onViewCreated and getVersions read the stored name and
 * position. onViewCreated fills the title, the version spinner (from getVersions), the image and
 * the download text, and hides parts of the screen depending on position. When the select button
 * is tapped, onClick writes the ROM constant and the version value for the spinner index into
 * PreferencesManager, then starts Main.
 */
package com.dravedex.ui.fragments;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.dravedex.roms.ROM;
import com.dravedex.util.PreferencesManager;
import com.quadetro.main.Main;
import com.quadetro.main.R;

import java.util.ArrayList;

public class FragmentSetup extends SherlockFragment implements View.OnClickListener, AdapterView.OnItemSelectedListener {

	/**
	 * Position index given through setName: 0 hides the spinner, the ROM layout and the image, and
	 * 4 switches the screen and the saved choice to the manual repository.
	 */
	private int position;
	/**
	 * The view text and getVersions compare this name in lower case, while onClick compares it
	 * exactly. The empty default matches no branch, so the spinner gets an empty list.
	 */
	private String ROM = "";
	private Spinner spinnerVersion;


	PreferencesManager prefm;

	/**
	 * Only stores the values; the screen reads them when its view is created, so a later call does
	 * not refresh a view already shown.
	 */
	public void setName(String ROM, int position){
		this.ROM = ROM;
		this.position = position;
	}

	@Override
	public SherlockFragmentActivity getSherlockActivity() {
		return super.getSherlockActivity();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		prefm = new PreferencesManager(getActivity());

		TextView titleSetup = (TextView)view.findViewById(R.id.titleSetup);
		titleSetup.setText(ROM);

		spinnerVersion = (Spinner)view.findViewById(R.id.spinnerVersion);

		// onClick uses the spinner's selected index to index a resource value array, so this list
		// and that array are matched by position.
		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this.getActivity(), android.R.layout.simple_spinner_item, getVersions());
		dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinnerVersion.setAdapter(dataAdapter);

		ImageView img = (ImageView)view.findViewById(R.id.imageView1);
		TextView textContent = (TextView)view.findViewById(R.id.textContent);
		final Button buttonSelect = (Button)view.findViewById(R.id.buttonSelect);
		buttonSelect.setOnClickListener(this);
		Resources res = getResources();

		// Positions 0 and 4 offer no version choice.
		if(position == 0 || position == 4){
			spinnerVersion.setVisibility(View.GONE);
		}

		if(position == 0){
			LinearLayout layoutROM = (LinearLayout)view.findViewById(R.id.layoutROM);
			layoutROM.setVisibility(View.GONE);
			img.setVisibility(View.GONE);
		} else {
			// Picks the icon and the download text by the lower-cased name; a name matching no
			// branch leaves both as the layout defines them.
			if(ROM.toLowerCase().equals("cyanogenmod")){
				img.setBackgroundResource(R.drawable.ic_cyanogenmod);
				textContent.setText(Html.fromHtml("<b>" + res.getString(R.string.download_source)+"</b><br />"+"http://download.cyanogenmod.com"));
			} else if(ROM.toLowerCase().equals("miui")){
				img.setBackgroundResource(R.drawable.ic_miui);
				textContent.setText(Html.fromHtml("<b>" + res.getString(R.string.download_source)+"</b><br />"+"http://en.miui.com [Chinese, English]<br />http://miuiandroid.com [International Unofficial]"));
			} else if(ROM.toLowerCase().equals("aokp")){
				img.setBackgroundResource(R.drawable.ic_aokp);
				textContent.setText(Html.fromHtml("<b>" + res.getString(R.string.download_source)+"</b><br />"+"http://goo.im/devs/aokp"));
			}
		}

		// Runs after the branches above, so for position 4 its title and text replace whatever
		// they set.
		if(position == 4){
			titleSetup.setText(getActivity().getString(R.string.manual_repository));
			textContent.setText(res.getString(R.string.set_unofficial));
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = (View)inflater.inflate(R.layout.fragment_setup, container, false);
		return view;
	}

	@Override
	public void onResume(){
		super.onResume();
	}

	@Override
	public void onSaveInstanceState(Bundle outState){
		super.onSaveInstanceState(outState);
		// Sets the user-visible hint to true each time state is saved.
		setUserVisibleHint(true);
	}

	/**
	 * Picks the version list from the ROM helper by lower-cased name and copies it into a new
	 * list. Any unmatched name, or a null list from the helper, gives an empty list.
	 */
	private ArrayList<String> getVersions(){
		final ROM rom = new ROM(getActivity());
		ArrayList<String> list = new ArrayList<String>();
		ArrayList<String> decodedVersions = new ArrayList<String>();

		if(ROM.toLowerCase().equals("cyanogenmod")){
			list = rom.CyanogenModVersions();
		} else if (ROM.toLowerCase().equals("miui")){
			list = rom.MIUIVersions();
		} else if (ROM.toLowerCase().equals("aokp")){
			list = rom.AOKPVersions();
		} else if (ROM.toLowerCase().equals("manual ports")){
			list = rom.MIUIVersions();
		}
		if(list != null){
			for(String v : list){
				decodedVersions.add(v);
			}

			return decodedVersions;
		} else {
			return decodedVersions;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
		case R.id.buttonSelect:
			// Clears the stored device before the new ROM and version are written.
			prefm.setDevice(null);

			final int versionPosition = spinnerVersion.getSelectedItemPosition();

			// Each check is exact and case-sensitive, so "cyanogenmod" would set nothing here.
			if(ROM.equals("CyanogenMod")){
				prefm.setROM(prefm.ROM_CYANOGENMOD);
				final String versionCM = getActivity().getResources().getStringArray(R.array.arrayCMValues)[versionPosition];
				prefm.setVersion(versionCM);
			}

			if(ROM.equals("MIUI")){
				prefm.setROM(prefm.ROM_MIUI);
				final String versionMIUI = getActivity().getResources().getStringArray(R.array.arrayMIUIValues)[versionPosition];
				prefm.setVersion(versionMIUI);
			}

			if(ROM.equals("AOKP")){
				prefm.setROM(prefm.ROM_AOKP);
				final String versionAOKP = getActivity().getResources().getStringArray(R.array.arrayAOKPValues)[versionPosition];
				prefm.setVersion(versionAOKP);
			}

			// Checked after the name checks, so for position 4 it replaces any ROM and version set
			// above.
			if(position == 4){
				System.out.println("Manual repo.");
				prefm.setROM(prefm.ROM_MANUAL_PORTS);
				prefm.setVersion("manual");
			}

			// Main starts only after all preference writes above are done.
			Intent i = new Intent(getActivity(), Main.class);
			startActivity(i);

			break;
		}
	}

	@Override
	public void onItemSelected(AdapterView<?> adapter, View view, int pos, long id) {
		// Logs the item at the selected position.
		System.out.println("ITEM : "+adapter.getItemAtPosition(pos).toString());
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}
}
