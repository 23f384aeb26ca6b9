/*
 * A launcher widget view that shows either the user's framed photo or the chosen frame's preview
 * for one widget id. On construction and on each actionUpdate broadcast it loads the widget's
 * RahmenData and hands it to refreshPreview. A tap starts SelectPhotoHideActivity, which leads to
 * CropPhotoActivity, whose save sends actionUpdate back here. The update receiver is registered
 * only while the view is attached to a window.
 */
package com.rallalia.launcher.marshmallow.lowidget.rahmen;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.rallalia.launcher.marshmallow.R;
import com.rallalia.launcher.marshmallow.launcher.BaseWidgetView;
import com.rallalia.launcher.marshmallow.lowidget.rahmen.util.RahmenData;
import com.rallalia.launcher.marshmallow.lowidget.rahmen.util.RahmenImageFiles;
import com.rallalia.launcher.marshmallow.lowidget.rahmen.util.RahmenStore;

public final class RahmenWidget extends BaseWidgetView {

	public static String actionUpdate = "com.rallalia.launcher.marshmallow.rahmen.ACTION_SHOW_RAHMEN_UPDATE_EVENT";
	public static String actionSelectPhoto = "com.rallalia.launcher.marshmallow.rahmen.ACTION_SELECT_RAHMEN_TO_PHOTO";
	/**
	 * These extra keys and actions are shared as intent keys by every activity and listener in
	 * this package.
	 */
	public static String extraWidgetId = "widget_id";
	public static String extraIsDropWidget = "is_drop_widget";
	public static int invalidId = -1;
	public static int selectRequestCode = 1201;

	/**
	 * Package-private so the click listener and update receiver can read it; the constructor
	 * replaces the invalidId default.
	 */
	int widgetId = invalidId;
	private View rootView;
	RahmenStore store;

	private BroadcastReceiver updateReceiver = new RahmenUpdateReceiver(this);

	public RahmenWidget(Context context, int widgetId) {
		super(context);

		this.widgetId = widgetId;

		// inflate the root view
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		rootView = inflater.inflate(R.layout.widget_showrahmen, this);

		rootView.findViewById(R.id.search_widget_click).setOnClickListener(new RahmenWidgetClickListener(this));

		store = new RahmenStore(context);

		// refreshing the preview
		RahmenData rahmenData = store.load(this.widgetId);
		// With no stored record, the layout's own image is left in place.
		if (rahmenData != null) {
			refreshPreview(rahmenData);
		}
	}

	public static void launchSelectPhoto(Context context, int widgetId) {
		// preparing the intent
		Intent intent = new Intent(context, SelectPhotoHideActivity.class);
		intent.putExtra(extraWidgetId, widgetId);
		context.startActivity(intent);
	}

	/**
	 * Only the first entry of the image file list is shown, the slot CropSaveClickListener
	 * replaces on each save. An empty list throws IndexOutOfBoundsException, which is caught, so
	 * [] or an empty name both fall back to getRahmenResIds(name)[0], the frame preview.
	 */
	protected final void refreshPreview(RahmenData data) {
		String fileName = null;

		try {
			fileName = (String) data.getImageFiles().get(0);
		} catch (IndexOutOfBoundsException e) {
			fileName = null;
		}

		ImageView imgView = (ImageView) rootView.findViewById(R.id.transparentImageView);
		if (fileName != null && !fileName.equals("")) {
			Bitmap bitmap = RahmenImageFiles.loadBitmap(getContext(), fileName);
			imgView.setImageBitmap(bitmap);
		} else {
			imgView.setImageResource(CropPhotoActivity.getRahmenResIds(data.getName())[0]);
		}
	}

	@Override
	protected final void onAttachedToWindow() {
		super.onAttachedToWindow();
		// register broadcast receiver for update action, while attached: a widget moved to
		// another cell (taken off and put back) still updates
		getContext().registerReceiver(updateReceiver, new IntentFilter(actionUpdate));
	}

	@Override
	protected final void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		try {
			// unregisterReceiver throws if the receiver is not registered; any exception is
			// swallowed so detaching never fails.
			getContext().unregisterReceiver(updateReceiver);
		} catch (Exception e) {
		}
	}
}
