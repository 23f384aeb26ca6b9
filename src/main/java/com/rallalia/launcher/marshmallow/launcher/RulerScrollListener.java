package com.rallalia.launcher.marshmallow.launcher;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.rallalia.launcher.marshmallow.launcher.util.PinyinUtil;
import com.rallalia.launcher.marshmallow.launcher.widget.RulerView;

/**
 * While the list scrolls, updates the side ruler with the letters of the first and last visible
 * app titles.
 */
final class RulerScrollListener extends RecyclerView.OnScrollListener {
    final AllAppsPage page;

    RulerScrollListener(AllAppsPage page) {
        this.page = page;
    }

    @Override
    public final void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        // A glide after the lift shows the ruler again; it goes when the list comes to rest.
        if (newState == RecyclerView.SCROLL_STATE_IDLE && this.page.ruler != null) {
            this.page.ruler.setAlpha(0);
        }
    }

    @Override
    public final void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        // Does nothing when the list is absent or empty, or when it is not attached to a window, or
        // when it did not move (a list laid out, as when its pages are built again, is told so too).
        if (dy != 0 && this.page.appsRecyclerView != null && this.page.appsRecyclerView.getChildCount() > 0 && this.page.appsRecyclerView.isAttachedToWindow()) {
            RulerView ruler = this.page.ruler;
            // Any exception, such as a title that is not a String, is printed and the rest of the
            // update is abandoned.
            try {
                if (ruler != null) {
                    View childAt = recyclerView.getChildAt(0);
                    String title = "";
                    // A child that is not a BubbleTextView leaves its title as the empty string.
                    if (childAt instanceof BubbleTextView) {
                        title = (String) ((ItemInfo) childAt.getTag()).title;
                    }
                    View childAt2 = recyclerView.getChildAt(recyclerView.getChildCount() - 1);
                    String title2 = "";
                    if (childAt2 instanceof BubbleTextView) {
                        title2 = (String) ((ItemInfo) childAt2.getTag()).title;
                    }
                    String first;
                    String last;
                    if (this.page.helper != null) {
                        first = this.page.helper.getSection(title);
                        last = this.page.helper.getSection(title2);
                    } else {
                        first = PinyinUtil.getInstance().getFirstLetter(title);
                        last = PinyinUtil.getInstance().getFirstLetter(title2);
                        // With no section helper, an empty first letter, or one not below the last
                        // letter, becomes "a"; for example, first "m" and last "c" give the range
                        // "a" to "c".
                        if (TextUtils.isEmpty(first)) {
                            first = "a";
                        } else if (!TextUtils.isEmpty(last) && first.charAt(0) >= last.charAt(0)) {
                            first = "a";
                        }
                    }
                    // The ruler is made fully opaque before its letter range is set.
                    this.page.ruler.setAlpha(1.0f);
                    this.page.ruler.setLetters(first, last);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
