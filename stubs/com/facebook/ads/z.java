// Stand-in for the Facebook Audience Network SDK's native ad template sizes; the stand-in serves no ads.
package com.facebook.ads;

/**
 * Height of a template view made by y.a, in dp.
 */
public enum z {
    HEIGHT_300(300);

    final int heightDp;

    z(int heightDp) {
        this.heightDp = heightDp;
    }
}
