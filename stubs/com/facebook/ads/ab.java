// Stand-in for the Facebook Audience Network SDK's native ads manager; the stand-in serves no ads.
package com.facebook.ads;

import java.util.ArrayList;
import java.util.List;

/**
 * The loaded native ads; b() hands them out in turn, starting over after the last.
 */
public final class ab {
    private final List<q> ads;
    private int next;

    public ab(List<? extends q> ads) {
        this.ads = new ArrayList<>(ads);
    }

    /** Number of loaded ads. */
    public int a() {
        return ads.size();
    }

    /** The next ad, or null when none is loaded. */
    public synchronized q b() {
        if (ads.isEmpty()) {
            return null;
        }
        q ad = ads.get(next);
        next = (next + 1) % ads.size();
        return ad;
    }
}
