/*
 * Fills the About screen's three text views when create is called: a version line made from two
 * string resources joined by a space, and the thanks and changelog texts from Changes, which are
 * rendered as HTML. redraw does nothing, so the screen keeps what create set.
 */
package com.dravedex.ui;

import android.app.Activity;
import android.text.Html;
import android.widget.TextView;

import com.dravedex.app.Changes;
import com.dravedex.util.UI;
import com.quadetro.main.R;

/**
 * <h1>UIAbout</h1>
 * 
 * <p>
 * Populates the About screen.
 * </p>
 * 
 * 
 */
public class UIAbout extends UI {

	/**
	 * Populates an instance of this class.
	 * 
	 * @param act
	 *            : the activity for the screen.
	 */
	public UIAbout(Activity act) {
		super(act);
	}

	@Override
	public void create() {

		Changes c = new Changes();

		TextView textVersion = (TextView) activity.findViewById(R.id.textVersion);
		textVersion.setText(new StringBuilder(String.valueOf(res.getString(R.string.version))).append(" ").append(res.getString(R.string.app_version)).toString());

		TextView textThanks = (TextView) activity.findViewById(R.id.textThanks);
		// Html.fromHtml turns the markup into styled text, so tags in the thanks string render
		// instead of showing literally.
		textThanks.setText(Html.fromHtml(c.thanks()));

		TextView textChangelog = (TextView) activity.findViewById(R.id.textChangelog);
		textChangelog.setText(Html.fromHtml(c.changelog()));

	}

	@Override
	public void redraw() {
		// Do nothing.
	}

}
