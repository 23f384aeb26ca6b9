/*
 * Binds up to four ad picks to suggestion cards, showing each card's title and icon and setting a
 * click listener on the card. A card gets its listener and an impression report only when the pick
 * has an ad and the search view holds a native ad. Each card keeps an AdViewHolder as its tag;
 * AdClickListener reads the pick from there when tapped.
 */
package com.rallalia.launcher.marshmallow.launcher;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import com.rallalia.launcher.marshmallow.ad.AppPick;

final class AdPreviewAdapter extends BaseAdapter {
    /**
     * The raw list passed in by the search view, not copied; getCount shows at most its first four
     * entries.
     */
    public ArrayList ads;
    public Context context;
    public LayoutInflater inflater;
    final AppsSearchView searchView;

    public AdPreviewAdapter(AppsSearchView searchView, Context context, ArrayList ads) {
        super();
        this.searchView = searchView;
        this.context = context;
        this.ads = ads;
        this.inflater = LayoutInflater.from(context);
        return;
    }

    public final int getCount() {
        // Caps the card count, so 6 picks give 4 cards and 2 picks give 2.
        return Math.min(4, this.ads.size());
    }

    public final Object getItem(int position) {
        return this.ads.get(position);
    }

    public final long getItemId(int position) {
        return ((long) position);
    }

    public final View getView(int position, View convertView, ViewGroup parent) {
        AdViewHolder holder;
        // A new row is inflated once and its views are cached in a holder on its tag; a recycled
        // row reuses that holder.
        if (convertView == null) {
            holder = new AdViewHolder(this);
            convertView = this.inflater.inflate(R.layout.card_suggest_app_with_ad, null);
            holder.icon = ((ImageView) convertView.findViewById(R.id.icon));
            holder.title = ((TextView) convertView.findViewById(R.id.title));
            convertView.setTag(holder);
        } else {
            holder = ((AdViewHolder) convertView.getTag());
        }
        AppPick app = (AppPick) this.getItem(position);
        CharSequence title = app.title;
        holder.title.setText(title);
        // The pick is stored on the holder because the click listener finds it through the tag,
        // not through the position.
        holder.ad = app;
        if (!(TextUtils.isEmpty(app.iconUrl))) {
            com.a.a.aj.a(this.searchView.context).a(app.iconUrl).a(R.drawable.ad_default_icon).a(holder.icon);
        }
        // show runs on every bind of the row, so each scroll back to a card reports it again.
        if ((app.batAd != null) && (this.searchView.nativeAd != null)) {
            this.searchView.nativeAd.show(app.batAd);
            convertView.setOnClickListener(new AdClickListener(this));
        }
        return convertView;
    }
}
