package com.alretec.groupmanager;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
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

/**
 * Saves the group name and membership changes. The name check runs on the UI thread in
 * onPreExecute, and the provider writes run in the background.
 */
final class SaveGroupTask
  extends AsyncTask<Object, Void, Object>
{
  final GroupActivity activity;
  /**
   * Set only in onPreExecute when the name field is non-empty. While it is false, the background
   * step writes nothing and onPostExecute shows a prompt instead of finishing.
   */
  boolean validName = false;
  /**
   * Cleared when a membership batch fails, so onPostExecute shows the failure and the screen stays.
   */
  boolean saved = true;

  SaveGroupTask(GroupActivity paramGroupActivity) {
    this.activity = paramGroupActivity;
  }

  private Void saveGroupChanges()
  {
      ArrayList<ContentProviderOperation> removeOperations;
    if (this.validName)
    {
      // Only groups without a systemId get title and notes written; groups with a systemId keep
      // theirs.
      if (StringUtils.isEmpty(this.activity.groupInfo.systemId))
      {
        GroupQuery.getInstance();
        Context localContext1 = this.activity;
        GroupModel localGroupModel1 = this.activity.groupInfo;
        // When updateGroup returns false, a new group row is inserted and its id is taken from the
        // returned URI.
        if (!GroupQuery.updateGroup(localContext1, localGroupModel1))
        {
          ContentValues localContentValues = new ContentValues();
          localContentValues.put("title", localGroupModel1.title);
          localContentValues.put("notes", localGroupModel1.notes);
          localContentValues.put("account_name", localGroupModel1.accountName);
          localContentValues.put("account_type", localGroupModel1.accountType);
          Uri localUri = localContext1.getContentResolver().insert(ContactsContract.Groups.CONTENT_URI, localContentValues);
          localGroupModel1.groupId = ContentUris.parseId(localUri);
 
        }
      }
      
      // No membership rows are written while groupId is -1.
      if (this.activity.groupInfo.groupId != -1)
      {
        ArrayList<ContentProviderOperation> columnIndices = new ArrayList<ContentProviderOperation>();
        removeOperations = new ArrayList<ContentProviderOperation>();
        // Change codes other than 1 and 2 produce no operation.
        Enumeration keys = this.activity.selectionMap.keys();
        while (keys.hasMoreElements())
               {
              long contactID=((Long) keys.nextElement()).longValue();
              int selectionType = ((Integer)this.activity.selectionMap.get(contactID)).intValue();
              // 2: remove the contact from the group, 1: add it
              if (selectionType == 2)
              {
                RawContactQuery.getInstance();
                GroupModel localGroupModel2 = this.activity.groupInfo;
                ContentProviderOperation.Builder localBuilder2 = ContentProviderOperation.newDelete(ContactsContract.Data.CONTENT_URI);
                ContentProviderOperation localContentProviderOperation3 = localBuilder2.withSelection("mimetype='vnd.android.cursor.item/group_membership' AND data1 = '" + localGroupModel2.groupId + "' AND raw_contact_id='" + contactID + "'", null).build();
                removeOperations.add(localContentProviderOperation3);
              }
              else
             if(selectionType == 1)
              {
                RawContactQuery.getInstance();
                GroupModel localGroupModel3 = this.activity.groupInfo;
                ContentProviderOperation.Builder localBuilder1 = ContentProviderOperation
                  .newInsert(ContactsContract.Data.CONTENT_URI).withValue("mimetype", "vnd.android.cursor.item/group_membership")
                  .withValue("raw_contact_id", Long.valueOf(contactID))
                  .withValue("data1", Long.valueOf(localGroupModel3.groupId));
                ContentProviderOperation localContentProviderOperation1 = localBuilder1.build();
                columnIndices.add(localContentProviderOperation1);
              }
          }
          // Operations are applied in batches of 300
          try
          {
        	  // Adds are applied before removals and share one try block, so a failing add batch
        	  // also skips every removal.
        	  if (columnIndices.size() > 0) {
        		    // Example: 650 adds give two full batches of 300 (0-299 and 300-599) and a
        		    // last batch of 50 (600-649).
        		    int i1 = columnIndices.size() / 300;
        		    if (i1 > 0) {
        		      int mod = columnIndices.size() % 300;
        		      for (int j = 0; j < i1; j++) {
        		        ContentResolver localContentResolver = this.activity.getContentResolver();
        		        // applyBatch takes an ArrayList, so each subList view is copied.
        		        List<ContentProviderOperation> subColumnIndices = columnIndices.subList(j * 300, j * 300 + 300);
        		        ArrayList<ContentProviderOperation> newColumnIndices = new ArrayList<ContentProviderOperation>(subColumnIndices);
        		        localContentResolver.applyBatch("com.android.contacts", newColumnIndices);
        		      }
        		      ContentResolver localContentResolver = this.activity.getContentResolver();
        		      // When the count is an exact multiple of 300, mod is 0 and this last batch
        		      // is empty.
        		      List<ContentProviderOperation> subColumnIndices = columnIndices.subList(i1 * 300, i1 * 300 + mod);
        		      ArrayList<ContentProviderOperation> newColumnIndices = new ArrayList<ContentProviderOperation>(subColumnIndices);
        		      localContentResolver.applyBatch("com.android.contacts", newColumnIndices);
        		    }
        		    else {
        		      // Fewer than 300 operations go in a single batch.
        		      this.activity.getContentResolver().applyBatch("com.android.contacts", columnIndices);
        		    }
        		  }
        	  // Removals are split into batches the same way as adds.
        	  if (removeOperations.size() > 0){
        		    int i1 = removeOperations.size() / 300;
        		    if (i1 > 0){
        		      int mod = removeOperations.size() % 300;
        		      for (int j = 0; j < i1; j++) {
        		        ContentResolver localContentResolver = this.activity.getContentResolver();
        		        List<ContentProviderOperation> subColumnIndices = removeOperations.subList(j * 300, j * 300 + 300);
        		        ArrayList<ContentProviderOperation> newColumnIndices = new ArrayList<ContentProviderOperation>(subColumnIndices);
        		        localContentResolver.applyBatch("com.android.contacts", newColumnIndices);
        		      }
        		      ContentResolver localContentResolver = this.activity.getContentResolver();
        		      List<ContentProviderOperation> subColumnIndices = removeOperations.subList(i1 * 300, i1 * 300 + mod);
        		      ArrayList<ContentProviderOperation> newColumnIndices = new ArrayList<ContentProviderOperation>(subColumnIndices);
        		      localContentResolver.applyBatch("com.android.contacts", newColumnIndices);
        		    } else {
        		      this.activity.getContentResolver().applyBatch("com.android.contacts", removeOperations);
        		    }
        		  }
        	 }
          catch(Exception e)
          {
		      Log.e("TAG", "exception : " + e.toString());
		      this.saved = false;
          }
        

      }
    }
    return null;
  }

  public final void onPostExecute(Object paramObject)
  {
    if(this.activity.handler != null) {
    	this.activity.handler.sendEmptyMessage(302);
    	}
    if (this.validName && !this.saved)
    {
      Toast.makeText(this.activity, this.activity.getString(R.string.group_unsuccessfull_saved), 0).show();
    }
    else if (this.validName)
    {
      if (this.activity.isNewGroup)
        Toast.makeText(this.activity, this.activity.getString(R.string.group_successfull_created), 0).show();
      else
    	  Toast.makeText(this.activity, this.activity.getString(R.string.group_successfull_updated), 0).show();
      this.activity.setResult(-1);
      this.activity.finish();
    }
    else
    {
      Toast.makeText(this.activity, this.activity.getString(R.string.provide_group_name), 0).show();
    }
  }

  public final void onPreExecute()
  {
    if(this.activity.handler != null) {
    	this.activity.handler.sendEmptyMessage(300);
    	}
  	// The EditText is read here on the UI thread, and the background step uses the copied values.
  	if (!StringUtils.isEmpty(this.activity.groupNameEdit.getText().toString()))
  	{
  	  this.validName = true;
  	  if (StringUtils.isEmpty(this.activity.groupInfo.systemId))
  	  {
  	    this.activity.groupInfo.title = this.activity.groupNameEdit.getText().toString();
  	    // Notes receive the same text as the title.
  	    this.activity.groupInfo.notes = this.activity.groupNameEdit.getText().toString();
  	  }
  	}
  }

@Override
protected Object doInBackground(Object... arg0) {
	// Always null; onPostExecute decides by validName, not by this result.
	return saveGroupChanges();
}
}
