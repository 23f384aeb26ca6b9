// Stand-in for the Facebook Audience Network SDK's ad listener; the stand-in serves no ads.
package com.facebook.ads;

/**
 * Told when the user taps an ad (set with q.a(h)).
 */
public interface h {
    void a();
}
