/*
 * Orders app widget providers and resolved activities by trimmed label, compared with the
 * default-locale collator, and puts widgets owned by another user after all other entries. Each
 * label is loaded once per object and kept in labelCache for the comparator's lifetime, so later
 * label changes are only seen by a new instance. Any argument that is not a
 * LauncherAppWidgetProviderInfo is cast to ResolveInfo.
 */
package com.rallalia.launcher.marshmallow.launcher.sort;

import android.appwidget.AppWidgetProviderInfo;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.rallalia.launcher.marshmallow.launcher.IconUtils;
import com.rallalia.launcher.marshmallow.launcher.LauncherAppWidgetProviderInfo;
import com.rallalia.launcher.marshmallow.launcher.compat.AppUser;
import com.rallalia.launcher.marshmallow.launcher.compat.AppWidgetManagerCompat;

import java.text.Collator;
import java.util.Comparator;
import java.util.HashMap;

public final class AppLabelComparator implements Comparator<Object> {
    private final AppWidgetManagerCompat labelSource;
    private final Collator collator;
    private final PackageManager packageManager;
    /**
     * Keyed by the compared objects themselves and never cleared, so it grows with every distinct
     * object compared.
     */
    private final HashMap<Object, CharSequence> labelCache;
    private final AppUser currentUser;

    public AppLabelComparator(Context context) {
        labelSource = AppWidgetManagerCompat.getInstance(context);
        packageManager = context.getPackageManager();
        labelCache = new HashMap();
        // Collator for the default locale at construction time; a later locale change does not
        // reach this instance.
        collator = Collator.getInstance();
        currentUser = AppUser.myUser();
    }

    @Override
    public final int compare(Object lhs, Object rhs) {
        boolean pendingLhs;
        boolean pendingRhs;
        String labelLhs;
        if (labelCache.containsKey(lhs)) {
            labelLhs = (String) labelCache.get(lhs);
        } else {
            if (lhs instanceof LauncherAppWidgetProviderInfo) {
                labelLhs = IconUtils.trimLabel(labelSource.loadLabel((LauncherAppWidgetProviderInfo) lhs));
            } else {
                // Anything that is not widget provider info is labelled through the PackageManager
                // as a ResolveInfo.
                labelLhs = IconUtils.trimLabel(((ResolveInfo) lhs).loadLabel(packageManager));
            }
            labelCache.put(lhs, labelLhs);
        }
        String labelRhs;
        if (labelCache.containsKey(rhs)) {
            labelRhs = (String) labelCache.get(rhs);
        } else {
            if (rhs instanceof LauncherAppWidgetProviderInfo) {
                labelRhs = IconUtils.trimLabel(labelSource.loadLabel((LauncherAppWidgetProviderInfo) rhs));
            } else {
                labelRhs = IconUtils.trimLabel(((ResolveInfo) rhs).loadLabel(packageManager));
            }
            labelCache.put(rhs, labelRhs);
        }
        // Widgets of other users sort after those of the current user.
        if ((lhs instanceof LauncherAppWidgetProviderInfo) && !currentUser.equals(labelSource.getUser((AppWidgetProviderInfo) lhs))) {
            pendingLhs = true;
        } else {
            pendingLhs = false;
        }
        if ((rhs instanceof LauncherAppWidgetProviderInfo) && !currentUser.equals(labelSource.getUser((AppWidgetProviderInfo) rhs))) {
            pendingRhs = true;
        } else {
            pendingRhs = false;
        }
        // Trace: another user's widget against an app gives 1, an app against another user's
        // widget gives -1, and two of a kind fall through to the collator.
        if (pendingLhs && !pendingRhs) {
            return 1;
        }
        if (pendingLhs || !pendingRhs) {
            return collator.compare(labelLhs, labelRhs);
        }
        return -1;
    }
}
