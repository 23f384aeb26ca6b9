/*
 * Feeds the frame-choice grid of SelectRahmenActivity from that activity's rahmenList, reading the
 * list on every call, so the grid shows whatever the activity has added. Each row shows an item's
 * preview and description and carries the item as its tag.
 */
package com.rallalia.launcher.marshmallow.lowidget.rahmen;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.rallalia.launcher.marshmallow.R;

final class RahmenAdapter extends BaseAdapter {

	final SelectRahmenActivity activity;

	RahmenAdapter(SelectRahmenActivity selectRahmenActivity) {
		super();
		this.activity = selectRahmenActivity;
	}

	@Override
	public final int getCount() {
		return activity.rahmenList.size();
	}

	@Override
	public final Object getItem(int position) {
		return activity.rahmenList.get(position);
	}

	@Override
	public final long getItemId(int position) {
		// The position doubles as the id, so ids only hold while the list order stays fixed.
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		// Only freshly inflated rows get new layout params; recycled rows keep theirs.
		if (view == null) {
			view = LayoutInflater.from(activity).inflate(R.layout.rahmen_row, parent, false);
			AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			view.setLayoutParams(layoutParams);
			// 100 dp is converted to pixels, e.g. density 2.0 gives 200 px; the cast truncates any
			// fraction.
			view.getLayoutParams().height = (int) (100 * activity.density);
		}

		RahmenItem item = (RahmenItem) activity.rahmenList.get(position);
		ImageView imageView = (ImageView) view.findViewById(R.id.previewImageView);
		imageView.setImageResource(item.getPreviewResId());
		TextView textView = (TextView) view.findViewById(R.id.ratioText);
		textView.setText(item.getDescription());
		// The tag lets RahmenItemClickListener read the chosen name from the clicked view itself.
		view.setTag(item);

		return view;
	}
}
