// Stand-in for the Batmobi ad SDK's error; the stand-in serves no ads, so every load ends in one.
package com.batmobi;

/**
 * Reason a load request brought no ads.
 */
public final class AdError {
    private final String msg;

    AdError(String msg) {
        this.msg = msg;
    }

    public String getMsg() {
        return msg;
    }
}
