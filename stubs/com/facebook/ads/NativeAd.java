// Stand-in for the Facebook Audience Network SDK's NativeAd; the stand-in serves none unless a test offers them.
package com.facebook.ads;

/**
 * The public name of a native ad; all behaviour is in q.
 */
public class NativeAd extends q {
    /**
     * For tests only (with FacebookAdManager.offerAds): builds an ad from plain fields.
     */
    public NativeAd(String title, String body, String iconUrl, String clickUrl) {
        super(title, body, iconUrl, clickUrl);
    }
}
