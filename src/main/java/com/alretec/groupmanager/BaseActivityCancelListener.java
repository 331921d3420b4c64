/*
 * Dialog button handler that sends the user to the add-account settings screen through the base
 * activity, whichever button was pressed.
 */
package com.alretec.groupmanager;

import android.content.DialogInterface;

final class BaseActivityCancelListener implements
		DialogInterface.OnClickListener {
	final BaseActivity activity;

	BaseActivityCancelListener(final BaseActivity base) {
		this.activity = base;
	}

	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		activity.openAddAccountSettings();
	}
}
