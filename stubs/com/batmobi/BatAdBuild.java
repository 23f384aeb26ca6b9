// Stand-in for the Batmobi ad SDK's load request; the stand-in serves no ads.
package com.batmobi;

import android.content.Context;

/**
 * One load request: where the ad goes, which kind, and who hears the answer.
 */
public final class BatAdBuild {
    final Context context;
    final String placementId;
    final int adType;
    final IAdListener listener;

    private BatAdBuild(Builder builder) {
        this.context = builder.context;
        this.placementId = builder.placementId;
        this.adType = builder.adType;
        this.listener = builder.listener;
    }

    public static final class Builder {
        private final Context context;
        private final String placementId;
        private final int adType;
        private final IAdListener listener;

        public Builder(Context context, String placementId, int adType, IAdListener listener) {
            this.context = context;
            this.placementId = placementId;
            this.adType = adType;
            this.listener = listener;
        }

        public BatAdBuild build() {
            return new BatAdBuild(this);
        }
    }
}
