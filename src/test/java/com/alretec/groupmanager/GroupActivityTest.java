/*
 * Robolectric tests of the group screen, opened on groups/<id> for an existing group or groups/-1
 * for a new one. setUp gives one account with contacts Ann and Bob, and most tests tap rows, save
 * through the menu and read back what reached the provider. The tests show how selectionMap tracks
 * taps: 1 for a non-member added, 2 for a member marked for removal, 0 for a member tapped back,
 * and no entry for an untouched non-member. members reads a group back as "title:count:deleted"
 * from the groups summary.
 */
package com.alretec.groupmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentUris;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.Groups;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.actionbarsherlock.internal.view.menu.MenuBuilder;
import com.alretec.groupmanager.query.RawContactQuery;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Hashtable;

import stubs.ContactsProvider;

@RunWith(RobolectricTestRunner.class)
public class GroupActivityTest {
	/**
	 * The setUp account and its two raw-contact ids; Ann is row 1 and Bob row 2 in the contact
	 * list.
	 */
	Account account;
	long ann;
	long bob;

	@Before
	public void setUp() {
		Host.start();
		account = Host.account("first@gmail.com");
		ann = Host.contact(account, "Ann");
		bob = Host.contact(account, "Bob");
	}

	/** Opens the group screen as the dashboard does, on groups/<id>. */
	private static GroupActivity open(long groupId) {
		// Same data and type as the dashboard's new-group intent, so the screen starts as it would
		// from there.
		Intent intent = new Intent().setDataAndType(ContentUris.withAppendedId(Groups.CONTENT_URI, groupId),
				Groups.CONTENT_ITEM_TYPE);
		return Robolectric.buildActivity(GroupActivity.class, intent).setup().get();
	}

	private static View row(GroupActivity screen, int position) {
		return screen.contactListView.getAdapter().getView(position, null, screen.contactListView);
	}

	/** Each contact row below the header, as "name [details]". */
	private static String rows(GroupActivity screen) {
		// Position 0 is the header and is skipped; each row yields its name and the details text
		// in brackets, empty for a contact with no phone or email.
		ListAdapter adapter = screen.contactListView.getAdapter();
		StringBuilder rows = new StringBuilder();
		for (int i = 1; i < adapter.getCount(); i++) {
			View row = row(screen, i);
			rows.append(((TextView) row.findViewById(R.id.tv_display_name)).getText()).append(" [")
					.append(((TextView) row.findViewById(R.id.tv_phone)).getText()).append("] ");
		}
		return rows.toString();
	}

	/** The highlight resource of a row, 0 for none. */
	private static int highlight(GroupActivity screen, int position) {
		Drawable background = row(screen, position).getBackground();
		// Only a BitmapDrawable can report the resource it was created from; any other background,
		// or none, counts as 0.
		return background instanceof BitmapDrawable ? shadowOf(background).getCreatedFromResId() : 0;
	}

	private static void tap(GroupActivity screen, long rawContactId) {
		// Position is always 1; the tests depend on the raw contact id given as the item id, since
		// tapping Bob this way changes Bob's entry.
		screen.contactListView.performItemClick(null, 1, rawContactId);
	}

	private static void save(GroupActivity screen, String name) {
		screen.groupNameEdit.setText(name);
		// Save is a menu item; idling lets the write and its toast finish before the test checks
		// them.
		shadowOf(screen).clickMenuItem(R.string.save);
		Host.idle();
	}

	private static String members(long groupId) {
		// The summary view adds member counts to each group row; a group inserted with no members
		// comes back, for example, as "Family:0:0".
		Cursor cursor = Host.resolver().query(Groups.CONTENT_SUMMARY_URI, null, "_id = ?",
				new String[] { String.valueOf(groupId) }, null);
		cursor.moveToFirst();
		String members = cursor.getString(cursor.getColumnIndex(Groups.TITLE)) + ":"
				+ cursor.getInt(cursor.getColumnIndex(Groups.SUMMARY_COUNT)) + ":"
				+ cursor.getInt(cursor.getColumnIndex(Groups.DELETED));
		cursor.close();
		return members;
	}

	private static boolean hasDelete(GroupActivity screen) {
		// A fresh ActionBarSherlock menu is filled by the screen and searched for the delete item
		// by its string id.
		MenuBuilder menu = new MenuBuilder(screen);
		screen.onCreateOptionsMenu(menu);
		return menu.findItem(R.string.delete) != null;
	}

	@Test
	public void newGroupListsTheChosenAccountsContactsWithPhonesAndEmails() {
		Host.data(ann, Phone.CONTENT_ITEM_TYPE, "555-0102", Phone.TYPE_CUSTOM, "Boat", false);
		// Added after the custom-label phone yet listed first, marked as primary and followed by
		// its type name.
		Host.data(ann, Phone.CONTENT_ITEM_TYPE, "555-0101", Phone.TYPE_MOBILE, null, true);
		Host.data(ann, Email.CONTENT_ITEM_TYPE, "ann@example.com", Email.TYPE_WORK, null, false);
		Account second = Host.account("second@gmail.com");
		Host.contact(second, "Zed");

		GroupActivity screen = open(-1);
		// Phones come before the email, custom labels show as given, and Bob with no details gets
		// empty brackets.
		String firstAccount = "Ann [Phone 555-0101 (Mobile) (primary)\nPhone 555-0102 (Boat)\nEmail ann@example.com (Work)] "
				+ "Bob [] ";

		assertEquals(View.VISIBLE, screen.accountLayout.getVisibility());
		assertEquals(2, screen.accountSpinner.getCount());
		assertEquals(firstAccount, rows(screen));

		screen.accountSpinner.setSelection(1);
		Host.idle();
		// Zed belongs to the second account and appears only once it is chosen.
		assertEquals("Zed [] ", rows(screen));

		// Back from the add-account settings, the screen is rebuilt on the first account.
		screen.onActivityResult(101, Activity.RESULT_OK, null);
		Host.idle();
		assertEquals(firstAccount, rows(screen));
	}

	@Test
	public void inGroupFilterKeepsMembersMarkedForRemoval() {
		Hashtable<Long, Integer> selection = new Hashtable<Long, Integer>();
		// Ann is in no group here, so the value 2 alone, marked for removal, is what the in-group
		// clause keeps her for.
		selection.put(ann, 2);
		Cursor cursor = RawContactQuery.queryRawContacts(RuntimeEnvironment.getApplication(), account, selection,
				RuntimeEnvironment.getApplication().getString(R.string.where_only_rawcontacts_in_group), "");
		assertEquals(1, cursor.getCount());
		assertEquals(ann, cursor.getLong(0));
	}

	@Test
	public void tapsToggleMembershipAndHighlight() {
		long family = Host.group(account, "Family", null);
		Host.member(ann, family);
		GroupActivity screen = open(family);
		// Ann, a member, starts highlighted; Bob, a non-member, does not.
		assertEquals(R.drawable.list_longpressed_holo, highlight(screen, 1));
		assertEquals(0, highlight(screen, 2));

		tap(screen, bob);
		assertEquals(1, screen.selectionMap.get(bob));
		assertEquals(R.drawable.list_longpressed_holo, highlight(screen, 2));
		tap(screen, bob);
		assertFalse(screen.selectionMap.containsKey(bob));
		assertEquals(0, highlight(screen, 2));

		tap(screen, ann);
		assertEquals(2, screen.selectionMap.get(ann));
		// A member marked for removal gets a different highlight from an added non-member.
		assertEquals(R.drawable.list_focused_holo, highlight(screen, 1));
		tap(screen, ann);
		// A second tap on a member sets 0 instead of removing the entry, unlike Bob's second tap.
		assertEquals(0, screen.selectionMap.get(ann));
	}

	@Test
	public void saveWithoutNameAsksForOneAndWritesNothing() {
		GroupActivity screen = open(-1);
		tap(screen, ann);
		save(screen, "");

		assertEquals("Please provide a group name", ShadowToast.getTextOfLatestToast());
		assertFalse(screen.isFinishing());
		// Nothing is written when the name is empty, even with a contact tapped.
		assertEquals(0, Host.resolver().query(Groups.CONTENT_URI, null, null, null, null).getCount());
	}

	@Test
	public void saveCreatesTheGroupInTheChosenAccountWithItsMembers() {
		Account second = Host.account("second@gmail.com");
		long zed = Host.contact(second, "Zed");
		GroupActivity screen = open(-1);
		screen.accountSpinner.setSelection(1);
		Host.idle();
		tap(screen, zed);
		save(screen, "Team");

		assertEquals("Group created", ShadowToast.getTextOfLatestToast());
		assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
		assertTrue(screen.isFinishing());
		// The group is looked up by the second account's name to prove the spinner choice decided
		// where it went.
		Cursor group = Host.resolver().query(Groups.CONTENT_URI, null, "account_name = ?",
				new String[] { second.name }, null);
		assertEquals(1, group.getCount());
		group.moveToFirst();
		assertEquals("Team:1:0", members(group.getLong(group.getColumnIndex(Groups._ID))));
	}

	@Test
	public void saveRenamesAnExistingGroupAndWritesAddsAndRemoves() {
		long family = Host.group(account, "Family", null);
		Host.member(ann, family);
		GroupActivity screen = open(family);
		tap(screen, ann);
		tap(screen, bob);
		save(screen, "Kin");

		assertEquals("Group updated", ShadowToast.getTextOfLatestToast());
		assertTrue(screen.isFinishing());
		// Ann tapped out and Bob tapped in leaves one member under the new title.
		assertEquals("Kin:1:0", members(family));
		// data1 holds the group id as text, so no row left pairing it with Ann means her
		// membership was removed.
		assertEquals(0, Host.resolver().query(Data.CONTENT_URI, null, "data1 = ? AND raw_contact_id = ?",
				new String[] { "" + family, "" + ann }, null).getCount());
	}

	@Test
	public void saveWritesMoreThanOneBatchOfEachKind() {
		long big = Host.group(account, "Big", null);
		// 602 contacts with every even index a member, 301 of them; tapping all of them removes
		// those 301 and adds the 301 odd ones.
		long[] ids = new long[602];
		for (int i = 0; i < ids.length; i++) {
			ids[i] = Host.contact(account, "C" + i);
			if (i % 2 == 0) {
				Host.member(ids[i], big);
			}
		}
		GroupActivity screen = open(big);
		for (long id : ids) {
			tap(screen, id);
		}
		save(screen, "Big");

		Cursor members = Host.resolver().query(Data.CONTENT_URI,
				new String[] { "raw_contact_id" }, "data1 = '" + big + "'", null, "raw_contact_id");
		assertEquals(301, members.getCount());
		for (int i = 1; members.moveToNext(); i += 2) {
			assertEquals(ids[i], members.getLong(0));
		}
	}

	/** The stand-in, refusing every batch as a provider does when a write fails. */
	public static class RefusingProvider extends ContactsProvider {
		/**
		 * Every batch fails, so any write made through applyBatch fails while the inherited
		 * single-row calls still go through.
		 */
		@Override
		public ContentProviderResult[] applyBatch(ArrayList<ContentProviderOperation> operations)
				throws OperationApplicationException {
			throw new OperationApplicationException("refused");
		}
	}

	@Test
	public void saveThatFailsToWriteMembersSaysSoAndStays() {
		// Registered after setUp, so Cy is inserted through this provider's inherited insert.
		Robolectric.setupContentProvider(RefusingProvider.class, ContactsContract.AUTHORITY);
		long cy = Host.contact(account, "Cy");
		GroupActivity screen = open(-1);
		tap(screen, cy);
		save(screen, "Team");

		assertEquals("Group not saved", ShadowToast.getTextOfLatestToast());
		assertFalse(screen.isFinishing());
		// The screen stays open with RESULT_CANCELED and does not claim success.
		assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).getResultCode());
	}

	@Test
	public void existingGroupOpensWithItsTitleMembersAndDelete() {
		long family = Host.group(account, "Family", null);
		Host.member(bob, family);
		GroupActivity screen = open(family);

		assertEquals("Family", screen.groupNameEdit.getText().toString());
		assertEquals(View.GONE, screen.accountLayout.getVisibility());
		// Bob, the only member, is row 2 and highlighted from the start.
		assertEquals(R.drawable.list_longpressed_holo, highlight(screen, 2));
		assertTrue(hasDelete(screen));
		assertFalse(hasDelete(open(-1)));
	}

	@Test
	public void systemGroupIsLockedAndKeepsItsTitle() {
		long system = Host.group(account, "Contacts", "My Contacts");
		GroupActivity screen = open(system);

		// The system id is shown in place of the stored title "Contacts".
		assertEquals("My Contacts", screen.groupNameEdit.getText().toString());
		assertFalse(screen.groupNameEdit.isEnabled());
		assertFalse(hasDelete(screen));
		screen.systemGroupLabel.performClick();
		assertEquals("A system group cannot be renamed", ShadowToast.getTextOfLatestToast());

		tap(screen, ann);
		shadowOf(screen).clickMenuItem(R.string.save);
		Host.idle();
		// Saving a locked system group still writes its membership and keeps the stored title.
		assertEquals("Contacts:1:0", members(system));
	}

	@Test
	public void deleteAsksFirstThenMarksTheGroupDeleted() {
		long family = Host.group(account, "Family", null);
		GroupActivity screen = open(family);

		shadowOf(screen).clickMenuItem(R.string.delete);
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Delete group", shadowOf(confirm).getTitle());
		confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		Host.idle();
		// Declining leaves the deleted flag at 0 and the screen open.
		assertEquals("Family:0:0", members(family));
		assertFalse(screen.isFinishing());

		shadowOf(screen).clickMenuItem(R.string.delete);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Host.idle();
		// The provider marks rather than removes, so the row remains with deleted = 1.
		assertEquals("Family:0:1", members(family));
		assertEquals("Group deleted", ShadowToast.getTextOfLatestToast());
		assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
		assertTrue(screen.isFinishing());
	}

	@Test
	public void searchAndFiltersShowTheProHelperBox() {
		GroupActivity screen = open(-1);
		ProPromoPanel box = screen.helperBox;
		assertFalse(box.panel.isShown());

		screen.searchEdit.setText("an");
		// Typing in the search box alone brings up the box.
		assertTrue(box.panel.isShown());
		box.laterButton.performClick();
		Host.animate();
		assertFalse(box.panel.isShown());

		// Position 2 of the filter spinner also shows the box once its selection has been handled.
		screen.filterSpinner.setSelection(2);
		Host.idle();
		assertTrue(box.panel.isShown());
		box.yesButton.performClick();
		Host.animate();
		assertFalse(box.panel.isShown());
		assertEquals(MarketLinks.proUrl, shadowOf(screen).getNextStartedActivity().getDataString());
	}
}
