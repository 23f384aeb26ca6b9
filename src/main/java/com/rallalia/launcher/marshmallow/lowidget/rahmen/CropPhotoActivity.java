/*
 * Shows a picked image in a crop surface under a transparent frame overlay for one widget, and
 * hands both button clicks to CropSaveClickListener, which reads cropView, maskResId, frameResId,
 * store and rahmenData straight from this activity. onCreate loads the widget's stored record
 * first, then resolves the frame's drawables from its name. The activity finishes early if no
 * record is loaded or if the crop view cannot take the image Uri. getRahmenResIds is also used by
 * RahmenWidget for its fallback preview.
 */
package com.rallalia.launcher.marshmallow.lowidget.rahmen;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.analytics.tracking.ActivityTracker;
import com.rallalia.launcher.marshmallow.R;
import com.rallalia.launcher.marshmallow.lowidget.rahmen.util.MySurfaceView;
import com.rallalia.launcher.marshmallow.lowidget.rahmen.util.RahmenData;
import com.rallalia.launcher.marshmallow.lowidget.rahmen.util.RahmenStore;

public class CropPhotoActivity extends Activity {

	private Uri imageUri;
	private int widgetId;
	RahmenStore store;
	RahmenData rahmenData;
	MySurfaceView cropView;
	int maskResId;
	int frameResId;

	/**
	 * One listener serves both Save and Cancel; it tells them apart by view id.
	 */
	private View.OnClickListener clickListener = new CropSaveClickListener(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_crop_photo);

		// getting intent data
		imageUri = getIntent().getData();
		// getting widget id
		widgetId = getIntent().getIntExtra(RahmenWidget.extraWidgetId, 0);
		// retrieving the selected rahmen info
		store = new RahmenStore(this);
		// The widget id falls back to 0 when the intent has no extra.
		rahmenData = store.load(widgetId);

		// Without a record there is no frame name to resolve, so the screen closes; the return
		// keeps the rest of onCreate from running.
		if (rahmenData == null) {
			finish();
			return;
		}

		// getting the rahmen resource id
		int[] rahmenResIds = getRahmenResIds(rahmenData.getName());
		// Index 0 is the overlay drawn above the crop view; index 1 is the mask the save listener
		// cuts the photo with.
		frameResId = rahmenResIds[0];
		maskResId = rahmenResIds[1];

		// initialize all the widgets
		cropView = (MySurfaceView) findViewById(R.id.customView);

		ImageView imageView = (ImageView) findViewById(R.id.transparentImageView);
		imageView.setImageResource(frameResId);

		Button btnSaveToWidget = (Button) findViewById(R.id.btnSaveToWidget);
		btnSaveToWidget.setOnClickListener(clickListener);
		Button btnCancel = (Button) findViewById(R.id.btnCancel);
		btnCancel.setOnClickListener(clickListener);
		// initiating the crop view
		cropView.init();
		// When setImageUri reports false, a toast is shown and the activity closes; this is the
		// last step, so nothing runs after finish().
		if (!cropView.setImageUri(imageUri)) {
			Toast.makeText(this, R.string.file_not_found, Toast.LENGTH_SHORT).show();
			finish();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		ActivityTracker.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();

		ActivityTracker.onPause(this);
	}

	/**
	 * Matching is exact and case-sensitive: "Love" gives the amore pair and "Frame" the dobbeln
	 * pair. Any other name leaves both entries at 0, and a null name throws NullPointerException
	 * at equals.
	 */
	public static int[] getRahmenResIds(String rahmenName) {
		int[] drawables = new int[2];

		if (rahmenName.equals("Love")) {
			drawables[0] = R.drawable.rahmen_amore_prewiew;
			drawables[1] = R.drawable.rahmen_amore_mask;
		} else if (rahmenName.equals("Frame")) {
			drawables[0] = R.drawable.rahmen_dobbeln_prewiew;
			drawables[1] = R.drawable.rahmen_dobbeln_mask;
		}

		return drawables;
	}
}
