package com.rallalia.launcher.marshmallow.lowidget.rahmen;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.view.View;

import com.rallalia.launcher.marshmallow.R;
import com.rallalia.launcher.marshmallow.lowidget.rahmen.util.RahmenImageFiles;

import java.util.List;

/**
 * Serves both buttons of CropPhotoActivity, and both end by finishing it.
 */
final class CropSaveClickListener implements View.OnClickListener {
	private final CropPhotoActivity activity;

	CropSaveClickListener(CropPhotoActivity crop) {
		super();
		this.activity = crop;
	}

	@Override
	public void onClick(View v) {
		// Only save composes an image; btnCancel goes straight to finish. The crop is a mask-sized
		// region centred in the view bitmap: a 1080x1080 view with a 600x450 mask starts at (240,
		// 315). The view bitmap must be at least the mask size in both dimensions, or createBitmap
		// throws.
		if (v.getId() == R.id.btnSaveToWidget) {
			// creating the bitmap from the mask drawable resource
			Bitmap maskBitmap = BitmapFactory.decodeResource(activity.getResources(),
					activity.maskResId);

			// getting the bitmap from custom surface view
			Bitmap bmp = activity.cropView.getBitmap();

			// cropping the custom surface view area
			Bitmap croppedBitmap = Bitmap.createBitmap(bmp,
					(bmp.getWidth() - maskBitmap.getWidth()) / 2,
					(bmp.getHeight() - maskBitmap.getHeight()) / 2, maskBitmap.getWidth(),
					maskBitmap.getHeight());

			int mw = maskBitmap.getWidth();
			int mh = maskBitmap.getHeight();

			// creating a new bitmap
			Bitmap newBitmap = Bitmap.createBitmap(croppedBitmap.getWidth(),
					croppedBitmap.getHeight(), Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(newBitmap);

			// loading the mask first
			Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
			// The mask must be drawn first. SRC_IN keeps the photo only where the destination
			// already has alpha, i.e. inside the mask shape.
			canvas.drawBitmap(maskBitmap, 0, 0, paint);

			// cutting out cropped bitmap in the mask shape
			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
			// Both are drawn at 0,0 and have equal size, so the photo lines up with the mask.
			canvas.drawBitmap(croppedBitmap, 0, 0, paint);

			// removing paint
			paint.setXfermode(null);

			// creating the final frame image by merging the masked image and
			// transparent rahmen
			Bitmap rahmenBitmap = BitmapFactory.decodeResource(activity.getResources(),
					activity.frameResId);
			// creating the final bitmap
			Bitmap finalBitmap = Bitmap.createBitmap(rahmenBitmap.getWidth(),
					rahmenBitmap.getHeight(), Bitmap.Config.ARGB_8888);
			// The canvas takes the frame's size. The masked photo is placed unscaled at the top
			// left, and the frame is drawn after it so its border covers the photo edges.
			Canvas finalCanvas = new Canvas(finalBitmap);
			// placing the masked image
			finalCanvas.drawBitmap(newBitmap, new Matrix(), null);
			// placing the transparent rahmen
			finalCanvas.drawBitmap(rahmenBitmap, new Matrix(), null);

			// saving the file inside internal storage
			String fileName = RahmenImageFiles.saveBitmap(activity, finalBitmap);
			// not written: the framed photo the widget shows stays
			if (fileName == null) {
				activity.finish();
				return;
			}

			// getting the list of previously set images
			List jpgFiles = activity.rahmenData.getImageFiles();
			// if list contains any file, delete it and replace it in the list
			if (jpgFiles.size() > 0) {
				// Only slot 0 is used: the old file is deleted and its entry replaced by the new
				// name.
				String oldFileName = (String) jpgFiles.get(0);
				activity.deleteFile(oldFileName);
				jpgFiles.set(0, fileName);
			} else {
				jpgFiles.add(fileName);
			}
			// saving final list in the store
			activity.rahmenData.setImageFiles(jpgFiles);
			// Stored before the broadcast, because the widget's receiver reloads from the store
			// when actionUpdate arrives.
			activity.store.save(activity.rahmenData);

			// notifying the widget about the change
			Intent updateIntent = new Intent(RahmenWidget.actionUpdate);
			activity.sendBroadcast(updateIntent);

			// recycle bitmaps
			if (maskBitmap != null && !maskBitmap.isRecycled()) {
				// Recycling comes after saveBitmap and the broadcast, since both follow from
				// finalBitmap's pixels.
				maskBitmap.recycle();
			}
			if (newBitmap != null && !newBitmap.isRecycled()) {
				newBitmap.recycle();
			}
			if (rahmenBitmap != null && !rahmenBitmap.isRecycled()) {
				rahmenBitmap.recycle();
			}
			if (finalBitmap != null && !finalBitmap.isRecycled()) {
				finalBitmap.recycle();
			}
		}

		activity.finish();
	}
}
