/*
 * Records that the filter spinner was used and shows the helper box for every choice except the
 * first.
 */
package com.alretec.groupmanager;

import android.view.View;
import android.widget.AdapterView;

final class GroupSpinnerSelectListener implements
		AdapterView.OnItemSelectedListener {
	final GroupActivity activity;

	GroupSpinnerSelectListener(final GroupActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onItemSelected(final AdapterView<?> parent, final View view, final int pos,
			final long id) {
		activity.filterTouched = true;
		
		// la première ligne avec none n'affiche pas de proappbox
		if (pos != 0) {
			GroupActivity.showHelperBox(activity.helperBox);
		}
	}

	@Override
	public final void onNothingSelected(final AdapterView<?> parent) {
	}
}
