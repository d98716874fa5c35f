package com.dravedex.ui.activities;

import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.dravedex.swipe.ViewPagerAdapterSetup;
import com.quadetro.main.R;

/**
 * Swipeable setup pages: welcome, one per ROM and the manual repository. Each page's Select
 * stores the ROM and version and opens Main.
 */
public class Setup extends SherlockFragmentActivity {

	ViewPager mPager;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		mPager = (ViewPager) findViewById(R.id.pager);
		mPager.setAdapter(new ViewPagerAdapterSetup(this, getSupportFragmentManager()));
	}
}
