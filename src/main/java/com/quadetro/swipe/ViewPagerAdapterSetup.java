/*
 * Supplies the pages of a setup pager, all of them FragmentSetup instances built from string
 * resources and the page position. Page 0 is a welcome page with an empty second argument, pages 1
 * to 4 pass the same ROM name string twice, and page 5 pairs the manual repository and manual port
 * strings. The page count comes from the caller, while getItem only builds positions 0 to 5.
 */
package com.quadetro.swipe;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.quadetro.main.R;
import com.quadetro.ui.fragments.FragmentSetup;

public class ViewPagerAdapterSetup extends FragmentPagerAdapter {
	/**
	 * Set once from nbFragments; getCount reports it unchanged.
	 */
	private final int PAGE_COUNT;

	/**
	 * Resolves the R.string labels in getItem.
	 */
	private Context context;

	public ViewPagerAdapterSetup(Context context, FragmentManager fm,
			int nbFragments) {
		super(fm);
		this.context = context;
		PAGE_COUNT = nbFragments;
	}

	@Override
	public Fragment getItem(int position) {
		Fragment fragment = null;

		switch (position) {
		case 0:
			FragmentSetup fragmenttab1 = new FragmentSetup(context.getString(R.string.welcome), "", position);
			fragment = fragmenttab1;
			break;
		case 1:// CM
			FragmentSetup fragmenttab2 = new FragmentSetup(context.getString(R.string.rom_cyanogenmod), context.getString(R.string.rom_cyanogenmod), position);
			fragment = fragmenttab2;
			break;
		case 2:// miui
			FragmentSetup fragmenttab3 = new FragmentSetup(context.getString(R.string.rom_miui), context.getString(R.string.rom_miui), position);
			fragment = fragmenttab3;
			break;
		case 3:// PA
			FragmentSetup fragmenttab4 = new FragmentSetup(context.getString(R.string.rom_paranoid_android), context.getString(R.string.rom_paranoid_android), position);
			fragment = fragmenttab4;
			break;
		case 4:// Slim
			FragmentSetup fragmenttab5 = new FragmentSetup(context.getString(R.string.rom_slim), context.getString(R.string.rom_slim), position);
			fragment = fragmenttab5;
			break;
		case 5:// pc
			FragmentSetup fragmenttab6 = new FragmentSetup(context.getString(R.string.manual_repository), context.getString(R.string.manual_port), position);
			fragment = fragmenttab6;
			break;

		}
		// Any position above 5, reachable when nbFragments exceeds six, returns null.
		return fragment;
	}

	@Override
	public int getCount() {
		return PAGE_COUNT;
	}

}
