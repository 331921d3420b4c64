/*
 * Stand-in for the phone's contacts provider (authority com.android.contacts), which the
 * Robolectric host does not have: a small ContentProvider on SQLite serving what the app reads
 * and writes. The tests and the start register it; the app's manifest does not name it.
 */
package stubs;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.GroupMembership;
import android.provider.ContactsContract.CommonDataKinds.Phone;

public class ContactsProvider extends ContentProvider {
	private SQLiteDatabase db;

	@Override
	public boolean onCreate() {
		db = SQLiteDatabase.create(null);
		db.execSQL("CREATE TABLE contacts (_id INTEGER PRIMARY KEY AUTOINCREMENT, display_name TEXT)");
		db.execSQL("CREATE TABLE raw_contacts (_id INTEGER PRIMARY KEY AUTOINCREMENT, contact_id INTEGER,"
				+ " account_name TEXT, account_type TEXT, display_name TEXT)");
		// data1 to data3 hold text, as on the platform.
		db.execSQL("CREATE TABLE data (_id INTEGER PRIMARY KEY AUTOINCREMENT, raw_contact_id INTEGER,"
				+ " mimetype TEXT, is_primary INTEGER DEFAULT 0, data1 TEXT, data2 TEXT, data3 TEXT)");
		db.execSQL("CREATE TABLE groups (_id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT, notes TEXT,"
				+ " system_id TEXT, group_visible INTEGER DEFAULT 0, deleted INTEGER DEFAULT 0,"
				+ " should_sync INTEGER DEFAULT 1, dirty INTEGER DEFAULT 1, account_name TEXT,"
				+ " account_type TEXT, sourceid TEXT)");
		db.execSQL("CREATE VIEW data_view AS SELECT data.*, raw_contacts.display_name AS display_name"
				+ " FROM data JOIN raw_contacts ON raw_contacts._id = data.raw_contact_id");
		String members = " FROM data m WHERE m.mimetype = '" + GroupMembership.CONTENT_ITEM_TYPE
				+ "' AND m.data1 = groups._id";
		db.execSQL("CREATE VIEW groups_summary AS SELECT groups.*, (SELECT COUNT(*)" + members
				+ ") AS summ_count, (SELECT COUNT(*)" + members + " AND EXISTS (SELECT 1 FROM data p"
				+ " WHERE p.raw_contact_id = m.raw_contact_id AND p.mimetype = '" + Phone.CONTENT_ITEM_TYPE
				+ "')) AS summ_phones FROM groups");
		return true;
	}

	private static String table(Uri uri) {
		return uri.getPathSegments().get(0);
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
			String sortOrder) {
		String table = table(uri).equals("data") ? "data_view" : table(uri);
		return db.query(table, projection, selection, selectionArgs, null, null, sortOrder);
	}

	/** A raw contact gets a contact of its own. */
	@Override
	public Uri insert(Uri uri, ContentValues values) {
		values = new ContentValues(values);
		if (table(uri).equals("raw_contacts")) {
			ContentValues contact = new ContentValues();
			contact.put("display_name", values.getAsString("display_name"));
			values.put("contact_id", db.insert("contacts", null, contact));
		}
		return ContentUris.withAppendedId(uri, db.insert(table(uri), null, values));
	}

	/** On an item URI such as groups/<id>, the id is joined to the selection. */
	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		if (uri.getPathSegments().size() > 1) {
			String[] id = { uri.getLastPathSegment() };
			selection = DatabaseUtils.concatenateWhere("_id = ?", selection);
			selectionArgs = selectionArgs == null ? id : DatabaseUtils.appendSelectionArgs(id, selectionArgs);
		}
		return db.update(table(uri), values, selection, selectionArgs);
	}

	/** A group is marked deleted rather than removed. */
	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		if (table(uri).equals("groups")) {
			ContentValues deleted = new ContentValues();
			deleted.put("deleted", 1);
			return update(uri, deleted, selection, selectionArgs);
		}
		return db.delete(table(uri), selection, selectionArgs);
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}
}
