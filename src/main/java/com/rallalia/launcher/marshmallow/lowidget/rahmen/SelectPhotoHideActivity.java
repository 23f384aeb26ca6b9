package com.rallalia.launcher.marshmallow.lowidget.rahmen;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.analytics.tracking.ActivityTracker;
import com.rallalia.launcher.marshmallow.R;

/**
 * Has no layout of its own. It opens the image picker and hands the chosen Uri to
 * CropPhotoActivity.
 */
public class SelectPhotoHideActivity extends Activity {

	private int widgetId;

	public int pickRequestCode = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// getting and saving the widget id
		widgetId = getIntent().getIntExtra(RahmenWidget.extraWidgetId, 0);

		// creating the default pick image intent
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setType("image/*");
		// One photo, as the crop takes one: only data.getData() is forwarded, and a result carrying
		// no single Uri closes this activity.

		// made again (turned) while the picker is open: that picker's result comes here
		if (savedInstanceState == null) {
			try {
				startActivityForResult(intent, pickRequestCode);
			} catch (ActivityNotFoundException e) {
				// no picture picker on the phone
				Toast.makeText(this, R.string.activity_not_found, Toast.LENGTH_SHORT).show();
				finish();
			}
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

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled pick or a foreign request code also finishes, so this screen never stays
		// open.
		if ((requestCode == pickRequestCode) && (resultCode == RESULT_OK)) {
			if ((data == null) || (data.getData() == null)) {
				finish();
			} else {
				// preparing crop image intent
				Intent intent = new Intent(this, CropPhotoActivity.class);
				intent.setData(data.getData());
				// the picker's read grant ends with this screen; the crop reads again when made again
				intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
				intent.putExtra(RahmenWidget.extraWidgetId, widgetId);
				startActivity(intent);
				// Finishing after starting the crop keeps this screen out of the back stack.
				finish();
			}
		} else {
			super.onActivityResult(requestCode, resultCode, data);
			finish();
		}
	}
}
