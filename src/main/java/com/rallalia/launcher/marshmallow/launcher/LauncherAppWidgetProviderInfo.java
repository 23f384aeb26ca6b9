/*
 * Extends the platform widget provider description so the launcher can handle its own built-in
 * widgets and system widgets through one type. Built-in widgets come in through the public
 * constructor, which copies the display fields from a ProviderInfoSource and sets fromProvider.
 * System entries are cloned in copyOf by writing them to a parcel and reading them back. Grid
 * spans are fetched lazily from the Launcher the first time any span getter runs, then cached. The
 * icon and label lookups pick their path from fromProvider and the API level.
 */
package com.rallalia.launcher.marshmallow.launcher;

import android.annotation.TargetApi;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Parcel;

public class LauncherAppWidgetProviderInfo
        extends AppWidgetProviderInfo
{

    public LauncherAppWidgetProviderInfo(Context context, ProviderInfoSource providerinfosource)
    {
        fromProvider = true;
        // Names the source object's own class within the context's package, so each source class
        // yields its own component.
        provider = new ComponentName(context, providerinfosource.getClass().getName());
        icon = providerinfosource.getIcon();
        label = providerinfosource.getLabel();
        previewImage = providerinfosource.getPreviewImage();
        initialLayout = providerinfosource.getInitialLayout();
        resizeMode = providerinfosource.getResizeMode();
    }

    private LauncherAppWidgetProviderInfo(Parcel parcel)
    {
        super(parcel);
    }

    public static LauncherAppWidgetProviderInfo copyOf(AppWidgetProviderInfo appwidgetproviderinfo)
    {
        Parcel parcel = Parcel.obtain();
        // Any AppWidgetProviderInfo, system or launcher-made, is serialized whole; the private
        // constructor then reads every field back, giving a copy of this subclass with
        // fromProvider left false.
        appwidgetproviderinfo.writeToParcel(parcel, 0);
        // Rewinds to the start, since writing leaves the position at the end and the read would
        // otherwise find no data.
        parcel.setDataPosition(0);
        LauncherAppWidgetProviderInfo copy = new LauncherAppWidgetProviderInfo(parcel);
        // The copy has already read everything it needs, so the pooled parcel can be returned at
        // once.
        parcel.recycle();
        return copy;
    }

    private void loadSpans(Launcher launcher)
    {
        // Each field starts at -1, so the first getter call queries the Launcher and fills all
        // four; later calls return the cached values. If the Launcher ever returns a negative
        // value, the query repeats on every call.
        if (spanX < 0 || spanY < 0 || minSpanX < 0 || minSpanY < 0)
        {
            int[] minSpans = launcher.getMinSpanForWidget(this);
            int[] spans = launcher.getSpanForWidget(this);
            spanX = spans[0];
            spanY = spans[1];
            minSpanX = minSpans[0];
            minSpanY = minSpans[1];
        }
    }

    public final int getMinSpanX(Launcher launcher)
    {
        loadSpans(launcher);
        return minSpanX;
    }

    public final int getMinSpanY(Launcher launcher)
    {
        loadSpans(launcher);
        return minSpanY;
    }

    public final int getSpanX(Launcher launcher)
    {
        loadSpans(launcher);
        return spanX;
    }

    public final int getSpanY(Launcher launcher)
    {
        loadSpans(launcher);
        return spanY;
    }

    @TargetApi(21)
    public final Drawable resolveIcon(Context context, IconCache iconcache)
    {
        // For built-in widgets and on older platforms, icon holds a resource id that is handed to
        // the icon cache together with the provider's package.
        if (fromProvider || Build.VERSION.SDK_INT < 21)
        {
            return iconcache.getIconForPackage(provider.getPackageName(), icon);
        } else
        {
            // The icon at the screen's density.
            return super.loadIcon(context, context.getResources().getDisplayMetrics().densityDpi);
        }
    }

    @TargetApi(21)
    public final String resolveLabel(PackageManager packagemanager)
    {
        // Below API 21 the system fills label with the loaded label.
        if (fromProvider || Build.VERSION.SDK_INT < 21)
        {
            // Here label was set directly, either by the constructor or by the system, so it only
            // needs trimming.
            return IconUtils.trimLabel(label);
        } else
        {
            // On API 21 and above, system entries load their label through the package manager.
            return super.loadLabel(packagemanager);
        }
    }

    /**
     * Set only by the public constructor; copies made by copyOf keep false.
     */
    public boolean fromProvider = false;
    /**
     * -1 marks a span that has not been loaded yet; see loadSpans.
     */
    private int minSpanX = -1;
    private int minSpanY = -1;
    private int spanX = -1;
    private int spanY = -1;
}
