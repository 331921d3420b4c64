/*
 * Negative button of the delete-group dialog. It does nothing: the dialog closes itself and the
 * group is kept.
 */
package com.alretec.groupmanager;

import android.content.DialogInterface;

final class DeleteCancelListener implements DialogInterface.OnClickListener {
	final GroupActivity activity;

	DeleteCancelListener(final GroupActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(final DialogInterface dialog,
			final int id) {
	}
}
