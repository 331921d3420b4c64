/*
 * Holds one row of the contacts Groups table as public fields. A model is either filled field by
 * field after the empty constructor or read in one pass from a Cursor positioned on a row.
 * toString prints every field next to a column-style label.
 */
package com.alretec.groupmanager.model;

import android.database.Cursor;
import android.provider.ContactsContract.Groups;

import com.alretec.groupmanager.CursorUtils;

public final class GroupModel {

	public long groupId;
	public String dataSet;
	public String title;
	public String notes;
	public String systemId;
	public int summaryCount;
	public int summaryWithPhones;
	public int groupVisible;
	public int deleted;
	/**
	 * Starts at 1, so a model built with the empty constructor is marked for sync. The Cursor
	 * constructor overwrites it with the stored column value.
	 */
	public int shouldSync = 1;
	public String dirty;
	public String accountName;
	public String accountType;
	public String sourceId;
	

	/**
	 * Leaves groupId at 0 and every String field null until the caller sets them.
	 */
	public GroupModel() {

	}

	/**
	 * The cursor must already sit on a row. Every column is copied except dataSet, which stays
	 * null.
	 */
	public GroupModel(Cursor cursor) {
		this();
			
		groupId = CursorUtils.getLongColumn(cursor, Groups._ID);
		title = CursorUtils.getStringColumn(cursor, Groups.TITLE, "");
		notes = CursorUtils.getStringColumn(cursor, Groups.NOTES, "");
		systemId = CursorUtils.getStringColumn(cursor, Groups.SYSTEM_ID, "");
		summaryCount = CursorUtils.getIntColumn(cursor, Groups.SUMMARY_COUNT);
		summaryWithPhones = CursorUtils.getIntColumn(cursor, Groups.SUMMARY_WITH_PHONES);
		groupVisible = CursorUtils.getIntColumn(cursor, Groups.GROUP_VISIBLE);
		deleted = CursorUtils.getIntColumn(cursor, Groups.DELETED);
		shouldSync = CursorUtils.getIntColumn(cursor, Groups.SHOULD_SYNC);
		dirty = CursorUtils.getStringColumn(cursor, Groups.DIRTY, "");
		accountName = CursorUtils.getStringColumn(cursor, Groups.ACCOUNT_NAME, "");
		accountType = CursorUtils.getStringColumn(cursor, Groups.ACCOUNT_TYPE, "");
		sourceId = CursorUtils.getStringColumn(cursor, Groups.SOURCE_ID, "");	
	}

	@Override
	public String toString() {
		return "GroupModel [_ID=" + groupId + ", DATA_SET=" + dataSet + ", TITLE=" + title + ", NOTES=" + notes + ", SYSTEM_ID=" + systemId
			+ ", SUMMARY_COUNT=" + summaryCount + ", SUMMARY_WITH_PHONES=" + summaryWithPhones + ", GROUP_VISIBLE=" + groupVisible + ", DELETED=" + deleted
			+ ", SHOULD_SYNC=" + shouldSync + ", DIRTY=" + dirty + ", ACCOUNT_NAME=" + accountName
			+ ", ACCOUNT_TYPE=" + accountType + ", SOURCE_ID=" + sourceId + "]";
	}
}
