/*
 * Abstract base for screen helpers that keep an activity and its resources. draw() runs the
 * subclass's create() while holding this instance's lock; redraw is left wholly to subclasses.
 */
package com.dravedex.util;

import android.app.Activity;
import android.content.res.Resources;
import android.view.MenuItem;

import com.actionbarsherlock.app.ActionBar;

public abstract class UI {

	public Activity activity;
	public Resources res;
	public UI(Activity activity){
		this.activity = activity;
		this.res = activity.getResources();
	}
	public abstract interface onActionBarItemListener {   
		public abstract void onActionBarItem(MenuItem item);
	}
	public synchronized void draw(){
		create();
	}
	public abstract void create();
	public abstract void redraw();
	
	/**
	 * A null title keeps the current one, and a false flag leaves the home and up settings
	 * unchanged.
	 */
	public void registerActionBar(ActionBar action, String Title, boolean homeAsUpEnabled){
		action.setDisplayShowTitleEnabled(true);
		if (Title != null)
			action.setTitle(Title);	
		if (homeAsUpEnabled){
			action.setHomeButtonEnabled(true);
			action.setDisplayHomeAsUpEnabled(true);
		}
	}
	
	public UI getUi(){
		return this;
	}
}
