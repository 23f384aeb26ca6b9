// Stand-in for the Facebook Audience Network SDK's native ad template view; the stand-in serves no ads.
package com.facebook.ads;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Builds a plain view for a native ad: its title and body text at the template's height. The view
 * is registered with the ad, so tapping it is the ad's click. The icon is not fetched.
 */
public final class y {
    private y() {
    }

    public static View a(Context context, q ad, z type) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setMinimumHeight(Math.round(type.heightDp * context.getResources().getDisplayMetrics().density));
        TextView title = new TextView(context);
        title.setText(ad.title);
        layout.addView(title);
        TextView body = new TextView(context);
        body.setText(ad.body);
        layout.addView(body);
        ad.a(layout);
        return layout;
    }
}
