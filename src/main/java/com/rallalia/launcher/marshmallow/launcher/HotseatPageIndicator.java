/*
 * Shows a row of hotseat page markers, at most visibleCount at a time, and highlights the one for
 * the current page. addMarkers, removeMarker, removeAllMarkers and setCurrentPage each change the
 * markers list or the page and then call updateMarkers. updateMarkers works out a window of list
 * indices around currentPage, brings the child views in line with that window and activates one
 * marker. The markers list holds every marker, shown or not, while the layout's children are only
 * the visible slice, kept in list order.
 */
package com.rallalia.launcher.marshmallow.launcher;

import android.animation.LayoutTransition;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.rallalia.launcher.marshmallow.R;

import java.util.ArrayList;

/*
 * HotseatPageIndicators are in charge of showing and controlling the app visibility and paginiation of the Hotseat
 */
public class HotseatPageIndicator extends LinearLayout{
    
    /**
     * Start (inclusive) and end (exclusive) list indices of the window last computed by
     * updateMarkers.
     */
    private int visibleRange[] = new int[2];
    private LayoutInflater inflater;
    private ArrayList markers = new ArrayList();
    /**
     * Taken from the first HotseatPageIndicator styleable attribute, 3 when it is unset; the most
     * markers shown at once.
     */
    private int visibleCount;
    private int currentPage;

    public HotseatPageIndicator(Context context) {
       this(context, null);
        }
    
    public HotseatPageIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        
        }
    	
    public HotseatPageIndicator (Context context, AttributeSet attrs, int defStyle) {
    	
    super(context, attrs, defStyle);
    
    TypedArray typedarray = context.obtainStyledAttributes(attrs,R.styleable.HotseatPageIndicator,defStyle,0);
    visibleCount = typedarray.getInteger(0,3);
    visibleRange[0] = 0;
    visibleRange[1] = 0;
    inflater = LayoutInflater.from(context);
    typedarray.recycle();
    // Sets 175 ms on the layout's LayoutTransition, which updateMarkers turns off for updates that
    // are not animated.
    getLayoutTransition().setDuration(175L);
    
    }   
        
    private void updateMarkers(int currentIndex,boolean exchange) {
        
        int windowStart , shownCount, centeredStart, windowEnd;
        if (currentIndex < 0) {
            (new Throwable()).printStackTrace();
        }

        // The window is centred on currentIndex and then pulled back from the list's end. With 5
        // markers, visibleCount 3 and currentIndex 4: shownCount 3, centeredStart 3, windowEnd
        // min(5, 6) = 5, windowStart 2, so markers 2 to 4 show. With currentIndex 0 the window is
        // 0 to 2. With fewer markers than visibleCount, the window is always the whole list.
        shownCount = Math.min(this.markers.size(), visibleCount);
        centeredStart = Math.max(0, currentIndex - shownCount / 2);
        windowEnd = Math.min(this.markers.size(), centeredStart + visibleCount);
        windowStart = windowEnd - Math.min(this.markers.size(), shownCount);

        // When exchange is false, the four transition types are turned off so children come and go
        // without animation, and they are turned back on at the end. The SDK 16 check guards the
        // disable and enable calls, which need that API level.
        if (exchange == false && Build.VERSION.SDK_INT >= 16) {
            LayoutTransition layoutTransition = this.getLayoutTransition();
            layoutTransition.disableTransitionType(2);//APPEARING
            layoutTransition.disableTransitionType(3);//DISAPPEARING
            layoutTransition.disableTransitionType(0);//CHANGE_APPEARING
            layoutTransition.disableTransitionType(1);//CHANGE_DISAPPEARING
        }

    // Remove all the markers that shouldn't be visible
        for(int childIndex = getChildCount() - 1; childIndex >= 0; childIndex--)
        {
            HotseatPageIndicatorMarker childMarker = (HotseatPageIndicatorMarker)getChildAt(childIndex);
            // A marker already dropped from the list gives -1 here, which is below any
            // windowStart, so it leaves the layout as well.
            int markerIndex = markers.indexOf(childMarker);
            if(markerIndex < windowStart || markerIndex >= windowEnd)
                removeView(childMarker);
        }

  // Add the markers that should be visible but aren't and set them active or inactive, depending on what we think the current page is
        for(int j = 0; j < this.markers.size(); j++)
        {
            HotseatPageIndicatorMarker marker = (HotseatPageIndicatorMarker)this.markers.get(j);
            // Markers are visited in list order, so inserting a new child at j - windowStart keeps
            // the children in list order.
            if(windowStart <= j && j < windowEnd)
            {
        // if its not already a child because it used to be in the lower or upper range
                if(indexOfChild(marker) < 0)
                    this.addView(marker, j - windowStart);
                if(j == currentIndex)
                    marker.activate();
                else
                    marker.deactivate();
            } else
            {
                // Markers outside the window are reset, so one that scrolls back in later runs its
                // activate fade again.
                marker.deactivate();
            }
        }
        if(exchange == false && Build.VERSION.SDK_INT >= 16)
        {
            LayoutTransition layoutTransition1 = this.getLayoutTransition();
            layoutTransition1.enableTransitionType(2);
            layoutTransition1.enableTransitionType(3);
            layoutTransition1.enableTransitionType(0);
            layoutTransition1.enableTransitionType(1);
        }

        visibleRange[0] = windowStart;
        visibleRange[1] = windowEnd;
    }

    /**
     * Appends one marker per IconResourceIds entry, with its highlight and base images. Every
     * marker in this call is disW / count pixels wide, for example 1080 / 4 = 270 on a
     * 1080-pixel-wide screen. Markers from earlier calls keep their width.
     */
    final void addMarkers(ArrayList arraylist, boolean animate)
    {
        for(int i = 0; i < arraylist.size(); i++)
        {
            int count = arraylist.size();
            IconResourceIds rsrs = (IconResourceIds)arraylist.get(i);
            int limit = 2147483647;
            // limit is Integer.MAX_VALUE, so index is always markers.size() and the marker goes at
            // the end.
            int index = Math.max(0, Math.min(limit, markers.size()));
            HotseatPageIndicatorMarker indicatormarker = (HotseatPageIndicatorMarker)inflater.inflate(R.layout.workspacepage_indicator_marker, this, false);
            DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
            int disW = dm.widthPixels;
            indicatormarker.getLayoutParams().width = disW/count;
            indicatormarker.setImages(rsrs.appIconResId, rsrs.defaultIconResId);
            markers.add(index, indicatormarker);
        // Runs once per added marker, so the window is refreshed after each insertion.
        updateMarkers(currentPage, animate);
        }
        
    }

    /**
     * i is clamped to 0..size-1, so out-of-range values remove the first or last marker. An empty
     * list is left alone.
     */
    final void removeMarker(int i, boolean animate)
    {
        if(markers.size() > 0)
        {
            int j = Math.max(0, Math.min(markers.size() - 1, i));
            markers.remove(j);
            updateMarkers(currentPage, animate);
        }
    }

    final void removeAllMarkers(boolean animate)
    {
        while(markers.size() > 0) 
        {
            // Integer.MAX_VALUE clamps to the last index, so markers come off the end, with one
            // updateMarkers pass for each.
            int i = 2147483647;
            removeMarker(i, animate);
        }
    }

    /**
     * Stores the page for later add and remove refreshes, then updates without animation.
     */
    final void setCurrentPage(int i)
    {
        currentPage = i;
        updateMarkers(i, false);
    }
}
