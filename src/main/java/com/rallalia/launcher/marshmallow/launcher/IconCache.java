/*
 * Builds and caches launcher icons and labels in a concurrent map keyed by ComponentName, which
 * callers also lock for multi-step work. On a miss, loadEntry takes the label from a
 * caller-supplied label map or the PackageManager. It then picks the icon in this order: a
 * customized desktop icon, a named drawable from the theme package, then the activity's own icon
 * restyled by applyThemeIcon. The chosen drawable is rasterized through IconUtils. getEntry keeps
 * package-level entries under a separate key and decorates them through the icon pack for a given
 * user. The density read at construction, and again in clear, sets the resource density icons load
 * at.
 */
package com.rallalia.launcher.marshmallow.launcher;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;

import com.rallalia.launcher.marshmallow.launcher.compat.AppUser;
import com.rallalia.launcher.marshmallow.launcher.compat.IconPackHelper;
import com.rallalia.launcher.marshmallow.launcher.desktop.DesktopIconProvider;
import com.rallalia.launcher.marshmallow.launcher.sort.PackageItemInfo;
import com.rallalia.launcher.marshmallow.launcher.setting.prefs.SettingsPrefs;
import com.rallalia.launcher.marshmallow.launcher.theme.ThemeManager;
import com.rallalia.launcher.marshmallow.launcher.theme.preview.source.PreviewSource;

import java.util.AbstractMap;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class IconCache {
    /**
     * Raw ComponentName to CacheEntry map, so each read casts. An entry stays until removeIcon,
     * clear or removeStaleIcons drops it.
     */
    private final ConcurrentHashMap cache;
    /**
     * Bitmap of the system default app icon, built once in the constructor; isDefaultIcon compares
     * against this exact instance.
     */
    private final Bitmap defaultIcon;
    /**
     * Density handed to getDrawableForDensity, taken from the launcher large-icon density.
     */
    private int density;
    final IconPackHelper iconPack;
    private final PackageManager packageManager;
    private final Context context;
    /**
     * Becomes true once any entry loads a custom desktop bitmap; nothing here resets it, including
     * clear.
     */
    public boolean hasCustomIcons;
    private ThemeManager themeManager;
    private final int backgroundColor;

    public IconCache(final Context context) {
        this.hasCustomIcons = false;
        this.cache = new ConcurrentHashMap(50);
        // The field is assigned before load runs, so a throwing load still leaves the instance
        // set; only a throwing constructor leaves it null.
        try {
            (this.themeManager = new ThemeManager(true)).load(context, SettingsPrefs.getCurrentTheme(context));
        }
        catch (Exception ex) {}
        this.iconPack = IconPackHelper.getInstance(context);
        final ActivityManager activityManager = (ActivityManager)context.getSystemService("activity");
        this.context = context;
        this.packageManager = context.getPackageManager();
        this.density = activityManager.getLauncherLargeIconDensity();
        this.backgroundColor = context.getResources().getColor(R.color.icon_background);
        // Runs last because createDefaultBitmap goes through getIconForDensity, which reads
        // density set just above.
        this.defaultIcon = this.createDefaultBitmap();
    }

    public final ThemeManager getTheme() {
        return this.themeManager;
    }

    public final Drawable getThemeDrawable() {
        return this.themeManager.getDrawable();
    }

    public final Drawable getDefaultIcon() {
        return this.getIconForDensity(Resources.getSystem(), android.R.mipmap.sym_def_app_icon);
    }

    /**
     * Catches Errors as well as Exceptions, so a failing decode still yields the system default
     * icon.
     */
    public final Drawable getIconForDensity(final Resources resources, final int n) {
        Drawable drawableForDensity = null;
        try {
            drawableForDensity = resources.getDrawableForDensity(n, this.density);
        }
        catch (Exception ex) {}
        catch (Error error) {}
        if (drawableForDensity == null) {
            drawableForDensity = this.getDefaultIcon();
        }
        return drawableForDensity;
    }

    /**
     * A resource id of 0 and a package unknown to the PackageManager both fall back to the default
     * icon.
     */
    public final Drawable getIconForPackage(final String s, final int n) {
        Resources resourcesForApplication = null;
        try {
            resourcesForApplication = this.packageManager.getResourcesForApplication(s);
        }
        catch (PackageManager.NameNotFoundException ex) {}
        Drawable iconForDensity;
        if (resourcesForApplication != null && n != 0) {
            iconForDensity = this.getIconForDensity(resourcesForApplication, n);
        }
        else {
            iconForDensity = this.getDefaultIcon();
        }
        return iconForDensity;
    }

    public final Drawable getIconForInfo(final ResolveInfo resolveInfo) {
        return this.getIconForActivity(resolveInfo.activityInfo);
    }

    /**
     * Returns null, not the default icon, for null resources, an empty name or an unknown
     * identifier, so callers can try the next source. An identifier that exists but fails to load
     * still yields the default icon through getIconForDensity.
     */
    private Drawable loadNamedDrawable(final Resources resources, final String s, final String s2) {
        Drawable iconForDensity = null;
        if (resources != null && !TextUtils.isEmpty((CharSequence)s2)) {
            final int identifier = resources.getIdentifier(s2, "drawable", s);
            if (identifier != 0) {
                iconForDensity = this.getIconForDensity(resources, identifier);
            }
        }
        return iconForDensity;
    }

    /**
     * getIconResource gives the activity's icon or, when it has none, the application's; 0 means
     * neither, so the default icon is used.
     */
    public final Drawable getIconForActivity(final ActivityInfo activityInfo) {
        Resources resourcesForApplication = null;
        try {
            resourcesForApplication = this.packageManager.getResourcesForApplication(activityInfo.applicationInfo);
        }
        catch (PackageManager.NameNotFoundException ex) {}
        Drawable iconForDensity;
        if (resourcesForApplication != null) {
            final int iconResource = activityInfo.getIconResource();
            if (iconResource != 0) {
                iconForDensity = this.getIconForDensity(resourcesForApplication, iconResource);
            }
            else {
                iconForDensity = this.getDefaultIcon();
            }
        }
        else {
            iconForDensity = this.getDefaultIcon();
        }
        return iconForDensity;
    }

    private Bitmap createDefaultBitmap() {
        final Drawable defaultIcon = this.getDefaultIcon();
        // Intrinsic sizes are -1 for drawables without one and createBitmap rejects sizes below 1,
        // so each side is clamped to at least 1.
        final Bitmap bitmap = Bitmap.createBitmap(Math.max(defaultIcon.getIntrinsicWidth(), 1), Math.max(defaultIcon.getIntrinsicHeight(), 1), Bitmap.Config.ARGB_8888);
        try {
            final Canvas canvas = new Canvas(bitmap);
            defaultIcon.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
            defaultIcon.draw(canvas);
            // Detaches the canvas from the bitmap once drawing is done; a failure while drawing
            // leaves the bitmap partly drawn or transparent.
            canvas.setBitmap(null);
        }
        catch (Exception ex) {}
        return bitmap;
    }

    public final void removeIcon(final ComponentName componentName) {
        synchronized (this.cache) {
            this.cache.remove(componentName);
        }
    }

    public final void clear() {
        synchronized (this.cache) {
            this.cache.clear();
            // drawn again after a display size change, the icons load at the new density
            this.density = ((ActivityManager) this.context.getSystemService("activity")).getLauncherLargeIconDensity();
        }
    }

    /**
     * Only changes an entry that is already cached; unknown components are ignored. A null bitmap
     * keeps the old icon, but the label is always replaced, even by null.
     */
    public final void updateIcon(final ComponentName componentName, final Bitmap bitmap, final String label) {
        synchronized (this.cache) {
            final CacheEntry cacheEntry = (CacheEntry) this.cache.get(componentName);
            if (cacheEntry != null) {
                if (bitmap != null) {
                    cacheEntry.icon = bitmap;
                }
                cacheEntry.label = label;
            }
        }
    }

    /**
     * Entries with a null icon, such as ones whose rasterization failed in loadEntry, are dropped
     * as well.
     */
    public final void removeStaleIcons(final LauncherGridProfile launcherGridProfile) {
        synchronized (this.cache) {
            final Iterator iterator = this.cache.entrySet().iterator();
            while (iterator.hasNext()) {
                final CacheEntry cacheEntry = (CacheEntry) ((Map.Entry) iterator.next()).getValue();
                // Keeps only icons that are square at iconWidthLimitPx. For example, with
                // iconWidthLimitPx of 144, a 144x144 entry stays and a 96x96 one is dropped.
                if (cacheEntry.icon == null || cacheEntry.icon.getWidth() != launcherGridProfile.iconWidthLimitPx || cacheEntry.icon.getHeight() != launcherGridProfile.iconWidthLimitPx) {
                    iterator.remove();
                }
            }
        }
    }

    /**
     * Fills appInfo from the cached or newly built entry for its component; hashMap, when given,
     * is a label map that loadEntry both reads and writes.
     */
    public final void cacheIconAndLabel(final AppInfo appInfo, final ResolveInfo resolveInfo, final HashMap hashMap) {
        synchronized (this.cache) {
            final CacheEntry loadEntry = this.loadEntry(appInfo.componentName, resolveInfo, hashMap);
            appInfo.title = IconUtils.trimLabel(loadEntry.label);
            appInfo.iconBitmap = loadEntry.icon;
        }
    }

    /**
     * Falls back to the shared default bitmap when the intent resolves to no activity or names no
     * component. The cache key is the intent's component, while the ResolveInfo comes from the
     * PackageManager's match.
     */
    public final Bitmap getIconForIntent(final Intent intent) {
        synchronized (this.cache) {
            final ResolveInfo resolveActivity = this.packageManager.resolveActivity(intent, 0);
            final ComponentName component = intent.getComponent();
            Bitmap defaultIcon;
            if (resolveActivity == null || component == null) {
                defaultIcon = this.defaultIcon;
            }
            else {
                defaultIcon = this.loadEntry(component, resolveActivity, null).icon;
            }
            return defaultIcon;
        }
    }

    /**
     * Unlike getIconForIntent, missing inputs give null rather than the default bitmap.
     */
    public final Bitmap getIconForComponent(final ComponentName componentName, final ResolveInfo resolveInfo, final HashMap hashMap) {
        synchronized (this.cache) {
            Bitmap icon;
            if (resolveInfo == null || componentName == null) {
                icon = null;
            }
            else {
                icon = this.loadEntry(componentName, resolveInfo, hashMap).icon;
            }
            return icon;
        }
    }

    /**
     * Reference comparison, so only the exact bitmap built in the constructor counts, not an equal
     * copy.
     */
    public final boolean isDefaultIcon(final Bitmap bitmap) {
        return this.defaultIcon == bitmap;
    }

    /**
     * Each caller shown holds the cache lock. A miss puts a new entry in the map first and then
     * fills its label and icon; a hit returns the stored entry unchanged. Either way the label is
     * then recorded in hashMap under the requested componentName.
     */
    private CacheEntry loadEntry(final ComponentName componentName, final ResolveInfo resolveInfo, final HashMap hashMap) {
        CacheEntry cacheEntry = (CacheEntry) this.cache.get(componentName);
        if (cacheEntry == null) {
            cacheEntry = new CacheEntry();
            this.cache.put(componentName, cacheEntry);
            // The label map is read under the component that ResolveInfo resolves to, which can
            // differ from the requested componentName used as the cache key.
            final ComponentName componentName2 = LauncherModel.getComponentName(resolveInfo);
            if (hashMap != null && hashMap.containsKey(componentName2)) {
                cacheEntry.label = hashMap.get(componentName2).toString();
            }
            else {
                cacheEntry.label = resolveInfo.loadLabel(this.packageManager).toString();
                if (hashMap != null) {
                    hashMap.put(componentName2, cacheEntry.label);
                }
            }
            if (cacheEntry.label == null) {
                cacheEntry.label = resolveInfo.activityInfo.name;
            }
            // The flattened component string is the key the theme is asked about; prepareIcon is
            // called before getIconName with that same key.
            final String string = componentName2.toString();
            this.themeManager.prepareIcon(string);
            final String iconName = this.themeManager.getIconName(string);
            final String packageName = componentName.getPackageName();
            final String className = componentName.getClassName();
            final DesktopIconProvider desktopIconProvider = DesktopIconProvider.getInstance(context);
            final String customLabel = desktopIconProvider.getLabel(packageName, className);
            Drawable drawable;
            // a user-customized desktop entry overrides label and icon
            if (customLabel != null) {
                cacheEntry.label = customLabel;
                // The live custom icon is tried first, then the stored copy; if neither exists,
                // the custom label is kept but the icon falls through to the theme.
                Bitmap bitmap = DesktopIconProvider.loadIcon(packageName, className);
                if (bitmap == null) {
                    bitmap = DesktopIconProvider.loadStoredIcon(packageName, className);
                }
                if (bitmap != null) {
                    drawable = new BitmapDrawable(this.context.getResources(), bitmap);
                    this.hasCustomIcons = true;
                }
                else {
                    drawable = null;
                }
            }
            else {
                drawable = null;
            }
            // An uninstalled theme package gives null resources, so loadNamedDrawable returns null
            // and the next fallback runs.
            if (drawable == null && iconName != null) {
                final String themePackage = this.themeManager.getPackageName();
                Resources resourcesForApplication = null;
                try {
                    resourcesForApplication = this.packageManager.getResourcesForApplication(themePackage);
                }
                catch (PackageManager.NameNotFoundException ex) {}
                drawable = this.loadNamedDrawable(resourcesForApplication, themePackage, iconName);
                if (drawable != null) {
                    Log.e("Launcher.IconCache", ">>><><><><>" + string);
                }
            }
            if (drawable == null) {
                // Last resort: the activity's own icon, passed to applyThemeIcon with the label as
                // the key for the theme's base and mask images.
                drawable = this.applyThemeIcon(this.getIconForInfo(resolveInfo), (String)cacheEntry.label);
            }
            // If rasterizing throws, icon stays null but the entry remains cached until
            // removeStaleIcons drops it.
            try {
                cacheEntry.icon = IconUtils.createIconBitmap(drawable, this.context);
            }
            catch (Exception ex2) {}
        }
        if (hashMap != null) {
            hashMap.put(componentName, cacheEntry.label);
        }
        return cacheEntry;
    }

    /**
     * Follows loadEntry's icon order but returns an unrasterized Drawable without caching it. It
     * skips applyThemeIcon and does not touch hasCustomIcons.
     */
    public final Drawable getDrawableForInfo(final ResolveInfo resolveInfo) {
        final ComponentName componentName = LauncherModel.getComponentName(resolveInfo);
        final String iconName = this.themeManager.getIconName(componentName.toString());
        Drawable drawable = null;
        final String packageName = componentName.getPackageName();
        final String className = componentName.getClassName();
        final DesktopIconProvider desktopIconProvider = DesktopIconProvider.getInstance(context);
        if (desktopIconProvider.getLabel(packageName, className) != null) {
            Bitmap bitmap = DesktopIconProvider.loadIcon(packageName, className);
            if (bitmap == null) {
                bitmap = DesktopIconProvider.loadStoredIcon(packageName, className);
            }
            if (bitmap != null) {
                drawable = new BitmapDrawable(this.context.getResources(), bitmap);
                return drawable;
            }
        }
        if (iconName != null) {
            final String themePackage = this.themeManager.getPackageName();
            Resources resourcesForApplication = null;
            try {
                resourcesForApplication = this.packageManager.getResourcesForApplication(themePackage);
            }
            catch (PackageManager.NameNotFoundException ex) {}
            drawable = this.loadNamedDrawable(resourcesForApplication, themePackage, iconName);
        }
        if (drawable == null) {
            drawable = this.getIconForInfo(resolveInfo);
        }
        return drawable;
    }

    /**
     * Holds both this object's monitor and the cache lock, while other methods take only the cache
     * lock. selected comes from loaded, which getEntry sets to false.
     */
    public final synchronized void fillIconInfo(final String s, final AppUser appUser, final PackageItemInfo packageItemInfo) {
        synchronized (this.cache) {
            final CacheEntry entry = this.getEntry(s, appUser);
            packageItemInfo.icon = entry.icon;
            packageItemInfo.title = IconUtils.trimLabel(entry.label);
            packageItemInfo.selected = entry.loaded;
            packageItemInfo.contentDescription = entry.subtitle;
        }
    }

    /**
     * A package that can't be found yields an empty entry with a null label and an empty subtitle.
     * It is not cached, so each later call retries the lookup.
     */
    private CacheEntry getEntry(final String packageName, final AppUser appUser) {
        // package-level entries are keyed by "<package>." as class name
        final ComponentName componentName = new ComponentName(packageName, new StringBuilder(String.valueOf(packageName)).append(".").toString());
        CacheEntry cacheEntry = (CacheEntry) this.cache.get(componentName);
        if (cacheEntry == null) {
            cacheEntry = new CacheEntry();
            boolean found = true;
            try {
                final ApplicationInfo applicationInfo = this.packageManager.getPackageInfo(packageName, 0).applicationInfo;
                // A null ApplicationInfo takes the same not-found path, so nothing is cached for
                // it.
                if (applicationInfo == null) {
                    throw new PackageManager.NameNotFoundException("ApplicationInfo is null");
                }
                // The icon pack may decorate the icon and label for the given user; that per-user
                // label goes into subtitle, which fillIconInfo exposes as contentDescription.
                cacheEntry.icon = IconUtils.createIconBitmap(this.iconPack.getIconForUser(applicationInfo.loadIcon(this.packageManager), appUser), this.context);
                cacheEntry.label = applicationInfo.loadLabel(this.packageManager);
                cacheEntry.subtitle = this.iconPack.getLabelForUser(cacheEntry.label, appUser);
                cacheEntry.loaded = false;
                new ContentValues();
                this.iconPack.getSerialNumberForUser(appUser);
            }
            catch (PackageManager.NameNotFoundException ex) {
                found = false;
            }
            if (found) {
                this.cache.put(componentName, cacheEntry);
            }
        }
        return cacheEntry;
    }

    /**
     * Feeds the theme's base, mask and overlay images and its scale into ThemeManager.composeIcon;
     * the casts expect the theme to return BitmapDrawables. If copying or rasterizing the source
     * fails, the original drawable comes back unchanged. If composition returns null, the default
     * icon replaces it.
     */
    public final Drawable applyThemeIcon(Drawable drawable, final String s) {
        final BitmapDrawable bitmapDrawable = (BitmapDrawable)this.themeManager.getBaseDrawable(s);
        final BitmapDrawable bitmapDrawable2 = (BitmapDrawable)this.themeManager.getMaskDrawable(s);
        final BitmapDrawable bitmapDrawable3 = (BitmapDrawable)this.themeManager.getOverlayDrawable();
        final PreviewSource previewSource = this.themeManager.getPreviewSource();
        Bitmap themed = null;
        Bitmap bitmap2 = null;
        // only themes that supply a base image restyle the icon
        if (bitmapDrawable != null) {
            final Bitmap bitmap = bitmapDrawable.getBitmap();
            Bitmap sigma;
            if (bitmapDrawable2 == null) {
                sigma = null;
            }
            else {
                sigma = bitmapDrawable2.getBitmap();
            }
            Bitmap minuend;
            if (bitmapDrawable3 == null) {
                minuend = null;
            }
            else {
                minuend = bitmapDrawable3.getBitmap();
            }
            try {
                // Any other icon than a bitmap (an adaptive or vector one) is drawn at icon size.
                // The mutable ARGB_8888 copy lets composition draw without touching the app's own
                // bitmap.
                bitmap2 = drawable instanceof BitmapDrawable ? ((BitmapDrawable)drawable).getBitmap().copy(Bitmap.Config.ARGB_8888, true)
                        : IconUtils.createIconBitmap(drawable, this.context);
            }
            catch (Exception ex) {
                return drawable;
            }
            themed = ThemeManager.composeIcon(bitmap, bitmap2, sigma, minuend, this.themeManager.getScale());
            if (themed != null) {
                // When the theme has a preview source, its preview bitmap takes the place of the
                // composed icon.
                if (previewSource != null) {
                    final Rect rect = new Rect(0, 0, themed.getWidth(), themed.getHeight());
                    Bitmap bitmap4;
                    if (themed == null || themed.isRecycled()) {
                        bitmap4 = null;
                    }
                    else {
                        final Bitmap.Config config = themed.getConfig();
                        final Bitmap bitmap3 = Bitmap.createBitmap(rect.width(), rect.height(), config);
                        new Canvas(bitmap3).drawBitmap(themed, (float)(0 - rect.left), (float)(0 - rect.top), null);
                        bitmap4 = previewSource.getPreview();
                        bitmap3.recycle();
                    }
                    themed = bitmap4;
                }
                drawable = new BitmapDrawable(this.context.getResources(), themed);
            }
            else {
                drawable = this.getDefaultIcon();
            }
        }
        else {
            // without an icon pack's base image, the colour icon theme's style when one is set
            final Bitmap colored = this.themeManager.composeColorIcon(drawable, s, this.context);
            // A null result from composeColorIcon keeps the original drawable.
            if (colored != null) {
                drawable = new BitmapDrawable(this.context.getResources(), colored);
            }
        }
        return drawable;
    }

    /**
     * Snapshot taken under the lock: later cache changes don't reach the returned map, though it
     * holds the same Bitmap objects.
     */
    public final HashMap getIconMap() {
        synchronized (this.cache) {
            final HashMap hashMap = new HashMap<>();
            for (final Iterator iterator = ((AbstractMap) this.cache).keySet().iterator(); iterator.hasNext();) {
                final ComponentName componentName = (ComponentName) iterator.next();
                hashMap.put(componentName, ((CacheEntry) this.cache.get(componentName)).icon);
            }
            return hashMap;
        }
    }

    /**
     * Reads without the cache lock, relying on ConcurrentHashMap for concurrent reads; null means
     * the component isn't cached.
     */
    public final CharSequence getLabel(final ComponentName componentName) {
        final CacheEntry cacheEntry = (CacheEntry) this.cache.get(componentName);
        return (cacheEntry != null) ? cacheEntry.label : null;
    }
}
