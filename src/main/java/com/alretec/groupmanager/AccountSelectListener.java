/*
 * Reacts to a choice in GroupActivity's account spinner. It drops pending member selections,
 * copies the chosen account and the current filter into the activity's shared state, then starts
 * LoadMembersTask to reload contacts for that account.
 */
package com.alretec.groupmanager;

import android.accounts.Account;
import android.view.View;
import android.widget.AdapterView;

final class AccountSelectListener implements AdapterView.OnItemSelectedListener {
	final GroupActivity activity;

	AccountSelectListener(final GroupActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onItemSelected(final AdapterView<?> parent, final View view, final int pos,
			final long id) {
		// With no accounts there is nothing to load, so the selection is ignored.
		if (activity.accountList != null && activity.accountList.size() > 0) {
			// nettoyage de la map
			activity.selectionMap.clear();

			if (activity.isNewGroup) {
				activity.selectedAccount = (Account) activity.accountSpinner
						.getSelectedItem();
			}
			activity.selectedFilter = (String) activity.filterSpinner
					.getSelectedItem();

			// selectedAccount must be non-null here; when editing an existing group, setupAdapters
			// has already set it from the group.
			activity.groupInfo.accountName = activity.selectedAccount.name;
			activity.groupInfo.accountType = activity.selectedAccount.type;

			new LoadMembersTask(activity).execute();
		}
	}

	@Override
	public final void onNothingSelected(final AdapterView<?> parent) {
	}
}
