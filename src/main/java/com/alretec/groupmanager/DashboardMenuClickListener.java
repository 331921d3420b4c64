/*
 * Handles a choice in a group's action dialog by comparing the chosen label with string resources.
 * The three email and clipboard entries show the helper box, and the edit entry opens
 * GroupActivity for the stored group id.
 */
package com.alretec.groupmanager;

import android.content.DialogInterface;

final class DashboardMenuClickListener implements DialogInterface.OnClickListener {
		final DashboardActivity activity;
		private final CharSequence[] items;
		private final long groupId;

		DashboardMenuClickListener(final DashboardActivity activity,
				final CharSequence[] items, final long id) {
			this.activity = activity;
			this.items = items;
			groupId = id;
		}

		@Override
		public final void onClick(final DialogInterface dialog, final int which) {
			// Labels are matched by text, so the items must come from these same resources; an
			// unmatched label does nothing.
			if (items[which]
					.equals(activity.getString(R.string.send_group_email))) {
				DashboardActivity.showHelperBox(activity.helperBox);
			} else if (items[which]
					.equals(activity.getString(R.string.send_group_email_bcc))) {
				DashboardActivity.showHelperBox(activity.helperBox);
			} else if (items[which]
					.equals(activity.getString(R.string.copy_group_clipboard))) {
				DashboardActivity.showHelperBox(activity.helperBox);
			} else if (items[which]
					.equals(activity.getString(R.string.edit_group))) {
				activity.startGroupActivity(groupId);
			}
		}
	}
