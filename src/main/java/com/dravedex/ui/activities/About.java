/*
 * Shows the about screen: it inflates R.layout.about, hands the action bar and the filling of the
 * views to UIAbout, and finishes when home is pressed.
 */
package com.dravedex.ui.activities;

import android.os.Bundle;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.MenuItem;
import com.dravedex.ui.UIAbout;
import com.quadetro.main.R;

/**
 * Version, thanks and changelog, filled by UIAbout.
 */
public class About extends SherlockActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about);

		UIAbout ui = new UIAbout(this);
		ui.registerActionBar(getSupportActionBar(), getResources().getString(R.string.about), true);
		ui.create();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
		}
		// Returns true for every item, so all menu clicks count as handled, not only home.
		return true;
	}
}
