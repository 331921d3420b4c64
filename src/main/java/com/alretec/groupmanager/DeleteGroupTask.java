package com.alretec.groupmanager;

import android.content.ContentUris;
import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.ContactsContract;
import android.widget.Toast;

import com.alretec.groupmanager.query.GroupQuery;

/**
 * Deletes the activity's current group in the background, then closes the activity whatever the
 * outcome.
 */
final class DeleteGroupTask extends AsyncTask<Object, Void, Object>
{
  final GroupActivity activity;

  DeleteGroupTask(GroupActivity paramGroupActivity) {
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
    GroupQuery.getInstance();
    Context localContext = this.activity;
    long l = this.activity.groupInfo.groupId;
    Uri localUri = ContentUris.withAppendedId(ContactsContract.Groups.CONTENT_URI, l);
    // Success means the provider reported at least one deleted row; zero rows gives false and the
    // failure toast.
    int i = localContext.getContentResolver().delete(localUri, null, null);
    return Boolean.valueOf(i > 0);
  }

  protected final void onPostExecute(Object paramObject)
  {
    boolean bool = ((Boolean)paramObject).booleanValue();
    if(this.activity.handler != null) {
    	this.activity.handler.sendEmptyMessage(302);
    	}
    if (bool)
      Toast.makeText(this.activity, this.activity.getString(R.string.group_successfull_deleted), 0).show();
    else
      Toast.makeText(this.activity, this.activity.getString(R.string.group_unsuccessfull_deleted), Toast.LENGTH_SHORT).show();
     // -1 is Activity.RESULT_OK. It is set on failure too, so the caller gets the same result
     // either way.
     this.activity.setResult(-1);
    this.activity.finish();
  }
}
