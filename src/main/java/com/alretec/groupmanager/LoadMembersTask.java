/*
 * Loads raw contacts for the activity's selected account in the background by calling
 * RawContactQuery.queryRawContacts with the selection map and two empty strings. The resulting
 * cursor is handed to displayContacts on the UI thread, and handler messages 300 and 302 show the
 * progress dialog before the load and dismiss it after.
 */
package com.alretec.groupmanager;

import android.database.Cursor;
import android.os.AsyncTask;

import com.alretec.groupmanager.query.RawContactQuery;

final class LoadMembersTask extends AsyncTask<Object, Void, Object>
{
  final GroupActivity activity;

  LoadMembersTask(GroupActivity activity) {
    this.activity = activity;
  }

  public final void onPreExecute()
  {
      if(this.activity.handler != null) {
    	  this.activity.handler.sendEmptyMessage(300);
      }
 }

  protected final Object doInBackground(Object[] params)
  {
    RawContactQuery.getInstance();
    return RawContactQuery.queryRawContacts(this.activity, this.activity.selectedAccount, this.activity.selectionMap, "", "");
  }

  protected final void onPostExecute(Object result)
  {
    this.activity.displayContacts((Cursor)result);
    if(this.activity.handler != null) {
    	this.activity.handler.sendEmptyMessage(302);
    }
  }
}
