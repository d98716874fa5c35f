/*
 * Supplies a three-page pager with the home, tools and ROM manager list fragments, creating a new
 * fragment each time the FragmentPagerAdapter asks for a position.
 */
package com.dravedex.swipe;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.actionbarsherlock.app.SherlockListFragment;
import com.dravedex.ui.fragments.FragmentHome;
import com.dravedex.ui.fragments.FragmentROMManager;
import com.dravedex.ui.fragments.FragmentTools;

public class ViewPagerAdapter extends FragmentPagerAdapter{
    
	final int PAGE_COUNT = 3;

	public ViewPagerAdapter(FragmentManager fm) {
		super(fm);
	}
	
	@Override
	public Fragment getItem(int i) {
		// Positions 0, 1 and 2 map to home, tools and ROM manager; any other index leaves frag
		// null, but the pager only asks for indices below getCount.
		SherlockListFragment frag = null;
		switch(i)
	     {
	     case 0:
	        frag = new FragmentHome();
	         break;
	     case 1:
	         frag =  new FragmentTools();
	         break;
	     case 2:
		     frag = new FragmentROMManager();
		     break;
	     }

		return frag;
	}

	@Override
	public int getCount() {
	    return PAGE_COUNT;
	}
}
