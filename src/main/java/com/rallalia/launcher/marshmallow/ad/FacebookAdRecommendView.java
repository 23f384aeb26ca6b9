package com.rallalia.launcher.marshmallow.ad;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.facebook.ads.q;
import com.facebook.ads.y;
import com.facebook.ads.z;
import com.rallalia.launcher.marshmallow.R;

/**
 * A Facebook native ad shown over the launcher: the ad's view in a container in the middle of a
 * dimmed screen; in the boost result dialog, the container without margins.
 */
public class FacebookAdRecommendView extends FrameLayout {
    public FacebookAdRecommendView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public final void bindAd(q ad) {
        LinearLayout container = (LinearLayout) findViewById(R.id.fl_adplaceholder);
        container.removeAllViews();
        container.addView(y.a(getContext(), ad, z.HEIGHT_300));
    }

    /**
     * Shown inside a dialog: the ad's container without margins, visible.
     */
    public final void resetMargins() {
        View container = findViewById(R.id.fl_adplaceholder);
        ((ViewGroup.MarginLayoutParams) container.getLayoutParams()).setMargins(0, 0, 0, 0);
        container.setVisibility(View.VISIBLE);
    }

    public final void showContainer() {
        findViewById(R.id.fl_adplaceholder).setVisibility(View.VISIBLE);
    }
}
