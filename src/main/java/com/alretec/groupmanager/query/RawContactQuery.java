package com.alretec.groupmanager.query;

import android.accounts.Account;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract.RawContacts;

import com.alretec.groupmanager.R;
import com.alretec.groupmanager.CursorUtils;
import com.alretec.groupmanager.StringUtils;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;

/**
 * Lazily created singleton. All query methods are static, so an instance is not needed to call
 * them.
 */
public final class RawContactQuery {
	private static RawContactQuery instance = null;

	private RawContactQuery() {
	}

	/**
	 * @return an instance of {@link RawContactQuery}
	 */
	public synchronized static RawContactQuery getInstance() {
		if (instance == null) {
			instance = new RawContactQuery();
		}
		return instance;
	}

	/**
	 * Performs a query to the {@link RawContacts} content provider and returns a {@link Cursor} over the results_list.
	 * 
	 * @param context
	 *            a {@link Context} instance
	 * @param account
	 *            an {@link Account} instance
	 * @param workingRawContacts a {@link Hashtable} containing a status indicator and a {@link RawContacts} id
	 * @param where
	 *            the filter to apply, or an empty value to return all rows of the account
	 * @param whereParams
	 *            text to search for in the display name, or an empty value for no search
	 * @return a {@link Cursor} over the results_list
	 */
	public static Cursor queryRawContacts(Context context, Account account, Hashtable workingRawContacts, String where,
		String whereParams) {
		// Projection
		final String[] PROJECTION = {
			RawContacts._ID, RawContacts.DISPLAY_NAME_PRIMARY, RawContacts.CONTACT_ID
		};

		// The two account values are bound to these placeholders in this order. Any argument added
		// later must follow the order of the "?" marks in the final selection.
		String selection = RawContacts.ACCOUNT_NAME + "=?" + " AND " + RawContacts.ACCOUNT_TYPE
			+ " = ?";

		ArrayList<String> selectionArgs = new ArrayList<String>();
		selectionArgs.add(account.name);
		selectionArgs.add(account.type);

		String idClause = "";

		// The filter must equal one of the four string resources exactly. Any other non-empty
		// value adds no id filter and returns every row of the account.
		if (!StringUtils.isEmpty(where)) {
			if (where.equals(context.getString(R.string.where_only_rawcontacts_in_group))) {
				// rawcontacts in group
				idClause = RawContacts._ID + " IN " + buildInGroupClause(workingRawContacts);
			} else if (where.equals(context.getString(R.string.where_only_rawcontacts_not_in_group))) {
				// rawcontacts not in group
				idClause = RawContacts._ID + " NOT IN " + buildStateClause(workingRawContacts, 0);
			} else if (where.equals(context.getString(R.string.where_only_rawcontacts_added))) {
				// rawcontacts added to the group
				idClause = RawContacts._ID + " IN " + buildStateClause(workingRawContacts, 1);
			} else if (where.equals(context.getString(R.string.where_only_rawcontacts_removed))) {
				// rawcontacts removed from the group
				idClause = RawContacts._ID + " IN " + buildStateClause(workingRawContacts, 2);
			}
		}

		// The id clause contains only literals and no "?", so inserting it here leaves the
		// argument order intact.
		if (!StringUtils.isEmpty(idClause)) {
			selection += " AND " + idClause;
		}

		if (!StringUtils.isEmpty(whereParams)) {
			selection += " AND " + RawContacts.DISPLAY_NAME_PRIMARY + " LIKE ?";
			// The search text is wrapped in wildcards, so "an" matches any name containing "an".
			// It binds to the last placeholder.
			selectionArgs.add("%" + whereParams + "%");
		}

		ContentResolver contentResolver = context.getContentResolver();
		// Results are sorted by display name. The returned cursor stays open, and the caller must
		// close it.
		Cursor cursor = contentResolver.query(RawContacts.CONTENT_URI, PROJECTION, selection,
			selectionArgs.toArray(new String[selectionArgs.size()]), RawContacts.DISPLAY_NAME_PRIMARY);

		CursorUtils.moveToFirstIfNotEmpty(cursor);
		
		cursor.getCount();
		
		return cursor;
	}

	/**
	 * Builds a WHERE clause with RawContacts.ID and some values in an array, based on their workingRawContacts contained in a working {@link Hashtable}.
	 * 
	 * @param workingRawContacts
	 *            a {@link Hashtable} containing a status indicator and a {@link RawContacts} id
	 * @return a String to be used in a WHERE clause
	 */
	private static String buildInGroupClause(Hashtable workingRawContacts) {
		// "('')" stands for an empty list. No integer _ID equals the empty text, so IN matches
		// nothing and NOT IN keeps every row.
		String r = "('')";

		// Hashtable.contains tests values, not keys, so this asks whether any entry has status 0
		// or 2.
		if (workingRawContacts.contains(0) || workingRawContacts.contains(2)) {
			int nbValues = countEntriesWithValue(workingRawContacts, 0);
			// The count of matching entries drives comma placement: a comma follows an item only
			// while more items remain.
			nbValues += countEntriesWithValue(workingRawContacts, 2);

			// Get the values. It's the keys which we want to extract
			Enumeration enumeration = workingRawContacts.keys();

			// Opens the clause
			StringBuilder builder = new StringBuilder("(");

			// Getting key and value
			while (enumeration.hasMoreElements()) {
				// Keys must be Long and values Integer, or these casts throw.
				Long key = (Long) enumeration.nextElement();

				// Retrieving the status
				int v = (Integer) workingRawContacts.get(key);

				if ((v == 0) || (v == 2)) {
					builder.append("'" + key + "'");
					nbValues--;

					if (nbValues > 0) {
						builder.append(",");
					}
				}
			}
			r = builder.append(")").toString();
		}

		return r;
	}

	/**
	 * Builds a WHERE clause with RawContacts.ID and some values in an array, based on their workingRawContacts contained in a working {@link Hashtable}.
	 * 
	 * @param workingRawContacts
	 *            a {@link Hashtable} containing a status indicator and a {@link RawContacts} id
	 * @param state
	 *            the status indicator of the entries to keep
	 * @return a String to be used in a WHERE clause
	 */
	private static String buildStateClause(Hashtable workingRawContacts, int state) {
		String r = "('')";

		// Hashtable.contains checks values, so this asks whether any entry has this status.
		if (workingRawContacts.contains(state)) {
			int nbValues = countEntriesWithValue(workingRawContacts, state);

			// Get the values. It's the keys which we want to extract
			Enumeration enumeration = workingRawContacts.keys();

			// Opens the clause
			StringBuilder builder = new StringBuilder("(");

			// Getting key and value
			while (enumeration.hasMoreElements()) {
				Long key = (Long) enumeration.nextElement();

				// Retrieving the status
				int v = (Integer) workingRawContacts.get(key);

				if (v == state) {
					builder.append("'" + key + "'");
					nbValues--;

					if (nbValues > 0) {
						builder.append(",");
					}
				}
			}
			r = builder.append(")").toString();
		}

		return r;
	}

	/**
	 * Counts the entries containing a value in a hashtable
	 * 
	 * @param hashtable
	 * @param valueToCount
	 * @return the count of entries
	 */
	private static int countEntriesWithValue(Hashtable hashtable, int valueToCount) {
		int count = 0;

		// Returns 0 without iterating when no entry holds the value.
		if (hashtable.containsValue(valueToCount)) {
			Iterator itr = hashtable.values().iterator();
			while (itr.hasNext()) {
				int value = ((Integer) itr.next()).intValue();
				if (value == valueToCount) {
					count++;
				}
			}
		}
		return count;
	}

}
