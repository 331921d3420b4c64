package com.alretec.groupmanager;

import android.view.View;
import android.widget.AdapterView;

final class GroupMemberClickListener implements AdapterView.OnItemClickListener {
	final GroupActivity activity;

	GroupMemberClickListener(final GroupActivity activity) {
		this.activity = activity;
	}

	/**
	 * id is the row's _id, the raw contact id, so the header offset does not matter. Member 0 and
	 * removed 2 swap. An added entry (1) is removed, returning to not selected. Anything not in
	 * the map becomes added.
	 */
	@Override
	public final void onItemClick(final AdapterView<?> parent, final View view, final int position,
			final long id) {
		// 0 : membre, 1 : ajouté, 2 : retiré
		// déjà sélectionné ?
		if (activity.selectionMap.get(id) != null) {
			// récupération de l'ancienne sélection
			int oldSelection = (Integer) activity.selectionMap.get(id);

			// on enlève l'objet de la hashtable avant de le remettre
			activity.selectionMap.remove(Long.valueOf(id));

			// mise à jour de la sélection
			if (oldSelection == 0) {
				activity.selectionMap.put(id, 2);
			} else if (oldSelection == 2) {
				activity.selectionMap.put(id, 0);
			}
		} else {
			// cas jamais sélectionné
			// la valeur par défaut quand c'est pas dans l'hashmap
			// correspond à ce qu'il y a dans la base de donnée
			// on met alors un ajout
			activity.selectionMap.put(id, 1);
		}

		// il n'est pas nécessaire de redéfinir le cursor, la valeur
		// correspondant à l'id a déjà été mise à jour...
		activity.cursorAdapter.notifyDataSetChanged();
	}
}
