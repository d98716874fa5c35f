/*
 * Hosts two swiping pages, web and updates, under matching tabs, and passes messages between them
 * and the action bar. Tabs and pager stay in step both ways: swipes move the tab through
 * TabLayoutOnPageChangeListener, and tab taps set the pager item. When RomManager's rom is a
 * Custom instance, official mode is turned off, which adds the repository menu and sends back-key
 * presses to the web page's history. Fragments talk back through onDataChange, which forwards a
 * link to the updates page, and onStateChange, which shows or hides the action-bar spinner.
 */
package com.quadetro.ui.activities;

import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.ProgressBar;

import com.quadetro.interfaces.DataFragmentListener;
import com.quadetro.interfaces.FragmentStateListener;
import com.quadetro.main.R;
import com.quadetro.roms.RomManager;
import com.quadetro.roms.types.Custom;
import com.quadetro.swipe.ViewPagerAdapterRepository;
import com.quadetro.ui.fragments.FragmentUpdates;
import com.quadetro.ui.fragments.FragmentWeb;
import com.quadetro.util.PreferencesManager;

public class Download extends AppCompatActivity implements DataFragmentListener, FragmentStateListener{
	private ViewPagerAdapterRepository adapter;
	private ViewPager mPager;
	private PreferencesManager prefm;
	private ActionBar mActionBar;
	/**
	 * Set in onCreate and read by onCreateOptionsMenu and onKeyDown.
	 */
	private boolean IS_OFFICIAL_MODE = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, so this call comes first.
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		setContentView(R.layout.activity_download);

		mActionBar = getSupportActionBar();
        mActionBar.setHomeButtonEnabled(true);
        mActionBar.setTitle(getResources().getString(R.string.repository));
        mActionBar.setDisplayHomeAsUpEnabled(true);

        /**
         * Indeterminate progress bar shown in the action bar while loading
         */
        ProgressBar progressBar = new ProgressBar(this);
        // Starts hidden; setProgressBarInActionBar toggles it through the action bar's custom
        // view.
        progressBar.setVisibility(View.GONE);
        progressBar.setIndeterminate(true);
        if (progressBar.getIndeterminateDrawable() != null)
            progressBar.getIndeterminateDrawable().setColorFilter(
                    ContextCompat.getColor(this, android.R.color.white),
                    PorterDuff.Mode.SRC_IN);
        mActionBar.setDisplayShowCustomEnabled(true);
        mActionBar.setCustomView(progressBar);
		 
		Resources res = getResources();

		TabLayout tabLayout = (TabLayout) findViewById(R.id.tab_layout);
		// Tab order must match the pager: position 0 is the web page and position 1 the updates
		// page, as the fragment casts below assume.
		tabLayout.addTab(tabLayout.newTab().setText(res.getString(R.string.web)));
		tabLayout.addTab(tabLayout.newTab().setText(res.getString(R.string.updates)));
		tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);

		mPager = (ViewPager) findViewById(R.id.pager);
		adapter = new ViewPagerAdapterRepository(getSupportFragmentManager());
		mPager.setAdapter(adapter);

		mPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));

		//Using a custom onTabSelectListener for a custom ViewPagerAdapter
		tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
			@Override
			public void onTabSelected(TabLayout.Tab tab) {
				mPager.setCurrentItem(tab.getPosition());
			}

			@Override
			public void onTabUnselected(TabLayout.Tab tab) {

			}

			@Override
			public void onTabReselected(TabLayout.Tab tab) {

			}
		});

		RomManager rm = new RomManager(this);
		if(rm.getRom() instanceof Custom){
			IS_OFFICIAL_MODE = false;
		}

		// Opens on the updates page, index 1, rather than the web page.
		mPager.setCurrentItem(1);
		prefm = new PreferencesManager(this);
	}
	
	public void setProgressBarInActionBar(boolean active) {
		// Relies on the custom view being the progress bar set in onCreate.
		getSupportActionBar().getCustomView().setVisibility((active) ? View.VISIBLE : View.GONE);
    }
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		if(!IS_OFFICIAL_MODE){
			getMenuInflater().inflate(R.menu.action_bar_repository, menu);
		}
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		FragmentWeb fragment;
		switch(item.getItemId()){
		case android.R.id.home:
			finish();
			break;
		case R.id.action_suggestion:
			// Shows the web page first, so the suggestions appear where the user can see them.
			if(mPager.getCurrentItem() != 0){
				mPager.setCurrentItem(0);
			}
			
			// Finds the web page by the "android:switcher:<pagerId>:<itemId>" tag, so this lookup
			// works only while the adapter tags its pages in that form.
			fragment = (FragmentWeb) getSupportFragmentManager().findFragmentByTag("android:switcher:" + mPager.getId() + ":" + adapter.getItemId(0));
			fragment.setSuggestions();
			break;
		}
		
		return true;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean b;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if(!IS_OFFICIAL_MODE){
				// Finds the web page by its pager tag, as onOptionsItemSelected does. In custom mode,
				// back only steps through the web history and never leaves the activity; only the
				// home button does.
				FragmentWeb frRepo = (FragmentWeb) getSupportFragmentManager().findFragmentByTag("android:switcher:" + mPager.getId() + ":" + adapter.getItemId(0));
				frRepo.onBackHistory();
			    b = true;
			}else{
				b = super.onKeyDown(keyCode, event);
			}
		} else {
			b = super.onKeyDown(keyCode, event);
		}
		return b;
	}

	@Override
	public void onDataChange(String link) {
		// Finds the updates page by the same tag scheme, using item 1, and hands it the link.
		FragmentUpdates frUpdates = (FragmentUpdates) getSupportFragmentManager().findFragmentByTag("android:switcher:" + mPager.getId() + ":" + adapter.getItemId(1));
		frUpdates.onDataChange(link);
	}
	
	@Override
	public void onStateChange(String state){
		// Only the exact string "loading" shows the spinner; any other state, such as "done",
		// hides it.
		if(state.equals("loading"))
			setProgressBarInActionBar(Boolean.TRUE);
		else
			setProgressBarInActionBar(Boolean.FALSE);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
