package com.alretec.groupmanager;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;

/**
 * Hides the view and all its children when the animation ends.
 */
final class HideOnAnimationEnd
  implements Animation.AnimationListener
{
  private final View view;

  public final void onAnimationEnd(Animation animation)
  {
    if(this.view != null)
    {
      // GONE is set on the view and each direct child; deeper descendants keep their visibility.
      view.setVisibility(View.GONE);
      view.setClickable(false);
      // Casts to ViewGroup, so the view must be one.
      for (int i=0;i<((ViewGroup) view).getChildCount();i++)
        {
        	((ViewGroup) view).getChildAt(i).setVisibility(View.GONE);
        }
    }
  }
  @Override
  public void onAnimationRepeat(Animation animation) {
  }

  @Override
  public void onAnimationStart(Animation animation) {
	  // Clicks are blocked from the start of the animation.
	  this.view.setClickable(false);
  }

HideOnAnimationEnd(View view) {
      this.view = view;
    }
}
