// Stand-in for the Batmobi ad SDK's ad types; the stand-in serves no ads.
package com.batmobi;

/**
 * Kind of ad a load request asks for.
 */
public enum BatAdType {
    NATIVE(1);

    private final int type;

    BatAdType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
