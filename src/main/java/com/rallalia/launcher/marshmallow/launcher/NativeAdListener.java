/*
 * Passes native ad results to LauncherModel.updateNativeAd. A loaded BatNativeAd is passed on, and
 * an error passes null. A loaded object of any other type is ignored, as are clicks, closes and
 * shows.
 */
package com.rallalia.launcher.marshmallow.launcher;

import android.content.Context;

import com.batmobi.AdError;
import com.batmobi.BatNativeAd;
import com.batmobi.IAdListener;

import org.json.JSONException;

final class NativeAdListener implements IAdListener {

    private final Context context;

    NativeAdListener(Context context) {
        this.context = context;
    }

    @Override
    public final void onAdClicked() {
    }

    @Override
    public final void onAdClosed() {
    }

    @Override
    public final void onAdError(AdError adError) {
        // On error, any exception from the update is swallowed, whereas onAdLoadFinish catches
        // only JSONException.
        try {
            LauncherModel.updateNativeAd(context, (BatNativeAd) null);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception ignored) {
        }
    }

    @Override
    public final void onAdLoadFinish(Object o) {
        if (o instanceof BatNativeAd) {
            BatNativeAd nativeAd = (BatNativeAd) o;

            try {
                LauncherModel.updateNativeAd(context, nativeAd);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public final void onAdShowed() {
    }
}
