/*
 * Holds the views of a panel that offers the pro upgrade; applyLabels sets the title and the two
 * button texts and skips any view not yet assigned.
 */
package com.alretec.groupmanager;

import android.widget.RelativeLayout;
import android.widget.TextView;

public final class ProPromoPanel
{
  RelativeLayout panel;
  TextView titleView;
  TextView yesButton;
  TextView laterButton;

  public final void applyLabels()
  {
	  if (this.titleView != null)
		  this.titleView.setText(R.string.feature_requires_pro);
	  if (this.yesButton != null)
		  this.yesButton.setText(R.string.yes_of_course);
	  if (this.laterButton != null)
		  this.laterButton.setText(R.string.remind_me_later);
  }
}
