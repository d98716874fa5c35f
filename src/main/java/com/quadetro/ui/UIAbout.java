/*
 * Fills the about screen's three text views from the hosting activity. The version line joins two
 * string resources with a space, and the thanks and changelog text come from Changes as HTML
 * markup turned into styled text by Html.fromHtml. Because redraw is empty, these views are set
 * only when create runs.
 */
package com.quadetro.ui;

import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.widget.TextView;

import com.quadetro.app.Changes;
import com.quadetro.main.R;
import com.quadetro.util.UI;

public class UIAbout extends UI {
	
	public UIAbout(AppCompatActivity activity) {
		super(activity);
	}
	
	@Override
	public void create() {
		Changes changes = new Changes();
		TextView textVersion = (TextView) activity.findViewById(R.id.textVersion);
    	textVersion.setText(res.getString(R.string.version) + " " + res.getString(R.string.app_version));
    	
    	TextView textThanks = (TextView) activity.findViewById(R.id.textThanks);
    	textThanks.setText(Html.fromHtml(changes.thanks()));
		
		TextView textChangelog = (TextView) activity.findViewById(R.id.textChangelog);
		textChangelog.setText(Html.fromHtml(changes.changelog()));
	}
	
	@Override
	public void redraw() {
		
	}
}
