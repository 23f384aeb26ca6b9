/*
 * Finds the view in the owner's list whose tag is the given object and pulses it. The search looks
 * one level inside each row currently laid out. The pulse scales the view from 1 to 1.5, and the
 * shrink back to 1 is handed to an AnimatorEndListener attached to the grow set.
 */
package com.rallalia.launcher.marshmallow.launcher;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.ViewGroup;

final class TagPulseAnimationRunnable
  implements Runnable
{
  final AppsListPage owner; private final Object tag;

  TagPulseAnimationRunnable(AppsListPage paramAppsListPage, Object paramObject)
  {
    owner = paramAppsListPage;
    tag = paramObject;
  }

  public final void run()
  {
    int i = this.owner.listView.getChildCount();
    View localView = null;
    // Walks the rows' children until one carries the tag; with none laid out nothing pulses.
    search:
    for (int j = 0; j < i; j++)
    {
      View localView1 = this.owner.listView.getChildAt(j);
      // Each row is cast to ViewGroup, so every row must be a container. Tags are matched by
      // identity (==), not by equals.
      for (int k = 0; k < ((ViewGroup)localView1).getChildCount(); k++)
      {
        localView = ((ViewGroup)localView1).getChildAt(k);
        if (localView.getTag() == tag)
          break search;
      }
    }
    // The tag check repeats because after a search with no match, localView holds the last child
    // visited rather than a match.
    if (localView != null && localView.getTag() == tag)
    {
      ObjectAnimator localObjectAnimator1 = ObjectAnimator.ofFloat(localView, "scaleX", new float[] { 1.0F, 1.5F });
      ObjectAnimator localObjectAnimator2 = ObjectAnimator.ofFloat(localView, "scaleY", new float[] { 1.0F, 1.5F });
      localObjectAnimator1.setDuration(500L);
      localObjectAnimator2.setDuration(500L);
      AnimatorSet localAnimatorSet1 = new AnimatorSet();
      localAnimatorSet1.playTogether(localObjectAnimator1, localObjectAnimator2);
      // Calling setDuration on an AnimatorSet overrides its children, so each half runs for 1000
      // ms instead of the 500 ms set on the animators.
      localAnimatorSet1.setDuration(1000L);
      ObjectAnimator localObjectAnimator3 = ObjectAnimator.ofFloat(localView, "scaleX", new float[] { 1.5F, 1.0F });
      ObjectAnimator localObjectAnimator4 = ObjectAnimator.ofFloat(localView, "scaleY", new float[] { 1.5F, 1.0F });
      localObjectAnimator3.setDuration(500L);
      localObjectAnimator4.setDuration(500L);
      AnimatorSet localAnimatorSet2 = new AnimatorSet();
      localAnimatorSet2.playTogether(localObjectAnimator3, localObjectAnimator4);
      localAnimatorSet2.setDuration(1000L);
      // Once started, the shrink set also waits 200 ms before scaling back.
      localAnimatorSet2.setStartDelay(200L);
      localAnimatorSet1.addListener(new AnimatorEndListener(this, localAnimatorSet2));
      localAnimatorSet1.start();
    }
  }
}
