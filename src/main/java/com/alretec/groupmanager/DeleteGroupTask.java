/*
 * Deletes the activity's current contact group off the UI thread and reports the outcome.
 * onPreExecute asks the activity's handler to show the progress dialog, and doInBackground deletes
 * the Groups row for the group's id through the content resolver. onPostExecute then dismisses the
 * dialog, shows a success or failure toast and finishes the activity.
 */
package com.alretec.groupmanager;

import android.app.Activity;
import android.content.ContentUris;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.ContactsContract;
import android.widget.Toast;

import com.alretec.groupmanager.query.GroupQuery;

final class DeleteGroupTask extends AsyncTask<Object, Void, Object>
{
  final GroupActivity activity;

  DeleteGroupTask(GroupActivity activity) {
    this.activity = activity;
  }

  public final void onPreExecute()
  {
    // With a null handler the task still runs, only without a progress dialog.
    if(this.activity.handler != null) {
    	this.activity.handler.sendEmptyMessage(300);
    	}
  }

  protected final Object doInBackground(Object[] params)
  {
    GroupQuery.getInstance();
    long groupId = this.activity.groupInfo.groupId;
    Uri groupUri = ContentUris.withAppendedId(ContactsContract.Groups.CONTENT_URI, groupId);
    int deletedRows = this.activity.getContentResolver().delete(groupUri, null, null);
    // Success means at least one row was deleted; zero rows, as for an id already gone, gives the
    // failure toast.
    return Boolean.valueOf(deletedRows > 0);
  }

  protected final void onPostExecute(Object result)
  {
    boolean deleted = ((Boolean)result).booleanValue();
    if(this.activity.handler != null) {
    	this.activity.handler.sendEmptyMessage(302);
    	}
    if (deleted)
      Toast.makeText(this.activity, this.activity.getString(R.string.group_successfull_deleted), Toast.LENGTH_SHORT).show();
    else
      Toast.makeText(this.activity, this.activity.getString(R.string.group_unsuccessfull_deleted), Toast.LENGTH_SHORT).show();
     // RESULT_OK is set on failure too, so the caller gets the same result either way.
     this.activity.setResult(Activity.RESULT_OK);
    this.activity.finish();
  }
}
