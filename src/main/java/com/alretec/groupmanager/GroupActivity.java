package com.alretec.groupmanager;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentUris;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.ContactsContract;
import android.provider.ContactsContract.Groups;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.view.SubMenu;
import com.alretec.groupmanager.adapter.AccountSpinnerAdapter;
import com.alretec.groupmanager.model.GroupModel;
import com.alretec.groupmanager.query.GroupQuery;
import com.alretec.groupmanager.query.RawContactQuery;

import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;

/**
 * Screen for creating a contact group or editing an existing one. Membership changes stay in
 * selectionMap until saved: each raw contact id maps to 0 for an unchanged member, 1 for an added
 * contact, or 2 for a removed member.
 */
public class GroupActivity extends BaseActivity implements View.OnClickListener {
	ListView contactListView;
	EditText groupNameEdit;
	TextView systemGroupLabel;
	LinearLayout accountLayout;
	Spinner accountSpinner;
	Spinner filterSpinner;
	EditText searchEdit;
	boolean isNewGroup;
	GroupModel groupInfo;
	/**
	 * Keys must be Long raw contact ids. Integer keys would never match the long ids looked up by
	 * the row binder and the click listener.
	 */
	Hashtable selectionMap;
	List accountList;
	Account selectedAccount;
	Drawable contactPicture;
	AccountManager accountManager;
	Handler handler;
	AccountSpinnerAdapter accountAdapter;
	SimpleCursorAdapter cursorAdapter;

	/**
	 * -1 means no group id was given, and the screen then works as group creation.
	 */
	long groupId = -1;
	Uri groupUri = null;
	String action = null;

	boolean filterTouched = false;
	String searchText = "";
	String selectedFilter = "";

	ProgressDialog progressDialog = null;

	// affichage des contacts chargés dans la liste
	void displayContacts(Cursor cursor) {
		// The column order must match ContactRowViewBinder. display_name fills the name,
		// contact_id is consumed without output, and _id drives the phone and email line and the
		// row highlight.
		String[] from = { "display_name", "contact_id", "_id" };
		int[] to = { R.id.tv_display_name, R.id.iv_contact_picture,
				R.id.rl_top };

		// changeCursor closes the previous cursor, so the adapter is built only once and later
		// calls just swap its data. It is set on the list each time, since setupAdapters puts a
		// placeholder there again after result 101.
		if (cursorAdapter != null) {
			cursorAdapter.changeCursor(cursor);
			cursorAdapter.notifyDataSetChanged();
		} else {
			cursorAdapter = new SimpleCursorAdapter(this,
					R.layout.item_contact, cursor, from, to);
			cursorAdapter.setViewBinder(new ContactRowViewBinder(this));
		}
		contactListView.setAdapter(cursorAdapter);

		cursorAdapter.notifyDataSetChanged();
	}

	/**
	 * Resets groupInfo, isNewGroup and selectionMap from the contacts provider. It runs from
	 * onCreate and again from onActivityResult.
	 */
	private void loadGroupData() {
		// image par défaut
		contactPicture = this.getResources().getDrawable(
				R.drawable.ic_contact_picture_2);

		groupInfo = new GroupModel();
		// Stays true when the id is -1 or no group row matches it, so a group that no longer
		// exists opens as a new one.
		isNewGroup = true;

		// si Edition d'un groupe, on charge le contenu
		if (groupId != -1) {
			GroupQuery.getInstance();

			// sélection du group selon l'id
			String selection = "_id = ?";
			String[] selectionArgs = { String.valueOf(groupId) };

			// colonnes à récupérer
			String[] projection = { Groups._ID, Groups.TITLE, Groups.NOTES,
					Groups.SYSTEM_ID, Groups.SUMMARY_COUNT,
					Groups.SUMMARY_WITH_PHONES, Groups.GROUP_VISIBLE,
					Groups.DELETED, Groups.SHOULD_SYNC, Groups.DIRTY,
					Groups.ACCOUNT_NAME, Groups.ACCOUNT_TYPE, Groups.SOURCE_ID };

			// requête sur le content-provider
			Cursor cur = getContentResolver().query(
					ContactsContract.Groups.CONTENT_SUMMARY_URI, projection,
					selection, selectionArgs, null);

			// récupération de la ligne de donnée
			if (CursorUtils.moveToFirstIfNotEmpty(cur)) {
				groupInfo = new GroupModel(cur);
				isNewGroup = false;
			}

			// fermeture du curseur
			CursorUtils.closeCursor(cur);
		}

		// chargement des membres actuels du groupe
		RawContactQuery.getInstance();
		// Every current member starts at 0, meaning unchanged.
		Hashtable<Long, Integer> members = new Hashtable<Long, Integer>();
		String[] memberProjection = { "_id", "raw_contact_id", "display_name" };
		String memberSelection = "mimetype='vnd.android.cursor.item/group_membership' AND data1 = '"
				+ groupInfo.groupId + "'";
		Cursor memberCursor = getContentResolver().query(
				ContactsContract.Data.CONTENT_URI, memberProjection,
				memberSelection, null, "display_name");
		if (CursorUtils.moveToFirstIfNotEmpty(memberCursor)) {
			while (!memberCursor.isAfterLast()) {
				members.put(CursorUtils.getLongColumn(memberCursor,
						"raw_contact_id"), 0);
				memberCursor.moveToNext();
			}
		}
		CursorUtils.closeCursor(memberCursor);
		selectionMap = members;

		// préparation des comptes Google (uniquement en création)
		if (isNewGroup) {
			// Accounts are only needed to choose where a new group lives; an edited group keeps
			// its own account.
			accountManager = AccountManager.get(this);
			accountList = Arrays.asList(accountManager
					.getAccountsByType("com.google"));

			// Message d'erreur si pas de compte Google
			if (accountList.size() == 0) {
				showGoogleAccountRequired();
			}
		}
	}

	private void setupAdapters() {
		// **********************************************************
		// Adapteur pour la liste des contacts

		// un texte en attendant les résultats
		String[] adapterValues = { " " };

		// A single blank row stands in until members are loaded into a cursor.
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_1, adapterValues);
		contactListView.setAdapter(adapter);

		// **********************************************************
		// Adapteur pour les filtres
		String[] filterValues = { getString(R.string.action_none),
				getString(R.string.where_only_rawcontacts_in_group),
				getString(R.string.where_only_rawcontacts_not_in_group),
				getString(R.string.where_only_rawcontacts_added),
				getString(R.string.where_only_rawcontacts_removed),
				getString(R.string.action_select_all),
				getString(R.string.action_deselect_all), };
		// Position 0 must stay the "none" entry, because GroupSpinnerSelectListener treats every
		// other position as a filter choice.
		ArrayAdapter<String> filterAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, filterValues);
		filterAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		// Apply the adapter to the spinner
		filterSpinner.setAdapter(filterAdapter);

		// **********************************************************
		// Adapteur pour les comptes
		// si c'est une édition, on set par défaut le compte du groupe
		// et on charge les données associées
		if (isNewGroup) {
			// For a new group, members load from AccountSelectListener once the spinner reports
			// its selection.
			accountAdapter = new AccountSpinnerAdapter(this, accountList);
			accountSpinner.setAdapter(accountAdapter);
		} else {
			// le compte par défaut correspond à celui du groupe
			selectedAccount = new Account(groupInfo.accountName,
					groupInfo.accountType);

			// on charge les données selon le compte sélectionné
			new LoadMembersTask(this).execute();
		}
	}

	/**
	 * Must run before setListeners, since the system-group label only gets a click listener if
	 * this method made it clickable.
	 */
	private void updateGroupNameField() {
		if (!isNewGroup) {
			if (StringUtils.isEmpty(groupInfo.systemId)) {
				// modification du nom de groupe si libre
				groupNameEdit.setText(groupInfo.title);
			} else {
				// groupe système : nom non modifiable
				groupNameEdit.setText(groupInfo.systemId);
				// A system group shows its system id, and the field is locked against any editing.
				groupNameEdit.setEnabled(false);
				groupNameEdit.setFocusable(false);
				groupNameEdit.setFocusableInTouchMode(false);
				groupNameEdit.setClickable(false);

				// affichage du layout
				systemGroupLabel.setVisibility(View.VISIBLE);
				systemGroupLabel.setClickable(true);
			}

			// on cache le layout des comptes
			accountLayout.setVisibility(View.GONE);
		} else {
			accountLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Wires every listener, so helperBox must already exist because its buttons are hooked up
	 * here.
	 */
	private void setListeners() {
		// popup message pour dire que ce n'est pas possible de modifier le nom
		// d'un groupe système
		if (systemGroupLabel.isClickable()) {
			systemGroupLabel.setOnClickListener(this);
		}

		// listeneur sur la sélection d'un filtre
		filterSpinner
				.setOnItemSelectedListener(new GroupSpinnerSelectListener(this));

		// listeneur sur le texte rentré par l'utilisateur
		searchEdit.addTextChangedListener(new GroupSearchWatcher(this));

		// listener sur la possibilité de changer le compte
		// (uniquement dans le cas d'une création)
		if (isNewGroup) {
			// Only a new group may change account.
			accountSpinner
					.setOnItemSelectedListener(new AccountSelectListener(this));
		}

		// listener sur la sélection d'une personne par clique
		contactListView.setOnItemClickListener(new GroupMemberClickListener(
				this));

		// listener sur le proAppBox
		helperBox.yesButton.setOnClickListener(this);
		helperBox.laterButton.setOnClickListener(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Rebuilds the screen with the same steps as onCreate, keeping updateGroupNameField ahead
		// of setListeners.
		if (requestCode == 101) {
			// rechargement de la vue comme à l'initialisation
			loadGroupData();
			updateGroupNameField();
			setupAdapters();
			setListeners();
		}
	}

	@Override
	public void onClick(View v) {
		if (v == systemGroupLabel) {
			Toast.makeText(this,
					getString(R.string.system_group_unable_to_modify),
					Toast.LENGTH_LONG).show();
		} else if (v == helperBox.yesButton) {
			hideHelperBox(helperBox);

			ProAppLauncher.launchGroupManagerPro(this);
		} else if (v == helperBox.laterButton) {
			hideHelperBox(helperBox);
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Order matters. loadGroupData sets isNewGroup and groupInfo for the later steps, and
		// setListeners must follow updateGroupNameField.
		super.onCreate(savedInstanceState);

		// assignement du layout au parent
		setContentView(R.layout.layout_group_activity);

		// récupération des paramètres
		Intent intent = getIntent();
		if (intent != null) {
			// l'URI vers le groupe à charger
			groupUri = intent.getData();

			// identification de l'action lancé
			action = intent.getAction();
			// parseId reads the last path segment; a URI without one gives -1, which means a new
			// group.
			groupId = ContentUris.parseId(groupUri);
		}

		// préparation de l'action bar
		setupActionBar(getString(R.string.my_app_name),
				getString(R.string.group));

		// instanciation du handler
		handler = new ProgressHandler(this);

		// recherche des éléments dans la vue
		contactListView = findListView();

		// headerView de la liste de contact
		// on y place tous les éléments de l'écran (hors proAppBox)
		LinearLayout headerView = (LinearLayout) getLayoutInflater().inflate(
				R.layout.layout_group_activity_header, null);
		// All form fields live in this list header, so list positions are shifted by one. Member
		// clicks use the row id, so the shift does not affect them.
		contactListView.addHeaderView(headerView);

		groupNameEdit = findEditText(headerView, R.id.et_groupname);
		systemGroupLabel = findTextView(headerView, R.id.tv_groupname_layer);
		searchEdit = findEditText(headerView, R.id.et_search);
		accountLayout = headerView == null ? (LinearLayout) findViewById(R.id.ll_account)
				: (LinearLayout) headerView.findViewById(R.id.ll_account);
		accountSpinner = findSpinner(headerView, R.id.spinner_account);
		filterSpinner = findSpinner(headerView, R.id.spinner_filter);

		// préparation des messages d'update
		helperBox = createHelperBox();
		helperBox.applyLabels();

		// chargement des données
		loadGroupData();

		// préparation du view adapter
		setupAdapters();

		// préparation des labels
		updateGroupNameField();

		// affection des listeneurs sur les champs
		setListeners();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// onOptionsItemSelected matches item ids against these string resource ids.
		SubMenu more = addMoreMenu(menu);

		addTextActionItem(more, R.string.about, R.drawable.action_about);
		addActionItem(more, R.string.go_pro, R.drawable.action_gopro);
		addActionItem(more, R.string.share, R.drawable.action_share);
		addActionItem(more, R.string.rate, R.drawable.action_rate);
		addActionItem(more, R.string.contact, R.drawable.action_email);

		// si le groupe n'est pas lié à un système, on affiche le menu
		// suppression
		if (!isNewGroup && StringUtils.isEmpty(groupInfo.systemId)) {
			// Delete is offered only for an existing group with no system id.
			addTextActionItem(menu, R.string.delete,
					R.drawable.action_delete);
		}

		addTextActionItem(menu, R.string.save, R.drawable.action_save);

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Save and delete are consumed here; any other item goes to the base activity.
		boolean result = true;

		switch (item.getItemId()) {
		case R.string.save:
			new SaveGroupTask(this).execute();
			break;
		case R.string.delete:
			// popup de confirmation
			AlertDialog.Builder confirmBox = new AlertDialog.Builder(
					this);

			// Not cancelable, so the dialog closes only through yes or no.
			confirmBox
					.setTitle(getString(R.string.question_tag))
					.setMessage(getString(R.string.question_remove_group))
					.setCancelable(false)
					.setPositiveButton(getString(R.string.yes),
							new DeleteConfirmListener(this))
					.setNegativeButton(getString(R.string.no),
							new DeleteCancelListener(this));

			confirmBox.create().show();
			break;
		default:
			result = super.onOptionsItemSelected(item);
			break;
		}

		return result;
	}

}
