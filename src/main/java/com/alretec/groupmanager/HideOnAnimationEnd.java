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

  public final void onAnimationEnd(Animation paramAnimation)
  {
    if(this.view != null)
    {
    	View localView1= view;
      // 8 is View.GONE. It is set on the view and each direct child; deeper descendants keep their
      // visibility.
      localView1.setVisibility(8);
      View localView2 = localView1;
      localView2.setClickable(false);
      // Casts to ViewGroup, so the view must be one.
      for (int i=0;i<((ViewGroup) localView2).getChildCount();i++)
        {
        	((ViewGroup) localView2).getChildAt(i).setVisibility(8);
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

HideOnAnimationEnd(View paramView) {
      this.view = paramView;
    }
}
