// Stand-in for the Batmobi ad SDK's listener interface; the stand-in serves no ads.
package com.batmobi;

/**
 * Receives the outcome of a BatmobiLib.load request and the ad's show/click events.
 */
public interface IAdListener {
    void onAdLoadFinish(Object ad);

    void onAdError(AdError error);

    void onAdClosed();

    void onAdClicked();

    void onAdShowed();
}
