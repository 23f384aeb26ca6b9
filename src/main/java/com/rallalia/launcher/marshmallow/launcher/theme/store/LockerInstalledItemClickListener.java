/*
 * Handles a pick in an installed locker theme's item menu. The clicked row's tag text is compared,
 * ignoring case, with the apply, uninstall, rate and update labels from string resources, and each
 * label that matches runs its step on the held LockerInstalledView or through PackageUtils. The
 * checks are separate ifs, so every matching label runs. The dialog is dismissed after any pick,
 * even one that matches no label.
 */
package com.rallalia.launcher.marshmallow.launcher.theme.store;

import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.rallalia.launcher.marshmallow.launcher.R;
import com.rallalia.launcher.marshmallow.launcher.dialog.ItemMenuDialog;
import com.rallalia.launcher.marshmallow.launcher.theme.store.model.WallpaperData;
import com.rallalia.launcher.marshmallow.launcher.util.PackageUtils;

final class LockerInstalledItemClickListener
        implements AdapterView.OnItemClickListener {

    private final String packageName;
    private final String themeName;
    private final int position;
    private final ItemMenuDialog dialog;
    final LockerInstalledView installedView;

    LockerInstalledItemClickListener(LockerInstalledView installedView, final int index, final String name, final String pkg, final ItemMenuDialog dialog) {
        this.installedView = installedView;
        this.position = index;
        // Takes the constructor's name argument. It is the value matched against thumbUri, the
        // package opened for rate and update, and the last argument of uninstallPackage.
        packageName = name;
        themeName = pkg;
        this.dialog = dialog;
    }

    @Override
    public final void onItemClick(final AdapterView parent, final View view, final int position,
            final long id) {
        // Each menu row must carry its label as its tag; a row whose tag is null throws a
        // NullPointerException here.
        String menu = view.getTag().toString();
        if (menu.equalsIgnoreCase(installedView.context.getString(R.string.menu_set_applied))) {
            // the theme's place now: the list is loaded again when a package comes or goes
            for (int i = 0; i < installedView.apps.size(); i++) {
                if (TextUtils.equals(((WallpaperData) installedView.apps.get(i)).thumbUri, this.packageName)) {
                    LockerInstalledView.applyTheme(installedView, i);
                }
            }
        }
        if (menu.equalsIgnoreCase(installedView.context.getString(R.string.menu_item_uninstall))) {
            // Without a package name, uninstall and rate act on this app's own package.
            if (this.packageName != null) {
                PackageUtils.uninstallPackage(installedView.context, this.themeName, this.packageName);
            } else {
                PackageUtils.uninstallPackage(installedView.context, this.themeName, installedView.context.getPackageName());
            }
        }
        if (menu.equalsIgnoreCase(installedView.context.getString(R.string.menu_item_rate))) {
            if (this.packageName != null) {
                PackageUtils.openMarketPage(installedView.context, this.packageName);
            } else {
                PackageUtils.openMarketPage(installedView.context, installedView.context.getPackageName());
            }
        }
        if (menu.equalsIgnoreCase(installedView.context.getString(R.string.menu_update))) {
            TextUtils.equals(LockerInstalledView.currentPackage, this.packageName);
            PackageUtils.openMarketPage(installedView.context, this.packageName);
        }
        // Dismissing comes last, so the dialog closes whichever label matched, or when none did.
        this.dialog.dismiss();
    }
}
