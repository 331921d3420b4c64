/*
 * Stand-in for the HoloEverywhere dialog builder, an outside library kept here under its shrunk
 * name, which no registry serves: a plain AlertDialog.Builder whose a() sets the title and b()
 * the message, each returning the builder.
 */
package com.WazaBe.HoloEverywhere;

import android.app.AlertDialog;
import android.content.Context;

public class a extends AlertDialog.Builder {

	public a(Context context) {
		super(context);
	}

	public a a(CharSequence title) {
		setTitle(title);
		return this;
	}

	public a b(CharSequence message) {
		setMessage(message);
		return this;
	}
}
