/*
 * Opens a full-screen view for a native ad when its drawer cell is tapped. The view is added to
 * the launcher's drag layer and bound to the ad. AdDismissListener and AdTouchListener each get
 * the new view so that either can remove it from that layer. Both reach the launcher through this
 * listener's adapter field.
 */
package com.rallalia.launcher.marshmallow.launcher.allapps;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.rallalia.launcher.marshmallow.R;
import com.rallalia.launcher.marshmallow.ad.AdCallbackAdapter;
import com.rallalia.launcher.marshmallow.ad.FacebookAdRecommendView;
import com.facebook.ads.NativeAd;

final class AdClickListener implements View.OnClickListener{
    final AllAppsAdapter adapter;
    private final NativeAd nativeAd;

    AdClickListener(AllAppsAdapter adapter, NativeAd nativeAd) {
        this.adapter = adapter;
        this.nativeAd = nativeAd;
    }

    @Override
    public final void onClick(View v) {
        // Each tap inflates a fresh view with no parent, so the layout's root parameters are
        // dropped; this is why MATCH_PARENT params are set explicitly below.
        FacebookAdRecommendView ad = (FacebookAdRecommendView) LayoutInflater.from(adapter.launcher).inflate(R.layout.allapps_fb_ad_view, null);
        final LinearLayout ll = (LinearLayout) ad.findViewById(R.id.fl_adplaceholder);
        ad.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        adapter.launcher.getDragLayer().addView(ad);
        ad.bindAd(this.nativeAd);
        ad.showContainer();
        ll.setBackgroundColor(adapter.launcher.getResources().getColor(R.color.pure_black));
        nativeAd.a(ll);
        // When this callback's onAdReady runs, AdDismissListener takes the same view out of the
        // drag layer.
        nativeAd.a(new AdCallbackAdapter(new AdDismissListener(this, ad)));

        // Tapping outside the ad container closes the ad view
        ad.setOnTouchListener(new AdTouchListener(this, ll, ad));
    }
}
