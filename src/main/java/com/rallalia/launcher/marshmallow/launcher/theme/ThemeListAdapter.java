/*
 * ArrayAdapter over ThemeEntry items that draws each row from theme_item using the chooser's
 * inflater. Each row shows the label and, when usable, the icon. It reuses convertView when one is
 * given, so every field of a row is reset on each call.
 */
package com.rallalia.launcher.marshmallow.launcher.theme;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.rallalia.launcher.marshmallow.launcher.R;

import java.util.List;

final class ThemeListAdapter extends ArrayAdapter {
	
	final com.rallalia.launcher.marshmallow.launcher.theme.ThemeChooser chooser;
	private int layoutId = R.layout.theme_item;

	@SuppressWarnings("unchecked")
	public ThemeListAdapter(com.rallalia.launcher.marshmallow.launcher.theme.ThemeChooser chooser, Context context,
			List list) {
		super(context, R.layout.theme_item, list);
		this.chooser = chooser;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// showThemeChooser sets chooser.inflater before it creates the adapter, so it is set
			// by the time rows are drawn.
			convertView = this.chooser.inflater.inflate(this.layoutId, null, false);
		}

		ThemeEntry item = (ThemeEntry) getItem(position);

		TextView name = (TextView) convertView.findViewById(R.id.theme_item_name);
		name.setText(item.getLabel());

		ImageView img = (ImageView) convertView.findViewById(R.id.theme_item_img);
		// Cleared first so a reused row never shows the previous entry's icon, even when the code
		// below throws or drops the icon.
		img.setImageDrawable(null);
		// A recycled bitmap is dropped from the entry; any other icon (an adaptive or vector one
		// too) is shown.
		try {
			// A non-bitmap or null icon takes the first branch, and setImageDrawable(null) then
			// leaves the image empty. Any exception, such as a bitmap drawable with no bitmap, is
			// ignored, and the row keeps no icon.
			if (!(item.getIcon() instanceof BitmapDrawable) || !((BitmapDrawable) item.getIcon()).getBitmap().isRecycled()) {
				img.setImageDrawable(item.getIcon());
			} else {
				item.clearIcon();
			}
		} catch (Exception ignore) {
		}

		return convertView;
	}
}
