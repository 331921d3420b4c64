/*
 * Opens the action choices for the group whose dashboard row was tapped.
 */
package com.alretec.groupmanager;

import android.view.View;
import android.widget.AdapterView;

import com.alretec.groupmanager.model.GroupModel;

final class DashboardItemClickListener implements AdapterView.OnItemClickListener {
	final DashboardActivity activity;

	DashboardItemClickListener(final DashboardActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onItemClick(final AdapterView<?> parent, final View view, final int position,
			final long id) {
		// la première ligne est l'en-tête de la liste
		final GroupModel groupInfo = (GroupModel) activity.groups.get(position-1);
		
		// The list header takes position 0, so position 1 maps to groups index 0; only the group
		// id is passed on.
		activity.showGroupActions(groupInfo.groupId);
	}
}
