/*
 * Opens About through its full lifecycle and checks the version line, the thanks text from
 * Changes, the start of the changelog, and that home finishes the activity.
 */
package com.dravedex.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.text.Html;
import android.widget.TextView;

import com.dravedex.app.Changes;
import com.quadetro.main.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AboutTest {

	/** Version line, thanks and changelog; home finishes. */
	@Test
	public void versionThanksChangelog() {
		About about = Robolectric.buildActivity(About.class).setup().visible().get();
		assertEquals("Version 0.3.3", ((TextView) about.findViewById(R.id.textVersion)).getText().toString());
		// The TextView holds rendered HTML, so both sides are compared as plain text.
		assertEquals(Html.fromHtml(new Changes().thanks()).toString(), ((TextView) about.findViewById(R.id.textThanks)).getText().toString());
		// Only the start is checked, so the changelog must open with the current version's entry.
		assertTrue(((TextView) about.findViewById(R.id.textChangelog)).getText().toString().startsWith("Version 0.3.3"));

		// Home is the only item About handles, and it must finish the activity.
		shadowOf(about).clickMenuItem(android.R.id.home);
		assertTrue(about.isFinishing());
	}
}
