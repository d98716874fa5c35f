/*
 * Fetches a JSON list from gapps_url with a WebThread, shows the zip names, and after confirmation
 * starts Main with the chosen name and URL as download extras, then finishes. The list field is
 * shared: onJSONFinished fills it and onListItemClick reads it by adapter position.
 */
package com.dravedex.ui.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockListActivity;
import com.actionbarsherlock.view.MenuItem;
import com.dravedex.interfaces.JSONListener;
import com.dravedex.lists.ElementAdapter;
import com.dravedex.lists.ListItem;
import com.dravedex.threads.WebThread;
import com.dravedex.util.Constants;
import com.quadetro.main.Main;
import com.quadetro.main.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists the zips of the GApps download page; a picked one is downloaded by Main, as FragmentZIP
 * does for ROMs.
 */
public class GetGAPPS extends SherlockListActivity implements JSONListener {

	/**
	 * Adapter positions index into this list, so it must match what the adapter shows.
	 */
	ArrayList<ListItem> list = new ArrayList<ListItem>();
	ActionBar mActionBar;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mActionBar = getSupportActionBar();
		mActionBar.setDisplayShowTitleEnabled(true);
		mActionBar.setHomeButtonEnabled(true);
		mActionBar.setDisplayHomeAsUpEnabled(true);
		mActionBar.setTitle(getResources().getString(R.string.download_gapps));

		WebThread thread = new WebThread(this, getResources().getString(R.string.gapps_url), WebThread.DOWNLOAD_ZIP);
		// The listener is set before execute() so the result can reach onJSONFinished.
		thread.setOnJSONFinished(this);
		thread.execute();
	}

	@Override
	public void onJSONFinished(JSONObject result) {
		// Cleared first so a second result replaces the items instead of adding to them.
		list.clear();
		try {
			JSONArray roms = result.getJSONArray("roms");
			JSONArray urls = result.getJSONArray("urls");
			// roms and urls are paired by index; if urls is shorter, get() throws JSONException,
			// the catch stops the loop and the items added so far are kept.
			for (int i = 0; i < roms.length(); i++) {
				list.add(new ListItem(roms.get(i).toString(), urls.get(i).toString(), null, -1));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Outside the try, so the list is shown even after a parse error, possibly partial or
		// empty.
		setListAdapter(new ElementAdapter(this, list));
	}

	@Override
	protected void onListItemClick(ListView lv, View v, int position, long id) {
		// Final so the dialog's OK listener can use them.
		final String name = list.get(position).getFirstElement();
		final String url = list.get(position).getSecondElement();

		AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
		alertDialog.setCancelable(true);
		alertDialog.setTitle(getResources().getString(R.string.download));
		alertDialog.setMessage(url + "?");
		alertDialog.setPositiveButton(getResources().getString(android.R.string.ok), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				Intent i = new Intent(GetGAPPS.this, Main.class);
				i.putExtra(Constants.ROM_NAME_DOWNLOAD, name);
				i.putExtra(Constants.ROM_URL_DOWNLOAD, url);
				startActivity(i);
				dialog.cancel();
				// Finishing after starting Main removes this list from the back stack.
				finish();
			}
		});
		alertDialog.setNegativeButton(getResources().getString(android.R.string.no), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// No only closes the dialog; nothing is started.
				dialog.cancel();
			}
		});
		alertDialog.show();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
		}
		return true;
	}
}
