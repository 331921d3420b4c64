/*
 * Dialog button handler that closes the given activity, whichever button or dialog triggered it.
 */
package com.alretec.groupmanager;

import android.content.DialogInterface;

final class FinishActivityListener implements DialogInterface.OnClickListener {
	final BaseActivity activity;

	FinishActivityListener(final BaseActivity base) {
		this.activity = base;
	}

	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		activity.finish();
	}
}
