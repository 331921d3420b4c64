/*
 * Seeds what the app reads, through the ContentResolver, so every row goes through whichever
 * provider is registered for the contacts authority. start must run first in each test, since it
 * registers that provider and makes AsyncTasks run in place. contact and group return the new
 * row's id parsed from the insert URI, which data and member then take to attach rows. idle runs
 * work already due on the main looper, and animate also moves the clock forward.
 */
package com.alretec.groupmanager;

import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.os.Looper;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.GroupMembership;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.Groups;
import android.provider.ContactsContract.RawContacts;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.time.Duration;

import stubs.ContactsProvider;

/**
 * What the phone gives the app, put in through the provider's own calls: the contacts provider
 * stand-in, Google accounts, and AsyncTasks run in place until the main looper is idled.
 */
final class Host {

	static ContentResolver resolver() {
		return RuntimeEnvironment.getApplication().getContentResolver();
	}

	static void start() {
		Robolectric.setupContentProvider(ContactsProvider.class, ContactsContract.AUTHORITY);
		// Running each task on the calling thread does the background part during execute; work
		// posted back to the main looper still waits for idle().
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	static Account account(String name) {
		// The account type is the Google one, so these show as Google accounts.
		Account account = new Account(name, "com.google");
		shadowOf(AccountManager.get(RuntimeEnvironment.getApplication())).addAccount(account);
		return account;
	}

	static long contact(Account account, String name) {
		ContentValues values = new ContentValues();
		values.put(RawContacts.ACCOUNT_NAME, account.name);
		values.put(RawContacts.ACCOUNT_TYPE, account.type);
		values.put(RawContacts.DISPLAY_NAME_PRIMARY, name);
		// parseId reads the trailing id segment of the URI insert returned.
		return ContentUris.parseId(resolver().insert(RawContacts.CONTENT_URI, values));
	}

	/** A phone, email or membership row; type and label may be null. */
	static void data(long rawContactId, String mimeType, Object value, Integer type, String label,
			boolean primary) {
		ContentValues values = new ContentValues();
		values.put(Data.RAW_CONTACT_ID, rawContactId);
		values.put(Data.MIMETYPE, mimeType);
		// Stored as text, so a group id of 7 becomes "7", matching the text data1 column that
		// membership lookups compare against.
		values.put(Data.DATA1, String.valueOf(value));
		// A null type or label goes in as SQL null.
		values.put(Data.DATA2, type);
		values.put(Data.DATA3, label);
		values.put(Data.IS_PRIMARY, primary ? 1 : 0);
		resolver().insert(Data.CONTENT_URI, values);
	}

	static void member(long rawContactId, long groupId) {
		// A membership row's data1 is the group's id; it has no type or label and is never
		// primary.
		data(rawContactId, GroupMembership.CONTENT_ITEM_TYPE, groupId, null, null, false);
	}

	static long group(Account account, String title, String systemId) {
		ContentValues values = new ContentValues();
		values.put(Groups.TITLE, title);
		// Null for an ordinary group; a non-null system id makes the group a locked system group
		// in the tests.
		values.put(Groups.SYSTEM_ID, systemId);
		values.put(Groups.ACCOUNT_NAME, account.name);
		values.put(Groups.ACCOUNT_TYPE, account.type);
		return ContentUris.parseId(resolver().insert(Groups.CONTENT_URI, values));
	}

	static void idle() {
		// Runs every task already due on the main looper without moving the clock.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Lets the helper box's slide run to its end. */
	static void animate() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
	}
}
