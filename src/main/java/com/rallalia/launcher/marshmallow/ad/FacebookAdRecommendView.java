package com.rallalia.launcher.marshmallow.ad;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.facebook.ads.NativeAd;
import com.facebook.ads.y;
import com.facebook.ads.z;
import com.rallalia.launcher.marshmallow.R;

/**
 * A Facebook native ad shown over the launcher: the ad's view in a container in the middle of a
 * dimmed screen.
 */
public class FacebookAdRecommendView extends FrameLayout {
    public FacebookAdRecommendView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public final void bindAd(NativeAd ad) {
        LinearLayout container = (LinearLayout) findViewById(R.id.fl_adplaceholder);
        container.removeAllViews();
        container.addView(y.a(getContext(), ad, z.HEIGHT_300));
    }

    public final void showContainer() {
        findViewById(R.id.fl_adplaceholder).setVisibility(View.VISIBLE);
    }
}
