/*
 * Screen controller for the main view; its create and redraw change nothing.
 */
package com.dravedex.ui;

import android.app.Activity;

import com.dravedex.util.UI;

public class UIMain extends UI {

	public UIMain(Activity act) {
		super(act);
	}

	@Override
	public void create() {

	}

	@Override
	public void redraw() {

	}

}
