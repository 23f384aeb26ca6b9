/*
 * Overrides PagedView's page snapping and scroll computation with a second mode chosen by
 * scrollMode. init sets scrollMode to 1, and in that mode snapToCurrentPage, snapToPage,
 * scrollToPage and computeScroll call straight through to PagedView. In any other mode, snaps go
 * through animateToPage using the Scroller and ScrollInterpolator built in init. In that mode
 * computeScroll, when touchState is 1 and computeScrollHelper returns false, eases the view toward
 * touchX with an exponential decay.
 */
package com.rallalia.launcher.marshmallow.launcher;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Interpolator;
import android.widget.Scroller;

public abstract class SmoothPagedView extends PagedView {

    /**
     * Negative constant: every 16 ms the view covers 75 percent of the distance left to the finger.
     */
    private static final float decayConstant = (float)( 0.016 / Math.log( 0.75 ) );
    /**
     * Created in init only for scrollMode 0; animateToPage casts it to ScrollInterpolator.
     */
    private Interpolator scrollInterpolator;
    private float scrollSpeed;
    private float overshootFactor;
    int scrollMode;

    @Override
    protected final void init() {
        super.init();

        scrollMode = 1;

        if (scrollMode == 0) {
            scrollSpeed = 2500f;
            overshootFactor = 0.4f;

            scrollInterpolator = new ScrollInterpolator();
            scroller = new Scroller(getContext(), scrollInterpolator);
        }
    }

    public SmoothPagedView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmoothPagedView(Context context, AttributeSet attrs, int defStyle){
        super(context, attrs, defStyle);
        usePagingTouchSlop = false;
        deferScrollUpdate = scrollMode != 1;
    }

    @Override
    protected final void snapToCurrentPage() {
        if (scrollMode == 1) {
            super.snapToCurrentPage();
        }
        else {
            // The zero duration has no effect here, since snapToPage in this mode routes to
            // animateToPage.
            snapToPage(getPageNearestToCenterOfScreen(), 0);
        }
	}

    @Override
    protected final void snapToPage( int whichPage, int duration ) {
        if (scrollMode == 1) {
            super.snapToPage( whichPage, duration );
        }
        else {
            animateToPage(whichPage, true);
        }
    }

    private void animateToPage(int whichPage, boolean animate) {
        // Clamps the target to an existing child page.
        whichPage = Math.max(0, Math.min(whichPage, getChildCount() - 1));
        int xDelta = whichPage - currentPage;
        int sxDelta = Math.max(1, Math.abs(xDelta));
        int dx = getScrollForPage(whichPage) - unboundedScrollX;
        // One page away gives 100 × (1 + 1) = 200 ms and three pages give 400 ms; 100 more is
        // added below.
        int duration = 100 * (sxDelta + 1);

        if (!scroller.isFinished()) {
            // A running animation is stopped so the new snap starts from the current position.
            scroller.abortAnimation();
        }

        if (animate) {
            // settle over the number of pages travelled
            ((ScrollInterpolator) scrollInterpolator).setDistance(sxDelta);

        } else {
            // no settle at the end of the scroll
            ((ScrollInterpolator) scrollInterpolator).disableSettle();

        }

        // no fling velocity is passed here, so the fixed extra delay applies
        int velocity = Math.abs(0);

        snapToPage(whichPage, dx, velocity > 0
                ? (int) (duration / (velocity / scrollSpeed) * overshootFactor + duration)
                : duration + 100);
    }

    @Override
    protected final void scrollToPage(int whichPage) {
        if (scrollMode == 1) {
            super.scrollToPage(whichPage);
        }
        else {
            animateToPage(whichPage, false);
        }
    }

    @Override
    public void computeScroll() {
        if (scrollMode == 1) {
            super.computeScroll();
        }
        else if ( !computeScrollHelper() && touchState == 1 ) {
            float now = System.nanoTime() / 1E9f;
            float timePassed = now - smoothingTime;

            // Use friction to smooth the finger movement
            float exp = (float) Math.exp( timePassed / decayConstant );

            float delta = touchX - unboundedScrollX;
            scrollTo( Math.round( exp * delta + unboundedScrollX ), getScrollY() );

            // Resets the clock so the next frame measures only its own interval.
            smoothingTime = now;

            // Frames keep coming only while more than one pixel separates the finger from the
            // scroll position.
            if ( delta > 1 || delta < -1 )
                invalidate();
        }
    }
}
