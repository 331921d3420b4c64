package com.alretec.groupmanager;

import android.accounts.Account;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app the way the host does, on a Google account and a few contacts and groups, and
 * prints what the dashboard shows. Run with: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() {
		Host.start();
		Account account = Host.account("someone@gmail.com");
		long ann = Host.contact(account, "Ann Archer");
		Host.data(ann, Phone.CONTENT_ITEM_TYPE, "555-0101", Phone.TYPE_MOBILE, null, true);
		long bob = Host.contact(account, "Bob Baker");
		Host.data(bob, Email.CONTENT_ITEM_TYPE, "bob@example.com", Email.TYPE_WORK, null, false);
		Host.contact(account, "Cleo Cole");
		long family = Host.group(account, "Family", null);
		Host.member(ann, family);
		Host.member(bob, family);
		long friends = Host.group(account, "Friends", null);
		Host.member(bob, friends);

		DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();
		System.out.println(dashboard.accountCountView.getText());
		System.out.println(dashboard.contactCountView.getText());
		System.out.println(dashboard.groupCountView.getText());
		System.out.println(DashboardActivityTest.rows(dashboard));
	}
}
