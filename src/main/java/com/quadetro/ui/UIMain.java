/*
 * Binds the main screen to its hosting activity, but both create and redraw are left empty.
 */
package com.quadetro.ui;

import android.support.v7.app.AppCompatActivity;

import com.quadetro.util.UI;

public class UIMain extends UI {

	public UIMain(AppCompatActivity activity) {
		super(activity);
	}
	
	@Override
	public void create() {
	}

	@Override
	public void redraw() {
	}
}
