package com.rallalia.launcher.marshmallow.launcher;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;

import java.util.ArrayList;

/**
 * Builds the live LauncherGridProfile of this display from a few reference devices, and rebuilds
 * it when the settings that size the grid change or the display changes.
 */
public final class GridProvider {
    private final Context context;
    private LauncherGridProfile profile;
    private final Configuration builtFor = new Configuration();

    GridProvider(Context context) {
        this.context = context;
    }

    public final synchronized LauncherGridProfile getProfile() {
        Resources res = context.getResources();
        // the profile reads the display once, when it is built: turned, or another display or
        // font size, it is built again
        if (profile == null || builtFor.diff(res.getConfiguration()) != 0) {
            builtFor.setTo(res.getConfiguration());
            DisplayMetrics dm = res.getDisplayMetrics();
            ArrayList<LauncherGridProfile> references = new ArrayList<LauncherGridProfile>();
            // name, width dp, height dp, rows, columns, icon dp, label sp, hotseat icons, hotseat icon dp
            references.add(new LauncherGridProfile("Small phone", 296, 491, 4, 4, 48, 13, 5, 48));
            references.add(new LauncherGridProfile("Phone", 359, 567, 4, 4, 48, 13, 5, 56));
            references.add(new LauncherGridProfile("Large phone", 406, 694, 5, 5, 64, 14.4f, 5, 56));
            references.add(new LauncherGridProfile("Tablet", 575, 904, 6, 6, 72, 14.4f, 7, 60));
            int width = dm.widthPixels;
            int height = dm.heightPixels;
            profile = new LauncherGridProfile(context, references, DimensionUtil.pxToDp(Math.min(width, height), dm),
                    DimensionUtil.pxToDp(Math.max(width, height), dm), width, Math.min(width, height), width, height, res);
        }
        return profile;
    }

    /**
     * The next getProfile builds the grid again from the current settings.
     */
    public final synchronized void invalidate() {
        profile = null;
    }
}
