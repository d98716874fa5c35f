/*
 * Supplies the three pages of a swipe view pager: position 0 is a FragmentHome, 1 a FragmentTools
 * and 2 a FragmentFiles, each built new on request. As a FragmentStatePagerAdapter it may destroy
 * off-screen pages and keep only their saved state, so getItem can run again for a position.
 */
package com.quadetro.swipe;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.ListFragment;

import com.quadetro.ui.fragments.FragmentFiles;
import com.quadetro.ui.fragments.FragmentHome;
import com.quadetro.ui.fragments.FragmentTools;

public class ViewPagerAdapter extends FragmentStatePagerAdapter {

	//Fragement Nr
	final int PAGE_COUNT = 3;
    public ViewPagerAdapter(FragmentManager fm) {
            super(fm);
    }

    @Override
    public Fragment getItem(int position) {
            ListFragment fragment = null;

            switch (position) {

            case 0:
                    FragmentHome fHome = new FragmentHome();
                    fragment = fHome;
                    break;
            case 1:
                    FragmentTools fragmenttab2 = new FragmentTools();
                    fragment = fragmenttab2;
                    break;
            case 2:
                    FragmentFiles fFiles = new FragmentFiles();
                    fragment = fFiles;
                    break;
            }
            // Positions outside 0 to 2 reach here with null.
            return fragment;
    }

    @Override
	public int getCount() {
		return PAGE_COUNT;
	}

}
