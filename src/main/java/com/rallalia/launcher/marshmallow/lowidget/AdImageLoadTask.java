/*
 * Loads one slot's icon off the main thread, then binds the slot on the main thread.
 * doInBackground fetches the bitmap through AdRecommendWidgetView.loadBitmap. onPostExecute sets
 * this app's click handler or registers the view with the native ad, then shows the bitmap or a
 * fallback drawable. The widget stores the task as the view's tag so that a newer load can cancel
 * it.
 */
package com.rallalia.launcher.marshmallow.lowidget;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;

import com.rallalia.launcher.marshmallow.R;
import com.rallalia.launcher.marshmallow.ad.AppPick;
import com.rallalia.launcher.marshmallow.launcher.widget.RecyclingImageView;
import com.rallalia.launcher.marshmallow.launcher.widget.ResourceBitmapDrawable;

import java.lang.ref.WeakReference;

final class AdImageLoadTask extends AsyncTask<Object, Object, Object> {

	/**
	 * Weak, so a pending load does not keep a removed slot alive; when it has been cleared,
	 * onPostExecute does nothing.
	 */
	final WeakReference<?> viewRef;
	AppPick adItem;

	@Override
	protected final Object doInBackground(Object... params) {
		// A null pick yields a null result without any loading.
		if (adItem == null) {
			return null;
		}
		return AdRecommendWidgetView.loadBitmap(adItem);
	}

	@Override
	protected final void onPostExecute(Object result) {
		final Bitmap bitmap = (Bitmap) result;
		super.onPostExecute(bitmap);

		RecyclingImageView view = (RecyclingImageView) viewRef.get();
		if (view != null) {

			if (bitmap != null || adItem != null || adItem.trackLink.isEmpty() == false) {

				// 如果图片已下载，但是点击事件未注册成功(如果是自有广告不可用，需要从adItem上获取视图)，于时重新注册一下。
				if (adItem.sourceType == 0) {
					view.setOnClickListener(new AdClickListener(this));
				} else {
					if (owner.nativeAd != null && adItem.batAd != null) {
						owner.nativeAd.registerView(view, adItem.batAd);
					}
				}
			}

			// without a bitmap, use the drawable named by trackLink or the bundled default icon
			int defaultId = R.mipmap.wallpaper_loading;
			if (bitmap == null && adItem != null) {
				if (adItem.trackLink != null) {
					// getIdentifier returns 0 when no drawable has that name (an empty trackLink
					// included), so only a positive id replaces the default.
					int id = owner.getResources().getIdentifier(adItem.trackLink, "drawable", owner.context.getPackageName());
					if (id > 0) {
						defaultId = id;
					}
				}

				// The drawable's Bitmap is rewrapped in a ResourceBitmapDrawable, the same way a
				// loaded bitmap is.
				BitmapDrawable db = (BitmapDrawable) owner.getResources().getDrawable(
						defaultId);
				view.setImageDrawable(new ResourceBitmapDrawable(owner.getResources(),
						db.getBitmap()));
			} else {
				view.setImageDrawable(new ResourceBitmapDrawable(owner.getResources(),
						bitmap));
			}
		}
	}

	public AdImageLoadTask(AdRecommendWidgetView view,
			RecyclingImageView imageView, AppPick item) {
		super();
		owner = view;
		this.adItem = item;
		viewRef = new WeakReference(imageView);
	}

	/**
	 * The widget that started this load; it supplies resources, context and the native ad.
	 */
	final AdRecommendWidgetView owner;
}
