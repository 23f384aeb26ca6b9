package com.rallalia.launcher.marshmallow.lowidget.rahmen.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.rallalia.launcher.marshmallow.launcher.util.StreamUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The widgets' pictures (framed photos, contact photos) as PNG files in the app's private files,
 * known by their file name (Context.deleteFile takes it too).
 */
public final class RahmenImageFiles {

	/**
	 * Writes the bitmap to a new file and returns its name; null when there is no bitmap or it
	 * cannot be written.
	 */
	public static String saveBitmap(Context context, Bitmap bitmap) {
		if (bitmap == null) {
			return null;
		}
		FileOutputStream out = null;
		try {
			File file = File.createTempFile("img_", ".png", context.getFilesDir());
			out = new FileOutputStream(file);
			// a full storage writes it in part or not at all: no name, so the picture shown stays
			if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)) {
				file.delete();
				return null;
			}
			return file.getName();
		} catch (IOException e) {
			return null;
		} finally {
			StreamUtils.closeQuietly(out);
		}
	}

	/**
	 * Null when the file is missing or cannot be decoded.
	 */
	public static Bitmap loadBitmap(Context context, String fileName) {
		FileInputStream in = null;
		try {
			in = context.openFileInput(fileName);
			return BitmapFactory.decodeStream(in);
		} catch (IOException e) {
			return null;
		} finally {
			StreamUtils.closeQuietly(in);
		}
	}
}
