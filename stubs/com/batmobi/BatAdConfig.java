// Stand-in for the Batmobi ad SDK's configuration; the stand-in serves no ads.
package com.batmobi;

/**
 * Settings given to BatmobiLib.init: at most adsNum ads are handed out per load (0 = no limit).
 */
public final class BatAdConfig {
    private int adsNum;

    public void setAdsNum(int adsNum) {
        this.adsNum = adsNum;
    }

    int getAdsNum() {
        return adsNum;
    }
}
