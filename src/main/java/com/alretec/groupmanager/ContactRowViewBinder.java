/*
 * Binds each contact row of GroupActivity's list. The display name goes into its text view, and
 * the contact id column is left unbound. For the raw contact id column, it queries the contacts
 * Data table for that contact's phone and email rows, builds an HTML summary of them and tints the
 * row from the activity's selectionMap. Returning true for a handled column stops
 * SimpleCursorAdapter's default binding, while false leaves other columns to it. Because the query
 * runs inside setViewValue, one provider query is made each time a row is bound.
 */
package com.alretec.groupmanager;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract.CommonDataKinds;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;
import android.text.Html;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import com.alretec.groupmanager.query.ContactPhoneHelper;

final class ContactRowViewBinder implements SimpleCursorAdapter.ViewBinder {
	/**
	 * Gives the Context for queries and strings, and holds the shared selectionMap.
	 */
	final GroupActivity activity;

	ContactRowViewBinder(final GroupActivity activity){
		this.activity = activity;
	}
	
	@Override
	public final boolean setViewValue(final View view, final Cursor cur, final int columnIndex) {
		// Stays false for any column the branches below don't recognise, so the adapter binds that
		// column itself.
		boolean completed = false;
		
		// nom affiché du contact
		if (columnIndex == cur.getColumnIndex(RawContacts.DISPLAY_NAME_PRIMARY)) {

			final String label = CursorUtils.getStringColumn(cur, RawContacts.DISPLAY_NAME_PRIMARY, "");

			final TextView myTextView = (TextView) view;
			myTextView.setText(label);

			completed = true;
		}
		// Claiming the column with true keeps the adapter's default binding off the view it maps
		// to.
		if (columnIndex == cur.getColumnIndex(RawContacts.CONTACT_ID)) {
			// rien à afficher pour cette colonne
			completed = true;
		}
		
		
		// The _id column is mapped onto the row's top layout, so view is the whole row here and
		// its children are looked up from it.
		if (columnIndex == cur.getColumnIndex(RawContacts._ID)) {
			final long rawContactId = CursorUtils.getLongColumn(cur, RawContacts._ID);

			RelativeLayout itemView = (RelativeLayout) view;
			LinearLayout body = (LinearLayout) itemView
					.findViewById(R.id.ll_body);

			// objet téléphone
			final TextView phoneTextView = (TextView) body
					.findViewById(R.id.tv_phone);

			ContactPhoneHelper.prepare();

			// récupération des données du client en fonction de son id dans le
			// rawcontact
			final Context context = activity;
			
			// For both phone and email rows, DATA1 holds the number or address, DATA2 the type
			// code and DATA3 the custom label.
			final String[] projection = { Data._ID, Data.IS_PRIMARY,
					Data.MIMETYPE, Data.DATA1, Data.DATA2, Data.DATA3 };

			// Filters on the raw contact of the row being bound, so each row gets only its own
			// data.
			final String selection = Data.RAW_CONTACT_ID + "='" + rawContactId
					+ "'";

			// requête sur le content-provider
			final Cursor phoneAndEmailCursor = context
					.getContentResolver()
					.query(Data.CONTENT_URI, projection, selection, null,
							Data.MIMETYPE + " DESC, " + Data.IS_PRIMARY
									+ " DESC");
			// Stays empty when the cursor has no rows, which leaves the phone text empty.
			String phoneAndEmail = "";

			// préparation des colonnes à afficher
			if (CursorUtils.moveToFirstIfNotEmpty(phoneAndEmailCursor)) {
				final StringBuilder detailsBuilder = new StringBuilder();
				// Set only by phone or email rows, so a line break is added after those rows and
				// never after skipped ones.
				boolean needEndOfLine = false;
				// Rows arrive in descending MIME type order, so phone rows come before email rows,
				// with each kind's primary entry first; rows of other data kinds are read and
				// skipped.
				while (!phoneAndEmailCursor.isAfterLast()) {
					final String mimeType = CursorUtils.getStringColumn(phoneAndEmailCursor,
							Data.MIMETYPE, "");
					if (!StringUtils.isEmpty(mimeType)) {
						// Phone
						if (mimeType
								.equals(CommonDataKinds.Phone.CONTENT_ITEM_TYPE)) {
							// ligne téléphone trouvée
							needEndOfLine = true;

							final String value = CursorUtils.getStringColumn(phoneAndEmailCursor,
									CommonDataKinds.Phone.DATA1, "");

							final String type = CursorUtils.getStringColumn(phoneAndEmailCursor,
									CommonDataKinds.Phone.TYPE, "");

							// IS_PRIMARY is read as text; only "1" marks the primary entry.
							final String primary = CursorUtils.getStringColumn(phoneAndEmailCursor,
									Data.IS_PRIMARY, "0");
							
							final String htmlPhone = context
									.getString(R.string.html_picto_phone);
							detailsBuilder.append(htmlPhone + " " + value);

							StringBuilder extra = new StringBuilder();

							extra.append(" (");

							String typeName = "";

							// The type code is compared as text: a stored 2 equals
							// String.valueOf(Phone.TYPE_MOBILE) and picks TYPE_MOBILE, while an
							// unknown code leaves typeName empty and gives " ()".
							if (!StringUtils.isEmpty(type)) {
								if (type.equals(String
										.valueOf(Phone.TYPE_CUSTOM))) {
									// TYPE_CUSTOM carries its own text in the LABEL column instead
									// of a resource string.
									typeName = CursorUtils.getStringColumn(phoneAndEmailCursor,
											CommonDataKinds.Phone.LABEL, "");
								} else if (type.equals(String
										.valueOf(Phone.TYPE_HOME))) {
									typeName = context
											.getString(R.string.TYPE_HOME);
								} else if (type.equals(String
										.valueOf(Phone.TYPE_MOBILE))) {
									typeName = context
											.getString(R.string.TYPE_MOBILE);
								} else if (type.equals(String
										.valueOf(Phone.TYPE_WORK))) {
									typeName = context
											.getString(R.string.TYPE_WORK);
								} else if (type.equals(String
										.valueOf(Phone.TYPE_FAX_WORK))) {
									typeName = context
											.getString(R.string.TYPE_FAX_WORK);
								} else if (type.equals(String
										.valueOf(Phone.TYPE_FAX_HOME))) {
									typeName = context
											.getString(R.string.TYPE_FAX_HOME);
								} else if (type.equals(String
										.valueOf(Phone.TYPE_PAGER))) {
									typeName = context
											.getString(R.string.TYPE_PAGER);
								} else if (type.equals(String
										.valueOf(Phone.TYPE_OTHER))) {
									typeName = context
											.getString(R.string.TYPE_OTHER);
								} else if (type.equals(String
										.valueOf(Phone.TYPE_CALLBACK))) {
									typeName = context
											.getString(R.string.TYPE_CALLBACK);
								} else if (type.equals(String
										.valueOf(Phone.TYPE_CAR))) {
									typeName = context
											.getString(R.string.TYPE_CAR);
								} else if (type.equals(String
										.valueOf(Phone.TYPE_COMPANY_MAIN))) {
									typeName = context
											.getString(R.string.TYPE_COMPANY_MAIN);
								} else if (type.equals(String
										.valueOf(Phone.TYPE_ISDN))) {
									typeName = context
											.getString(R.string.TYPE_ISDN);
								} else if (type.equals(String
										.valueOf(Phone.TYPE_MAIN))) {
									typeName = context
											.getString(R.string.TYPE_MAIN);
								} else if (type.equals(String
										.valueOf(Phone.TYPE_OTHER_FAX))) {
									typeName = context
											.getString(R.string.TYPE_OTHER_FAX);
								} else if (type.equals(String
										.valueOf(Phone.TYPE_RADIO))) {
									typeName = context
											.getString(R.string.TYPE_RADIO);
								} else if (type.equals(String
										.valueOf(Phone.TYPE_TELEX))) {
									typeName = context
											.getString(R.string.TYPE_TELEX);
								} else if (type.equals(String
										.valueOf(Phone.TYPE_TTY_TDD))) {
									typeName = context
											.getString(R.string.TYPE_TTY_TDD);
								} else if (type.equals(String
										.valueOf(Phone.TYPE_WORK_MOBILE))) {
									typeName = context
											.getString(R.string.TYPE_WORK_MOBILE);
								} else if (type
										.equals(String.valueOf(Phone.TYPE_WORK_PAGER))) {
									typeName = context
											.getString(R.string.TYPE_WORK_PAGER);
								} else if (type.equals(String
										.valueOf(Phone.TYPE_ASSISTANT))) {
									typeName = context
											.getString(R.string.TYPE_ASSISTANT);
								} else if (type.equals(String
										.valueOf(Phone.TYPE_MMS))) {
									typeName = context
											.getString(R.string.TYPE_MMS);
								}
							}

							extra.append(typeName);
							extra.append(")");

							// For a mobile number N, the text so far is the phone picto, a space,
							// N, then " (" plus the mobile label plus ")".
							detailsBuilder.append(extra.toString());

							// The primary picto goes after the type, e.g. "... (mobile label)
							// <primary picto>".
							if (!StringUtils.isEmpty(primary)
									&& primary.equals("1")) {
								detailsBuilder.append(" "
										+ context
												.getString(R.string.html_picto_primary));
							}
						} else if (mimeType
								.equals(CommonDataKinds.Email.CONTENT_ITEM_TYPE)) {
							// ligne eMail trouvée
							needEndOfLine = true;

							// Email rows are built the same way as phone rows, but only five type
							// codes are recognised.
							final String value = CursorUtils.getStringColumn(phoneAndEmailCursor,
									CommonDataKinds.Email.DATA1, "");

							final String type = CursorUtils.getStringColumn(phoneAndEmailCursor,
									CommonDataKinds.Email.TYPE, "");

							final String primary = CursorUtils.getStringColumn(phoneAndEmailCursor,
									Data.IS_PRIMARY, "0");

							final String htmlEmail = context
									.getString(R.string.html_picto_email);
							detailsBuilder.append(htmlEmail + " " + value);

							StringBuilder extra = new StringBuilder();

							extra.append(" (");

							String typeName = "";

							if (!StringUtils.isEmpty(type)) {
								if (type.equals(String
										.valueOf(Email.TYPE_CUSTOM))) {
									typeName = CursorUtils.getStringColumn(phoneAndEmailCursor,
											CommonDataKinds.Email.LABEL, "");
								} else if (type.equals(String
										.valueOf(Email.TYPE_HOME))) {
									typeName = context
											.getString(R.string.TYPE_HOME);
								} else if (type.equals(String
										.valueOf(Email.TYPE_WORK))) {
									typeName = context
											.getString(R.string.TYPE_WORK);
								} else if (type.equals(String
										.valueOf(Email.TYPE_OTHER))) {
									typeName = context
											.getString(R.string.TYPE_OTHER);
								} else if (type.equals(String
										.valueOf(Email.TYPE_MOBILE))) {
									typeName = context
											.getString(R.string.TYPE_MOBILE);
								}
							}

							extra.append(typeName);
							extra.append(")");

							detailsBuilder.append(extra.toString());

							if (!StringUtils.isEmpty(primary)
									&& primary.equals("1")) {
								detailsBuilder.append(" "
										+ context
												.getString(R.string.html_picto_primary));
							}
						}
					}
					// The cursor is advanced before the separator check so that isAfterLast tells
					// whether another row follows; no break is added after the last row.
					phoneAndEmailCursor.moveToNext();

					if (!phoneAndEmailCursor.isAfterLast() && needEndOfLine) {
						detailsBuilder.append("<br \\>");
					}
					// Reset for each row, so the kind of the next row decides the next break.
					needEndOfLine = false;
				}

				phoneAndEmail = detailsBuilder.toString();
			}

			// fermeture du curseur
			CursorUtils.closeCursor(phoneAndEmailCursor);

			// The pictos are HTML resource strings, so the joined text is parsed as HTML before
			// display.
			phoneTextView.setText(Html.fromHtml(phoneAndEmail));

			// gestion de la surbrillance de la ligne
			// (0 : membre, 1 : ajouté, 2 : retiré)
			if (activity.selectionMap.containsKey(rawContactId)) {
				// Members (0) and additions (1) share one highlight and removals (2) get another;
				// loadGroupData and GroupMemberClickListener set these values.
				int type = (Integer) activity.selectionMap.get(rawContactId);
				switch (type) {
				case 0:
				case 1:
					itemView.setBackgroundResource(R.drawable.list_longpressed_holo);
					break;
				case 2:
					itemView.setBackgroundResource(R.drawable.list_focused_holo);
					break;
				}
			} else {
				// The adapter recycles row views, so a row outside the map must reset its
				// background explicitly.
				itemView.setBackgroundResource(android.R.color.transparent);
			}

			completed = true;
		}

		return completed;
	}
}
