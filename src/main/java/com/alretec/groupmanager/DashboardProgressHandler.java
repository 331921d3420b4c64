package com.alretec.groupmanager;

import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Message;

/**
 * Drives the dashboard's single progress dialog: 300 shows it, 301 changes its text, and 302
 * dismisses it. Any other code is ignored.
 */
final class DashboardProgressHandler extends Handler{
		final DashboardActivity activity;
		
		DashboardProgressHandler(final DashboardActivity activity) {
			this.activity = activity;
		}

		@Override
		public final void handleMessage(final Message msg) {
			super.handleMessage(msg);

			String dialogMessage;

			// on identifie le message
			switch (msg.what) {
			// dans le cas où demandé, on affiche un dialogue indéterminé
			// s'il n'y a pas déjà un en cours de traitement...
			case 300:
				if (activity.progressDialog == null) {
					activity.progressDialog = ProgressDialog.show(
							activity,
							activity.getString(R.string.processing),
							activity.getString(R.string.processing), 
							true);
				}
				break;

			// le message de la dialogue a besoin d'être modifié
			case 301:
				// Récupération du bundle
				dialogMessage = msg.getData().getString("dialogMessage");

				// 301 reads its text from "dialogMessage" in the message data, and opens the
				// dialog if none is showing.
				if (activity.progressDialog != null) {
					activity.progressDialog.setMessage(dialogMessage);
				} else {
					activity.progressDialog = ProgressDialog.show(
							activity,
							activity.getString(R.string.processing),
							dialogMessage, 
							true);
				}

				break;

			// le progressdialog est enlevé
			case 302:
				if (activity.progressDialog != null) {
					activity.progressDialog.dismiss();
					// Cleared so the next 300 or 301 opens a fresh dialog.
					activity.progressDialog = null;
				}
				break;
			}
		}
	}
