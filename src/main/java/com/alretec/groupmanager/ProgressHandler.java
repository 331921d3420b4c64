/*
 * Runs on the looper of the thread that creates it and keeps at most one dialog, stored in
 * activity.progressDialog, which the tasks open with 300 before their work and close with 302
 * after.
 */
package com.alretec.groupmanager;

import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Message;

/**
 * Shows, updates and dismisses the activity's progress dialog.
 * 300 shows it, 301 shows it or sets its message, 302 dismisses it.
 */
final class ProgressHandler
  extends Handler
{
  final GroupActivity activity;

  ProgressHandler(GroupActivity activity) {
    this.activity = activity;
  }

  public final void handleMessage(Message msg)
  {
    super.handleMessage(msg);
    switch (msg.what)
    	{
    // Any other message code is ignored.
    default:
      return;
    case 300:
        // A dialog that is already showing is kept, so repeated 300 messages do not stack dialogs.
        if (this.activity.progressDialog == null)
          this.activity.progressDialog = ProgressDialog.show(this.activity,
        		  this.activity.getString(R.string.processing),
        		  this.activity.getString(R.string.processing), true);
      return;

    case 301:
    	// Senders must put the text in the message bundle under "dialogMessage".
    	String dialogMessage = msg.getData().getString("dialogMessage");
        if (this.activity.progressDialog != null)
          this.activity.progressDialog.setMessage(dialogMessage);
        else
          this.activity.progressDialog = ProgressDialog.show(this.activity,
        		  this.activity.getString(R.string.processing), dialogMessage,
        		  true);
        return;
    case 302:
      if (this.activity.progressDialog != null)
      {
        this.activity.progressDialog.dismiss();
        // Clearing the field lets the next 300 or 301 create a fresh dialog.
        this.activity.progressDialog = null;
      }
      break;
    }
  }
}
