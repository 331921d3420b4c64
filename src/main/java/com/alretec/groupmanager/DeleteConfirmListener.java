/*
 * Positive button of the delete-group confirmation; it starts a DeleteGroupTask for the group
 * being edited.
 */
package com.alretec.groupmanager;

import android.content.DialogInterface;

final class DeleteConfirmListener implements DialogInterface.OnClickListener {
	final GroupActivity activity;

	DeleteConfirmListener(final GroupActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(final DialogInterface dialog,
			final int id) {

		new DeleteGroupTask(activity).execute();
	}
}
