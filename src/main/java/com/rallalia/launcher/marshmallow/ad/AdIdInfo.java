/*
 * An immutable holder of the id string built by AdIdProvider.getInfo.
 */
package com.rallalia.launcher.marshmallow.ad;

/**
 * The advertising id AdIdProvider found.
 */
public final class AdIdInfo {
    private final String adId;

    AdIdInfo(String adId) {
        this.adId = adId;
    }

    public final String getAdId() {
        return adId;
    }
}
