/*
 * Declares what a source of app items offers: loading, filtering and setting item lists, a count,
 * and icon and banner bitmaps.
 */
package com.rallalia.launcher.marshmallow.launcher;

import android.content.Context;
import android.graphics.Bitmap;

import java.util.List;

public interface AppSource {
	List filterItems(List items, Context context);

	Bitmap getBanner();

	int getCount();

	Bitmap getIcon();

	List loadItems(Context context);

	void setItems(List items);
}
