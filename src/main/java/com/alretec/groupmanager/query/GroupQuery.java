package com.alretec.groupmanager.query;

import android.accounts.Account;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract.Groups;

import com.alretec.groupmanager.CursorUtils;
import com.alretec.groupmanager.model.GroupModel;

import java.util.List;

public final class GroupQuery {
	private static GroupQuery instance = null;

	private GroupQuery() {
	}

	/**
	 * @return an instance of {@link GroupQuery}
	 */
	public synchronized static GroupQuery getInstance() {
		if (instance == null) {
			instance = new GroupQuery();
		}
		return instance;
	}

	/**
	 * Counts the number of available groups for the user
	 * 
	 * @param context
	 * @param accounts
	 * @return Count of groups
	 */
	public static int countGroups(Context context, List accounts) {

		// Projection
		final String[] PROJECTION = {
			Groups._ID
		};

		// Account types are inlined as quoted literals, so no selection arguments are passed. A
		// null or empty list yields "('')", which matches no group.
		String selection = Groups.ACCOUNT_TYPE + " IN " + buildAccountTypeClause(accounts);

		ContentResolver contentResolver = context.getContentResolver();
		Cursor cursor = contentResolver.query(Groups.CONTENT_URI, PROJECTION, selection, null, Groups.TITLE);

		int count = 0;

		// The count is only read when the cursor has a first row. Otherwise it stays 0.
		if (CursorUtils.moveToFirstIfNotEmpty(cursor)) {
			count = cursor.getCount();
		}

		// Closed here in every path, unlike the raw contact cursor, which is handed to the caller.
		CursorUtils.closeCursor(cursor);

		return count;
	}

	/**
	 * Builds a WHERE clause with Groups.ACCOUNT_TYPE in
	 * 
	 * @param accounts
	 *            a {@link List} of {@link Account} instances
	 * @return a String to be used in a WHERE clause
	 */
	private static String buildAccountTypeClause(List accounts) {
		String r = "('')";

		if( accounts != null && accounts.size() > 0 ) {
			String v = "(";

			for (int i = 0; i < accounts.size(); i++) {
				Account a = (Account) accounts.get(i);
				v += "'" + a.type + "'";

				if (i < accounts.size() - 1)
					v += ",";
			}

			r = v + ")";
		}
		return r;
	}
	
	
	/**
	 * Updates the group informations
	 *
	 * @param context
	 * @param group 
	 * @return if it was a success
	 */
	public static boolean updateGroup( Context context, GroupModel group ) {
		boolean result = false;
		// A group id of -1 returns false without touching the provider.
		if( group.groupId != -1 ) {
			long groupId = group.groupId;

			final String[] ID = {
				String.valueOf(groupId)
			};

			Uri uri = ContentUris.withAppendedId(Groups.CONTENT_URI, groupId);

			try {
				ContentResolver contentResolver = context.getContentResolver();
				
				ContentValues values = new ContentValues();
				values.put(Groups._ID, group.groupId);
				values.put(Groups.TITLE, group.title);
				values.put(Groups.NOTES, group.notes);
				values.put(Groups.SHOULD_SYNC, group.shouldSync);
				values.put(Groups.ACCOUNT_NAME, group.accountName);
				values.put(Groups.ACCOUNT_TYPE, group.accountType);

				// The id is both appended to the URI and repeated in the selection. True only if
				// at least one row changed. Any exception also yields false.
				int res = contentResolver.update( uri,  values, Groups._ID + " = ?", ID );
				if ( res > 0 ) {
					result = true;
				}
			} catch (Exception ex) {
				// the update failed, result stays false
			}
		}
		return result;
	}

}
