/*
 * Saves the group edited in GroupActivity and its membership changes. onPreExecute runs on the UI
 * thread: it shows the progress dialog, checks the name field and, for a group with no system id,
 * copies the name into the title and notes. saveGroupChanges then runs in the background. For such
 * a group it tries GroupQuery.updateGroup and inserts a new Groups row when that returns false. It
 * then turns the selection map into membership insert and delete operations and applies them in
 * batches. onPostExecute dismisses the dialog, shows a toast with the outcome and finishes the
 * activity only when the name was valid and the save succeeded.
 */
package com.alretec.groupmanager;

import android.app.Activity;
import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.ContactsContract;
import android.util.Log;
import android.widget.Toast;

import com.alretec.groupmanager.query.GroupQuery;
import com.alretec.groupmanager.query.RawContactQuery;
import com.alretec.groupmanager.model.GroupModel;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

final class SaveGroupTask
  extends AsyncTask<Object, Void, Object>
{
  final GroupActivity activity;
  /**
   * Set in onPreExecute when the name field is non-empty; while it is false, saveGroupChanges does
   * nothing and the activity stays open.
   */
  boolean validName = false;
  /**
   * Cleared when a membership batch fails, so onPostExecute shows the failure and the screen stays.
   */
  boolean saved = true;

  SaveGroupTask(GroupActivity activity) {
    this.activity = activity;
  }

  private Void saveGroupChanges()
  {
      ArrayList<ContentProviderOperation> removeOperations;
    if (this.validName)
    {
      // Groups that have a system id skip the update and insert, so only their membership changes
      // are written here.
      if (StringUtils.isEmpty(this.activity.groupInfo.systemId))
      {
        GroupQuery.getInstance();
        GroupModel group = this.activity.groupInfo;
        if (!GroupQuery.updateGroup(this.activity, group))
        {
          ContentValues values = new ContentValues();
          values.put("title", group.title);
          values.put("notes", group.notes);
          values.put("account_name", group.accountName);
          values.put("account_type", group.accountType);
          Uri groupUri = this.activity.getContentResolver().insert(ContactsContract.Groups.CONTENT_URI, values);
          // parseId takes the last path segment of the returned URI as the new group id, which the
          // membership operations below use.
          group.groupId = ContentUris.parseId(groupUri);
 
        }
      }
      
      // When groupId is -1 the membership step is skipped; saved stays true, so onPostExecute
      // reports success.
      if (this.activity.groupInfo.groupId != -1)
      {
        ArrayList<ContentProviderOperation> addOperations = new ArrayList<ContentProviderOperation>();
        removeOperations = new ArrayList<ContentProviderOperation>();
        // Keys are raw contact ids as Long and values are Integer selection types; any type other
        // than 1 or 2 adds no operation.
        Enumeration keys = this.activity.selectionMap.keys();
        while (keys.hasMoreElements())
               {
              long contactID=((Long) keys.nextElement()).longValue();
              int selectionType = ((Integer)this.activity.selectionMap.get(contactID)).intValue();
              // 2: remove the contact from the group, 1: add it
              if (selectionType == 2)
              {
                RawContactQuery.getInstance();
                // The delete selects group membership data rows for this group and raw contact,
                // with both ids placed in the selection as quoted literals.
                removeOperations.add(ContentProviderOperation.newDelete(ContactsContract.Data.CONTENT_URI)
                  .withSelection("mimetype='vnd.android.cursor.item/group_membership' AND data1 = '" + this.activity.groupInfo.groupId + "' AND raw_contact_id='" + contactID + "'", null).build());
              }
              else
             if(selectionType == 1)
              {
                RawContactQuery.getInstance();
                // Each insert writes one group membership data row that links the raw contact to
                // the group id stored in data1.
                addOperations.add(ContentProviderOperation
                  .newInsert(ContactsContract.Data.CONTENT_URI).withValue("mimetype", "vnd.android.cursor.item/group_membership")
                  .withValue("raw_contact_id", Long.valueOf(contactID))
                  .withValue("data1", Long.valueOf(this.activity.groupInfo.groupId)).build());
              }
          }
          // Operations are applied in batches of 300
          try
          {
        	  // Example: 650 adds give fullBatches 2 and mod 50, so ranges 0-300 and 300-600 are
        	  // applied in the loop and 600-650 after it; 250 adds skip the loop and go as one
        	  // batch.
        	  if (addOperations.size() > 0) {
        		    int fullBatches = addOperations.size() / 300;
        		    if (fullBatches > 0) {
        		      int mod = addOperations.size() % 300;
        		      for (int j = 0; j < fullBatches; j++) {
        		        ContentResolver contentResolver = this.activity.getContentResolver();
        		        List<ContentProviderOperation> subOperations = addOperations.subList(j * 300, j * 300 + 300);
        		        // The subList is copied into a new ArrayList because applyBatch takes an
        		        // ArrayList.
        		        ArrayList<ContentProviderOperation> batch = new ArrayList<ContentProviderOperation>(subOperations);
        		        contentResolver.applyBatch(ContactsContract.AUTHORITY, batch);
        		      }
        		      ContentResolver contentResolver = this.activity.getContentResolver();
        		      // When the size is an exact multiple of 300, mod is 0 and this last batch is
        		      // empty.
        		      List<ContentProviderOperation> subOperations = addOperations.subList(fullBatches * 300, fullBatches * 300 + mod);
        		      ArrayList<ContentProviderOperation> batch = new ArrayList<ContentProviderOperation>(subOperations);
        		      contentResolver.applyBatch(ContactsContract.AUTHORITY, batch);
        		    }
        		    else {
        		      this.activity.getContentResolver().applyBatch(ContactsContract.AUTHORITY, addOperations);
        		    }
        		  }
        	  // Removals run only after every add batch has succeeded; an exception in any add
        	  // batch skips all removals, while batches already applied stay applied.
        	  if (removeOperations.size() > 0){
        		    int fullBatches = removeOperations.size() / 300;
        		    if (fullBatches > 0){
        		      int mod = removeOperations.size() % 300;
        		      for (int j = 0; j < fullBatches; j++) {
        		        ContentResolver contentResolver = this.activity.getContentResolver();
        		        List<ContentProviderOperation> subOperations = removeOperations.subList(j * 300, j * 300 + 300);
        		        ArrayList<ContentProviderOperation> batch = new ArrayList<ContentProviderOperation>(subOperations);
        		        contentResolver.applyBatch(ContactsContract.AUTHORITY, batch);
        		      }
        		      ContentResolver contentResolver = this.activity.getContentResolver();
        		      List<ContentProviderOperation> subOperations = removeOperations.subList(fullBatches * 300, fullBatches * 300 + mod);
        		      ArrayList<ContentProviderOperation> batch = new ArrayList<ContentProviderOperation>(subOperations);
        		      contentResolver.applyBatch(ContactsContract.AUTHORITY, batch);
        		    } else {
        		      this.activity.getContentResolver().applyBatch(ContactsContract.AUTHORITY, removeOperations);
        		    }
        		  }
        	 }
          catch(Exception e)
          {
		      // A failure is only logged and recorded in saved; the toast in onPostExecute is what
		      // the user sees.
		      Log.e("TAG", "exception : " + e.toString());
		      this.saved = false;
          }
        

      }
    }
    // The outcome reaches onPostExecute through validName and saved, not through this return
    // value.
    return null;
  }

  public final void onPostExecute(Object result)
  {
    if(this.activity.handler != null) {
    	this.activity.handler.sendEmptyMessage(302);
    	}
    // A failed batch with a valid name shows the failure toast and keeps the activity open.
    if (this.validName && !this.saved)
    {
      Toast.makeText(this.activity, this.activity.getString(R.string.group_unsuccessfull_saved), Toast.LENGTH_SHORT).show();
    }
    else if (this.validName)
    {
      // isNewGroup only chooses between the created and updated messages.
      if (this.activity.isNewGroup)
        Toast.makeText(this.activity, this.activity.getString(R.string.group_successfull_created), Toast.LENGTH_SHORT).show();
      else
    	  Toast.makeText(this.activity, this.activity.getString(R.string.group_successfull_updated), Toast.LENGTH_SHORT).show();
      this.activity.setResult(Activity.RESULT_OK);
      this.activity.finish();
    }
    else
    {
      // An empty name shows a prompt and keeps the activity open, with nothing saved.
      Toast.makeText(this.activity, this.activity.getString(R.string.provide_group_name), Toast.LENGTH_SHORT).show();
    }
  }

  public final void onPreExecute()
  {
    if(this.activity.handler != null) {
    	this.activity.handler.sendEmptyMessage(300);
    	}
  	// The name is read here on the UI thread, since doInBackground must not touch views.
  	if (!StringUtils.isEmpty(this.activity.groupNameEdit.getText().toString()))
  	{
  	  this.validName = true;
  	  if (StringUtils.isEmpty(this.activity.groupInfo.systemId))
  	  {
  	    this.activity.groupInfo.title = this.activity.groupNameEdit.getText().toString();
  	    // The notes are given the same text as the title.
  	    this.activity.groupInfo.notes = this.activity.groupNameEdit.getText().toString();
  	  }
  	}
  }

@Override
protected Object doInBackground(Object... params) {
	return saveGroupChanges();
}
}
