/*
 * Keeps the activity's search text in step with the search field and shows the helper box after
 * each edit.
 */
package com.alretec.groupmanager;

import android.text.Editable;
import android.text.TextWatcher;

final class GroupSearchWatcher implements TextWatcher {
	final GroupActivity activity;

	GroupSearchWatcher(final GroupActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void afterTextChanged(final Editable s) {
		// Only the text is stored here; no reload of the contact list is started.
		activity.searchText = s.toString();

		GroupActivity.showHelperBox(activity.helperBox);
	}

	@Override
	public final void beforeTextChanged(final CharSequence s, final int start, final int count,
			final int after) {
	}

	@Override
	public final void onTextChanged(final CharSequence s, final int start, final int before,
			final int count) {
	}
}
