/*
 * Shows the about screen and turns taps on its four text links into actions. Rating and
 * store-search links open a URL, the contact link composes an email, and the pro link goes through
 * ProAppLauncher. onClick tells the links apart by comparing the clicked view against the fields
 * that onCreate fills, so those fields must be set before any click can arrive.
 */
package com.alretec.groupmanager;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

public class AboutActivity extends BaseActivity implements
		View.OnClickListener {
	
	TextView contactView;
	TextView rateView;
	TextView marketAllApplicationsView;
	TextView goProView;


	@Override
	public void onClick(View v) {
		if (v == rateView) {
			openUrl(MarketLinks.marketUrl);
		} else if (v == contactView) {
			// The subject packs the app name and version into one bracketed tag, name and version
			// split by a bar. The body is empty, so the user writes the message in the chosen mail
			// app.
			sendEmail(AboutActivity.this.getString(R.string.myemail), "[" + AboutActivity.this.getString(R.string.my_app_name)+"|"+AboutActivity.this.getString(R.string.app_version) +"]","");
		} else if (v == marketAllApplicationsView) {
			openUrl(MarketLinks.searchUrl);
		} else if (v == goProView) {
			ProAppLauncher.launchGroupManagerPro(this);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_about);
		setupActionBar(AboutActivity.this.getString(R.string.my_app_name), AboutActivity.this.getString(R.string.about));
		
		contactView = (TextView)findViewById(R.id.tv_contact);
		// A null parent makes findTextView search the whole activity layout rather than one
		// subtree.
		rateView = findTextView(null, R.id.tv_rate);
		marketAllApplicationsView = findTextView(null, R.id.tv_market_all_applications);
		goProView = findTextView(null, R.id.tv_gopro);
		
		contactView.setOnClickListener(this);
		rateView.setOnClickListener(this);
		marketAllApplicationsView.setOnClickListener(this);
		goProView.setOnClickListener(this);
		
	};


	
}
