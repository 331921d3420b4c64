/*
 * Robolectric test that opens the about screen, checks its action-bar subtitle, then clicks each
 * link view and checks the intent that click started. The shadow activity queues started intents
 * in order, so each getNextStartedActivity call reads the intent of the click just before it.
 */
package com.alretec.groupmanager;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {

	@Test
	public void linksStartTheirIntents() {
		AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
		ShadowActivity shadow = shadowOf(about);
		assertEquals("About", about.getActionBar().getSubtitle());

		about.contactView.performClick();
		Intent chooser = shadow.getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The contact link starts a chooser, and the email intent being offered travels inside it
		// as its EXTRA_INTENT extra.
		Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("contact@example.com", email.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);

		about.rateView.performClick();
		assertEquals(MarketLinks.marketUrl, shadow.getNextStartedActivity().getDataString());
		about.marketAllApplicationsView.performClick();
		assertEquals(MarketLinks.searchUrl, shadow.getNextStartedActivity().getDataString());
		about.goProView.performClick();
		assertEquals(MarketLinks.proUrl, shadow.getNextStartedActivity().getDataString());
	}
}
