/*
 * Base for the app's screens, holding shared helpers for the action bar, view lookup, URL, email
 * and add-account intents, menu item building, and a promotional panel that slides in and out.
 * onOptionsItemSelected handles the menu ids common to all screens, so a subclass switches on its
 * own ids and passes the rest to super. The dashboard is treated as the root screen: it gets no up
 * arrow, and the home item does not finish it. Menu items use string resource ids as their item
 * ids, which is what the switch matches on.
 */
package com.alretec.groupmanager;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnticipateOvershootInterpolator;
import android.view.animation.OvershootInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.view.SubMenu;

public class BaseActivity extends SherlockActivity {

	/**
	 * Filled by createHelperBox in the subclasses that use it, and passed to the static show and
	 * hide helpers.
	 */
	ProPromoPanel helperBox;
	public static int pendingCount = 0;
	public static int pendingAction = 0;
	
	/**
	 * Any failure to start the viewer, such as no app handling the URI, is caught and ignored, so
	 * the tap simply does nothing.
	 */
	public final void openUrl(String href) {
		try {
			Intent i = new Intent(Intent.ACTION_VIEW);
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
			Uri url = Uri.parse(href);
			i.setData(url);
			startActivity(i);
		} catch (Exception ex) {
		}
	}
	
	/**
	 * A title or subtitle that StringUtils reports as empty is skipped, which leaves the action
	 * bar's current text in place.
	 */
	protected final void setupActionBar(String appTitle, String screenTitle) {
		ActionBar ab = getSupportActionBar();
		if (!StringUtils.isEmpty(appTitle)) {
			ab.setTitle(appTitle);
		}
		if (!StringUtils.isEmpty(screenTitle)) {
			ab.setSubtitle(screenTitle);
		}
		ab.setHomeButtonEnabled(true);
		// Every screen except the dashboard shows the up arrow, and onOptionsItemSelected finishes
		// that screen on the home id.
		if (!(this instanceof DashboardActivity)) {
			ab.setDisplayHomeAsUpEnabled(true);
		}
	}
	
	/**
	 * A null parent searches the activity's whole content; otherwise only the parent's subtree is
	 * searched. If the id belongs to another kind of view, the cast throws ClassCastException.
	 */
	protected final TextView findTextView(ViewGroup parent, int id) {
		if (parent == null) return (TextView)findViewById(id);
		return (TextView)parent.findViewById(id);
	}
	
	protected final Spinner findSpinner(ViewGroup parent, int id) {
		if (parent == null)
		return (Spinner)findViewById(id);
		return (Spinner)parent.findViewById(id);
	}
	
	/**
	 * Any screen that calls this needs a ListView with the id lv_generic in its layout.
	 */
	protected final ListView findListView() {
		return (ListView)findViewById(R.id.lv_generic);
	}
	
	protected final EditText findEditText(ViewGroup parent, int id) {
		if (parent == null)
		return (EditText)findViewById(id);
		return (EditText)parent.findViewById(id);
	}
	
	public final void openAddAccountSettings() {
		Intent addAccountIntent = new Intent(Settings.ACTION_ADD_ACCOUNT);
		
		// 101: account settings request code, handled in onActivityResult
	    startActivityForResult(addAccountIntent, 101);
	}
	
	/**
	 * EXTRA_EMAIL expects a String array, so the single recipient is wrapped in a one-element
	 * array. The chooser lets the user pick the mail app each time.
	 */
	public final void sendEmail(String to, String subject, String message) {
		Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
		emailIntent.setType("text/plain");
		emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL,
				new String[] { to });
		emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
		emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, message);
		startActivity(Intent.createChooser(emailIntent,
				"Select email application."));
	}
	
	/**
	 * setCancelable(false) means the back key cannot dismiss the dialog. The user has to press one
	 * of the two buttons, and each button's effect comes from the listener it is given.
	 */
	protected final void showGoogleAccountRequired() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getString(R.string.google_account_required))
				.setMessage(getString(R.string.google_account_creation))
				.setCancelable(false)
				.setPositiveButton(getString(R.string.yes),
						new BaseActivityCancelListener(this))
				.setNegativeButton(getString(R.string.no),
						new FinishActivityListener(this));

		builder.create().show();
	}
	
	/**
	 * The three child views are looked up inside the panel, so their ids only need to be unique
	 * within it.
	 */
	protected final ProPromoPanel createHelperBox() {
		ProPromoPanel promoPanel = new ProPromoPanel();
		promoPanel.panel = (RelativeLayout) findViewById(R.id.helperbox_gopro);
		promoPanel.yesButton = findTextView(promoPanel.panel, R.id.extraContent_yes);
		promoPanel.laterButton = findTextView(promoPanel.panel, R.id.extraContent_no);
		promoPanel.titleView = findTextView(promoPanel.panel, R.id.extraContent_message);
		return promoPanel;
	}
	
	/**
	 * The string resource id is both the item id and the title. That is why onOptionsItemSelected
	 * can switch on R.string values.
	 */
	protected static MenuItem addActionItem(Menu menu, int itemResId, int iconResId) {
		MenuItem item = menu.add(Menu.NONE, itemResId, Menu.NONE,
				itemResId);
		item.setIcon(iconResId);
		item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		return item;
	}

	/**
	 * Same as addActionItem, but WITH_TEXT also shows the title next to the icon when there is
	 * room.
	 */
	protected static MenuItem addTextActionItem(Menu menu, int itemResId, int iconResId) {
		MenuItem item = menu.add(Menu.NONE, itemResId, Menu.NONE,
				itemResId);
		item.setIcon(iconResId);
		item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS
				| MenuItem.SHOW_AS_ACTION_WITH_TEXT);
		return item;
	}
	
	protected static SubMenu addMoreMenu(Menu menu) {
		SubMenu m = menu.addSubMenu(Menu.NONE, R.string.more,
				Menu.NONE, R.string.more);
		// The submenu's own item is the last one added. For example, after a single About item the
		// size is 2, so index 1 reaches the More item to set its icon and always-show flag.
		int moreIndex = menu.size()-1;
		menu.getItem(moreIndex).setIcon(R.drawable.action_email);
		menu.getItem(moreIndex).setShowAsAction(
				MenuItem.SHOW_AS_ACTION_ALWAYS);
		return m;
	}

	/**
	 * Runs only when the panel is not already shown. Any exception, for example from a panel
	 * missing in the layout, is swallowed.
	 */
	protected static void showHelperBox(ProPromoPanel promoPanel) {
		try {
			if (!promoPanel.panel.isShown()) {
				// Moves in X from one parent width to the right of the panel's place back to its
				// place, with no vertical movement.
				Animation translateAnimationIn = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 1, Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 0);
				translateAnimationIn.setDuration(1300);
				translateAnimationIn.setInterpolator(new OvershootInterpolator());
				translateAnimationIn.setFillAfter(false);
				promoPanel.panel.setVisibility(View.VISIBLE);
				// The children are made visible too, because showing the panel does not reveal
				// children that were hidden one by one.
				for(int i=0;i<promoPanel.panel.getChildCount();i++) {
					View child = promoPanel.panel.getChildAt(i);
					child.setVisibility(View.VISIBLE);
				}
				promoPanel.panel.startAnimation(translateAnimationIn);
			}
		} catch (Exception ex) {

		}
	}

	/**
	 * Runs only while the panel is shown. The panel slides from its place to one parent width to
	 * the left.
	 */
	protected static void hideHelperBox(ProPromoPanel promoPanel) {
		try {
			if (promoPanel.panel.isShown()) {
				Animation translateAnimationOut = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, -1, Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 0);
				translateAnimationOut.setDuration(1300);
				translateAnimationOut.setInterpolator(new AnticipateOvershootInterpolator());
				// fillAfter keeps the panel at its off-screen end position until the listener set
				// on the next line reacts at the animation's end.
				translateAnimationOut.setFillAfter(true);
				translateAnimationOut.setAnimationListener(new HideOnAnimationEnd(promoPanel.panel));
				promoPanel.panel.setVisibility(View.VISIBLE);
				promoPanel.panel.startAnimation(translateAnimationOut);
			}
		} catch (Exception ex) {
			
		}
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handled ids return true; unknown ids return whatever the superclass reports.
		boolean result = true;

		switch (item.getItemId()) {
		case android.R.id.home:
			if (!(this instanceof DashboardActivity)) {
				BaseActivity.this.finish();
			}
			break;

		// The About screen is started from the application context, and a failure to start it is
		// only logged.
		case R.string.about:
			try {
				Intent intent = new Intent(getApplicationContext(),
						AboutActivity.class);
				startActivity(intent);
			} catch (Exception ex) {
				Log.d("TAG","exception : "+ex.toString());
			}
			break;

		case R.string.share:
			String shareTitle = getString(R.string.share_title);
			String shareBody = getString(R.string.share_body);
			Intent sharingIntent = new Intent(
					android.content.Intent.ACTION_SEND);
			sharingIntent.setType("text/plain");
			sharingIntent.putExtra(Intent.EXTRA_SUBJECT, shareTitle);
			sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
			startActivity(Intent.createChooser(sharingIntent, "partager"));

			break;

		case R.string.rate:
			openUrl(MarketLinks.marketUrl);
			break;

		case R.string.contact:
			// Uses the same bracketed name and version subject as the About screen's contact link.
			sendEmail(BaseActivity.this.getString(R.string.myemail), "[" + BaseActivity.this.getString(R.string.my_app_name)+"|"+BaseActivity.this.getString(R.string.app_version) +"]","");
			break;
			
		case R.string.go_pro:
			ProAppLauncher.launchGroupManagerPro(this);
			break;
			
		default:
			result = super.onOptionsItemSelected(item);
		}
		return result;

	}

}
