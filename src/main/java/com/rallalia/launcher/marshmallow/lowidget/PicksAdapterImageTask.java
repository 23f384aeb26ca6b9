/*
 * Downloads a row icon off the UI thread and shows it in the target ImageView. The arguments are
 * the URL, the file path and a save flag that only the exact string "true" turns on.
 */
package com.rallalia.launcher.marshmallow.lowidget;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.ImageView;

import com.rallalia.launcher.marshmallow.launcher.theme.store.config.AppPicksConfigService;

public final class PicksAdapterImageTask extends AsyncTask {
	final PicksAdapter adapter;
	 public PicksAdapterImageTask(PicksAdapter picksAdapter) {
		 super();
		 adapter = picksAdapter;
	 }
	 protected final Object doInBackground(Object[] params) {
		 String params2[] = (String[])params;
		 String url = params2[0];
		 String filepath = params2[1];
		 boolean savefile = TextUtils.equals(params2[2], "true");
		 	Bitmap bitmap = AppPicksConfigService.downloadBitmap(url, filepath, savefile);
		 	return bitmap;
	 }
	 protected final void onPostExecute(Object result) {
		 	Bitmap bitmap = (Bitmap) result;
		 	// setTarget has to come before execute; a null download result still reaches
		 	// setImageBitmap and clears the image.
		 	if(target != null)
		 		target.setImageBitmap(bitmap);
	 }
	 public final void setTarget(ImageView imageView) {
		 target = imageView;
	 }
	 private ImageView target;
}
