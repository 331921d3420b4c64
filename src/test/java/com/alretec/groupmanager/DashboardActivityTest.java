/*
 * Robolectric tests of the dashboard screen, each seeding accounts, contacts, groups and
 * memberships through Host and then building the activity, so data must be in place before open()
 * unless the test is checking a reload. Host.idle follows clicks and spinner selections so that
 * work posted to the main looper, such as reloads and dialogs, has run before anything is
 * asserted. rows flattens the group list into one string so a whole list can be checked in one
 * assert; StartApp also prints it.
 */
package com.alretec.groupmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.ContactsContract.Groups;
import android.provider.Settings;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class DashboardActivityTest {

	@Before
	public void setUp() {
		// Registers the SQLite-backed contacts provider and makes AsyncTasks run in place, so
		// every test starts with no accounts, contacts or groups of its own.
		Host.start();
	}

	private DashboardActivity open() {
		// setup() runs the activity through create, start and resume, so the screen has done its
		// first load before the test looks at it.
		return Robolectric.buildActivity(DashboardActivity.class).setup().get();
	}

	/** The group rows below the list header, as "title: count". */
	static String rows(DashboardActivity dashboard) {
		ListAdapter adapter = dashboard.groupList.getAdapter();
		StringBuilder rows = new StringBuilder();
		// Starts at 1 to skip the list header at position 0: with a header and two groups getCount
		// is 3, giving rows 1 and 2, for example "Family: 1 contact; My Contacts: 0 contacts; ".
		for (int i = 1; i < adapter.getCount(); i++) {
			// A null convertView makes the adapter inflate a fresh row for each position.
			View row = adapter.getView(i, null, dashboard.groupList);
			rows.append(((TextView) row.findViewById(R.id.tv_group_title)).getText()).append(": ")
					.append(((TextView) row.findViewById(R.id.tv_count)).getText()).append("; ");
		}
		return rows.toString();
	}

	private static void tapRow(DashboardActivity dashboard, int position) {
		// The position counts the header, so 1 is the first group; the view is null and the id 0,
		// and idling afterwards lets the action dialog appear before the caller reads it.
		dashboard.groupList.performItemClick(null, position, 0);
		Host.idle();
	}

	@Test
	public void opensWithCountsAccountsAndGroups() {
		Account first = Host.account("first@gmail.com");
		Account second = Host.account("second@gmail.com");
		long ann = Host.contact(first, "Ann");
		Host.contact(first, "Bob");
		// Cleo belongs to the second account, yet the contact count below is 3, so that count
		// spans both accounts, while both groups belong to the first.
		Host.contact(second, "Cleo");
		long family = Host.group(first, "Family", null);
		Host.member(ann, family);
		// A group with a system id is listed under that id, "My Contacts", rather than its stored
		// title "Contacts".
		Host.group(first, "Contacts", "My Contacts");

		DashboardActivity dashboard = open();

		assertEquals("Contact Groups", dashboard.getActionBar().getTitle());
		assertEquals("Dashboard", dashboard.getActionBar().getSubtitle());
		assertEquals("2 accounts", dashboard.accountCountView.getText().toString());
		assertEquals("3 contacts", dashboard.contactCountView.getText().toString());
		assertEquals("2 groups", dashboard.groupCountView.getText().toString());
		// Position 1 holds the second account added.
		assertEquals(2, dashboard.accountSpinner.getCount());
		assertEquals(second, dashboard.accountSpinner.getItemAtPosition(1));
		// Counts switch between "1 contact" and "0 contacts", singular only for one.
		assertEquals("Family: 1 contact; My Contacts: 0 contacts; ", rows(dashboard));
	}

	@Test
	public void listsOnlyTheSelectedAccountsGroupsThatAreNotDeleted() {
		Account first = Host.account("first@gmail.com");
		Account second = Host.account("second@gmail.com");
		Host.group(first, "Kept", null);
		long gone = Host.group(first, "Gone", null);
		// The provider marks a deleted group with deleted = 1 instead of removing the row, so the
		// screen has to filter it out itself.
		Host.resolver().delete(android.content.ContentUris.withAppendedId(Groups.CONTENT_URI, gone), null, null);
		// Not listed because the spinner starts on the first account.
		Host.group(second, "Elsewhere", null);

		assertEquals("Kept: 0 contacts; ", rows(open()));
	}

	@Test
	public void withoutAccountAsksForOneAndReloadsOnReturn() {
		DashboardActivity dashboard = open();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Google account required", shadowOf(dialog).getTitle());
		// The dialog cannot be dismissed with back, so the user must choose to add an account or
		// leave.
		assertFalse(shadowOf(dialog).isCancelable());

		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Host.idle();
		IntentForResult started = shadowOf(dashboard).getNextStartedActivityForResult();
		assertEquals(Settings.ACTION_ADD_ACCOUNT, started.intent.getAction());
		// Request code 101 is what brings the reload on return checked below.
		assertEquals(101, started.requestCode);

		// Added after the dialog but before the result arrives, so only a reload on return can
		// make these counts appear.
		Account first = Host.account("first@gmail.com");
		Host.group(first, "Family", null);
		shadowOf(dashboard).receiveResult(started.intent, Activity.RESULT_OK, null);
		Host.idle();
		assertEquals("1 account", dashboard.accountCountView.getText().toString());
		assertEquals("1 group", dashboard.groupCountView.getText().toString());
		assertEquals("Family: 0 contacts; ", rows(dashboard));
	}

	@Test
	public void withoutAccountNoClosesTheScreen() {
		DashboardActivity dashboard = open();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		Host.idle();
		assertTrue(dashboard.isFinishing());
	}

	@Test
	public void quickNewGroupGoesToTheSelectedAccount() {
		DashboardActivity empty = open();
		empty.titleInput.setText("Nowhere");
		empty.saveButton.performClick();
		// With no account, saving a title writes no group row at all.
		assertEquals(0, Host.resolver().query(Groups.CONTENT_URI, null, null, null, null).getCount());

		Host.account("first@gmail.com");
		Host.account("second@gmail.com");
		DashboardActivity dashboard = open();
		// Selecting position 1 picks the second account; idle lets the selection's reload run
		// before the save.
		dashboard.accountSpinner.setSelection(1);
		Host.idle();

		dashboard.titleInput.setText("Work");
		dashboard.saveButton.performClick();

		// Work shows in the list of the selected second account, so it was written to that
		// account.
		assertEquals("Work: 0 contacts; ", rows(dashboard));
	}

	@Test
	public void choosingAnAccountRefreshesTheCounts() {
		Host.account("first@gmail.com");
		Account second = Host.account("second@gmail.com");
		DashboardActivity dashboard = open();
		// Added after the screen loaded, so "1 group" can only come from the reload the selection
		// triggers.
		Host.group(second, "Later", null);

		dashboard.accountSpinner.setSelection(1);
		Host.idle();

		assertEquals("1 group", dashboard.groupCountView.getText().toString());
	}

	@Test
	public void groupActionsEditOpensTheGroupScreenAndReloadsOnReturn() {
		Account first = Host.account("first@gmail.com");
		long family = Host.group(first, "Family", null);
		DashboardActivity dashboard = open();

		tapRow(dashboard, 1);
		AlertDialog actions = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Choose an action", shadowOf(actions).getTitle());
		// Four actions; item 3 is edit, and items 0 to 2 are covered by the helper-box test below.
		assertEquals(4, shadowOf(actions).getItems().length);
		shadowOf(actions).clickOnItem(3);

		IntentForResult started = shadowOf(dashboard).getNextStartedActivityForResult();
		assertEquals(GroupActivity.class.getName(), started.intent.getComponent().getClassName());
		assertEquals(android.content.ContentUris.withAppendedId(Groups.CONTENT_URI, family), started.intent.getData());
		// The group screen is opened on groups/<id> for result with request code 100.
		assertEquals(100, started.requestCode);

		// Added while the group screen is open, so it shows only if the result makes the list
		// reload; the expected string lists the newer Friends row first.
		Host.group(first, "Friends", null);
		shadowOf(dashboard).receiveResult(started.intent, Activity.RESULT_OK, null);
		assertEquals("Friends: 0 contacts; Family: 0 contacts; ", rows(dashboard));
	}

	@Test
	public void otherGroupActionsShowTheProHelperBox() {
		Account first = Host.account("first@gmail.com");
		Host.group(first, "Family", null);
		DashboardActivity dashboard = open();
		for (int action = 0; action < 3; action++) {
			// Hiding the panel before each tap makes isShown prove that this action showed it
			// again.
			dashboard.helperBox.panel.setVisibility(View.GONE);
			tapRow(dashboard, 1);
			shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(action);
			assertTrue(dashboard.helperBox.panel.isShown());
		}
		// None of the three actions started a screen.
		assertEquals(null, shadowOf(dashboard).getNextStartedActivity());
	}

	@Test
	public void menuNewGroupOpensTheGroupScreenOnMinusOne() {
		Host.account("first@gmail.com");
		DashboardActivity dashboard = open();

		shadowOf(dashboard).clickMenuItem(R.string.new_group);

		Intent started = shadowOf(dashboard).getNextStartedActivity();
		// A new group is opened on group id -1, the same form GroupActivityTest uses for a new
		// group.
		assertEquals("content://com.android.contacts/groups/-1", started.getDataString());
		assertEquals(Groups.CONTENT_ITEM_TYPE, started.getType());
	}

	@Test
	public void helperBoxButtonsAndBanner() {
		Host.account("first@gmail.com");
		DashboardActivity dashboard = open();
		ProPromoPanel box = dashboard.helperBox;
		assertEquals("This feature requires the pro version.", box.titleView.getText().toString());

		BaseActivity.showHelperBox(box);
		box.yesButton.performClick();
		// Host.animate moves the clock far enough for the panel's slide to finish before isShown
		// is read.
		Host.animate();
		assertFalse(box.panel.isShown());
		assertEquals(MarketLinks.proUrl, shadowOf(dashboard).getNextStartedActivity().getDataString());

		BaseActivity.showHelperBox(box);
		box.laterButton.performClick();
		Host.animate();
		assertFalse(box.panel.isShown());
		// Later only hides the box and starts nothing, unlike yes, which opens the pro page.
		assertEquals(null, shadowOf(dashboard).getNextStartedActivity());

		dashboard.bannerView.performClick();
		assertEquals(MarketLinks.smsUrl, shadowOf(dashboard).getNextStartedActivity().getDataString());
	}

	@Test
	public void sharedMenuStartsItsIntents() {
		Host.account("first@gmail.com");
		DashboardActivity dashboard = open();

		shadowOf(dashboard).clickMenuItem(R.string.about);
		assertEquals(AboutActivity.class.getName(),
				shadowOf(dashboard).getNextStartedActivity().getComponent().getClassName());

		shadowOf(dashboard).clickMenuItem(R.string.share);
		// Share starts a chooser around a plain-text intent, read back through EXTRA_INTENT.
		Intent share = shadowOf(dashboard).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("text/plain", share.getType());
		assertEquals("Contact groups", share.getStringExtra(Intent.EXTRA_SUBJECT));

		shadowOf(dashboard).clickMenuItem(R.string.rate);
		assertEquals(MarketLinks.marketUrl, shadowOf(dashboard).getNextStartedActivity().getDataString());

		shadowOf(dashboard).clickMenuItem(R.string.contact);
		Intent email = shadowOf(dashboard).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("[Contact Groups|1.0]", email.getStringExtra(Intent.EXTRA_SUBJECT));

		shadowOf(dashboard).clickMenuItem(R.string.go_pro);
		assertEquals(MarketLinks.proUrl, shadowOf(dashboard).getNextStartedActivity().getDataString());

		shadowOf(dashboard).clickMenuItem(android.R.id.home);
		// Home leaves the dashboard open, while the same item finishes the about screen.
		assertFalse(dashboard.isFinishing());
		AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
		shadowOf(about).clickMenuItem(android.R.id.home);
		assertTrue(about.isFinishing());
	}
}
