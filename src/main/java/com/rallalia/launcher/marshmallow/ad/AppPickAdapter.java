package com.rallalia.launcher.marshmallow.ad;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.a.a.aj;
import com.rallalia.launcher.marshmallow.R;
import com.rallalia.launcher.marshmallow.launcher.util.StoragePaths;

/**
 * The rows of the recommendation list: icon, title and description of each pick in the
 * activity's current list; a tap opens the pick.
 */
final class AppPickAdapter extends BaseAdapter implements View.OnClickListener {
    private final Context context;
    final AdAppRecommendActivity activity;

    AppPickAdapter(Context context, AdAppRecommendActivity activity) {
        this.context = context;
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return activity.appPicks == null ? 0 : activity.appPicks.size();
    }

    @Override
    public Object getItem(int position) {
        return activity.appPicks.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            view = activity.inflater.inflate(R.layout.app_pick_item, parent, false);
            view.setOnClickListener(this);
        }
        AppPick pick = (AppPick) getItem(position);
        ((TextView) view.findViewById(R.id.title)).setText(pick.title);
        ((TextView) view.findViewById(R.id.description)).setText(pick.description);
        ImageView icon = (ImageView) view.findViewById(R.id.icon);
        // a load this reused row began for another pick must not land over this pick's icon
        aj.a(context).cancelRequest(icon);
        // The icon the config service downloaded, else the icon's URL.
        if (StoragePaths.fileExists(pick.packageName)) {
            icon.setImageBitmap(BitmapFactory.decodeFile(pick.packageName));
        } else if (!TextUtils.isEmpty(pick.iconUrl)) {
            aj.a(context).a(pick.iconUrl).a(icon);
        } else {
            icon.setImageDrawable(null);
        }
        view.setTag(pick);
        return view;
    }

    /** A pick with a link opens it, resolving other than store links first; else its store page. */
    @Override
    public void onClick(View view) {
        AppPick pick = (AppPick) view.getTag();
        if (!TextUtils.isEmpty(pick.option1)) {
            AdAppRecommendActivity.openAd(context, pick.offerKey, pick.option1, pick.option2, 1);
        } else {
            AdAppRecommendActivity.openAdLink(context, "market://details?id=" + pick.offerKey, pick.option2);
        }
    }
}
