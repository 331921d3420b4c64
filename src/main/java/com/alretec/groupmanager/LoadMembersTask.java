package com.alretec.groupmanager;

import android.database.Cursor;
import android.os.AsyncTask;

import com.alretec.groupmanager.query.RawContactQuery;

/**
 * Queries the selected account's raw contacts off the UI thread and hands the cursor to the
 * activity.
 */
final class LoadMembersTask extends AsyncTask<Object, Void, Object>
{
  final GroupActivity activity;

  LoadMembersTask(GroupActivity paramGroupActivity) {
    this.activity = paramGroupActivity;
  }

  public final void onPreExecute()
  {
      if(this.activity.handler != null) {
    	  this.activity.handler.sendEmptyMessage(300);
      }
 }

  protected final Object doInBackground(Object[] paramArrayOfObject)
  {
    RawContactQuery.getInstance();
    Cursor localCursor = RawContactQuery.queryRawContacts(this.activity, this.activity.selectedAccount, this.activity.selectionMap, "", "");
    return localCursor;
  }

  protected final void onPostExecute(Object paramObject)
  {
    Cursor localCursor = (Cursor)paramObject;
    // Binding runs before the dismiss message, so the dialog stays up until the list has its data.
    this.activity.displayContacts(localCursor);
    if(this.activity.handler != null) {
    	this.activity.handler.sendEmptyMessage(302);
    }
  }
}
