/*
 * Supplies the two pages of a second swipe view pager, a FragmentWeb at position 0 and a
 * FragmentUpdates at position 1. As a FragmentPagerAdapter it keeps each page's fragment once
 * created, so getItem is normally called only the first time a position is shown.
 */
package com.quadetro.swipe;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.quadetro.ui.fragments.FragmentUpdates;
import com.quadetro.ui.fragments.FragmentWeb;

public class ViewPagerAdapterRepository extends FragmentPagerAdapter {

	//Fragement Nr
	final int PAGE_COUNT = 2;
    public ViewPagerAdapterRepository(FragmentManager fm) {
            super(fm);
    }

    @Override
    public Fragment getItem(int position) {
            Fragment fragment = null;

            switch (position) {

            case 0:
                    FragmentWeb fragmenttab = new FragmentWeb();
                    fragment = fragmenttab;
                    break;
            case 1:
                    FragmentUpdates fragmenttab2 = new FragmentUpdates();
                    fragment = fragmenttab2;
                    break;

            }
            return fragment;
    }

    @Override
	public int getCount() {
		return PAGE_COUNT;
	}

}
