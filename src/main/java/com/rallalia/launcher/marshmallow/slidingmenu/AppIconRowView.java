/*
 * Shows up to five app icons in fixed slots and launches the matching app when a slot is tapped.
 * Index 0 of the list feeds the first slot and index 4 the fifth; later entries are ignored.
 * refreshSlots clears every slot, then fills one slot per entry, taking each icon from the
 * launcher's IconCache, then from the PackageManager, then a placeholder. A tap launches that
 * entry's activity and posts message 4097 to the supplied handler.
 */
package com.rallalia.launcher.marshmallow.slidingmenu;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.rallalia.launcher.marshmallow.launcher.IconCache;
import com.rallalia.launcher.marshmallow.launcher.LauncherApp;
import com.rallalia.launcher.marshmallow.launcher.util.LauncherUtils;

import java.util.ArrayList;

public final class AppIconRowView extends LinearLayout implements View.OnClickListener {
  /**
   * Raw list read by index and cast to ResolveInfo in both refreshSlots and onClick, so it must
   * not be null once the view is built.
   */
  private ArrayList recentApps;

  private ImageView firstIcon;
  private LinearLayout firstSlot;
  private ImageView secondIcon;
  private LinearLayout secondSlot;
  private ImageView thirdIcon;
  private LinearLayout thirdSlot;
  private ImageView fourthIcon;
  private LinearLayout fourthSlot;
  private ImageView fifthIcon;
  private LinearLayout fifthSlot;
  private Context context;
  private View rootView;
  IconCache iconCache;
  private Handler handler;

  public AppIconRowView(Context context, ArrayList recentApps, Handler handler) {
	super(context);
	this.context = context;
	this.recentApps = recentApps;
	this.handler = handler;
	// Inflating with this as root attaches the layout to this view and returns it, so rootView is
	// the row itself.
	rootView = ((LayoutInflater)context.getSystemService("layout_inflater")).inflate(R.layout.app_icon_row, this);
	firstSlot = (LinearLayout)rootView.findViewById(R.id.result_a);
	secondSlot = (LinearLayout)rootView.findViewById(R.id.result_b);
	thirdSlot = (LinearLayout)rootView.findViewById(R.id.result_c);
	fourthSlot = (LinearLayout)rootView.findViewById(R.id.result_d);
	fifthSlot = (LinearLayout)rootView.findViewById(R.id.result_e);
	firstIcon = ((ImageView)rootView.findViewById(R.id.result_a_image));
	secondIcon = ((ImageView)rootView.findViewById(R.id.result_b_image));
	thirdIcon = ((ImageView)rootView.findViewById(R.id.result_c_image));
	fourthIcon = ((ImageView)rootView.findViewById(R.id.result_d_image));
	fifthIcon = ((ImageView)rootView.findViewById(R.id.result_e_image));
	fifthSlot.setOnClickListener(this);
    fourthSlot.setOnClickListener(this);
    thirdSlot.setOnClickListener(this);
    secondSlot.setOnClickListener(this);
    firstSlot.setOnClickListener(this);
    iconCache = LauncherApp.getInstance().getIconCache();
	refreshSlots();
  }

  public final void setApps(ArrayList apps) {
	recentApps = apps;
	refreshSlots();
  }

  /**
   * Every slot is cleared and made unclickable before any is filled, so a shorter list leaves no
   * stale icon or live tap target: going from four apps to two leaves the third and fourth slots
   * blank.
   */
  private void refreshSlots() {
	applyBackground(fifthIcon, null);
	applyBackground(fourthIcon, null);
	applyBackground(thirdIcon, null);
	applyBackground(secondIcon, null);
	applyBackground(firstIcon, null);
	fifthSlot.setClickable(false);
	fourthSlot.setClickable(false);
	thirdSlot.setClickable(false);
	secondSlot.setClickable(false);
	firstSlot.setClickable(false);
	int size = recentApps.size();
	// Capped at the five slots: with eight apps only the first five appear, and with none the
	// switch matches no case and every slot stays empty.
	if (size > 5)
	  size = 5;
	Drawable fallback = getResources().getDrawable(R.drawable.launcher_icon_placeholder);
	// cases fall through so every slot up to the app count gets filled
	switch (size) {
	  // Filling starts at the highest index and runs down, so with size 3 the third, second and
	  // first slots are filled.
	  case 5:
		fifthSlot.setClickable(true);
		Drawable fifth = loadIcon((ResolveInfo)recentApps.get(4));
		setIconOrFallback(fifthIcon, fifth, fallback);
	  case 4:
		fourthSlot.setClickable(true);
        Drawable fourth = loadIcon((ResolveInfo)recentApps.get(3));
        setIconOrFallback(fourthIcon, fourth, fallback);
      case 3:
        thirdSlot.setClickable(true);
        Drawable third = loadIcon((ResolveInfo)recentApps.get(2));
        setIconOrFallback(thirdIcon, third, fallback);
      case 2:
        secondSlot.setClickable(true);
        Drawable second = loadIcon((ResolveInfo)recentApps.get(1));
        setIconOrFallback(secondIcon, second, fallback);
      case 1:
        firstSlot.setClickable(true);
        Drawable first = loadIcon((ResolveInfo)recentApps.get(0));
        setIconOrFallback(firstIcon, first, fallback);
	}
  }

  /**
   * Returns null for a null entry. Otherwise it tries the cache, fetching it again if the field is
   * still null, then the entry's own icon from the PackageManager. Any exception there is
   * swallowed and leaves null, so the caller uses the placeholder.
   */
  private Drawable loadIcon(ResolveInfo appInfo) {
	Drawable result = null;
	if (appInfo == null)
	  result = null;
	else {
	  if (iconCache == null)
		iconCache = LauncherApp.getInstance().getIconCache();
	  result = iconCache.getDrawableForInfo(appInfo);
	  if (result == null) {
		PackageManager pm = context.getPackageManager();
		try {
		  result = appInfo.loadIcon(pm);
		} catch (Exception e) {
		}
	  }
	}
	return result;
  }

  /**
   * A bitmap whose pixels were recycled cannot be drawn, so such an icon, a null icon, or any
   * exception while checking falls back to the placeholder; a null slot is left untouched.
   */
  private static void setIconOrFallback(ImageView slot, Drawable icon, Drawable fallback) {
	try {
	  if (slot != null) {
		if (icon != null) {
		  if ((icon instanceof BitmapDrawable)) {
			if (!((BitmapDrawable)icon).getBitmap().isRecycled())
			  applyBackground(slot, icon);
			else {
			  applyBackground(slot, fallback);
			}
		  } else
			applyBackground(slot, icon);
		} else
		  applyBackground(slot, fallback);
	  }
	} catch (Exception e) {
	  applyBackground(slot, fallback);
	}
  }

  /**
   * Icons go in as the view background, not its image, and null clears it; setBackground exists
   * from JELLY_BEAN on, older levels use setBackgroundDrawable.
   */
  private static void applyBackground(ImageView slot, Drawable icon) {
    if (slot != null)
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
        slot.setBackground(icon);
      else
        slot.setBackgroundDrawable(icon);
  }

  /**
   * Each slot reads a fixed index and launches by the activity's package and class names.
   * notifyChanged sits in the try after the launch, so if either step throws, the exception is
   * swallowed and the handler gets no message.
   */
  @Override
  public final void onClick(View v) {
    if (v == firstSlot) {
        try {
            LauncherUtils.launchApp(context, ((ResolveInfo)recentApps.get(0)).activityInfo.packageName, 
        		((ResolveInfo)recentApps.get(0)).activityInfo.name);
        notifyChanged();
    	} catch (Exception e) {}
    }
    if (v == secondSlot) {
        try {
            LauncherUtils.launchApp(context, ((ResolveInfo)recentApps.get(1)).activityInfo.packageName, 
        		((ResolveInfo)recentApps.get(1)).activityInfo.name);
    	notifyChanged();
    	} catch (Exception e) {}
      }
    if (v == thirdSlot) {
        try {
            LauncherUtils.launchApp(context, ((ResolveInfo)recentApps.get(2)).activityInfo.packageName, 
            ((ResolveInfo)recentApps.get(2)).activityInfo.name);
        notifyChanged();
    } catch (Exception e) {}
      }
    if (v == fourthSlot) {
        try {
            LauncherUtils.launchApp(context, ((ResolveInfo)recentApps.get(3)).activityInfo.packageName, 
            ((ResolveInfo)recentApps.get(3)).activityInfo.name);
        notifyChanged();
    } catch (Exception e) {}
      }
    if (v == fifthSlot) {
        try {
            LauncherUtils.launchApp(context, ((ResolveInfo)recentApps.get(4)).activityInfo.packageName, 
            ((ResolveInfo)recentApps.get(4)).activityInfo.name);
        notifyChanged();
    } catch (Exception e) {}
      }
  }

  /**
   * Message 4097 is the one FragmentHandler acts on by closing the sliding menu; with no handler
   * the tap only launches the app.
   */
  private void notifyChanged() {
	if (handler != null)
      handler.obtainMessage(4097).sendToTarget();
  }

}
