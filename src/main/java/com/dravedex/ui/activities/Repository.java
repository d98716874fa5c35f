/*
 * Hosts a two-tab, swipeable screen whose first page browses a web repository and whose second
 * lists available ZIP files. A page listener and a tab listener keep the tabs and the pager in
 * sync in both directions. Fragments report back through the two listener interfaces: a link from
 * one page is forwarded to the ZIP page, and a loading state toggles the title-bar spinner. The
 * stored ROM choice sets the mode: manual ports enable the suggestion menu and in-page back
 * history, while any other ROM opens straight on the ZIP tab.
 */
package com.dravedex.ui.activities;

import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.view.Window;
import com.dravedex.interfaces.DataFragmentListener;
import com.dravedex.interfaces.FragmentStateListener;
import com.dravedex.swipe.ViewPagerAdapterRepository;
import com.dravedex.ui.fragments.FragmentRepository;
import com.dravedex.ui.fragments.FragmentZIP;
import com.dravedex.util.PreferencesManager;
import com.quadetro.main.R;

public class Repository extends SherlockFragmentActivity implements DataFragmentListener, FragmentStateListener {

	ActionBar mActionBar;
	ActionBar.Tab tab;
	/**
	 * Cleared only when the stored ROM equals the manual-ports value; it gates both the options
	 * menu and the back-key handling.
	 */
	boolean IS_OFFICIAL_MODE = true;
	PreferencesManager prefm;
	
	// Swipe
	ViewPager mPager;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, so this call has to stay ahead
		// of it.
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);

		setContentView(R.layout.activity_unofficial);

		mActionBar = getSupportActionBar();
		
		mActionBar.setDisplayShowTitleEnabled(true);
		mActionBar.setHomeButtonEnabled(true);
		mActionBar.setTitle(getResources().getString(R.string.repository));
		mActionBar.setDisplayHomeAsUpEnabled(true);
		mActionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);

		// Swipe
		mPager = (ViewPager) findViewById(R.id.pager);
		FragmentManager fm = getSupportFragmentManager();

		ViewPager.SimpleOnPageChangeListener ViewPagerListener = new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				super.onPageSelected(position);
				// Swiping selects the matching tab, and the tab listener's setCurrentItem does the
				// reverse, so both always show the same index.
				mActionBar.setSelectedNavigationItem(position);
			}
		};
		mPager.setOnPageChangeListener(ViewPagerListener);

		ViewPagerAdapterRepository viewpageradapter = new ViewPagerAdapterRepository(fm);
		mPager.setAdapter(viewpageradapter);

		// Navigation
		ActionBar.TabListener tabListener = new ActionBar.TabListener() {
			public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
				mPager.setCurrentItem(tab.getPosition());
			}

			@Override
			public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {}

			@Override
			public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {}
		};
		
		Resources res = getResources();
		
		prefm = new PreferencesManager(Repository.this);		
		
		// Web
		tab = mActionBar.newTab()
			.setText(res.getString(R.string.web))
			.setTabListener(tabListener);
		mActionBar.addTab(tab);
		
		// ZIP
		tab = mActionBar.newTab()
			.setText(res.getString(R.string.available_zip))
			.setTabListener(tabListener);
		mActionBar.addTab(tab);
		
		// Index 1 is the second tab added, the ZIP list, so official mode opens there.
		if( prefm.getROM().equals(prefm.ROM_MANUAL_PORTS) ) {
			IS_OFFICIAL_MODE = false;
		} else {
			mPager.setCurrentItem(1);
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		if( !IS_OFFICIAL_MODE ) {
			getSupportMenuInflater().inflate(R.menu.action_bar_repository, menu);
		}
		
		return true;
	}

	// ACTION BAR
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {

		case android.R.id.home:
			finish();
			break;

		case R.id.action_suggestion:
			if( mPager.getCurrentItem() != 0 ) {
				mPager.setCurrentItem(0);
			}
			
			// Assumes index 0 of the fragment list is the repository page; the pager is moved to
			// page 0 first so the suggestions appear on screen.
			FragmentRepository fragment = (FragmentRepository) getSupportFragmentManager().getFragments().get(0);
			fragment.setSuggestions();
			break;
		}
		return true;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// In manual mode back is always consumed and handed to the repository page's history, so
		// this key never closes the activity; only the home button does.
		if( keyCode == KeyEvent.KEYCODE_BACK && !IS_OFFICIAL_MODE ) {
			FragmentRepository frRepo = (FragmentRepository) getSupportFragmentManager().getFragments().get(0);
			frRepo.onBackHistory();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onDataChange(String link) {
		System.out.println("Listener");
		// Relies on the fragment list holding the ZIP page at index 1.
		FragmentZIP frZip = (FragmentZIP) getSupportFragmentManager().getFragments().get(1);
		frZip.onDataChange(link);
	}

	@Override
	public void onStateChange(String state) {
		// Any state other than "loading", including unrecognised strings, hides the spinner.
		if( state.equals("loading") ) {
			setProgressBarIndeterminateVisibility(Boolean.TRUE);
		} else {
			setProgressBarIndeterminateVisibility(Boolean.FALSE);
		}
	}
}
