/*
 * Supplies a five-page setup pager in which every page is a FragmentSetup that setName tells which
 * title and index to show. The held Context is used only to read the localized title of the last
 * page.
 */
package com.dravedex.swipe;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.dravedex.ui.fragments.FragmentSetup;
import com.quadetro.main.R;

public class ViewPagerAdapterSetup extends FragmentPagerAdapter{
    
	final int PAGE_COUNT = 5;
	private Context context;

	public ViewPagerAdapterSetup(Context context,FragmentManager fm) {
		super(fm);
		this.context = context;
	}
	
	@Override
	public Fragment getItem(int i) {
		// Cases 0 to 3 use fixed titles, and case 4 reads the manual repository title from string
		// resources; the second argument to setName always equals the position.
		FragmentSetup frag = null;
		switch(i)
	     {
	     case 0:
	        frag = new FragmentSetup();
	        frag.setName("Welcome", 0);
	         break;
	     case 1:
	         frag =  new FragmentSetup();
	         frag.setName("CyanogenMod",1);
	         break;
	     case 2:
	         frag =  new FragmentSetup();
	         frag.setName("MIUI",2);
	         break;
	     case 3:
	         frag =  new FragmentSetup();
	         frag.setName("AOKP",3);
	         break;
	     case 4:
	         frag =  new FragmentSetup();
	         frag.setName(context.getResources().getString(R.string.manual_repository),4);
	         break;
	     }

		return frag;
	}

	@Override
	public int getCount() {
	    return PAGE_COUNT;
	}
}
