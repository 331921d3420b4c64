/*
 * Recomputes the dashboard counts whenever an item of the attached selector is chosen; clearing
 * the selection changes nothing.
 */
package com.alretec.groupmanager;

import android.view.View;
import android.widget.AdapterView;

final class DashboardSelectionListener implements AdapterView.OnItemSelectedListener {
	final DashboardActivity activity;

	DashboardSelectionListener(final DashboardActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onItemSelected(final AdapterView<?> parent, final View view, final int position,
			final long id) {
		activity.updateCounts();
	}

	@Override
	public final void onNothingSelected(final AdapterView<?> parent) {
	}
}
