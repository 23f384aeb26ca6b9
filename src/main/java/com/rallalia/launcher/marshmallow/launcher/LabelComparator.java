/*
 * Sorts app entries, widget providers and widget items by label using the default locale's
 * collator. Each object's label is looked up once and kept in a map keyed by that object, so
 * repeated comparisons during a sort skip the package manager.
 */
package com.rallalia.launcher.marshmallow.launcher;

import android.appwidget.AppWidgetProviderInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import java.text.Collator;
import java.util.Comparator;
import java.util.HashMap;

public final class LabelComparator implements Comparator
{
    private HashMap labelCache;
    private Collator collator;
    private PackageManager packageManager;

    LabelComparator(PackageManager packagemanager)
    {
        packageManager = packagemanager;
        labelCache = new HashMap();
        collator = Collator.getInstance();
    }

    public final int compare(Object obj, Object obj1)
    {
        String s;
        String s1;
        if(labelCache.containsKey(obj))
        {
            s = (String)labelCache.get(obj);
        } else
        {
            // Any AppWidgetItem gets the fixed label "LO" and a widget provider its own label
            // field; anything else is cast to ResolveInfo and has its loaded label trimmed.
            if (obj instanceof AppWidgetItem)
            {
                s = "LO";
            } else if (obj instanceof AppWidgetProviderInfo)
            {
                s = ((AppWidgetProviderInfo)obj).label;
            } else
            {
                s = ((ResolveInfo)obj).loadLabel(packageManager).toString().trim();
            }
            labelCache.put(obj, s);
        }
        // The right-hand object follows the same rules and shares the cache.
        if(labelCache.containsKey(obj1)) {
            s1 = (String)labelCache.get(obj1);
        } else {
            if(obj1 instanceof AppWidgetItem) {
                s1 = "LO";
            } else if(obj1 instanceof AppWidgetProviderInfo) {
                s1 = ((AppWidgetProviderInfo)obj1).label;
            } else {
                s1 = ((ResolveInfo)obj1).loadLabel(packageManager).toString().trim();
            }
            labelCache.put(obj1, s1);
        }
        return collator.compare(s, s1);
    }
}
