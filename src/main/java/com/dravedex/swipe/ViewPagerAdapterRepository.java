/*
 * Supplies a two-page pager with the repository fragment at position 0 and the ZIP fragment at
 * position 1, each created in getItem when the pager needs it.
 */
package com.dravedex.swipe;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.dravedex.ui.fragments.FragmentRepository;
import com.dravedex.ui.fragments.FragmentZIP;

public class ViewPagerAdapterRepository extends FragmentPagerAdapter{
    
	/**
	 * The pager asks getItem for every index below this count, so it must match the cases in the
	 * switch.
	 */
	final int PAGE_COUNT = 2;

	public ViewPagerAdapterRepository(FragmentManager fm) {
		super(fm);
	}
	
	@Override
	public Fragment getItem(int i) {
		Fragment frag = null;
		switch(i)
	     {
	     case 0:
	        frag = new FragmentRepository();
	         break;
	     case 1:
	         frag =  new FragmentZIP();
	         break;
	     }

		return frag;
	}

	@Override
	public int getCount() {
	    return PAGE_COUNT;
	}
}
