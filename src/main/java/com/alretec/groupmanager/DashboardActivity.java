/*
 * Main screen that lists the contact groups of the Google account chosen in a spinner, shows
 * account, group and contact totals, and has a header form for creating a group. onCreate binds
 * the views and then runs a fixed order: build the promo panel, load accounts, update counts, set
 * adapters (which loads the groups), and attach listeners. Returning from account creation
 * (request 101) reruns the last four steps, while returning from the group screen (request 100)
 * only reloads the groups. The accounts and groups fields are shared by these steps, so the
 * accounts have to be loaded before counts or groups are read.
 */
package com.alretec.groupmanager;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.view.SubMenu;
import com.alretec.groupmanager.query.GroupQuery;
import com.alretec.groupmanager.adapter.AccountSpinnerAdapter;
import com.alretec.groupmanager.adapter.GroupListAdapter;
import com.alretec.groupmanager.model.GroupModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DashboardActivity extends BaseActivity implements View.OnClickListener
{
	ListView groupList;
	EditText titleInput;
	Spinner accountSpinner;
	Button saveButton;
	AccountSpinnerAdapter accountAdapter;
	GroupListAdapter groupAdapter;
	/**
	 * Holds the Google accounts found by loadAccounts as a fixed-size list over the array. The
	 * counts, the spinner adapter and loadGroups all read it.
	 */
	List accounts;
	/**
	 * Holds one GroupModel per group row of the selected account. Each loadGroups call replaces it
	 * with a new list.
	 */
	ArrayList groups;

	AccountManager accountManager;
	ProgressDialog progressDialog = null;
	TextView accountCountView;
	TextView contactCountView;
	TextView groupCountView;
	ImageView bannerView;

	Handler handler;

	/**
	 * Builds a group content URI from the id, so an id of 5 becomes the groups URI with /5
	 * appended. The new-group menu passes -1. Any failure to start the activity is shown as a
	 * toast.
	 */
	void startGroupActivity(long groupId)
	{
		try
		{
			Intent intent = new Intent(DashboardActivity.this,
					com.alretec.groupmanager.GroupActivity.class);
			Uri uri = ContentUris.withAppendedId(ContactsContract.Groups.CONTENT_URI,groupId);
			intent.setDataAndType(uri, ContactsContract.Groups.CONTENT_ITEM_TYPE);
			
			// 100: group management request code, handled in onActivityResult
			startActivityForResult(intent,
					100);
		} catch (Exception ex)
		{
			Toast.makeText(this, ex.toString(), Toast.LENGTH_SHORT).show();
		}

	}

	void showGroupActions(long groupId)
	{
		// The same array goes to the click listener along with the group id, so the listener can
		// map the chosen position back to its label.
		CharSequence[] actions = { getString(R.string.send_group_email),
				getString(R.string.send_group_email_bcc),
				getString(R.string.copy_group_clipboard),
				getString(R.string.edit_group) };
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getString(R.string.choose_action));
		builder.setItems(actions, new DashboardMenuClickListener(this, actions, groupId));
		builder.create().show();
	}

	/**
	 * Each label is a number followed by the matching plural form, so 1 account uses the "one"
	 * quantity string.
	 */
	void updateCounts()
	{
		accountCountView.setText(""
				+ accounts.size()
				+ " "
				+ getResources().getQuantityString(R.plurals.nb_accounts,
						accounts.size()));
		int groupCount = GroupQuery.countGroups(this, accounts);
		groupCountView.setText("" + groupCount + " "
				+ getResources().getQuantityString(R.plurals.nb_groups, groupCount));
		
		String[] projection = { ContactsContract.Contacts._ID };
		// Only _ID is requested because the rows are only counted. The count stays 0 when the
		// cursor has no rows, and the cursor is closed either way.
		Cursor cursor = getContentResolver().query(
				ContactsContract.Contacts.CONTENT_URI, projection, null, null,
				ContactsContract.Contacts._ID);
		int contactCount = 0;
		if (CursorUtils.moveToFirstIfNotEmpty(cursor))
		{
			contactCount = cursor.getCount();
		}
		CursorUtils.closeCursor(cursor);
		contactCountView
				.setText(""
						+ contactCount
						+ " "
						+ getResources().getQuantityString(R.plurals.nb_contacts,
								contactCount));
	}

	private void bindListeners()
	{
		// This one activity listener serves the save button, both promo buttons and the banner,
		// and onClick tells them apart by identity. helperBox must already be built at this point.
		saveButton.setOnClickListener(this);

		groupList
				.setOnItemClickListener(new DashboardItemClickListener(this));

		accountSpinner
				.setOnItemSelectedListener(new DashboardSelectionListener(this));
		
		helperBox.yesButton.setOnClickListener(this);
		helperBox.laterButton.setOnClickListener(this);
		
		bannerView.setOnClickListener(this);
	}

	private void setupAdapters()
	{
		// A one-row placeholder adapter gives the list an adapter even when there are no accounts
		// and loadGroups leaves the list alone.
		String[] projection = { " " };
		ArrayAdapter<String> itemsAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_1, projection);
		groupList.setAdapter(itemsAdapter);

		accountAdapter = new AccountSpinnerAdapter(this, accounts);
		// The spinner's adapter must be set before loadGroups, because loadGroups reads the
		// spinner's selected account; right after the adapter is set, that is the first account.
		accountSpinner.setAdapter(accountAdapter);
		
		loadGroups();

	}

	final void loadGroups()
	{

		// With no accounts, nothing is queried and the list keeps its current adapter.
		if ((accounts != null) && (accounts.size() > 0))
		{
			Account selectedAccount = (Account) accountSpinner
					.getSelectedItem();

			ArrayList gs = new ArrayList();
			
			
			String[] projection = { "_id", "title", "notes", "system_id",
					"summ_count", "summ_phones", "group_visible", "deleted",
					"should_sync", "dirty", "account_name", "account_type",
					"sourceid" };
			
			// Keeps only groups that belong to the selected account and are not marked deleted.
			// The groups are sorted by title in descending order.
			String selection = "account_type = ? AND account_name = ? AND deleted = '0'";
			String[] selectionArgs = { selectedAccount.type, selectedAccount.name };
			String sortOrder = "title" + " DESC";
			
			Cursor cur = getContentResolver().query(
					ContactsContract.Groups.CONTENT_SUMMARY_URI, projection, selection, selectionArgs, sortOrder);

			// The loop runs only when the cursor had rows and was moved to the first one. Each row
			// becomes one GroupModel.
			if (CursorUtils.moveToFirstIfNotEmpty(cur))

				while (!cur.isAfterLast())
				{
					GroupModel group = new GroupModel(cur);
					gs.add(group);
					cur.moveToNext();
				}
			
			
			
			CursorUtils.closeCursor(cur);
			
			groups = gs;
			groupAdapter = new GroupListAdapter(this, groups);
			groupList.setAdapter(groupAdapter);
		}
	}

	private void loadAccounts()
	{
		accountManager = AccountManager.get(this);
		// Only accounts of type com.google are listed. When none exist, the list is still set to
		// empty, so later steps skip group loading, and the account-required dialog is shown.
		Account[] accounts = accountManager.getAccountsByType("com.google");
		this.accounts = Arrays.asList(accounts);

		if (accounts.length == 0)
		{
			showGoogleAccountRequired();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);

		// The result code is not checked, so either request code triggers its reload however the
		// started screen ended. Any other request code is ignored.
		if (requestCode == 100)
		{
			loadGroups();
		} else if (requestCode == 101)
		{
			loadAccounts();

			updateCounts();

			setupAdapters();

			bindListeners();
		}

	}

	@Override
	public void onClick(View v)
	{
		if (v == saveButton)
		{
			String title = titleInput.getText().toString();

			// A new group goes to the account the spinner shows; with no accounts nothing is saved.
			Account selectedAccount = (Account) accountSpinner.getSelectedItem();
			if (selectedAccount == null)
			{
				return;
			}
			// Setting the account name and type makes the provider file the new group under the
			// selected account. The groups are reloaded afterwards so the new group appears in the
			// list.
			ContentValues cv = new ContentValues();
			cv.put(ContactsContract.Groups.TITLE, title);
			cv.put(ContactsContract.Groups.NOTES, title);
			cv.put(ContactsContract.Groups.ACCOUNT_NAME, selectedAccount.name);
			cv.put(ContactsContract.Groups.ACCOUNT_TYPE, selectedAccount.type);
			getContentResolver().insert(
					ContactsContract.Groups.CONTENT_URI, cv);

			loadGroups();
		}
		else if (v == helperBox.yesButton) {
			BaseActivity.hideHelperBox(helperBox);
			ProAppLauncher.launchGroupManagerPro(this);
		}
		else if (v == helperBox.laterButton ) {
			BaseActivity.hideHelperBox(helperBox);
		}
		else if (v == bannerView ) {
			ProAppLauncher.launchGroupSms(this);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		RelativeLayout headerView;

		setContentView(R.layout.layout_dashboard);

		setupActionBar(DashboardActivity.this.getString(R.string.my_app_name), DashboardActivity.this.getString(R.string.dashbord));

		handler = new DashboardProgressHandler(this);

		groupList = findListView();
		
		bannerView = (ImageView)findViewById(R.id.iv_banner_groupsms);
		
		// The header is inflated without a parent and added as a list header, so the form and the
		// counts scroll together with the groups.
		headerView = (RelativeLayout) getLayoutInflater().inflate(
				R.layout.layout_dashboard_header, null);

		groupList.addHeaderView(headerView);

		// If there is no header, the save button is looked up in the whole activity layout
		// instead.
		saveButton = (Button) ((headerView == null) ? findViewById(R.id.b_save)
				: headerView.findViewById(R.id.b_save));
		titleInput = findEditText(headerView, R.id.et_grouptitle);
		accountSpinner = findSpinner(headerView, R.id.spinner_account);
		accountCountView = findTextView(headerView, R.id.tv_nb_accounts);
		contactCountView = findTextView(headerView, R.id.tv_nb_contacts);
		groupCountView = findTextView(headerView, R.id.tv_nb_groups);
		
		helperBox = createHelperBox();
		helperBox.applyLabels();
		// Accounts must load before updateCounts and setupAdapters, since both read the accounts
		// field.
		loadAccounts();

		updateCounts();

		setupAdapters();

		bindListeners();
	};

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// About and New group appear in the bar with their text. Pro, share, rate and contact are
		// grouped under the More submenu.
		addTextActionItem(menu, R.string.about, R.drawable.action_about);
		// More must be the last item in the menu when it is added, because addMoreMenu finds it at
		// index size minus one; New group is added after it for that reason.
		SubMenu moreMenu = addMoreMenu(menu);
		addActionItem(moreMenu, R.string.go_pro, R.drawable.action_gopro);
		addActionItem(moreMenu, R.string.share, R.drawable.action_share);
		addActionItem(moreMenu, R.string.rate, R.drawable.action_rate);
		addActionItem(moreMenu, R.string.contact, R.drawable.action_email);
		
		addTextActionItem(menu, R.string.new_group, R.drawable.action_new);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		boolean result = true;

		switch (item.getItemId())
		{
		case R.string.new_group:
			// An id of -1 opens the group screen for a new group rather than an existing one.
			startGroupActivity(-1);
			break;
		
		default:
			result = super.onOptionsItemSelected(item);
		}
		return result;

	}

}
