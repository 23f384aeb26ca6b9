/*
 * Switches the drawer tab host to another content type with a cross-fade. If the paged view is
 * unmeasured or shows no page, it only ends the change. Otherwise it moves the visible pages out
 * of the paged view into the animation buffer at their old positions, then sets the new content.
 * The buffer then fades out while the paged view fades in. HideAfterAnimationListener empties the
 * buffer, and ShowAfterAnimationListener ends the change.
 */
package com.rallalia.launcher.marshmallow.launcher;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;

final class TabChangeRunnable implements Runnable
{
    private final int animationDuration;
    private final ContentType tabType;
    final AppsCustomizeTabHost tabHost;
    
    @Override
    public final void run() {
        // Without a measured size, setContentType is not called here; only onTabChangeEnd runs.
        if (tabHost.pagedView.getMeasuredWidth() > 0 && tabHost.pagedView.getMeasuredHeight() > 0) {
            final int[] array = new int[2];
            tabHost.pagedView.getVisiblePageRange(array);
            // -1 at both ends means no page is visible.
            if (array[0] == -1 && array[1] == -1) {
                tabHost.onTabChangeEnd();
            }
            else {
                // Move the visible pages into the animation buffer, then cross-fade to the new content.
                final ArrayList<View> list = new ArrayList<View>();
                // The pages are collected first, so removing them below does not disturb the
                // indices read here.
                for (int i = array[0]; i <= array[1]; ++i) {
                    final View page = tabHost.pagedView.getPageAt(i);
                    list.add(page);
                }
                // Scrolled to the paged view's x, so each moved page, placed at its own left and
                // top, stays where it was on screen.
                tabHost.animationBuffer.scrollTo(tabHost.pagedView.getScrollX(), 0);
                for (int j = list.size() - 1; j >= 0; --j) {
                    final View view = list.get(j);
                    if (view instanceof WidgetCellLayout) {
                        ((WidgetCellLayout) view).prepareForRemoval();
                    } else if (view instanceof PagedCellLayout) {
                        ((PagedCellLayout) view).clearChildKeyListeners();
                    }

                    // Recycling on detach is off only around removeView, and it is back on before
                    // the page joins the buffer.
                    PagedViewWidget.setRecycleOnDetach(false);

                    tabHost.pagedView.removeView(view);
                    PagedViewWidget.setRecycleOnDetach(true);
                    // Reset on each pass, since a previous fade left the buffer at alpha 0 and
                    // GONE.
                    tabHost.animationBuffer.setAlpha(1.0f);
                    tabHost.animationBuffer.setVisibility(0);
                    // The page keeps its measured size inside the buffer, because the buffer lays
                    // it out with these params.
                    final FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(view.getMeasuredWidth(), view.getMeasuredHeight());
                    layoutParams.setMargins(view.getLeft(), view.getTop(), 0, 0);
                    tabHost.animationBuffer.addView(view, layoutParams);
                }

                AppsCustomizeTabHost.onTabChangeStart();
                // The new content is set only after the old pages have left the paged view.
                tabHost.setContentType(tabType);
                final ObjectAnimator fadeOut = AnimatorFactory.ofFloat(tabHost.animationBuffer, "alpha", new float[] { 0.0f });
                fadeOut.addListener(new HideAfterAnimationListener(this));
                final ObjectAnimator fadeIn = AnimatorFactory.ofFloat(tabHost.pagedView, "alpha", new float[] { 1.0f });
                fadeIn.addListener(new ShowAfterAnimationListener(this));
                final AnimatorSet animatorSet = AnimatorFactory.createAnimatorSet();
                animatorSet.playTogether(fadeOut, fadeIn);
                // Both fades share the duration given to the constructor.
                animatorSet.setDuration((long)animationDuration);
                animatorSet.start();
            }
        }
        else {
            tabHost.onTabChangeEnd();
        }
    }
    
    TabChangeRunnable(AppsCustomizeTabHost tabHost, ContentType tabType, int animationDuration) {
        this.tabHost = tabHost;
        this.tabType = tabType;
        this.animationDuration = animationDuration;
    }
}
