/*
 * Builds the rows of the picks list. When top picks are present, position 0 becomes a pager over
 * them, stored as the activity's firstView so the update receiver can advance it; every other
 * position inflates a fresh row for the pick at that index. Icons come from a cached local file or
 * from a download task, falling back to the default image. Each row's tag carries its pick for the
 * click listener.
 */
package com.rallalia.launcher.marshmallow.lowidget;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.rallalia.launcher.marshmallow.R;
import com.rallalia.launcher.marshmallow.ad.AppPick;
import com.rallalia.launcher.marshmallow.launcher.util.BitmapUtils;
import com.rallalia.launcher.marshmallow.launcher.util.StoragePaths;

import java.io.File;
import java.util.HashMap;

public final class PicksAdapter extends BaseAdapter {
	public PicksAdapter(PicksShowAllActivity showAllActivity, Context context) {
		super();
		bitmapCache = new HashMap();
		activity = showAllActivity;
		activity.layoutInflater = (LayoutInflater) context.getSystemService("layout_inflater");
	}

	public final int getCount() {
		return activity.picks.size();
	}
	 /**
	  * Position 0 yields the whole top-pick list instead of one pick, so callers cannot cast every
	  * item to AppPick.
	  */
	 public final Object getItem(int position) {
		 if(activity.topPicks.size() > 0 && position == 0)
			 return activity.topPicks;
		return activity.picks.get(position);
	 }
	 public final long getItemId(int position) {
		 return position;
	 }
	
	 public final View getView(int position, View contentView, ViewGroup parent) {
	 if(activity.topPicks.size() > 0 && position == 0) {
			 // The start page wraps the running counter, so a topTagCount of 7 over 3 top picks
			 // opens page 1.
			 activity.firstView = new PicksFirstView(activity, parent, activity.topPicks, activity.topTagCount%activity.topPicks.size(), activity.displayWidth, activity.displayHeight, activity.createSwitchValue);
			 return activity.firstView;
	 }
		 View view = null;
		 ImageView iconView;
		
		 selectedItem = activity.picks.get(position);
		 view = activity.layoutInflater.inflate(R.layout.apppicks_item, parent, false);
		 iconView = (ImageView)view.findViewById(R.id.iconImage);
		
		 if(iconView != null) {
			 AppPick item = selectedItem;
			 try {
				 // The icon file is found and decoded by packageName; after a failed decode the
				 // file is removed, so the next bind falls through to the download path.
				 if(StoragePaths.fileExists(item.packageName)) {
					 try {
						 Bitmap bitmap = loadBitmap(item.offerKey, item.packageName);
						 if(bitmap == null) {
							 iconView.setImageResource(R.drawable.default_image);
							 StoragePaths.deleteFile(item.packageName);
						 } else {
							 iconView.setImageBitmap(bitmap);
						 }
					 } catch(OutOfMemoryError error1) {
						 System.gc();
						 iconView.setImageResource(R.drawable.default_image);
					 }
				 } else if(item.iconUrl != null) {
					 // The download gets the URL, offerKey as the file path and isSponsored as a
					 // "true"/"false" save flag, and it sets the image on this row when done.
					 PicksAdapterImageTask imagetask = new PicksAdapterImageTask(this);
					 imagetask.setTarget(iconView);
					 imagetask.execute(new String[] {
							 						item.iconUrl,
							 						item.offerKey,
							 						(new StringBuilder(String.valueOf(item.isSponsored))).toString()
					 						});	
				} else {
					iconView.setImageResource(R.drawable.default_image);
				}
			} catch(OutOfMemoryError error) {
				System.gc();
				iconView.setImageResource(R.drawable.default_image);
			} catch(Exception e) {
				iconView.setImageResource(R.drawable.default_image);
			}	
		}
		
		TextView titleText = (TextView)view.findViewById(R.id.titleText);
		TextView subtitleText = (TextView)view.findViewById(R.id.subtitleText);
		titleText.setText(selectedItem.title);
		subtitleText.setText(selectedItem.description);
		view.setTag(selectedItem);
		view.setOnClickListener(new PicksAdapterClickListener(this));
		return view;	 
	 }
	
	 /**
	  * Caches by key s in a one-element array; a failed decode leaves the slot empty, so later
	  * calls decode again, and it deletes the file at s1.
	  */
	 private Bitmap loadBitmap(String s, String s1) {
		 Bitmap bitmaps[] = (Bitmap[]) bitmapCache.get(s);
		 if(bitmaps == null) {
			 bitmaps = new Bitmap[1];
			 bitmapCache.put(s, bitmaps);
		 }
		 if(bitmaps[0] == null) {
			 bitmaps[0] = BitmapUtils.decodeFile(s1);
			if(bitmaps[0] == null) {
				try {
					(new File(s1)).delete();
				} catch(Exception exception) { }
			}
		}
		return bitmaps[0];
	}
	 
	final PicksShowAllActivity activity;
	private HashMap bitmapCache;
	private AppPick selectedItem;
}
