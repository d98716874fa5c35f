/*
 * Lets the user pick a device from a list downloaded as JSON, saves the choice in preferences and
 * then closes. onCreate sets up the filter box and the repository button, then startThread runs a
 * WebThread whose result reaches onJSONFinished and then populateList on the UI thread.
 * populateList builds sorted ListItems into list and takes filteredList from the current filter
 * text. Typing in the filter box rebuilds filteredList the same way. Item clicks index
 * filteredList, so it must match the adapter on screen.
 */
package com.dravedex.ui.activities;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockListActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.dravedex.device.Device;
import com.dravedex.downloads.Download;
import com.dravedex.interfaces.JSONListener;
import com.dravedex.lists.ElementAdapter;
import com.dravedex.lists.ListItem;
import com.dravedex.threads.WebThread;
import com.dravedex.util.PreferencesManager;
import com.quadetro.main.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DeviceCenter extends SherlockListActivity implements View.OnClickListener, JSONListener {

	String brand = null;
	PreferencesManager prefm;
	EditText filterText;
	ListView lv;
	ElementAdapter adapter;
	/**
	 * list holds every device from the last download; filteredList holds the subset matching the
	 * filter text, which is what the visible adapter shows.
	 */
	ArrayList<ListItem> list, filteredList;
	ActionBar mActionBar;

	/**
	 * Recomputes filteredList on every text change, so positions passed to onListItemClick keep
	 * pointing at the rows shown.
	 */
	private TextWatcher searchTextWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			lv.setFilterText(s.toString());
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			if (filteredList != null || !filteredList.isEmpty()) {
				filteredList.clear();
			}

			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					// The full list is set first so getFilteredData searches every device; a
					// second adapter holding only the matches then replaces it.
					adapter = new ElementAdapter(DeviceCenter.this, list);
					setListAdapter(adapter);
					filteredList = adapter.getFilteredData(filterText.getText().toString());
					adapter = new ElementAdapter(DeviceCenter.this, filteredList);
					setListAdapter(adapter);

				}
			});
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.device_center);

		mActionBar = getSupportActionBar();
		mActionBar.setDisplayShowTitleEnabled(true);
		mActionBar.setHomeButtonEnabled(true);
		mActionBar.setDisplayHomeAsUpEnabled(true);

		list = new ArrayList<ListItem>();
		filteredList = new ArrayList<ListItem>();

		lv = getListView();

		// Setup the filter
		filterText = (EditText) findViewById(R.id.input_phone);
		// Puts the cursor at the end of any existing text.
		filterText.setSelection(filterText.getSelectionEnd());
		filterText.addTextChangedListener(searchTextWatcher);

		prefm = new PreferencesManager(this);
		// Assign the text views
		Resources res = getResources();
		TextView textDevice = (TextView) findViewById(R.id.textDevice);
		textDevice.setText(new StringBuilder(String.valueOf(res.getString(R.string.device))).append(" : ").append(Device.getModel()).toString());
		// Assign and set on click listener for the RomRepository button.
		View buttonRomRepository = findViewById(R.id.buttonRepository);
		buttonRomRepository.setOnClickListener(this);

		// The download starts at once; list stays empty until onJSONFinished delivers the result.
		startThread();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getSupportMenuInflater().inflate(R.menu.action_bar_device_center, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.action_refresh:
			// Clearing first stops populateList from appending a second copy of every device.
			list.clear();
			startThread();
			break;
		case android.R.id.home:
			finish();
			break;
		default:
			break;
		}
		return true;
	}

	@Override
	protected void onListItemClick(ListView lv, View v, int position, long id) {
		// Position refers to filteredList because the shown adapter holds it; the second element
		// is the codename and the third the pid.
		ListItem element = filteredList.get(position);
		String device = element.getSecondElement();
		prefm.setDevice(device);
		String romName = prefm.getROM();
		if (romName != null) {
			// The pid is stored only when a ROM is set and its version ends in "com", the same
			// test under which populateList reads pids.
			if (prefm.getVersion().endsWith("com")) {
				prefm.setPID(element.getThirdElement());
			}
		}
		finish();
	}

	private void startThread() {
		Download dwDevices = new Download(this);
		System.out.println("OMG : " + dwDevices.getDevices());
		WebThread thread = new WebThread(this, dwDevices.getDevices(), WebThread.DOWNLOAD_JSON);
		// The result only comes back through this listener, so it must be registered before
		// execute.
		thread.setOnJSONFinished(this);
		thread.execute();
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.buttonRepository:
			Toast.makeText(this, getResources().getString(R.string.go_manual), Toast.LENGTH_LONG).show();
			Intent i = new Intent(this, Setup.class);
			startActivity(i);
			break;
		default:
			break;
		}
	}

	@Override
	public void onJSONFinished(final JSONObject result) {
		// The callback may arrive off the UI thread, so list and adapters are changed only on the
		// UI thread.
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				populateList(result);
			}
		});

	}

	public class mySort implements Comparator<ListItem> {

		@Override
		public int compare(ListItem o1, ListItem o2) {
			// Orders items by first element, the full name, using String.compareTo, so uppercase
			// letters sort before lowercase.
			return o1.getFirstElement().compareTo(o2.getFirstElement());
		}
	}

	protected void populateList(JSONObject result) {
		try {
			// The arrays are read in parallel: index i of codenames, fullnames and pids describes
			// the same device.
			JSONArray codenames = result.getJSONArray("codenames");
			JSONArray fullnames = result.getJSONArray("fullnames");
			// Starts empty and is replaced only when pids will be read in the loop.
			JSONArray pids = new JSONArray();
			String romName = prefm.getROM();
			if (romName != null) {
				if (prefm.getVersion().endsWith("com")) {
					pids = result.getJSONArray("pids");
				}
			}
			String codename, fullname, pid;
			for (int i = 0; i < codenames.length(); i++) {
				codename = codenames.get(i).toString();
				fullname = fullnames.get(i).toString();
				// With no stored ROM no rows are added, so the list stays empty.
				if (romName != null) {
					ListItem e;
					if (prefm.getVersion().endsWith("com")) {
						pid = pids.get(i).toString();
						e = new ListItem(fullname, codename, pid, R.drawable.ic_launcher);
					} else {
						e = new ListItem(fullname, codename, null, R.drawable.ic_launcher);
					}
					list.add(e);
				}
				if (!list.isEmpty() && list != null) {
					// Sorting after each addition leaves the list in name order by the end of the
					// loop.
					Collections.sort(list, new mySort());
				}
			}
		} catch (JSONException e) {
			// A missing key or bad entry ends the loop with the items added so far; the adapter is
			// still set below.
			e.printStackTrace();
		}
		adapter = new ElementAdapter(this, list);
		this.setListAdapter(adapter);

		if (!filterText.getText().toString().equals(null)) {
			// Reapplies the current filter text, so a refresh keeps the user's search.
			filteredList = adapter.getFilteredData(filterText.getText().toString());
			adapter = new ElementAdapter(this, filteredList);
		} else {
			adapter = new ElementAdapter(this, list);
		}
		this.setListAdapter(adapter);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		finish();
	}
}
