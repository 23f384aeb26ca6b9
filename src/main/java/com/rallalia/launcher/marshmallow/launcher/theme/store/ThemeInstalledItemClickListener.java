/*
 * Handles a pick in an installed theme's item menu. The clicked row's tag text is compared,
 * ignoring case, with the apply, remove, preview and update labels, and each match acts on the
 * held ThemeInstalledView or opens a PackageUtils page for packageName. The dialog is dismissed
 * after every pick.
 */
package com.rallalia.launcher.marshmallow.launcher.theme.store;

import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.rallalia.launcher.marshmallow.launcher.R;
import com.rallalia.launcher.marshmallow.launcher.dialog.ItemMenuDialog;
import com.rallalia.launcher.marshmallow.launcher.util.PackageUtils;

final class ThemeInstalledItemClickListener
        implements AdapterView.OnItemClickListener {
    private final ItemMenuDialog dialog;
    private final int position;
    private final String themeName;
    private final String packageName;
    final ThemeInstalledView themeView;

    ThemeInstalledItemClickListener(final ThemeInstalledView themeView,
                                    final int index,
                                    final String name,
                                    final String pkg,
                                    final ItemMenuDialog dialog) {
        this.themeView = themeView;
        this.position = index;
        this.themeName = name;
        this.packageName = pkg;
        this.dialog = dialog;
    }

    @Override
    public final void onItemClick(final AdapterView adapterView,
                                  final View view, final int i, final long l) {
        // Each menu row must carry its label as its tag; a null tag throws a NullPointerException
        // here.
        String menuText = view.getTag().toString();
        if (menuText.equalsIgnoreCase(themeView.context.getString(R.string.menu_apply_theme))) {
            // the theme's place now: the list is loaded again when the store comes back after a
            // package came or went
            if (themeView.positionByPackage.get(this.packageName) != null) {
                // A package missing from positionByPackage applies nothing.
                themeView.installTheme((Integer) themeView.positionByPackage.get(this.packageName));
            }
        }
        if (menuText.equalsIgnoreCase(themeView.context.getString(R.string.menu_remove_theme))) {
            PackageUtils.uninstallPackage(themeView.context, this.themeName, this.packageName);
        }
        if (menuText.equalsIgnoreCase(themeView.context.getString(R.string.menu_preview))) {
            // Preview opens the package's market page, the same call that update makes.
            PackageUtils.openMarketPage(themeView.context, this.packageName);
        }
        if (menuText.equalsIgnoreCase(themeView.context.getString(R.string.menu_update))) {
            // Only when this theme is the current one does update also call installTheme with 1,
            // before the market page opens.
            if (TextUtils.equals(this.themeView.currentPackage, this.packageName)) {
                this.themeView.installTheme(1);
            }
            PackageUtils.openMarketPage(themeView.context, this.packageName);
        }
        this.dialog.dismiss();
    }
}
