/*
 * Supplies the drawer's recent-apps row plus up to two ad entries. setItems takes up to MAX_RECENT
 * apps stamped after this app's own install, scanning in the reverse of ItemOrderComparator's
 * order. filterItems drops those whose package is in the store's list "0" and tops the result up
 * to six with apps of the stored packages. loadItems builds AppPick entries from the drawer ad.
 * packageNames holds the package of each entry of the full app list, and filterItems reads apps by
 * index through it.
 */
package com.rallalia.launcher.marshmallow.launcher;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Build;

import com.batmobi.Ad;
import com.batmobi.BatNativeAd;
import com.rallalia.launcher.marshmallow.ad.AppPick;
import com.rallalia.launcher.marshmallow.ad.AdManager;
import com.rallalia.launcher.marshmallow.launcher.store.RecentAppsStore;
import com.imaging.loader.ImageLoader;
import com.tracker.core.ActivityTracker;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class RecentAppsDataSource implements AppSource {
	
  /**
   * Cap on recent apps taken by setItems, and the starting capacity of both lists.
   */
  private static int MAX_RECENT = 4;
  /**
   * Package of each app in the last full list, index for index with it.
   */
  private List packageNames;
  private int count = 0;
  private Bitmap iconBitmap;
  private Bitmap arrowBitmap;
  /**
   * Reused result: filterItems clears and refills this same list and returns it, so a returned
   * list changes on the next call.
   */
  private ArrayList visibleItems;
  private List recentItems = new ArrayList();
  /**
   * Stays 0 when the package lookup fails, which lets every app with a positive timestamp count as
   * recent.
   */
  private long installTime = 0L;
  /**
   * Size of the last list filterItems returned.
   */
  private int shownCount = 0;
  
  @Override
  public final Bitmap getBanner() { return this.iconBitmap; }
  
  @Override
  public final int getCount() { return this.count; }
  
  @Override
  public final void setItems(List allItems) {
    // Null input keeps the previous recentItems and count; an empty list (every app hidden)
    // leaves none. A non-empty list must be an ArrayList.
    if (allItems != null) {
      recentItems.clear();
      count = 0;
      if (allItems.size() > 0) {
        ArrayList allAppItems = (ArrayList)allItems;
        int max = MAX_RECENT;
        rebuildPackageNames(allAppItems);
        // Sorts a shallow clone, so the caller's list keeps its order.
        List clonedList = (List)allAppItems.clone();
        Collections.sort(clonedList, new ItemOrderComparator());
        Collections.reverse(clonedList);
        for (AppInfo appInfo : (List<AppInfo>)clonedList) {
          // Older apps are skipped, but the scan goes on until MAX_RECENT matches are collected.
          if (appInfo.timestamp > installTime) {
            recentItems.add(appInfo);
          }
          if (recentItems.size() >= max) {
            break;
          }
        }
        count = recentItems.size();
      }
    }
  }
  
  private void rebuildPackageNames(List allAppItems) {
    packageNames.clear();
    for (AppInfo appInfo : (List<AppInfo>)allAppItems) {
      packageNames.add(appInfo.componentName.getPackageName());
    }
  }
  
  @Override
  public final List filterItems(List allItems, Context context) {
    // The list returned by the previous call empties here as well.
    visibleItems.clear();
    List my_recently_launched_list = recentItems;
    List allPackageNames;
    // The fill step below indexes allItems by packageNames' positions, so both must list the same
    // apps in the same order.
    // Only a size mismatch forces a rebuild.
    if (packageNames.size() != allItems.size()) {
      rebuildPackageNames(allItems);
    }
    allPackageNames = packageNames;
    if (Build.VERSION.SDK_INT > 0) {
      // Recent apps from these stored packages are dropped below, and the packages then fill the
      // remaining slots.
      List storedPackages = (ArrayList)RecentAppsStore.getInstance(context).getPackageNames("0");
      for (AppInfo appInfo : (List<AppInfo>)my_recently_launched_list) {
        if (!storedPackages.contains(appInfo.componentName.getPackageName())) {
          visibleItems.add(appInfo);
        }
      }
      // count keeps only the recent apps that passed the filter, not the filled-in ones.
      count = visibleItems.size();
      // fill up to six entries with the stored packages
      for (String packageName : (List<String>)storedPackages) {
        // Three recent apps leave room for three more, taken in stored order; a package with
        // several apps can fill several slots.
        if (visibleItems.size() < 6) {
          // Every app of the package; stored packages missing from allItems are skipped.
          for (int packageIndex = 0; packageIndex < allPackageNames.size() && visibleItems.size() < 6; packageIndex++) {
            if (packageName.equals(allPackageNames.get(packageIndex))) {
              visibleItems.add(allItems.get(packageIndex));
            }
          }
        }
        else
          break;
      }
    }
    shownCount = visibleItems.size();
    return visibleItems;
  }
  
  @Override
  public final List loadItems(Context context) {
	List items = new ArrayList();
	// With no drawer ad, the result is an empty list.
	BatNativeAd batDrawerNativeAd = AdManager.getInstance(context).getDrawerAd(false);
	if (batDrawerNativeAd != null) {
		List batAds = batDrawerNativeAd.getAds();
		// Takes at most two ads, in the ad list's own order.
		for (int i = 0; (items.size() < 2) && (i < batAds.size()); i++) {
			Ad ad = (Ad) batAds.get(i);
			AppPick adItem = new AppPick();
			if (ad.getIcon() != null) {
				ImageLoader.with(context).load(ad.getIcon())
						.into(adItem);
			} else {
				// An ad without an icon is still added below, and the missing icon is reported.
				ActivityTracker.report(context, "Drawer Bat iconUrl == null");
			}
			adItem.title = ad.getName();
			// The intent carries no action or component; the ad itself is kept in batAd.
			Intent intent = new Intent();
			adItem.intent = intent;
			adItem.batAd = ad;
			items.add(adItem);
		}
	}
	return items;
  }
  
  @Override
  public final Bitmap getIcon() {
    return this.arrowBitmap;
  }
  
  public RecentAppsDataSource(Context context) {
    // Initial capacity only; both lists grow as needed.
    this.packageNames = new ArrayList(MAX_RECENT);
    this.visibleItems = new ArrayList(MAX_RECENT);
    
    PackageManager manager = context.getPackageManager();
    try
    {
      // firstInstallTime is in milliseconds since the epoch, the same scale setItems compares app
      // timestamps against.
      this.installTime = manager.getPackageInfo(context.getPackageName(), 0).firstInstallTime;
      

      Resources r = context.getResources();
      // Badges are half the icon size each way: 96x96 icons give 48x48 badges.
      int width = IconUtils.iconWidth / 2;
      int height = IconUtils.iconHeight / 2;
      this.iconBitmap = IconUtils.loadBitmap(r, R.drawable.recent_new_badge, width, height);
      this.arrowBitmap = IconUtils.loadBitmap(r, R.drawable.ad_arrow_badge, width, height);
    }
    catch (PackageManager.NameNotFoundException ex) {
      // On failure both badge bitmaps stay null, since they load after the lookup.
      ex.printStackTrace();
    }
  }
}
