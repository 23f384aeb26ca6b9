/*
 * Builds and shows a list of installed icon-theme packages. showThemeChooser fills entries only
 * when setQueryMode was called beforehand; otherwise mode stays 0 and the list is empty. In query
 * mode it runs five package manager queries, and after the first query it skips packages already
 * listed. The entries go to ThemeListAdapter, which inflates rows with this object's inflater, and
 * to ThemeItemClickListener. That listener either calls showPurchaseDialog or hands the chosen
 * entry to the caller's ThemeSelectionCallback.
 */
package com.rallalia.launcher.marshmallow.launcher.theme;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.widget.ListView;

import com.afollestad.materialdialogs.f;
import com.afollestad.materialdialogs.j;
import com.afollestad.materialdialogs.r;
import com.rallalia.launcher.marshmallow.launcher.LauncherApplication;
import com.rallalia.launcher.marshmallow.launcher.R;

import java.util.ArrayList;
import java.util.List;

public final class ThemeChooser {
	public static int flags = 196609;
	
    private Context context;
    /**
     * showThemeChooser sets this from the application context, and ThemeListAdapter.getView reads
     * it. It is null until the first showThemeChooser call.
     */
    LayoutInflater inflater;

    private final int maxCount = Integer.MAX_VALUE;
    /**
     * A value of 0 leaves the chooser list empty. setQueryMode sets it to 1, which enables the
     * queries below.
     */
    private int mode = 0;

    public ThemeChooser() {
    }

    public final void setQueryMode() {
        mode = 1;
    }

    public final void showThemeChooser(Context context, ThemeSelectionCallback callback) {
        // The context argument is not used for lookups: the package manager and the inflater come
        // from the application context, while the dialog below is built with the argument.
        this.context = LauncherApplication.getAppContext();
        this.inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        final PackageManager pm = this.context.getPackageManager();
        List<ResolveInfo> mInfos;

        ArrayList<ThemeEntry> listItems = new ArrayList<ThemeEntry>(5);
        android.content.res.Resources resources = this.context.getResources();
        if (mode == 1) {
            ThemeEntry itemEntry;

            // Results of this first query are added without the duplicate check, so a package with
            // two matching activities here appears twice.
            mInfos = pm.queryIntentActivities(new Intent("com.gau.go.launcherex.theme"), 0);
            for (int i = 0, size = mInfos.size(); i < size; i++) {
                ResolveInfo r = mInfos.get(i);
                itemEntry = new ThemeEntry(this, 
                        r.loadIcon(pm), r.loadLabel(pm).toString(), r.activityInfo.packageName);
                listItems.add(itemEntry);
            }

            // From here on, containsPackage drops any package already listed, keeping the icon and
            // label of its first entry. For example, a package that matches both this action and
            // the first one gets no second row.
            mInfos = pm.queryIntentActivities(new Intent("org.adw.launcher.THEMES"), 0);
            for (int i = 0; i < mInfos.size(); i++) {
                ResolveInfo r = mInfos.get(i);
                itemEntry = new ThemeEntry(this, 
                        r.loadIcon(pm), r.loadLabel(pm).toString(), r.activityInfo.packageName);
                if (!containsPackage(listItems, itemEntry)) {
                    listItems.add(itemEntry);
                }
            }

            mInfos = pm.queryIntentActivities(new Intent("com.kk.launcher.themes"), 0);
            for (int i = 0; i < mInfos.size(); i++) {
                ResolveInfo r = mInfos.get(i);
                itemEntry = new ThemeEntry(this, 
                        r.loadIcon(pm), r.loadLabel(pm).toString(), r.activityInfo.packageName);
                if (!containsPackage(listItems, itemEntry)) {
                    listItems.add(itemEntry);
                }
            }

            // The last two queries match ACTION_MAIN activities by category rather than by action.
            Intent fedeIntent = new Intent(Intent.ACTION_MAIN);
            fedeIntent.addCategory("com.fede.launcher.THEME_ICONPACK");
            mInfos = pm.queryIntentActivities(fedeIntent, 0);
            for (int i = 0; i < mInfos.size(); i++) {
                ResolveInfo r = mInfos.get(i);
                itemEntry = new ThemeEntry(this, 
                        r.loadIcon(pm), r.loadLabel(pm).toString(), r.activityInfo.packageName);
                if (!containsPackage(listItems, itemEntry)) {
                    listItems.add(itemEntry);
                }
            }

            Intent anddoesIntent = new Intent(Intent.ACTION_MAIN);
            anddoesIntent.addCategory("com.anddoes.launcher.THEME");
            mInfos = pm.queryIntentActivities(anddoesIntent, 0);
            for (int i = 0; i < mInfos.size(); i++) {
                ResolveInfo r = mInfos.get(i);
                itemEntry = new ThemeEntry(this, 
                        r.loadIcon(pm), r.loadLabel(pm).toString(), r.activityInfo.packageName);
                if (!containsPackage(listItems, itemEntry)) {
                    listItems.add(itemEntry);
                }
            }
        }

        ThemeListAdapter adapter = new ThemeListAdapter(
            this, this.context, listItems
        );

        // context here is the method parameter, which shadows the field.
        f dialog = new j(context).a(r.LIGHT)
        		.a(R.string.choose_icon_pack)
                .a(adapter, null)
                .f();

        // The list view may be null, and then no item listener is attached.
        ListView themeListView = dialog.f();
        if (themeListView != null) {
            // listItems is the same list the adapter shows, so a click position indexes the chosen
            // entry directly.
            themeListView.setOnItemClickListener(new ThemeItemClickListener(
            		this, context, dialog, callback, listItems
            ));
        }
    }

    protected final void showPurchaseDialog(final Context context) {
    	new j(context).a(r.LIGHT)
    		.a(R.string.choose_icon_pack)
            .b(context.getString(R.string.msg_premium_upgrade))
            .c(R.string.md_ok_label)
            .d(R.string.md_cancel_label)
            .a(new PurchaseDialogCallback(this, context))
            .f();
	}

    /**
     * Does a linear scan by package name. TextUtils.equals treats two null names as equal.
     */
    private static boolean containsPackage(ArrayList entries, ThemeEntry pack) {
        for (ThemeEntry entry : (ArrayList<ThemeEntry>) entries) {
            if (TextUtils.equals(entry.getPackageName(), pack.getPackageName())) {
                return true;
            }
        }
        return false;
    }
    
}
