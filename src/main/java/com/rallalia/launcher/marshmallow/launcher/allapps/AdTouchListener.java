/*
 * Touch listener on an opened ad view that closes the view when a touch lands outside the ad's
 * container.
 */
package com.rallalia.launcher.marshmallow.launcher.allapps;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.rallalia.launcher.marshmallow.ad.FacebookAdRecommendView;

final class AdTouchListener implements View.OnTouchListener {
    final AdClickListener clickListener;
    private final LinearLayout layout;
    private final FacebookAdRecommendView adView;

    AdTouchListener(AdClickListener clickListener, LinearLayout layout, FacebookAdRecommendView adView) {
        this.clickListener = clickListener;
        this.layout = layout;
        this.adView = adView;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();
        Rect rect = new Rect();
        layout.getHitRect(rect);
        // The touch point is in the touched view's coordinates and the hit rect is in the
        // container's parent's coordinates. For example, with a rect of (0,200)-(1080,1400), a
        // touch at (500,100) is outside and removes the view. Down, move and up events all count.
        if (!rect.contains(x, y)) {
            clickListener.adapter.launcher.getDragLayer().removeView(adView);
        }
        // Returning false leaves the event unconsumed, so the view's own touch handling still
        // runs.
        return false;
    }
}
